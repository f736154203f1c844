/*
 * Implements all ten NaviMapListener callbacks with empty bodies, so a subclass overrides only the
 * events it needs.
 */
package com.amap.api.navi.custom;

import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

public class DefaultNaviMapListener implements NaviMapListener {
    public DefaultNaviMapListener() {}

    @Override
    public void onTouch(MotionEvent motionEvent) {}

    @Override
    public void speedViewShowOrHideIntervalSegment(boolean show, float length) {}

    @Override
    public void showOrHideCrossImage(boolean show) {}

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {}

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {}

    @Override
    public void onMapModeChanged(int showMode) {}

    /**
     * Always returns false for any marker click.
     */
    @Override
    public boolean onMarkerClick(Marker marker) { return false; }

    @Override
    public void onPolylineClick(Polyline polyline) {}

    @Override
    public void onNaviRouteHighlightChange(long pathId, int renderState) {}

    @Override
    public void onMapLoaded() {}
}
