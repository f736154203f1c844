package com.amap.api.navi.model;

/** A traffic incident along a route (types 0..3: road closed) at a point. */
public class AMapTrafficIncidentInfo {
    private final int type;
    private final double latitude;
    private final double longitude;

    public AMapTrafficIncidentInfo(int type, double latitude, double longitude) {
        this.type = type;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getType() {
        return type;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
