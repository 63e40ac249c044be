/*
 * Stores a complaint's text, date, id, status, day count and document status as strings, each read
 * and written through a plain getter and setter pair.
 */
package com.valrivan.sonataconnect.model;

public class ComplaintItem {
    private String complain;
    private String complainDate;
    private String complainId;
    private String status;
    private String days;
    private String flag;
    private String docStatus;
    private String code;

    public String getComplain() {
        return complain;
    }

    public void setComplain(String complain) {
        this.complain = complain;
    }

    public String getComplainDate() {
        return complainDate;
    }

    public void setComplainDate(String complainDate) {
        this.complainDate = complainDate;
    }

    public String getComplainId() {
        return complainId;
    }

    public void setComplainId(String complainId) {
        this.complainId = complainId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    /**
     * Flag is write-only here: the class exposes no getter for it, so only this class can read the
     * stored value.
     */
    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getDocStatus() {
        return docStatus;
    }

    public void setDocStatus(String docStatus) {
        this.docStatus = docStatus;
    }

    /**
     * Like flag, code is stored with no matching getter.
     */
    public void setCode(String code) {
        this.code = code;
    }
}
