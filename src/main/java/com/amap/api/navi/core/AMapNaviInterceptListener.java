/*
 * Listener called with a type string; it is registered and removed through AMapNaviSupport.
 */
package com.amap.api.navi.core;

public interface AMapNaviInterceptListener {
    void onIntercept(String type);
}
