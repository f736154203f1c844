/*
 * Owns one NaviState and passes that same object to the bound view after each change. Each setter
 * stores a value, records which NaviStateChange it belongs to and then notifies. Because the view
 * gets the shared object and not a copy, it should read the state during the callback, since the
 * next call overwrites the event. setCameraPosition is the one setter that stores without
 * notifying.
 */
package com.amap.api.col._3nsl;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.custom.NaviStateBinder;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.InnerNaviInfo;

/** The navi page's presenter: each call changes the state and hands it to the page with what changed. */
public class NaviPresenter {
    private final NaviStateBinder view;
    private final NaviState state = new NaviState();

    public NaviPresenter(NaviStateBinder view) {
        this.view = view;
    }

    public NaviState getState() {
        return state;
    }

    /**
     * The event must be set before the view call, because the view reads getChange() to know which
     * part to redraw.
     */
    private void send(NaviStateChange event) {
        state.event = event;
        view.onNaviStateChanged(state);
    }

    public void notifyChanged(NaviStateChange event) { send(event); }
    public void setBroadcastMode(int broadcastMode) { state.broadcastMode = broadcastMode; send(NaviStateChange.BroadcastMode); }
    public void setLaneInfo(AMapLaneInfo laneInfo) { state.laneInfo = laneInfo; send(NaviStateChange.LaneInfo); }
    /**
     * GpsState is created on first use. Only the level integer is copied from the GpsLevel, which
     * fromStrength has already clamped to 0..3.
     */
    public void setGpsLevel(GpsLevel gps) { if (state.gps == null) state.gps = new GpsState(); state.gps.setLevel(gps.getLevel()); send(NaviStateChange.GpsSignal); }
    public void setArrived(boolean arrived) { state.arrived = arrived; send(NaviStateChange.Arrived); }
    public void setServiceAreas(AMapServiceAreaInfo[] areas) { state.serviceAreas = areas; send(NaviStateChange.ServiceArea); }
    public void setParallelRoadStatus(AMapNaviParallelRoadStatus status) { state.parallelRoad = status; send(NaviStateChange.ParallelRoad); }
    public void setNaviInfo(InnerNaviInfo info) { state.naviInfo = info; send(NaviStateChange.NaviInfo); }
    /**
     * The camera is stored without notifying, so the view sees it only with the next change of
     * another kind.
     */
    public void setCameraPosition(CameraPosition camera) { state.camera = camera; }
    /**
     * Zoom lock reports as NaviViewShowMode, the same change kind that setShowMode sends, so the
     * view cannot tell the two apart from the event alone.
     */
    public void setZoomLocked(boolean locked, float zoom) { state.zoomLocked = locked; state.lockedZoom = zoom; send(NaviStateChange.NaviViewShowMode); }
    public void setOptions(AMapNaviViewOptions options) { state.options = options; send(NaviStateChange.Option); }
    public void setEmulatorSpeed(int emulatorSpeed) { state.emulatorSpeed = emulatorSpeed; send(NaviStateChange.EmulatorSpeedType); }
    public void setLandscape(boolean landscape) { state.landscape = landscape; send(NaviStateChange.Orientation); }
    public void setNaviType(int naviType) { state.naviType = naviType; send(NaviStateChange.NaviType); }
    public void setRunning(boolean running) { state.running = running; send(NaviStateChange.Running); }
    public void setShowMode(int showMode) { state.showMode = showMode; send(NaviStateChange.NaviViewShowMode); }
    public void setNight(boolean night) { state.night = night; send(NaviStateChange.Night); }
    public void setCrossShown(boolean crossShown) { state.crossShown = crossShown; send(NaviStateChange.CrossImage); }
    public void setEagleVisible(boolean eagle) { state.eagle = eagle; send(NaviStateChange.CustomView); }
    public void setTrafficVisible(boolean traffic) { state.traffic = traffic; send(NaviStateChange.Traffic); }
}
