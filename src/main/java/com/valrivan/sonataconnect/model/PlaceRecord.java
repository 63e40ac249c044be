/*
 * Only getters exist for id, name, reference, mobile and os. The class itself never assigns them,
 * so they read null unless filled from outside these methods.
 */
package com.valrivan.sonataconnect.model;

public class PlaceRecord {
    private String id;
    private String name;
    private String reference;
    private String mobile;
    private String os;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getReference() {
        return reference;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOs() {
        return os;
    }
}
