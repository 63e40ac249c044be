package com.valrivan.sonataconnect.model;

public class TaskItem {
    // Callers store the phone number in date and the staff id in status.
    private String title;
    private String description;
    private String date;
    private String status;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public String getDetail() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getId() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
