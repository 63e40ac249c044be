/*
 * Holds one checklist entry as seven strings: id, name, date, day, type, purpose and a checked
 * state stored as text rather than a boolean. Each getter and setter passes its value through
 * unchanged, so unset fields read as null.
 */
package com.valrivan.sonataconnect.model;

public class CheckListItem {
    private String id;
    private String name;
    private String date;
    private String day;
    private String type;
    private String purpose;
    private String checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    /**
     * The checked state comes back exactly as it was set; nothing here turns it into true or
     * false.
     */
    public String getChecked() {
        return checked;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }
}
