/*
 * Holds one expense claim: its id, a comment, a status, the staff name and four amounts for
 * travel, food, dsaAmount and cab. All values are strings with plain getters and setters, so
 * amounts keep whatever text was set.
 */
package com.valrivan.sonataconnect.model;

public class TransactionRecord {
    private String claimId;
    private String comment;
    private String status;
    private String travelAmount;
    private String foodAmount;
    private String dsaAmount;
    private String cabAmount;
    private String staffName;

    public String getClaimId() {
        return claimId;
    }

    public void setClaimId(String claimId) {
        this.claimId = claimId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Amounts are not summed or parsed here. A total across travel, food, dsaAmount and cab has to
     * convert each string, and any of them may still be null.
     */
    public String getTravelAmount() {
        return travelAmount;
    }

    public void setTravelAmount(String travelAmount) {
        this.travelAmount = travelAmount;
    }

    public String getFoodAmount() {
        return foodAmount;
    }

    public void setFoodAmount(String foodAmount) {
        this.foodAmount = foodAmount;
    }

    public String getDsaAmount() {
        return dsaAmount;
    }

    public void setDsaAmount(String dsaAmount) {
        this.dsaAmount = dsaAmount;
    }

    public String getCabAmount() {
        return cabAmount;
    }

    public void setCabAmount(String cabAmount) {
        this.cabAmount = cabAmount;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }
}
