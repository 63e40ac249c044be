/*
 * Holds a staff contact's id, name, designation and leave status as strings, each with a plain
 * getter and setter.
 */
package com.valrivan.sonataconnect.model;

public class ContactInfo {
    private String staffId;
    private String name;
    private String designation;
    private String leaveStatus;

    public String getStaffId() {
        return staffId;
    }

    /**
     * Second getter for the same field: getId and getStaffId both return staffId, so setStaffId
     * changes what both report.
     */
    public String getId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getLeaveStatus() {
        return leaveStatus;
    }

    public void setLeaveStatus(String leaveStatus) {
        this.leaveStatus = leaveStatus;
    }
}
