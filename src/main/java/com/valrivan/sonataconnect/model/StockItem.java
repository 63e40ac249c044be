/*
 * Holds one register line: an item, its quantity as text, the register entry id and the register
 * type, each with a plain getter and setter.
 */
package com.valrivan.sonataconnect.model;

public class StockItem {
    private String item;
    private String qty;
    private String itemRegisterId;
    private String registerType;

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    /**
     * Quantity is returned as the string that was set, so any arithmetic needs the caller to parse
     * it first.
     */
    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getItemRegisterId() {
        return itemRegisterId;
    }

    public void setItemRegisterId(String itemRegisterId) {
        this.itemRegisterId = itemRegisterId;
    }

    public String getRegisterType() {
        return registerType;
    }

    public void setRegisterType(String registerType) {
        this.registerType = registerType;
    }
}
