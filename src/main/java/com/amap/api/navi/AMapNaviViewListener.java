package com.amap.api.navi;

/** Told by the navigation map when its show mode changes (1 car locked, 2 overview, 3 free). */
public interface AMapNaviViewListener {
    void onNaviViewShowMode(int showMode);
}
