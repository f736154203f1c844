/*
 * A mutable set of navi page fields that NaviPresenter writes and hands to the view, with event
 * naming the last change. Package-private fields let classes in this package write them directly.
 * Outside code reads them through the getters and writes them through the few setters.
 */
package com.amap.api.col._3nsl;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.custom.NaviActionListener;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.InnerNaviInfo;

/** The navi page's state; getChange() is what changed last. */
public class NaviState {
    /**
     * Starts as NaviInfo, so a view that reads getChange() before any presenter call sees a
     * NaviInfo change.
     */
    NaviStateChange event = NaviStateChange.NaviInfo;
    AMapNaviViewOptions options;
    /**
     * -1 means no navi type has been set yet; NaviViewBinder treats 2 as emulator mode.
     */
    int naviType = -1;
    /**
     * Speed level, starting at 1. NaviViewBinder maps 1, 2 and 3 to 40, 80 and 120 km/h and clamps
     * other values into that range, so 0 shows 40 and 5 shows 120.
     */
    int emulatorSpeed = 1;
    boolean zoomLocked;
    float lockedZoom;
    boolean landscape;
    boolean crossShown;
    int showMode = 1;
    int width;
    int height;
    int etaMode;
    /**
     * Mode 2 is voice on. NaviViewBinder labels 3 as muted and toggles between the two.
     */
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

    public NaviStateChange getChange() { return event; }
    public AMapNaviViewOptions getOptions() { return options; }
    public int getNaviType() { return naviType; }
    public int getEmulatorSpeed() { return emulatorSpeed; }
    public boolean isZoomLocked() { return zoomLocked; }
    public boolean isLandscape() { return landscape; }
    public boolean isCrossShown() { return crossShown; }
    public int getShowMode() { return showMode; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public AMapNaviParallelRoadStatus getParallelRoadStatus() { return parallelRoad; }
    public boolean isRunning() { return running; }
    public boolean isTraffic() { return traffic; }
    public int getBroadcastMode() { return broadcastMode; }
    public InnerNaviInfo getNaviInfo() { return naviInfo; }
    public AMapLaneInfo getLaneInfo() { return laneInfo; }
    public AMapServiceAreaInfo[] getServiceAreas() { return serviceAreas; }
    public NaviActionListener getListener() { return listener; }

    public void setWidth(int w) { width = w; }
    public void setHeight(int h) { height = h; }
    public void setEtaMode(int mode) { etaMode = mode; }
    public void setServiceAreas(AMapServiceAreaInfo[] areas) { serviceAreas = areas; }
    public void setSizes(WidgetSizes sizes) { this.sizes = sizes; }
    public void setGps(GpsState gps) { this.gps = gps; }
    public void setListener(NaviActionListener listener) { this.listener = listener; }
}
