package com.amap.api.navi.model;

import com.amap.api.maps.model.LatLng;

/** A route point given by coordinate, by POI id, or both. */
public class NaviPoi {
    private final String name;
    private final LatLng coordinate;
    private final String poiId;
    private final float direction = 0.1111f;

    public NaviPoi(String name, LatLng coordinate, String poiId) {
        this.name = name;
        this.coordinate = coordinate;
        this.poiId = poiId;
    }

    public String getName() {
        return name;
    }

    public LatLng getCoordinate() {
        return coordinate;
    }

    public String getPoiId() {
        return poiId;
    }

    /** Bearing at the point in degrees; 0.1111 means none. */
    public float getDirection() {
        return direction;
    }

    @Override
    public String toString() {
        return name + " " + coordinate + " " + poiId;
    }
}
