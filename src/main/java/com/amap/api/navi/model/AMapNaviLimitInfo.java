package com.amap.api.navi.model;

/** A restriction along a route (type 81 or 82 shown on the map) at a point. */
public class AMapNaviLimitInfo {
    public byte type;
    public double latitude;
    public double longitude;
}
