package com.amap.api.navi.custom;

import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

/**
 * Events from the navigation map. DefaultNaviMapListener gives empty bodies for callers needing
 * only some of them.
 */
public interface NaviMapListener {

    void onCameraChange(CameraPosition cameraPosition);

    void onCameraChangeFinish(CameraPosition cameraPosition);

    void onMapLoaded();

    void onMapModeChanged(int i);

    boolean onMarkerClick(Marker marker);

    void onNaviRouteHighlightChange(long j, int i);

    void onPolylineClick(Polyline polyline);

    void onTouch(MotionEvent motionEvent);

    void showOrHideCrossImage(boolean z);

    void speedViewShowOrHideIntervalSegment(boolean z, float f);
}
