package com.amap.api.navi.model;

/** The engine-side path; the public path is amapNaviPath. */
public class NaviPath {
    public AMapNaviPath amapNaviPath = new AMapNaviPath();
}
