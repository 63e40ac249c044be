/*
 * Holds four kin values as strings, kinsType, kinsName, kinsDob and kinsInsure. Each is read and
 * written through a getter and setter that pass it through unchanged, so unset values read as
 * null.
 */
package com.valrivan.sonataconnect.model;

public class ServerAddress {
    private String kinsType;
    private String kinsName;
    private String kinsDob;
    private String kinsInsure;

    public String getKinsType() {
        return kinsType;
    }

    public void setKinsType(String kinsType) {
        this.kinsType = kinsType;
    }

    public String getKinsName() {
        return kinsName;
    }

    public void setKinsName(String kinsName) {
        this.kinsName = kinsName;
    }

    public String getKinsDob() {
        return kinsDob;
    }

    public void setKinsDob(String kinsDob) {
        this.kinsDob = kinsDob;
    }

    public String getKinsInsure() {
        return kinsInsure;
    }

    public void setKinsInsure(String kinsInsure) {
        this.kinsInsure = kinsInsure;
    }
}
