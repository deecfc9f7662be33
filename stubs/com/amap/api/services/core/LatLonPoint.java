/*
 * Stand-in for AMap's search SDK (com.amap.api.services): the served 7.9.0 asks Gaode's hosts
 * directly, past the JVM's proxy settings, so it can't be answered here. A point.
 */
package com.amap.api.services.core;

public class LatLonPoint {
    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
