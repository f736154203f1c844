package com.amap.api.navi;

/** The kind of traveller the navigation screen plans for. */
public enum AmapNaviType {
    DRIVER, RIDE, WALK, MOTORCYCLE
}
