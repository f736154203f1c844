/*
 * Runs one independent route calculation as a background task. It resolves the start, end and
 * waypoint POIs through NaviCoreEngine, converts them to CorePoiInfo with bearings, and calls
 * owner.coreManager.independentCalculateRoute with a RouteCalcObserver built around the listener.
 * Each failure path reuses or builds an AMapCalcRouteResult and reports it to
 * owner.callbackErrorCode and to listener.onIndependentCalculateFail. When a session callback is
 * given, the start link is written before the calculation and removed after it.
 */
package com.amap.api.navi.core;

import com.amap.api.col.internal.BackgroundTask;
import com.amap.api.col.internal.ErrorReporter;


import com.amap.api.navi.AMapNaviIndependentRouteListener;
import com.amap.api.navi.R;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPoi;
import com.amap.api.navi.model.search.PoiItem;
import com.autonavi.ae.route.CorePoiInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class IndependentRouteTask extends BackgroundTask {
    final NaviCoreEngine owner;
    final NaviPoi startPoi;
    final NaviPoi endPoi;
    /**
     * Raw list of waypoints, passed unchanged to searchPoiInfos and getWayPoiItems.
     */
    final List waypoints;
    final AMapNaviIndependentRouteListener listener;
    final int strategy;
    /**
     * When true, a start point that cannot be resolved is not an error, and the calculation
     * continues without one.
     */
    final boolean allowDefaultStart;
    final NaviSessionCallback callback;
    final int transportType;

    IndependentRouteTask(NaviCoreEngine engine, NaviPoi start, NaviPoi end,
                         List waypoints, AMapNaviIndependentRouteListener listener,
                         boolean allowDefaultStart, int strategy, NaviSessionCallback callback, int transportType) {
        this.owner = engine;
        this.startPoi = start;
        this.endPoi = end;
        this.waypoints = waypoints;
        this.listener = listener;
        this.allowDefaultStart = allowDefaultStart;
        this.strategy = strategy;
        this.callback = callback;
        this.transportType = transportType;
    }

    public void runTask() {
        try {
            // A non-null result here is an error found while searching the POIs. It is reported in
            // place of the default errors built below.
            AMapCalcRouteResult errorResult = NaviCoreEngine.searchPoiInfos(owner, startPoi, endPoi, waypoints);
            PoiItem endPoiItem = NaviCoreEngine.getEndPoiItem(owner, endPoi);

            // Without an end point nothing can be calculated. Code 6 is used unless the search
            // already produced an error.
            if (endPoiItem == null) {
                if (errorResult == null) {
                    errorResult = new AMapCalcRouteResult(6);
                    String errorMsg = DynamicStringManager.getString(R.string.O105487_314);
                    errorResult.setErrorDescription(errorMsg);
                    errorResult.setRouteRequestId(0);
                }
                owner.callbackErrorCode(errorResult);
                if (listener != null) {
                    listener.onIndependentCalculateFail(errorResult);
                }
                return;
            }

            // 0.1111f marks a bearing that is not set
            float startBearing = 0.1111f;
            PoiItem startPoiItem = NaviCoreEngine.getStartPoiItem(owner, startPoi);
            String errorMsg;

            if (startPoiItem != null) {
                NaviLatLng startLatLng = new NaviLatLng(
                        startPoiItem.getLatLonPoint().getLatitude(),
                        startPoiItem.getLatLonPoint().getLongitude()
                );
                // The bearing comes from the resolved start coordinate and the direction set on
                // the start POI.
                startBearing = owner.resolveBearing(startLatLng, startPoi.getDirection());
            } else if (!allowDefaultStart) {
                if (errorResult == null) {
                    errorResult = new AMapCalcRouteResult(3);
                    errorMsg = "起点错误";
                    errorResult.setErrorDescription(errorMsg);
                    errorResult.setRouteRequestId(0);
                }
                owner.callbackErrorCode(errorResult);
                if (listener != null) {
                    listener.onIndependentCalculateFail(errorResult);
                }
                return;
            }

            List<PoiItem> wayPointItems = NaviCoreEngine.getWayPoiItems(owner, waypoints);
            // Stores the strategy in the shared static mode of NaviLocationHolder before the
            // calculation starts.
            NaviLocationHolder.setMode(strategy);
            CorePoiInfo startCorePoi = owner.toCorePoiInfo(startPoiItem, startBearing);
            CorePoiInfo endCorePoi = owner.toCorePoiInfo(endPoiItem, 0.1111f);

            ArrayList<CorePoiInfo> wayCorePois = new ArrayList();
            Iterator<PoiItem> iterator = wayPointItems.iterator();

            while (iterator.hasNext()) {
                PoiItem wayPoi = iterator.next();
                wayCorePois.add(owner.toCorePoiInfo(wayPoi, 0.1111f));
            }

            // The callback must be a NaviSessionListener. Any other implementation throws
            // ClassCastException here, which the catch below reports as error 19.
            if (callback != null) {
                ((NaviSessionListener) callback).reportCurrentLink();
            }

            // The returned code goes to onIndependentCalculateInvoke. The observer is built with
            // the same listener.
            int result = owner.coreManager.independentCalculateRoute(
                    startCorePoi, endCorePoi, wayCorePois,
                    strategy, transportType,
                    new RouteCalcObserver(owner.appContext, listener)
            );

            // Runs after the call returns. It deletes the start-point Type and linkid entries that
            // reportCurrentLink wrote.
            if (callback != null) {
                ((NaviSessionListener) callback).reportStartPoint();
            }

            if (listener != null) {
                listener.onIndependentCalculateInvoke(result);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            ErrorReporter.report(t, "A8C", "independentCalculateRoute");
            AMapCalcRouteResult errorResult = new AMapCalcRouteResult(19);
            errorResult.setErrorDescription("引擎返回失败");
            errorResult.setRouteRequestId(0);
            owner.callbackErrorCode(errorResult);
            if (listener != null) {
                listener.onIndependentCalculateFail(errorResult);
            }
        }

    }
}
