package com.amap.api.navi.model;

/** A forbidden turn or road along a route (types 0..4 shown on the map) at a point. */
public class AMapNaviForbiddenInfo {
    public int forbiddenType;
    public double latitude;
    public double longitude;
}
