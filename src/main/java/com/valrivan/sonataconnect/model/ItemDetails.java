/*
 * Holds five strings, id, label, color, size and weight, each with a getter and setter.
 * TeamAdapter shows them as staff name, branch, plan time, plan date and posting.
 */
package com.valrivan.sonataconnect.model;

public class ItemDetails {
    private String id;
    private String label;
    private String color;
    private String size;
    private String weight;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * Takes an extra value and discards it; no field stores it.
     */
    public void ignoreExtra(String extra) {
    }
}
