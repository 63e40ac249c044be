// Stand-in for a marker put on a Google map.
package com.google.android.gms.maps.model;

/**
 * This marker is read-only; Google's marker can be moved, retitled and removed.
 */
public final class Marker {
    private final LatLng position;
    private final String title;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
