/*
 * Holds a staff member's name, designation, phone number and staff id as strings.
 */
package com.valrivan.sonataconnect.model;

public class TaskItem {
    private String staffName;
    private String designation;
    private String phoneNumber;
    private String staffId;

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    /**
     * Designation can be set but has no getter, so once stored it stays inside the object.
     */
    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }
}
