/*
 * Abstract FrameLayout base whose navigation callbacks (options, ring, resume, eagle map, camera,
 * marker, route results, arrival) all have empty default bodies, so a subclass overrides only
 * those it needs.
 */
package com.amap.api.navi.custom;

import android.content.Context;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.model.AMapCalcRouteResult;

public abstract class NaviCustomView extends FrameLayout {
    public NaviCustomView(Context context) {
        super(context);
    }

    public void applyOptions(NaviViewOptions options) {
    }

    public void onPlayRing(int resId) {
    }

    public void onResume() {
    }

    public void onEagleMapChanged(boolean visible) {
    }

    public void onCameraMove(CameraPosition position) {
    }

    public void onCameraChangeFinished(CameraPosition position) {
    }

    /**
     * By default no marker click is claimed.
     */
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    public void onCalculateRouteFailure(AMapCalcRouteResult result) {
    }

    public void onCalculateRouteSuccess(AMapCalcRouteResult result) {
    }

    public void onArrived() {
    }
}
