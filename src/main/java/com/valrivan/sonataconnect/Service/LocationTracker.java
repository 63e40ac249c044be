/*
 * Reads the device's last cached fix for a named provider without requesting a new one, and only
 * when the app holds fine or coarse location permission.
 */
package com.valrivan.sonataconnect.Service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

public class LocationTracker {
    private LocationManager locationManager;

    public LocationTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Location fetchLastLocation(String provider, Context context) {
        // Either permission is enough. With neither, null is returned instead of letting
        // getLastKnownLocation throw a SecurityException. Null also comes back when the provider
        // has no cached fix, so callers must handle null in both cases.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return locationManager.getLastKnownLocation(provider);
    }
}
