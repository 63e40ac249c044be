// Stand-in for the factory of Google map marker images.
package com.google.android.gms.maps.model;

/**
 * fromResource ignores resourceId, so every marker image is the same empty object.
 */
public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
