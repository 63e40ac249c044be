/*
 * Carries a user's account values in public fields. They are either set one by one after the empty
 * constructor or all at once through the eight-argument one.
 */
package com.valrivan.sonataconnect.model;

public class RequestPayload {
    public String email;
    public String staffId;
    public String password;
    public String name;
    public String token;
    public String phone;
    public String address;
    public String UserID;

    /**
     * Firebase's getValue, used by AccountTest to read a stored user back, builds the record
     * through this empty constructor.
     */
    public RequestPayload() {
    }

    public RequestPayload(String email, String staffId, String password, String name, String token, String phone, String address, String UserID) {
        this.email = email;
        this.staffId = staffId;
        this.password = password;
        this.name = name;
        this.token = token;
        this.phone = phone;
        this.address = address;
        this.UserID = UserID;
    }
}
