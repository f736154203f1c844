/*
 * Adds internal callbacks to the public navigation ones: guidance info singly or as arrays, GPS
 * signal strength, stop, congestion status, the selected route, backup paths, suggested path
 * switches and path updates. Anything implementing this must also implement every AMapNaviListener
 * method.
 */
package com.amap.api.navi;

import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviCongestionInfo;
import com.amap.api.navi.model.NaviPath;

/** Navigation events that only the SDK's own components receive. */
public interface MyNaviListener extends AMapNaviListener {
    void onInnerNaviInfoUpdate(InnerNaviInfo info);

    void onInnerNaviInfoUpdate(InnerNaviInfo[] infos);

    void onUpdateGpsSignalStrength(int strength);

    void onStopNavi();

    void onUpdateTmcStatus(NaviCongestionInfo info);

    void onSelectRouteId(int routeId);

    void updateBackupPath(NaviPath[] paths);

    /**
     * Identifies the suggested and current paths by long ids, with a time saving and a road name.
     */
    void onSuggestChangePath(long newPathId, long oldPathId, int saveTime, String roadName);

    void onUpdateNaviPath();
}
