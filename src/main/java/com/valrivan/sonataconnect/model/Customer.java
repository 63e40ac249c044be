package com.valrivan.sonataconnect.model;

public class Customer {
    private String id;
    private String phone;
    private String email;
    private String name;
    private String address;

    public String getId() {
        return id;
    }

    public String getAssignedBy() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public String getTaskDetail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getTaskName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public String getTaskPriority() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
