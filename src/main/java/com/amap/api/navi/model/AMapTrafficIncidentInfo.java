package com.amap.api.navi.model;

/** A traffic incident on a route. */
public class AMapTrafficIncidentInfo {
}
