/* Stand-in for the native navigation engine's observer interface: the callbacks the engine makes. */
package com.autonavi.amap.navicore;

import com.autonavi.ae.guide.*;
import com.autonavi.ae.pos.LocInfo;
import com.autonavi.ae.pos.LocParallelRoads;
import com.autonavi.ae.pos.PosSignalDriveComfort;
import com.autonavi.ae.pos.PosSignalDriveEvent;

public interface AMapNaviCoreObserver {
    void onHasUpdateTMCLightBar();
    void onLocInfoUpdate(LocInfo locInfo);
    void onParallelRoadUpdate(LocParallelRoads locParallelRoads);
    void onSuggestChangePath(long newPathID, long oldPathID, int saveTime, String roadName);
    void onNewRouteError(CalcRouteInfo calcRouteInfo);
    void onNewRouteNotifyData(RouteNotifyData routeNotifyData);
    void onRequestSend(NaviNetworkRequest naviNetworkRequest);
    void onReroute(int type);
    void onShowCrossImage(CrossImageInfo crossImageInfo);
    void onShowNaviCamera(NaviCameraInfo[] naviCameraInfos);
    void onShowNaviIntervalCamera(NaviCameraInfo startCameraInfo, NaviCameraInfo endCameraInfo, int intervalCruiseType);
    void onShowNaviLaneInfo(LaneInfo laneInfo);
    void onShowNaviManeuver(ManeuverInfo maneuverInfo, boolean isFlag);
    void onRequestDynamicInfo(DynamicInfo dynamicInfo);
    void onUpdateCruiseCongestionInfo(CruiseCongestionInfo uInfo);
    void onUpdateCruiseFacility(CruiseFacilityInfo[] cruiseFacilityInfos);
    void onUpdateCruiseTimeAndDist(CruiseTimeAndDistInfo cruiseTimeAndDistInfo);
    void onUpdateCurrentRoute(int id, boolean mainID);
    void onUpdateElecCameraInfo(CruiseFacilityInfo[] cruiseFacilityInfos);
    void onUpdateGPSSignalStrength(int count);
    void onUpdateNaviInfo(NaviInfo[] naviInfos, ExitDirectionInfo exitDirectionInfo, NaviTravelDistanceInfo travelDistanceInfo);
    void onUpdateNaviSpeedLimitSection(int type);
    void onUpdateSAPA(NaviFacility[] naviFacilities);
    void onUpdateTMCCongestionInfo(CoreNaviCongestionInfo congestionInfo);
    void onUpdateTrafficEvent(PathTrafficEventInfo[] pathTrafficEventInfos);
    void onUpdateMutiRouteData(int which, boolean closestRoute);
    void onUpdateNotMutiRouteData(int id, int amapCore, int primaryId, int which);
    void onUpdateTravelNaviInfo(NaviInfoEvent naviInfoEvent);
    void onDriveInterceptRecalculateResponse(String message);
    void onUpdateTravelViaIndex(int travelViaIndex, int travelIndex);
    void onUpdateDriveEventData(PosSignalDriveEvent posSignalDriveEvent);
    void onUpdateDriveComfortData(PosSignalDriveComfort posSignalDriveComfort);
    void onUpdateBackupRoute(long[] backupRoutesId);
    void onStartPlayPCMData(CorePlayTask playTask);
    void onPlayPCMData(CoreTTSInfo ttsInfo, CorePlayTask playTask);
    void onPCMDataFinished(CorePlayTask playTask);
    void onHideNaviLaneInfo();
    void onHideCrossImage(int type);
    void onRoadShadeResult(NaviRoadShadeResult naviRoadShadeResult);
    void onNaviStop(int type, int state);
    void onNotRouteRestServerError(ServerErrorInfo serverErrorInfo);
    void onUpdateViaPass(int index);
    void onPlayRing(int type);
    void onPlayTTS(SoundInfo soundInfo);
    boolean isPlaying();
    byte[] readResourceFile(String fileName);
    void onTTSDrop(CoreTTSDropInfo coreTTSDropInfo);
    void onShowTrafficLight();
}
