/*
 * Callback for an mpid restore failure, with its int status.
 */
package com.amap.api.navi;

public interface AMapNaviProListener {
    void onMpidRestoreFail(int status);
}
