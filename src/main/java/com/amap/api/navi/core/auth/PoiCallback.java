/*
 * The result callback for frequent-location queries; FrequentLocationClient calls it on the main
 * thread.
 */
package com.amap.api.navi.core.auth;

import com.amap.api.navi.model.NaviPoi;

import java.util.List;

public interface PoiCallback {
    void onSuccess(List<NaviPoi> pois);

    void onError(AuthFailure failure);
}
