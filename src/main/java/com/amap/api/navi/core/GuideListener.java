package com.amap.api.navi.core;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.ae.guide.CoreNaviCongestionInfo;
import com.autonavi.ae.guide.CorePlayTask;
import com.autonavi.ae.guide.CoreTTSDropInfo;
import com.autonavi.ae.guide.CoreTTSInfo;
import com.autonavi.ae.guide.CrossImageInfo;
import com.autonavi.ae.guide.CruiseCongestionInfo;
import com.autonavi.ae.guide.CruiseFacilityInfo;
import com.autonavi.ae.guide.CruiseTimeAndDistInfo;
import com.autonavi.ae.guide.ExitDirectionInfo;
import com.autonavi.ae.guide.LaneInfo;
import com.autonavi.ae.guide.ManeuverInfo;
import com.autonavi.ae.guide.NaviCameraInfo;
import com.autonavi.ae.guide.NaviFacility;
import com.autonavi.ae.guide.NaviInfo;
import com.autonavi.ae.guide.NaviInfoEvent;
import com.autonavi.ae.guide.NaviTravelDistanceInfo;
import com.autonavi.ae.guide.PathTrafficEventInfo;
import com.autonavi.ae.guide.SoundInfo;
import com.autonavi.ae.pos.LocInfo;
import com.autonavi.ae.pos.LocParallelRoads;
import com.autonavi.ae.pos.PosSignalDriveComfort;
import com.autonavi.ae.pos.PosSignalDriveEvent;

/**
 * Turns the engine's guidance callbacks into listener events, posted through
 * NaviMessageDispatcher codes: voice text, stop, reroute, via points, signal, intercept, speed
 * limit, positions, navi info, crosses and parallel roads. The data the engine stand-in does not
 * compute (lanes, cameras, cruise facilities) carries no structure and is dropped.
 */
class GuideListener {
    private final NaviCoreEngine engine;
    private AMapNaviLocation location;

    GuideListener(NaviCoreEngine engine) {
        this.engine = engine;
    }

    void start() {
    }

    void stop() {
    }

    void destroy() {
        location = null;
    }

    AMapNaviLocation getLocation() {
        return location;
    }

    private void post(int what, Object obj) {
        NaviMessageDispatcher.getInstance().obtainMessage(what, obj).sendToTarget();
    }

    /** Voice text: code 17, text in obj and its type in arg1. */
    void playTts(SoundInfo info) {
        if (info != null && info.text != null) {
            NaviMessageDispatcher.getInstance().obtainMessage(17, info.type, 0, info.text).sendToTarget();
        }
    }

    void playRing(int type) {
        post(23, type);
    }

    /** Stop state from the engine plus one: 1 arrived, 2 emulator ended (code 9). */
    void notifyNaviStop(int state) {
        post(9, state);
    }

    /** Reroute: type 1 yaw (code 30), otherwise traffic (code 31). */
    void notifyReroute(int type) {
        post(type == 1 ? 30 : 31, null);
    }

    void updateViaPass(int index) {
        post(10, index);
    }

    void updateTravelViaPass(int index) {
        post(66, index);
    }

    void updateGpsSignalStrength(int strength) {
        post(36, strength);
    }

    void onDriveInterceptRecalculate(String message) {
        post(65, message);
    }

    void updateSpeedLimitSection(int type) {
        post(69, type);
    }

    /** Position: code 22; also the last known navigation location. */
    void updateLocInfo(LocInfo info) {
        location = new AMapNaviLocation(new NaviLatLng(info.lat, info.lon), info.course, info.speed, info.ticktime,
                info.stepIndex, info.linkIndex);
        NaviLocationHolder.setLastLocation(location);
        post(22, location);
    }

    void updateParallelRoads(LocParallelRoads roads) {
        post(6, roads);
    }

    /** Navi info of the current route (the first one): code 1. */
    void updateNaviInfo(NaviInfo[] infos, NaviTravelDistanceInfo distance, ExitDirectionInfo exit) {
        if (infos != null && infos.length > 0) {
            NaviInfo info = infos[0];
            post(1, new com.amap.api.navi.model.NaviInfo(info.curStep, info.curLink, info.routeRemainDist,
                    info.routeRemainTime));
            // The navigation screen's copy (code 27) also carries the route's full length.
            AMapNaviPath path = engine.getCurrentChosenNaviPath();
            post(27, new InnerNaviInfo(info.curStep, info.curLink, info.routeRemainDist, info.routeRemainTime,
                    path != null ? path.getAllLength() : info.routeRemainDist));
        }
    }

    void updateTravelNaviInfo(NaviInfoEvent event) { }
    /** Cross of the junction ahead (code 2) and its end (code 3); the stand-in draws no image. */
    void showCrossImage(CrossImageInfo info) {
        post(2, new AMapNaviCross());
    }

    void hideCrossImage(int type) {
        post(3, null);
    }

    void showLaneInfo(LaneInfo info) { }
    void hideLaneInfo() { }
    void showManeuver(ManeuverInfo info, boolean flag) { }
    void updateTmcLightBar() { }
    void updateSapa(NaviFacility[] facilities) { }
    void updateTmcCongestionInfo(CoreNaviCongestionInfo info) { }
    void updateCruiseFacility(CruiseFacilityInfo[] infos) { }
    void updateCruiseCongestionInfo(CruiseCongestionInfo info) { }
    void updateElecCameraInfo(CruiseFacilityInfo[] infos) { }
    void updateCruiseTimeAndDist(CruiseTimeAndDistInfo info) { }
    void updateDriveEvent(PosSignalDriveEvent event) { }
    void updateDriveComfort(PosSignalDriveComfort comfort) { }
    void onStartPlayPcm(CorePlayTask task) { }
    void playPcmData(CoreTTSInfo info, CorePlayTask task) { }
    void onPcmDataFinished(CorePlayTask task) { }
    void updateTrafficEvents(PathTrafficEventInfo[] infos) { }
    void showTrafficLight() { }
    void onTtsDrop(CoreTTSDropInfo info) { }
    void showNaviCamera(NaviCameraInfo[] infos) { }
    void showIntervalCamera(NaviCameraInfo start, NaviCameraInfo end, int type) { }
    void suggestChangePath(long newPathId, long oldPathId, int saveTime, String roadName) { }
}
