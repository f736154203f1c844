/*
 * Reports arrival at a travel waypoint by its index.
 */
package com.amap.api.navi;

public interface AMapNaviTravelListener {
    void onArrivedTravelWayPoint(int index);
}
