/*
 * Hosts one AMapNaviView inside this FrameLayout and relays its callbacks to JS as JSON events.
 * The navigation view is built and resumed in the constructor. removeNaviView tears it down, and a
 * later createNaviView builds a fresh one. Custom markers live on that view's map and are tracked
 * by id, so the map and the id table have to be cleared together before the view goes. Every
 * callback funnels through send, which drops the event while no listener is set.
 */
package com.velrotor.amap.navi;

import android.content.Context;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AmapPageType;

import java.util.HashMap;
import java.util.Map;

/**
 * The navigation components' host view. It holds an AMapNaviView from construction (created and
 * resumed), hands each of its events to the listener as {type: callback name, data: argument}, and
 * keeps the page's custom markers by id.
 */
public class GaodeNaviView extends FrameLayout implements AMapNaviViewListener {
    /** Receives the navigation view's events. */
    public interface GaodeNaviViewListener {
        void onNaviViewEvent(JSONObject event);
    }

    /**
     * Holds only markers placed on the current navigation view's map. Each is removed from the map
     * at the same moment it leaves this table, so ids here always match markers still drawn.
     */
    private final Map<String, Marker> markers = new HashMap<>();
    /**
     * Null after removeNaviView until createNaviView runs again, so getMapNaviView and the marker
     * methods must cope with its absence.
     */
    private AMapNaviView mapNaviView;
    /**
     * Optional; without it every event is dropped in send.
     */
    private GaodeNaviViewListener listener;

    /** viewType 1: the navigation component's view; 2: the electric-bike component's (both alike here). */
    public GaodeNaviView(Context context, int viewType) {
        super(context);
        // The view exists from construction on, so markers can be added without a separate create
        // call.
        createNaviView();
    }

    public void setNaviViewListener(GaodeNaviViewListener listener) {
        this.listener = listener;
    }

    public AMapNaviView getMapNaviView() {
        return mapNaviView;
    }

    /** Creates, starts and shows the navigation view; nothing when it exists. */
    public void createNaviView() {
        // Makes repeated calls harmless; without it a second call would stack a second map view as
        // another child.
        if (mapNaviView != null) {
            return;
        }
        mapNaviView = new AMapNaviView(getContext());
        addView(mapNaviView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mapNaviView.setAMapNaviViewListener(this);
        // The map view's lifecycle is driven here rather than by an activity: created with no
        // saved state, then resumed, so it is live as soon as it is shown.
        mapNaviView.onCreate(null);
        mapNaviView.onResume();
    }

    /** Stops and removes the navigation view with its markers. */
    public void removeNaviView() {
        if (mapNaviView == null) {
            return;
        }
        // Markers go first, while their map still exists, so the id table is empty for whatever
        // view is created next.
        removeAllCustomMarkers();
        mapNaviView.onPause();
        mapNaviView.onDestroy();
        removeView(mapNaviView);
        // Clearing the field makes a second removal a no-op and lets createNaviView build anew.
        mapNaviView = null;
    }

    /** The page's activity is gone: as removeNaviView, and may run more than once. */
    public void onActivityDestroyed() {
        removeNaviView();
    }

    /** Puts a marker at info's latitude and longitude, in place of the one with the same id. */
    public void addCustomMarker(String markerId, JSONObject markerInfo) {
        // With no view, or no map yet, the call does nothing and the marker is simply not added.
        AMap map = mapNaviView != null ? mapNaviView.getMap() : null;
        if (map == null || markerInfo == null) {
            return;
        }
        // Drops any marker already under this id; a bare put would overwrite the entry and leave
        // the old marker on the map with nothing tracking it.
        removeCustomMarker(markerId);
        // fastjson's getDoubleValue yields 0 for a missing key, so {"latitude": 39.9} places the
        // marker at (39.9, 0).
        LatLng position = new LatLng(markerInfo.getDoubleValue("latitude"), markerInfo.getDoubleValue("longitude"));
        markers.put(markerId, map.addMarker(new MarkerOptions().position(position)));
    }

    /**
     * An unknown id is ignored.
     */
    public void setCustomMarkerPosition(String markerId, double latitude, double longitude) {
        Marker marker = markers.get(markerId);
        if (marker != null) {
            marker.setPosition(new LatLng(latitude, longitude));
        }
    }

    public void removeCustomMarker(String markerId) {
        // Tolerates an unknown id, which lets addCustomMarker call it unconditionally.
        Marker marker = markers.remove(markerId);
        if (marker != null) {
            marker.remove();
        }
    }

    public void removeAllCustomMarkers() {
        for (Marker marker : markers.values()) {
            marker.remove();
        }
        markers.clear();
    }

    /**
     * Every event has the shape {type, data}. For example, onLockMap(true) sends
     * {"type":"onLockMap","data":true}, and callbacks without arguments pass null as data.
     */
    private void send(String type, Object data) {
        if (listener != null) {
            JSONObject event = new JSONObject();
            event.put("type", type);
            event.put("data", data);
            listener.onNaviViewEvent(event);
        }
    }

    @Override
    public void onNaviViewShowMode(int showMode) {
        send("onNaviViewShowMode", showMode);
    }

    @Override
    public void onStopSpeaking() {
        send("onStopSpeaking", null);
    }

    @Override
    public void onViewTypeChanged(AmapPageType pageType) {
        // The enum travels as its constant name string.
        send("onViewTypeChanged", pageType.name());
    }

    @Override
    public void onScanViewButtonClick() {
        send("onScanViewButtonClick", null);
    }

    @Override
    public void onAMapNaviViewExit() {
        send("onAMapNaviViewExit", null);
    }

    /** The view handles back itself: false. */
    @Override
    public boolean onNaviBackClick() {
        send("onNaviBackClick", null);
        return false;
    }

    @Override
    public void onNaviCancel() {
        send("onNaviCancel", null);
    }

    @Override
    public void onNaviSetting() {
        send("onNaviSetting", null);
    }

    @Override
    public void onLockMap(boolean locked) {
        send("onLockMap", locked);
    }

    @Override
    public void onNaviViewLoaded() {
        send("onNaviViewLoaded", null);
    }

    @Override
    public void onMapTypeChanged(int mapType) {
        send("onMapTypeChanged", mapType);
    }

    @Override
    public void onNaviMapMode(int naviMode) {
        send("onNaviMapMode", naviMode);
    }

    @Override
    public void onDayAndNightModeChanged(int mode) {
        send("onDayAndNightModeChanged", mode);
    }

    @Override
    public void onBroadcastModeChanged(int mode) {
        send("onBroadcastModeChanged", mode);
    }

    @Override
    public void onStrategyChanged(int strategy) {
        send("onStrategyChanged", strategy);
    }

    @Override
    public void onScaleAutoChanged(boolean auto) {
        send("onScaleAutoChanged", auto);
    }

    @Override
    public void onControlMusicVolumeModeChanged(int mode) {
        send("onControlMusicVolumeModeChanged", mode);
    }

    @Override
    public void onListenToVoiceDuringCallChanged(boolean listen) {
        send("onListenToVoiceDuringCallChanged", listen);
    }

    @Override
    public void onEagleChanged(boolean open) {
        send("onEagleChanged", open);
    }

    @Override
    public void onNaviRouteHighlightChange(long pathId, int state) {
        // The two arguments are packed into one object, since an event carries a single data
        // value.
        JSONObject data = new JSONObject();
        data.put("pathId", pathId);
        data.put("state", state);
        send("onNaviRouteHighlightChange", data);
    }
}
