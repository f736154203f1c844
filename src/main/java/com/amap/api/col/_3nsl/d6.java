package com.amap.api.col._3nsl;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.custom.NaviStateBinder;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.InnerNaviInfo;

/** The navi page's presenter: each call changes the state and hands it to the page with what changed. */
public class d6 {
    private final NaviStateBinder view;
    private final q8 state = new q8();

    public d6(NaviStateBinder view) {
        this.view = view;
    }

    public q8 a() {
        return state;
    }

    private void send(f6 event) {
        state.event = event;
        view.onNaviStateChanged(state);
    }

    public void a(f6 event) { send(event); }
    public void a(int broadcastMode) { state.broadcastMode = broadcastMode; send(f6.BroadcastMode); }
    public void a(AMapLaneInfo laneInfo) { state.laneInfo = laneInfo; send(f6.LaneInfo); }
    public void a(k7 gps) { if (state.gps == null) state.gps = new o8(); state.gps.a(gps.f()); send(f6.GpsSignal); }
    public void a(boolean arrived) { state.arrived = arrived; send(f6.Arrived); }
    public void a(AMapServiceAreaInfo[] areas) { state.serviceAreas = areas; send(f6.ServiceArea); }
    public void a(AMapNaviParallelRoadStatus status) { state.parallelRoad = status; send(f6.ParallelRoad); }
    public void a(InnerNaviInfo info) { state.naviInfo = info; send(f6.NaviInfo); }
    public void a(CameraPosition camera) { state.camera = camera; }
    public void a(boolean locked, float zoom) { state.zoomLocked = locked; state.lockedZoom = zoom; send(f6.NaviViewShowMode); }
    public void a(AMapNaviViewOptions options) { state.options = options; send(f6.Option); }
    public void b(int emulatorSpeed) { state.emulatorSpeed = emulatorSpeed; send(f6.EmulatorSpeedType); }
    /** Landscape orientation. */
    public void b(boolean landscape) { state.landscape = landscape; send(f6.Orientation); }
    public void c(int naviType) { state.naviType = naviType; send(f6.NaviType); }
    public void c(boolean running) { state.running = running; send(f6.Running); }
    public void d(int showMode) { state.showMode = showMode; send(f6.NaviViewShowMode); }
    public void d(boolean night) { state.night = night; send(f6.Night); }
    /** The cross image is shown. */
    public void e(boolean crossShown) { state.crossShown = crossShown; send(f6.CrossImage); }
    public void f(boolean eagle) { state.eagle = eagle; send(f6.CustomView); }
    public void g(boolean traffic) { state.traffic = traffic; send(f6.Traffic); }
}
