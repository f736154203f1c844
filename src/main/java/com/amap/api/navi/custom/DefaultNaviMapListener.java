package com.amap.api.navi.custom;

import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

/**
 * Empty implementation of every NaviMapListener method, so a subclass overrides only the events it
 * handles. onMarkerClick returns false.
 */
public class DefaultNaviMapListener implements NaviMapListener {
    public DefaultNaviMapListener() {}

    @Override
    public void onTouch(MotionEvent motionEvent) {}

    @Override
    public void speedViewShowOrHideIntervalSegment(boolean z, float f) {}

    @Override
    public void showOrHideCrossImage(boolean z) {}

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {}

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {}

    @Override
    public void onMapModeChanged(int i) {}

    @Override
    public boolean onMarkerClick(Marker marker) { return false; }

    @Override
    public void onPolylineClick(Polyline polyline) {}

    @Override
    public void onNaviRouteHighlightChange(long j, int i) {}

    @Override
    public void onMapLoaded() {}
}
