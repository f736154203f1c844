/*
 * Lets one object stand for all three listener types, so it can be registered wherever any of them
 * is expected. It holds no fields and every body is empty. A callback a subclass does not override
 * is dropped without a trace.
 */
package com.amap.api.navi;

import android.graphics.Bitmap;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviDriveComfort;
import com.amap.api.navi.model.AMapNaviDriveEvent;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviCongestionInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviPath;

/** Empty bodies for every navigation callback, so a listener overrides only what it needs. */
public class SimpleNaviListener implements AMapNaviListener, MyNaviListener, AMapNaviDriveListener {
    /**
     * Init failure is dropped here too. A subclass that must react when the engine fails to start
     * has to override this.
     */
    @Override
    public void onInitNaviFailure() {
    }

    @Override
    public void onInitNaviSuccess() {
    }

    @Override
    public void onStartNavi(int type) {
    }

    @Override
    public void onTrafficStatusUpdate() {
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
    }

    /**
     * The two text overloads are separate methods, and overriding one leaves the other a no-op. A
     * subclass that wants every spoken text should override both.
     */
    @Override
    public void onGetNavigationText(int type, String text) {
    }

    @Override
    public void onGetNavigationText(String text) {
    }

    @Override
    public void onEndEmulatorNavi() {
    }

    @Override
    public void onArriveDestination() {
    }

    /**
     * Both success overloads, the id array and the result object, are empty. Override both unless
     * it is known which one is delivered.
     */
    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult result) {
    }

    /**
     * The failure overloads pair the same way: an int error code or a result object, each empty
     * here.
     */
    @Override
    public void onCalculateRouteFailure(int errorCode) {
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult result) {
    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
    }

    @Override
    public void onArrivedWayPoint(int index) {
    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo info) {
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] infos) {
    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo start, AMapNaviCameraInfo end, int status) {
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) {
    }

    @Override
    public void showCross(AMapNaviCross cross) {
    }

    @Override
    public void hideCross() {
    }

    @Override
    public void showModeCross(AMapModelCross cross) {
    }

    @Override
    public void hideModeCross() {
    }

    /**
     * The array form of lane info, with raw byte arrays; the single-lane overload below is a
     * separate no-op.
     */
    @Override
    public void showLaneInfo(AMapLaneInfo[] infos, byte[] background, byte[] recommended) {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo info) {
    }

    @Override
    public void hideLaneInfo() {
    }

    /**
     * The int form from AMapNaviListener. ParallelRoadListener's enum form is not implemented by
     * this class.
     */
    @Override
    public void notifyParallelRoad(int type) {
    }

    /**
     * Keeps the interface's capital-O spelling. A lowercase onUpdateTrafficFacility belongs to
     * AimlessModeListener, which this class does not implement, so it would not override this.
     */
    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {
    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat stat) {
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info) {
    }

    @Override
    public void onPlayRing(int type) {
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData data) {
    }

    @Override
    public void onGpsSignalWeak(boolean weak) {
    }

    /**
     * MyNaviListener's methods start here. They are empty too, including both InnerNaviInfo
     * overloads.
     */
    @Override
    public void onInnerNaviInfoUpdate(InnerNaviInfo info) {
    }

    @Override
    public void onInnerNaviInfoUpdate(InnerNaviInfo[] infos) {
    }

    @Override
    public void onUpdateGpsSignalStrength(int strength) {
    }

    @Override
    public void onStopNavi() {
    }

    @Override
    public void onUpdateTmcStatus(NaviCongestionInfo info) {
    }

    @Override
    public void onSelectRouteId(int routeId) {
    }

    @Override
    public void updateBackupPath(NaviPath[] paths) {
    }

    @Override
    public void onSuggestChangePath(long newPathId, long oldPathId, int saveTime, String roadName) {
    }

    @Override
    public void onUpdateNaviPath() {
    }

    /**
     * AMapNaviDriveListener's methods start here; they receive driving events and drop them.
     */
    @Override
    public void onUpdateDriveEvent(AMapNaviDriveEvent event) {
    }

    @Override
    public void onUpdateDriveComfort(AMapNaviDriveComfort comfort) {
    }

    @Override
    public void onUpdateNaviSpeedLimitSection(int type) {
    }

    /**
     * Both maneuver callbacks drop their Bitmap and keep no reference. A subclass that needs the
     * icons must store them itself.
     */
    @Override
    public void onManeuverInfoUpdate(int iconType, Bitmap icon) {
    }

    @Override
    public void onNextManeuverInfoUpdate(int iconType, Bitmap icon) {
    }
}
