/*
 * Holds a center id with a latitude and longitude kept as strings, so no numeric range is checked
 * here.
 */
package com.valrivan.sonataconnect.model;

public class StatusNote {
    private String latitude;
    private String longitude;
    private String centerId;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getCenterId() {
        return centerId;
    }

    public void setCenterId(String centerId) {
        this.centerId = centerId;
    }

    /**
     * Accepts a note and ignores it; nothing is stored.
     */
    public void ignoreNote(String note) {
    }

    /**
     * Accepts a Boolean flag, null included, and ignores it.
     */
    public void ignoreFlag(Boolean flag) {
    }
}
