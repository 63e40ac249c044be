/*
 * Holds a staff member's name, staff id, designation, unit joining date and master verify id. All
 * are strings with plain getters and setters, so unset values read as null.
 */
package com.valrivan.sonataconnect.model;

public class Location2 {
    private String name;
    private String staffId;
    private String designation;
    private String unitJoiningDate;
    private String masterVerifyId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    /**
     * The joining date is stored as the given text with no parsing or format check, so any date
     * format passes through unchanged.
     */
    public String getUnitJoiningDate() {
        return unitJoiningDate;
    }

    public void setUnitJoiningDate(String unitJoiningDate) {
        this.unitJoiningDate = unitJoiningDate;
    }

    public String getMasterVerifyId() {
        return masterVerifyId;
    }

    public void setMasterVerifyId(String masterVerifyId) {
        this.masterVerifyId = masterVerifyId;
    }
}
