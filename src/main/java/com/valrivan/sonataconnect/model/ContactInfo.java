package com.valrivan.sonataconnect.model;

public class ContactInfo {
    private String userId;
    private String token;
    private String email;
    private String phone;

    public String getUserId() {
        return userId;
    }

    public String getId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDesignation() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public String getLeaveStatus() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
