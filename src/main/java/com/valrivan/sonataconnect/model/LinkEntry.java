package com.valrivan.sonataconnect.model;

public class LinkEntry {
    private String key;
    private String url;
    private String label;
    private String value;

    public String getName() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDesignation() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDesignationId() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public String getStaffId() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
