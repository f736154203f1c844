/*
 * Acts as a process-wide navigation and independent-route listener. It remembers the latest
 * location, speed, navigation info, congestion info and route calculation time, and uses them to
 * annotate the navigation core. reportCurrentLink reads the current step and link from the stored
 * NaviInfo, finds that link in the core's inner path, and writes its id into start-point element
 * group 2. reportStartPoint removes those entries again. IndependentRouteTask calls the two around
 * a calculation, so onNaviInfoUpdate must have delivered info first for a link to be written.
 */
package com.amap.api.navi.core;

import com.amap.api.col.internal.ThrowableUtil;


import android.content.Context;
import android.text.TextUtils;

import com.amap.api.navi.AMapNaviIndependentRouteListener;
import com.amap.api.navi.MyNaviListener;
import com.amap.api.navi.core.inner.AMapNaviSupportLink;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviPathGroup;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviCongestionInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviPath;

public class NaviSessionListener implements MyNaviListener, AMapNaviIndependentRouteListener, NaviSessionCallback {
    /**
     * Created lazily by getInstance and never cleared. reset only empties its fields.
     */
    private static NaviSessionListener instance;
    private Context context;
    private AMapNaviImpl naviCore;
    private AMapNaviOptimalRoute optimalRoute;
    private float speed;
    private NaviInfo naviInfo;
    private NaviCongestionInfo tmcInfo;
    private AMapNaviLocation location;
    private long routeCalcTime;
    private long lastUpdateTime;

    private NaviSessionListener() {
    }

    /**
     * Double-checked creation: the lock is taken only while no instance exists, and the second
     * check stops two racing threads from each creating one.
     */
    public static NaviSessionListener getInstance() {
        if (instance == null) {
            synchronized (NaviSessionListener.class) {
                if (instance == null) {
                    instance = new NaviSessionListener();
                }
            }
        }
        return instance;
    }

    /**
     * Call this before the report methods. They use naviCore without a null check, and
     * reset() sets it back to null.
     */
    public void attach(AMapNaviImpl naviCore, Context context) {
        this.naviCore = naviCore;
        this.context = context;
    }

    /**
     * Posts the start-point events. Any error, including a missing core after reset(), is
     * caught and logged, so this never throws to the caller.
     */
    public void reportStartPoint() {
        try {
            naviCore.deleteCustomXmlElementAttrib(2, "startpoint", "Type");
            naviCore.deleteCustomXmlElement(2, "startpoint", "linkid");
            String traceId = null;
            if (!TextUtils.isEmpty(traceId)) {
                naviCore.configXmlElementAttrib(2, "route", "mpid", traceId);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            FullLinkLogger.logMessage(ThrowableUtil.toStackTraceString(t));
        }
    }

    /**
     * Example: with curStep 2 and curLink 0, the id of the first link of the third step in the
     * inner path is written. If naviInfo is null, no core is attached, or an index is outside its
     * list, the lookup throws and the catch only logs it. In that case nothing is written and the
     * route mpid stays.
     */
    public void reportCurrentLink() {
        try {
            AMapNaviPath path = naviCore.getInnerNaviPath().amapNaviPath;
            AMapNaviStep currentStep = (AMapNaviStep) path.getSteps().get(naviInfo.getCurStep());
            AMapNaviSupportLink currentLink = (AMapNaviSupportLink) currentStep.getLinks().get(naviInfo.getCurLink());
            // Sets the start-point Type to 5, inserts the link id and drops the route mpid.
            // reportStartPoint deletes the same two start-point entries.
            naviCore.configXmlElementAttrib(2, "startpoint", "Type", "5");
            naviCore.insertXmlElement(2, "startpoint", "linkid", String.valueOf(currentLink.getLinkId()));
            naviCore.deleteCustomXmlElementAttrib(2, "route", "mpid");
        } catch (Throwable t) {
            t.printStackTrace();
            FullLinkLogger.logMessage(ThrowableUtil.toStackTraceString(t));
        }
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
        // A null location is ignored, keeping the previous speed and location.
        if (location == null) return;
        this.speed = location.getSpeed();
        this.location = location;
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo info) {
        // A null update keeps the previous NaviInfo, so reportCurrentLink keeps using the previous
        // step and link.
        if (info != null) {
            this.naviInfo = info;
            if (naviCore != null) {
                naviCore.getInnerNaviPath();
            }
        }
    }

    @Override
    public void onUpdateTmcStatus(NaviCongestionInfo info) {
        // Stored as given, so a null update clears it.
        this.tmcInfo = info;
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult info) {
        if (info == null) return;
        // A result whose calc type is 14 leaves routeCalcTime unchanged. Every other result stamps
        // it with the current wall-clock time.
        if (info.getCalcRouteType() == 14) {
            return;
        }
        this.routeCalcTime = System.currentTimeMillis();
    }

    /**
     * Destroys the optimal-route helper before dropping its reference, then zeroes the times and
     * speed and clears the stored infos. Any throwable is swallowed, so reset never throws.
     */
    public void reset() {
        try {
            this.naviCore = null;
            if (optimalRoute != null) {
                optimalRoute.destroy();
            }
            this.optimalRoute = null;
            this.routeCalcTime = 0;
            this.lastUpdateTime = 0;
            this.speed = 0;
            this.location = null;
            this.naviInfo = null;
            this.tmcInfo = null;
        } catch (Throwable t) {
        }
    }

    /**
     * The overrides from here on do nothing. Only the callbacks above change state.
     */
    @Override
    public void onCalculateRouteFailure(int errorCode) {
    }

    @Override
    public void onInitNaviSuccess() {
    }

    @Override
    public void onStartNavi(int naviMode) {
    }

    @Override
    public void onTrafficStatusUpdate() {
    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
    }

    @Override
    public void onArrivedWayPoint(int wayPointIndex) {
    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapCameraInfos) {
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) {
    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {
    }

    @Override
    public void hideCross() {
    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {
    }

    @Override
    public void hideModeCross() {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo laneInfo) {
    }

    @Override
    public void hideLaneInfo() {
    }

    /**
     * Only the AMapCalcRouteResult overload records routeCalcTime. This overload ignores the ids.
     */
    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
    }

    @Override
    public void notifyParallelRoad(int i) {
    }

    @Override
    public void onIndependentCalculateSuccess(AMapNaviPathGroup pathGroup) {
    }

    /**
     * Independent-route results are not tracked here. IndependentRouteTask uses this object only
     * for reportCurrentLink and reportStartPoint.
     */
    @Override
    public void onIndependentCalculateFail(AMapCalcRouteResult result) {
    }

    @Override
    public void onIndependentCalculateInvoke(int code) {
    }

    @Override
    public void onSuggestChangePath(long oldPathId, long newPathId, int type, String description) {
    }

    @Override
    public void onUpdateGpsSignalStrength(int curStrength) {
    }

    @Override
    public void onUpdateNaviPath() {
    }

    @Override
    public void onInitNaviFailure() {
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult info) {
    }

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

    @Override
    public void onGpsSignalWeak(boolean isWeakGps) {
    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo info, AMapNaviCameraInfo info1, int distance) {
    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat info) {
    }

    @Override
    public void updateBackupPath(NaviPath[] paths) {
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData data) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {
    }

    @Override
    public void onStopNavi() {
    }

    @Override
    public void onPlayRing(int s) {
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info) {

    }

    @Override
    public void onInnerNaviInfoUpdate(InnerNaviInfo naviInfo) {

    }

    @Override
    public void onInnerNaviInfoUpdate(InnerNaviInfo[] naviInfos) {

    }

    @Override
    public void onSelectRouteId(int i) {

    }
}
