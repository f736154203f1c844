package com.amap.api.col._3nsl;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.custom.NaviActionListener;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.InnerNaviInfo;

/** The navi page's state; t() is what changed last. */
public class NaviState {
    NaviStateChange event = NaviStateChange.NaviInfo;
    AMapNaviViewOptions options;
    int naviType = -1;
    int emulatorSpeed = 1;
    boolean zoomLocked;
    float lockedZoom;
    boolean landscape;
    boolean crossShown;
    int showMode = 1;
    int width;
    int height;
    int etaMode;
    int broadcastMode = 2;
    boolean traffic = true;
    boolean running = true;
    boolean night;
    boolean autoFollow = true;
    boolean eagle;
    boolean arrived;
    AMapNaviParallelRoadStatus parallelRoad;
    AMapServiceAreaInfo[] serviceAreas;
    AMapLaneInfo laneInfo;
    InnerNaviInfo naviInfo;
    CameraPosition camera;
    WidgetSizes sizes;
    GpsState gps;
    NaviActionListener listener;

    public NaviStateChange t() { return event; }
    public AMapNaviViewOptions a() { return options; }
    public int k() { return naviType; }
    public int e() { return emulatorSpeed; }
    public boolean B() { return zoomLocked; }
    public boolean y() { return landscape; }
    public boolean v() { return crossShown; }
    public int m() { return showMode; }
    public int o() { return width; }
    public int n() { return height; }
    public AMapNaviParallelRoadStatus j() { return parallelRoad; }
    public boolean isRunning() { return running; }
    public boolean isTraffic() { return traffic; }
    public int getBroadcastMode() { return broadcastMode; }
    public InnerNaviInfo getNaviInfo() { return naviInfo; }
    public AMapLaneInfo getLaneInfo() { return laneInfo; }
    public AMapServiceAreaInfo[] getServiceAreas() { return serviceAreas; }
    public NaviActionListener getListener() { return listener; }

    public void g(int w) { width = w; }
    public void f(int h) { height = h; }
    public void c(int mode) { etaMode = mode; }
    public void a(AMapServiceAreaInfo[] areas) { serviceAreas = areas; }
    public void a(WidgetSizes sizes) { this.sizes = sizes; }
    public void a(GpsState gps) { this.gps = gps; }
    public void a(NaviActionListener listener) { this.listener = listener; }
}
