/*
 * Receives restriction-area results: a success flag, an info string and a detail string.
 */
package com.amap.api.navi;

public interface AMapNaviRestrictAreaInfoListener {
    void onRestrictAreaInfoResult(boolean success, String info, String detail);
}
