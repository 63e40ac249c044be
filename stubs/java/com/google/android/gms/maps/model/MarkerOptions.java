// Stand-in for the description of a marker to put on a Google map.
package com.google.android.gms.maps.model;

/**
 * A marker with no position is still added here, whereas Google's addMarker refuses it.
 */
public final class MarkerOptions {
    LatLng position;
    String title;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /** The stand-in draws no map, so the image is not kept. */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
