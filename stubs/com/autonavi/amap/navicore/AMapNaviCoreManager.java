/*
 * Stand-in for the native navigation engine. Routes are computed from the given points: straight
 * segments through start, way points and end, haversine length, and time from a speed per travel
 * type. Each request gets a new request number. The route of a calculation has id 12, as the engine
 * reads ids 12 to 14 as the routes of the last calculation, and only those can be selected; an
 * independent route keeps its request number as its id, the handle startNaviWithPath takes. With no
 * start point the last GPS fix given through setGpsInfo is the start; with neither, the request
 * fails with code 3 (start point). Results go to the observer as the native engine would send them.
 * startNavi guides along the current route (see Guidance); in cruise mode each fix is reported as
 * the position. Each fix also reports the GPS signal when it changes: weak when the fix is less
 * accurate than WEAK_ACCURACY_METRES. switchParallelRoad toggles between main and side road (1) or
 * on and under the elevated road (2) and reports the new state. Settings are stored.
 */
package com.autonavi.amap.navicore;

import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapTravelInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.ae.guide.CalcRouteInfo;
import com.autonavi.ae.guide.SoundInfo;
import com.autonavi.ae.pos.LocDoorIn;
import com.autonavi.ae.pos.LocInfo;
import com.autonavi.ae.pos.LocParallelRoads;
import com.autonavi.ae.pos.LocNetworkPoiInfo;
import com.autonavi.ae.pos.LocSoftGnssAttachment;
import com.autonavi.ae.pos.LocationInfo;
import com.autonavi.ae.route.CorePoiInfo;
import com.autonavi.ae.route.InitConfig;
import com.autonavi.ae.route.Route;
import com.autonavi.ae.route.TravelRoute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class AMapNaviCoreManager {
    public static final int DRIVE = 1;
    /** The engine last started, whose fixes give the GPS strength. */
    private static volatile AMapNaviCoreManager started;
    /** Speed in km/h per travel type: index 1 drive, 2 ride, 3 walk, 4 electric bike. */
    static final int[] SPEED_KMH = {0, 60, 15, 5, 20};
    /** Error states, as the engine reports them in CalcRouteInfo.state. */
    public static final int ERROR_START = 3, ERROR_END = 6, ERROR_SAME_POINT = 10;
    private static final AtomicInteger nextId = new AtomicInteger(1);
    /** Id of the first route of a calculation; the engine reads 12 to 14. */
    static final int FIRST_ROUTE_ID = 12;
    static final float WEAK_ACCURACY_METRES = 50;

    private AMapNaviCoreObserver observer;
    /** Routes of the last calculation, by id. */
    private final Map<Integer, Route> routes = new HashMap<>();
    /** Independent routes, by their request number. */
    private final Map<Integer, Route> independentRoutes = new HashMap<>();
    private LocationInfo lastGps;
    private Runnable lastRequest;
    private Route current;
    private int naviMode = -1;
    private boolean paused;
    private int emulatorSpeed = 60;
    private Guidance guidance;
    private int cruiseMode;
    private int signal = 1;
    private final LocParallelRoads parallelRoads = new LocParallelRoads();
    private final Map<String, Object> settings = new HashMap<>();

    public boolean init(InitConfig config, AMapNaviCoreObserver observer) {
        this.observer = observer;
        started = this;
        return true;
    }

    public int calculateDriveRoute(CorePoiInfo from, CorePoiInfo to, List<CorePoiInfo> ways, int strategy) {
        lastRequest = () -> calculateDriveRoute(from, to, ways, strategy);
        return calculate(DRIVE, from, ways, to, strategy);
    }

    public int calculateTravelRoute(int type, CorePoiInfo from, CorePoiInfo to, int strategy) {
        lastRequest = () -> calculateTravelRoute(type, from, to, strategy);
        return calculate(type, from, null, to, strategy);
    }

    public boolean calculateTravelRoute(int type, CorePoiInfo from, List<CorePoiInfo> ways, CorePoiInfo to, int strategy) {
        lastRequest = () -> calculateTravelRoute(type, from, ways, to, strategy);
        return calculate(type, from, ways, to, strategy) != 0;
    }

    public boolean pushDriveRoute(byte[] data, CorePoiInfo from, CorePoiInfo to, List<CorePoiInfo> ways, int strategy) {
        return calculateDriveRoute(from, to, ways, strategy) != 0;
    }

    public boolean pushRouteGuide(byte[] route, byte[] guide, CorePoiInfo from, CorePoiInfo to, List<CorePoiInfo> ways, int strategy) {
        return pushDriveRoute(route, from, to, ways, strategy);
    }

    public int reCalculateDriveRoute(int mode, int reason) {
        return recalculate();
    }

    public int reCalculateTravelRoute() {
        return recalculate();
    }

    private int recalculate() {
        Runnable request = lastRequest;
        if (request == null) {
            return 0;
        }
        request.run();
        return 1;
    }

    /** Answers an independent request through its own observer; transport type 1 drive, 2 ride, 3 walk, 4 e-bike. */
    public int independentCalculateRoute(CorePoiInfo from, CorePoiInfo to, List<CorePoiInfo> ways, int strategy,
                                         int transportType, IndependentRouteObserver routeObserver) {
        int type = transportType >= 1 && transportType <= 4 ? transportType : DRIVE;
        CalcRouteInfo error = new CalcRouteInfo();
        Route route = build(type, from, ways, to, strategy, error);
        if (route == null) {
            routeObserver.onNewRouteError(error);
            return 0;
        }
        synchronized (this) {
            route.id = route.requestId;
            independentRoutes.put(route.id, route);
        }
        if (route instanceof TravelRoute) {
            routeObserver.onNewTravelRouteSuccess(new TravelRoute[] {(TravelRoute) route}, route.id, 1);
        } else {
            routeObserver.onNewDriveRouteSuccess(new Route[] {route}, route.id, 1);
        }
        return route.id;
    }

    private int calculate(int type, CorePoiInfo from, List<CorePoiInfo> ways, CorePoiInfo to, int strategy) {
        if (to == null) {
            return 0;
        }
        CalcRouteInfo error = new CalcRouteInfo();
        Route route = build(type, from, ways, to, strategy, error);
        if (route != null) {
            synchronized (this) {
                route.id = FIRST_ROUTE_ID;
                routes.clear();
                routes.put(route.id, route);
                current = route;
            }
        }
        AMapNaviCoreObserver o = observer;
        if (o != null && route == null) {
            o.onNewRouteError(error);
        } else if (o != null) {
            o.onUpdateNotMutiRouteData(route.id, type, route.id, 0);
        }
        return (int) error.routeRequestId;
    }

    private synchronized Route build(int type, CorePoiInfo from, List<CorePoiInfo> ways, CorePoiInfo to, int strategy,
                                     CalcRouteInfo error) {
        int id = nextId.getAndIncrement();
        error.type = type;
        error.routeRequestId = id;
        List<NaviLatLng> points = new ArrayList<>();
        if (from != null && from.locPoint != null) {
            points.add(from.locPoint);
        } else if (lastGps != null) {
            points.add(new NaviLatLng(lastGps.lat, lastGps.lon));
        } else {
            error.errorCode = error.state = ERROR_START;
            return null;
        }
        int[] wayIndexes = new int[ways == null ? 0 : ways.size()];
        for (int i = 0; i < wayIndexes.length; i++) {
            points.add(ways.get(i).locPoint);
            wayIndexes[i] = i + 1;
        }
        if (to == null || to.locPoint == null) {
            error.errorCode = error.state = ERROR_END;
            return null;
        }
        points.add(to.locPoint);
        double length = 0;
        for (int i = 1; i < points.size(); i++) {
            length += distance(points.get(i - 1), points.get(i));
        }
        if (length < 1) {
            error.errorCode = error.state = ERROR_SAME_POINT;
            return null;
        }
        Route route = type == DRIVE ? new Route() : new TravelRoute();
        route.requestId = id;
        route.type = type;
        route.strategy = strategy;
        route.points = points;
        route.wayIndexes = wayIndexes;
        route.length = (int) Math.round(length);
        route.time = (int) Math.round(length / (SPEED_KMH[type] / 3.6));
        return route;
    }

    /** Haversine distance in metres. */
    public static double distance(NaviLatLng a, NaviLatLng b) {
        double lat1 = Math.toRadians(a.getLatitude()), lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1, dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    public synchronized Route getRoute(int id) {
        return routes.get(id);
    }

    public synchronized TravelRoute getTravelRoute(int id) {
        Route route = routes.get(id);
        return route instanceof TravelRoute ? (TravelRoute) route : null;
    }

    public synchronized int getPathCount() {
        return routes.size();
    }

    public synchronized boolean startNavi(int mode) {
        if (current == null) {
            return false;
        }
        naviMode = mode;
        paused = false;
        if (guidance != null) {
            guidance.pause();
        }
        guidance = observer == null ? null : new Guidance(observer, current, mode == 1, emulatorSpeed);
        return true;
    }

    public synchronized boolean startNaviWithPath(int mode, long nativePtr) {
        current = independentRoutes.get((int) nativePtr);
        return current != null && startNavi(mode);
    }

    public synchronized boolean stopNavi() {
        boolean running = naviMode != -1;
        naviMode = -1;
        if (guidance != null) {
            guidance.pause();
            guidance = null;
        }
        return running;
    }

    public synchronized void pauseNavi() {
        paused = true;
        if (guidance != null) {
            guidance.pause();
        }
    }

    public synchronized void resumeNavi() {
        paused = false;
        if (guidance != null) {
            guidance.resume();
        }
    }

    public synchronized boolean selectedRouteBeforeNavi(int index) {
        Route route = routes.get(FIRST_ROUTE_ID + index);
        if (route == null) {
            return false;
        }
        current = route;
        return true;
    }

    public synchronized void changeNaviPathToMainPath(long id) {
        Route route = routes.get((int) id);
        if (route != null) {
            synchronized (this) {
                current = route;
            }
        }
    }

    public synchronized void setGpsInfo(LocationInfo info) {
        lastGps = info;
        if (observer == null) {
            return;
        }
        int level = info.accuracy > WEAK_ACCURACY_METRES ? 0 : 1;
        if (level != signal) {
            signal = level;
            observer.onUpdateGPSSignalStrength(level);
        }
        LocInfo loc = new LocInfo();
        loc.lat = info.lat;
        loc.lon = info.lon;
        loc.speed = info.speed * 3.6f;
        loc.course = info.course;
        loc.ticktime = info.utcTickTime;
        if (guidance != null && naviMode == 0 && !paused) {
            guidance.onFix(loc);
        } else if (cruiseMode > 0) {
            loc.stepIndex = loc.linkIndex = -1;
            observer.onLocInfoUpdate(loc);
        }
    }

    public void playCustomTTS(SoundInfo info) {
        if (observer != null) {
            observer.onPlayTTS(info);
        }
    }

    public void getRestrictareaInfo(AMapNaviPath path, RestrictAreaInfoObserver restrictObserver) {
        // Answers at once with success and an empty list for any path, with no lookup; the native
        // engine answers with the restricted areas it finds along the path.
        restrictObserver.onRestrictAreaInfoResult(true, "[]", "");
    }

    public void networkCallback(int reqId, int status, byte[] body, String responseInfo, byte[] ext) {
    }

    public synchronized void setEmulatorNaviSpeed(int speed) {
        emulatorSpeed = speed;
        if (guidance != null) {
            guidance.setSpeed(speed);
        }
    }

    public void destroy() {
        synchronized (this) {
            routes.clear();
            independentRoutes.clear();
            current = null;
            stopNavi();
        }
        observer = null;
    }

    private void set(String key, Object value) {
        settings.put(key, value);
    }

    public synchronized void setCruiseDetectedMode(int mode) { cruiseMode = mode; }

    public void switchParallelRoad(int type) {
        if (type == 1) {
            parallelRoads.nFlag = parallelRoads.nFlag == 1 ? 2 : 1;
        } else if (type == 2) {
            parallelRoads.hwFlag = parallelRoads.hwFlag == 1 ? 2 : 1;
        }
        if (observer != null) {
            LocParallelRoads state = new LocParallelRoads();
            state.nFlag = parallelRoads.nFlag;
            state.hwFlag = parallelRoads.hwFlag;
            observer.onParallelRoadUpdate(state);
        }
    }
    public boolean setBroadcastMode(int mode) { set("broadcastMode", mode); return true; }
    public boolean playNaviManual() { return naviMode != -1; }
    public boolean playTRManual(int type) { return naviMode != -1; }
    public void setTTSBlockMode(String[] keys, int mode) { set("ttsBlock", keys); }
    public void setDoorIn(LocDoorIn doorIn) { set("doorIn", doorIn); }
    public void setNetworkPoiInfo(LocNetworkPoiInfo info) { set("networkPoi", info); }
    public void setSoftGnssAttachment(LocSoftGnssAttachment info) { set("softGnss", info); }
    public void setLocNmeaInfo(long time, String nmea) { set("nmea", nmea); }
    public void setAcce3D(int s, float x, float y, float z, float dx, float dy, float dz, int acc, long t) { }
    public void setGyro(int s, float x, float y, float z, float dx, float dy, float dz, float temp, int acc, long t) { }
    public void setMagnetic(int s, int acc, float x, float y, float z, long t) { }
    public void setOrientation(int s, int acc, float azimuth, float pitch, float roll, long t) { }
    public void setCompass(float heading, long t) { }
    public void setPressure(float pressure, long t) { }
    /**
     * The version getters here return fixed text, where the native engine reports its real route
     * and navigation versions.
     */
    public String getRouteSdkVersion() { return "stand-in"; }
    public String getRouteVersion() { return "stand-in"; }
    public String getStructuredInfoInNavi() { return ""; }
    public String getStructuredInfoInRoute() { return ""; }
    public String getPushDataNaviVersion() { return "stand-in"; }
    public void setTravelLaneNaviEnabled(boolean b) { set("travelLane", b); }
    public void setShareBizScene(boolean b) { set("shareBiz", b); }
    public void setVehicleInfo(AMapCarInfo info) { set("vehicle", info); }
    public void setETARestriction(boolean b) { set("etaRestriction", b); }
    public void setTravelInfo(AMapTravelInfo info) { set("travel", info); }
    public void setInnerOptRecordEnable(boolean b) { set("optRecord", b); }
    public void setTrafficSignalEnable(boolean b) { set("trafficSignal", b); }
    public void setIntelligentSorting(boolean b) { set("sorting", b); }
    public void setOnlineCarHailingType(int type) { set("carHailing", type); }
    public void setOnlineCarHailingXML(String s) { set("carHailingXml", s); }
    public void setDriveRecalculateType(int type) { set("recalculate", type); }
    public void setEscortInfo(long v) { set("escort", v); }
    public void setRequestGridCross(boolean b) { set("gridCross", b); }
    public void setTMCEnable(boolean b) { set("tmc", b); }
    public void setTTSCameraIsOpen(boolean b) { set("ttsCamera", b); }
    public void setTTSTrafficRadioIsOpen(boolean b) { set("ttsTraffic", b); }
    public void setSCTXPassangerAdiu(String s) { set("passengerAdiu", s); }
    public void setExternalCloudControlConfig(String s) { set("cloudConfig", s); }
    public void setExternalCloudControlEnable(boolean b) { set("cloudEnable", b); }
    public void setInnerCloudControlConfig(boolean a, boolean b, boolean c, boolean d, boolean e, boolean f, boolean g,
                                           boolean h, boolean i) { }
    public void setCalRouteRestriction(int type, boolean on, int max) { set("restriction" + type, max); }
    public void setCPProduct(String s) { set("cpProduct", s); }
    public void setCPOrderId(String s) { set("cpOrder", s); }
    public void setLabelId(String s) { set("label", s); }
    public void setInvokerType(int type) { set("invoker", type); }
    public void setMultiPathsNaviMode(boolean b) { set("multiPaths", b); }
    public void setTruckMultiPathsNaviMode(boolean b) { set("truckMultiPaths", b); }
    public void configXMLElementAttrib(int module, String id, String key, String value) { set(id + key, value); }
    public void insertXMLElement(int module, String a, String b, String c) { set(a + b, c); }
    public boolean delateCustomXMLElementAttrib(int module, String id, String key) { return settings.remove(id + key) != null; }
    public boolean delateCustomXMLElement(int module, String a, String b) { return settings.remove(a + b) != null; }

    /** 1 (strong) when the last fix is within 50 m, else 0 (weak), no fix included. */
    public static int getCurrentGpsStrength() {
        AMapNaviCoreManager engine = started;
        LocationInfo fix = engine == null ? null : engine.lastGps;
        return fix != null && fix.accuracy <= WEAK_ACCURACY_METRES ? 1 : 0;
    }

    public static void setCustomCloudControlEnable(boolean b) { }
    public static void setUseSpecialVoicePackage(boolean b) { }
    public static void setTheAppInForeground(boolean b) { }
    public static void setOpenNextRoadInfo(boolean b) { }
    public static void setNaviParkEnabled(boolean b) { }
    public static void setServiceAreaDetailsEnable(boolean b) { }
    public static void recordTbtOptMsg(long time, int a, int b, String msg) { }
}
