/*
 * Holds a staff link as four strings, each behind a plain getter and setter: name, designation,
 * designation id and staff id. The designation text and its id are separate fields that nothing
 * here keeps in step.
 */
package com.valrivan.sonataconnect.model;

public class LinkEntry {
    private String name;
    private String designation;
    private String designationId;
    private String staffId;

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

    public String getDesignationId() {
        return designationId;
    }

    public void setDesignationId(String designationId) {
        this.designationId = designationId;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }
}
