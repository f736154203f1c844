package com.amap.api.col.navi;

/** Navigation settings read by the map view. */
public class NaviConfig {
    /** TMC bar mode; 0 (the default) and 1 keep the whole-travel display the view asks for. */
    public static int getTmcMode() {
        return 0;
    }
}
