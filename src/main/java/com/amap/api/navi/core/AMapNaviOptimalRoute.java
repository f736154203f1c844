package com.amap.api.navi.core;

/** The optimal-route helper a navigation session may hold; it keeps nothing to release. */
class AMapNaviOptimalRoute {
    void destroy() {
    }
}
