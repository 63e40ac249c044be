/*
 * Holds a visit plan as seven strings: plan date and time, branch, center, region, an outstation
 * marker and a status. Every field has a plain getter and setter, so values pass through exactly
 * as set and read as null until set.
 */
package com.valrivan.sonataconnect.model;

public class OrderRecord {
    private String planDate;
    private String branch;
    private String center;
    private String planTime;
    private String outStation;
    private String region;
    private String status;

    public String getPlanDate() {
        return planDate;
    }

    public void setPlanDate(String planDate) {
        this.planDate = planDate;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getCenter() {
        return center;
    }

    public void setCenter(String center) {
        this.center = center;
    }

    public String getPlanTime() {
        return planTime;
    }

    public void setPlanTime(String planTime) {
        this.planTime = planTime;
    }

    /**
     * Outstation is text rather than a boolean; whatever marker the caller stores is returned
     * unchanged.
     */
    public String getOutStation() {
        return outStation;
    }

    public void setOutStation(String outStation) {
        this.outStation = outStation;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
