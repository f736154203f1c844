/*
 * Callbacks for map events during navigation: camera moves, map load, mode changes, marker and
 * polyline clicks, route highlight changes, touches, cross-image visibility and the speed view's
 * interval segment. DefaultNaviMapListener gives all of them empty bodies.
 */
package com.amap.api.navi.custom;

import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

public interface NaviMapListener {

    void onCameraChange(CameraPosition cameraPosition);

    void onCameraChangeFinish(CameraPosition cameraPosition);

    void onMapLoaded();

    void onMapModeChanged(int showMode);

    boolean onMarkerClick(Marker marker);

    void onNaviRouteHighlightChange(long pathId, int renderState);

    void onPolylineClick(Polyline polyline);

    void onTouch(MotionEvent motionEvent);

    void showOrHideCrossImage(boolean show);

    void speedViewShowOrHideIntervalSegment(boolean show, float length);
}
