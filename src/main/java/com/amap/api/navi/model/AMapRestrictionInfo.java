package com.amap.api.navi.model;

/** Driving restrictions that apply to a route. */
public class AMapRestrictionInfo {
}
