// Stand-in for a marker image on a Google map; the stand-in draws no map, so it holds nothing.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
