/*
 * Holds a training entry as six strings: mode, topic, venue, start date, trainer and id. Each has
 * a plain getter and setter that passes the value through unchanged.
 */
package com.valrivan.sonataconnect.model;

public class Product {
    private String mode;
    private String topic;
    private String venue;
    private String fromDate;
    private String trainer;
    private String id;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    /**
     * The start date stays text exactly as set; no parsing or format check happens here.
     */
    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getTrainer() {
        return trainer;
    }

    public void setTrainer(String trainer) {
        this.trainer = trainer;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Takes an extra value and drops it, leaving every field untouched.
     */
    public void ignoreExtra(String extra) {
    }
}
