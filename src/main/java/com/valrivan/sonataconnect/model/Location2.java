package com.valrivan.sonataconnect.model;

public class Location2 {
    private String name;
    private String code;
    private String id;
    private String city;
    private String country;

    public String getName() {
        return name;
    }

    public String getHoliday() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getHolidayId() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDate() {
        return id;
    }

    public String getDateId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDay() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
