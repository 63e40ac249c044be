/*
 * Gives the great-circle distance between two points with the haversine formula on a sphere of
 * radius 6371 km, then converts it to the unit asked for.
 */
package com.valrivan.sonataconnect.Service;

public class DistanceCalculator {
    private static final double EARTH_RADIUS_KM = 6371.0;

    public double calculateDistance(double lat1, double lon1, double lat2, double lon2, String unit) {
        double latDistance = Math.toRadians(lat2 - lat1);
        double lonDistance = Math.toRadians(lon2 - lon1);
        double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2);
        double kilometres = EARTH_RADIUS_KM * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        // Unit codes are "K" for kilometres and "N" for nautical miles. Anything else, null
        // included, gives statute miles. For (0,0) to (0,1) the result is about 111.19 km, 60.04
        // nmi or 69.09 mi.
        if ("K".equals(unit)) {
            return kilometres;
        }
        if ("N".equals(unit)) {
            return kilometres / 1.852;
        }
        return kilometres / 1.609344;
    }
}
