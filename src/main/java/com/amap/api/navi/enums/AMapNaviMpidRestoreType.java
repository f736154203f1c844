package com.amap.api.navi.enums;

/** How a route is restored by its id. */
public enum AMapNaviMpidRestoreType {
    FORCE
}
