/*
 * Holds one row of text values: a name, a center name and three counts (resolved, collected,
 * total) kept as strings. Each has a getter and setter that neither convert nor check it, so a
 * getter returns null until its setter is called.
 */
package com.valrivan.sonataconnect.model;

public class AddressRecord {
    private String name;
    private String centerName;
    private String resolved;
    private String collected;
    private String total;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCenterName() {
        return centerName;
    }

    public void setCenterName(String centerName) {
        this.centerName = centerName;
    }

    public String getResolved() {
        return resolved;
    }

    public void setResolved(String resolved) {
        this.resolved = resolved;
    }

    public String getCollected() {
        return collected;
    }

    public void setCollected(String collected) {
        this.collected = collected;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
