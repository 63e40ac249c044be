/*
 * Carries a staff member's location entry as plain strings: staff name and id, location and
 * sub-location, an update time and an isSelf flag kept as text. Each field has a plain getter and
 * setter that neither check nor convert it.
 */
package com.valrivan.sonataconnect.model;

public class BookRecord {
    private String staffName;
    private String location;
    private String updatedOn;
    private String isSelf;
    private String staffId;
    private String subLocation;

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public String getIsSelf() {
        return isSelf;
    }

    public void setIsSelf(String isSelf) {
        this.isSelf = isSelf;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getSubLocation() {
        return subLocation;
    }

    public void setSubLocation(String subLocation) {
        this.subLocation = subLocation;
    }

    /**
     * Accepts an ident value and drops it; the record keeps no field for it.
     */
    public void ignoreIdent(String ident) {
    }
}
