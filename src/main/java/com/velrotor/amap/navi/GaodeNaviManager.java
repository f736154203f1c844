/*
 * Process-wide singleton that wraps the AMapNavi navigation engine and relays its listener events
 * to uni-app JS callbacks. initNavi creates the engine for a travel type and recreates it when the
 * type changes. Each add*Listener method stores one JS callback per listener family and registers
 * this object with the engine; the matching remove method reverses both steps. Each engine
 * callback turns its arguments into JSON, through fastjson or GaodeNaviConverter, and hands the
 * result with an event name to CallbackUtil.onKeepAliveCallback using that family's callback.
 * Navigation and independent-route events share mNaviCallback. independentCalculateRoute keeps the
 * calculated path group so that startNaviWithPath can later start navigation on one of its paths.
 */
package com.velrotor.amap.navi;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMapException;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviIndependentRouteListener;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AimlessModeListener;
import com.amap.api.navi.ParallelRoadListener;
import com.amap.api.navi.TTSPlayListener;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPathGroup;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AMapTravelInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviPoi;
import com.velrotor.amap.util.CallbackUtil;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.List;

public class GaodeNaviManager implements AMapNaviListener,
        ParallelRoadListener,
        AimlessModeListener,
        AMapNaviIndependentRouteListener,
        TTSPlayListener {

    /**
     * Created lazily in getInstance and never replaced afterwards.
     */
    private static GaodeNaviManager instance;

    /**
     * Engine created by initNavi. It is null before the first successful init and after either
     * teardown.
     */
    private AMapNavi mMapNavi = null;
    /**
     * Travel type the current engine was created with. initNavi compares against it to decide
     * whether to recreate the engine, and both teardowns reset it to 0.
     */
    private int mTravelType = 0;

    /**
     * Set the first time getAMapNavi obtains an engine; only destroy(Context) resets it.
     */
    private boolean mNaviInited = false;

    /**
     * Holds one callback per listener family; calling an add method again replaces the earlier
     * callback.
     */
    private UniJSCallback mNaviCallback = null;
    private UniJSCallback mRoadCallback = null;
    private UniJSCallback mAimlessModeCallback = null;
    private UniJSCallback mTTSPlayCallback = null;

    /**
     * 独立导航下，由该回调返回独立导航所计算出来的路径
     */
    private AMapNaviPathGroup mAMapNaviPathGroup = null;

    private GaodeNaviManager() {}

    /**
     * Double-checked creation: the unlocked check avoids locking once the instance exists, and the
     * second check inside the lock makes sure only one thread constructs it.
     */
    public static GaodeNaviManager getInstance() {
        if (instance == null) {
            synchronized (GaodeNaviManager.class) {
                if (instance == null) {
                    instance = new GaodeNaviManager();
                }
            }
        }

        return instance;
    }

    /**
     * 初始化导航实例，出行类型变化时先销毁旧实例
     * @param context
     * @param travelType 出行类型
     */
    public void initNavi(Context context, int travelType) {
        // An existing engine of a different type is torn down first, which also clears listeners
        // and any stored path group, so the engine below is rebuilt for the new type. With the
        // same type the existing engine is kept as it is. For example, initNavi(ctx, 1) followed
        // by initNavi(ctx, 2) destroys the first engine and creates a new one with the travel view
        // on.
        if (mMapNavi != null && mTravelType != travelType) {
            destroyNavi(context);
        }

        if (mMapNavi == null) {
            try {
                // If AMapException is thrown, it is printed and mMapNavi stays null with
                // mTravelType unchanged, so the next initNavi call tries again.
                mMapNavi = AMapNavi.getInstance(context);
                if (mMapNavi != null) {
                    // The travel view flag is true for every travel type except 1.
                    mMapNavi.setIsNaviTravelView(travelType != 1);

                    mMapNavi.setTravelInfo(new AMapTravelInfo(travelType));
                    mTravelType = travelType;
                }
            } catch (AMapException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when no engine exists. Listeners are removed before AMapNavi.destroy() because
     * each remove method fetches the engine again through getAMapNavi. Unlike destroy(Context), it
     * leaves mNaviInited unchanged.
     */
    public void destroyNavi(Context context) {
        if (mMapNavi != null) {
            mAMapNaviPathGroup = null;
            this.removeAMapNaviListener(context);
            this.removeAimlessModeListener(context);
            this.removeParallelRoadListener(context);
            this.removeTTSPlayListener(context);
            AMapNavi.destroy();
            mMapNavi = null;
            mTravelType = 0;
        }
    }

    /**
     * Asks AMapNavi.getInstance each time instead of returning mMapNavi, so it can hand out an
     * engine even when initNavi was never called. It returns null if the SDK throws.
     */
    public AMapNavi getAMapNavi(Context context) {
        AMapNavi naviInstance = null;
        try {
            naviInstance = AMapNavi.getInstance(context);
            if (naviInstance != null && !mNaviInited) {
                mNaviInited = true;
            }
        } catch (AMapException e) {
            e.printStackTrace();
        }

        return naviInstance;
    }

    /**
     * Runs the same teardown as destroyNavi without first checking for an engine, and also resets
     * mNaviInited.
     */
    public void destroy(Context context) {
        mAMapNaviPathGroup = null;
        this.removeAMapNaviListener(context);
        this.removeAimlessModeListener(context);
        this.removeParallelRoadListener(context);
        this.removeTTSPlayListener(context);
        AMapNavi.destroy();
        mMapNavi = null;
        mTravelType = 0;

        mNaviInited = false;
    }

    // region 添加/移除各种监听
    public void addAMapNaviListener(Context context, UniJSCallback listener) {
        // The callback is stored before registration so that events arriving immediately
        // afterwards find it. If no engine can be obtained, the callback is still stored but
        // nothing is registered.
        mNaviCallback = listener;
        AMapNavi naviInstance = getAMapNavi(context);
        if (naviInstance != null) {
            naviInstance.addAMapNaviListener(this);
        }
    }

    public void removeAMapNaviListener(Context context) {
        AMapNavi naviInstance = getAMapNavi(context);
        if (naviInstance != null) {
            naviInstance.removeAMapNaviListener(this);
        }
        // The callback is cleared even when no engine could be obtained to unregister from.
        mNaviCallback = null;
    }

    public void addParallelRoadListener(Context context, UniJSCallback listener) {
        mRoadCallback = listener;
        AMapNavi naviInstance = getAMapNavi(context);
        if (naviInstance != null) {
            naviInstance.addParallelRoadListener(this);
        }
    }

    public void removeParallelRoadListener(Context context) {
        AMapNavi naviInstance = getAMapNavi(context);
        if (naviInstance != null) {
            naviInstance.removeParallelRoadListener(this);
        }
        mRoadCallback = null;
    }

    public void addAimlessModeListener(Context context, UniJSCallback listener) {
        mAimlessModeCallback = listener;
        AMapNavi naviInstance = getAMapNavi(context);
        if (naviInstance != null) {
            naviInstance.addAimlessModeListener(this);
        }
    }

    public void removeAimlessModeListener(Context context) {
        AMapNavi naviInstance = getAMapNavi(context);
        if (naviInstance != null) {
            naviInstance.removeAimlessModeListener(this);
        }
        mAimlessModeCallback = null;
    }

    public void addTTSPlayListener(Context context, UniJSCallback listener) {
        mTTSPlayCallback = listener;
        AMapNavi naviInstance = getAMapNavi(context);
        if (naviInstance != null) {
            naviInstance.addTTSPlayListener(this);
        }
    }

    public void removeTTSPlayListener(Context context) {
        AMapNavi naviInstance = getAMapNavi(context);
        if (naviInstance != null) {
            naviInstance.removeTTSPlayListener(this);
        }
        mTTSPlayCallback = null;
    }
    // endregion

    public boolean independentCalculateRoute(Context context, JSONObject params) {
        AMapNavi naviInstance = getAMapNavi(context);
        if (naviInstance != null && params != null) {
            NaviPoi startPoi = GaodeNaviConverter.convertToNaviPoi(params.getJSONObject("fromPoi"));
            NaviPoi endPoi = GaodeNaviConverter.convertToNaviPoi(params.getJSONObject("toPoi"));
            List<NaviPoi> wayPoiList = GaodeNaviConverter.convertToNaviPois(params.getJSONArray("wayPointPois"));

            int strategy = 10;
            if (params.containsKey("strategy")) {
                strategy = params.getIntValue("strategy");
            }

            int transportType = 1; //缺省值
            if (params.containsKey("transportType")) {
                transportType = params.getIntValue("transportType");
            }

            return naviInstance.independentCalculateRoute(startPoi, endPoi, wayPoiList, strategy, transportType, GaodeNaviManager.this);
        }
        return false;
    }

    /**
     * id selects a path within the group stored by onIndependentCalculateSuccess. The method
     * returns false until such a group exists and again after a teardown clears it.
     */
    public boolean startNaviWithPath(Context context, int id) {
        AMapNavi naviInstance = getAMapNavi(context);
        if (naviInstance != null && mAMapNaviPathGroup != null) {
            return naviInstance.startNaviWithPath(id, mAMapNaviPathGroup);
        }
        return false;
    }

    /**
     * Every AMapNaviListener and independent-route event is routed through here to mNaviCallback;
     * the other listener families pass their own callbacks to CallbackUtil directly.
     */
    private void onCallback(String evtName, Object data) {
        CallbackUtil.onKeepAliveCallback(evtName, data, mNaviCallback);
    }

    // region AMapNaviListener
    @Override
    public void onInitNaviFailure() {
        onCallback("onInitNaviFailure", null);
    }

    @Override
    public void onInitNaviSuccess() {
        onCallback("onInitNaviSuccess", null);
    }

    @Override
    public void onStartNavi(int type) {
        onCallback("onStartNavi", type);
    }

    @Override
    public void onTrafficStatusUpdate() {
        onCallback("onTrafficStatusUpdate", null);
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
        // The location object is converted to JSON by fastjson's bean-property mapping.
        onCallback("onLocationChange", JSON.toJSON(location));
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        // The two arguments are combined into one object, for example {"type":1,"text":"..."},
        // because each callback carries a single data value.
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("text", text);
        onCallback("onGetNavigationText", json);
    }

    @Override
    public void onGetNavigationText(String text) { }

    @Override
    public void onEndEmulatorNavi() {
        onCallback("onEndEmulatorNavi", null);
    }

    @Override
    public void onArriveDestination() {
        onCallback("onArriveDestination", null);
    }

    @Override
    public void onCalculateRouteFailure(int errorInfo) { }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult result) {
        onCallback("onCalculateRouteFailure", JSON.toJSON(result));
    }

    @Override
    public void onReCalculateRouteForYaw() {
        onCallback("onReCalculateRouteForYaw", null);
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
        onCallback("onReCalculateRouteForTrafficJam", null);
    }

    @Override
    public void onArrivedWayPoint(int wayID) {
        onCallback("onArrivedWayPoint", wayID);
    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {
        onCallback("onGpsOpenStatus", enabled);
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        onCallback("onNaviInfoUpdate", GaodeNaviConverter.convertNaviInfo(naviInfo));
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {
        onCallback("updateCameraInfo", JSON.toJSON(aMapNaviCameraInfos));
    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo startCameraInfo, AMapNaviCameraInfo endCameraInfo, int status) {
        // The two camera objects and the status are packed into one JSON object under fixed keys
        // so JS receives them together.
        JSONObject json = new JSONObject();
        json.put("startCameraInfo", JSON.toJSON(startCameraInfo));
        json.put("endCameraInfo", JSON.toJSON(endCameraInfo));
        json.put("status", status);
        onCallback("updateIntervalCameraInfo", json);
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) {
        onCallback("onServiceAreaUpdate", GaodeNaviConverter.convertAMapServiceAreaInfos(infos));
    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {
        onCallback("showCross", GaodeNaviConverter.convertAMapNaviCross(aMapNaviCross));
    }

    @Override
    public void hideCross() {
        onCallback("hideCross", null);
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] background, byte[] recommended) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {
        onCallback("showLaneInfo", JSON.toJSON(aMapLaneInfo));
    }

    @Override
    public void hideLaneInfo() {
        onCallback("hideLaneInfo", null);
    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) { }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult routeResult) {
        onCallback("onCalculateRouteSuccess", JSON.toJSON(routeResult));
    }

    @Override
    public void notifyParallelRoad(int type) {
        // This int variant uses the same event name as the ParallelRoadListener variant below, but
        // it goes to mNaviCallback instead of mRoadCallback.
        onCallback("notifyParallelRoad", type);
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) { }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) { }

    @Override
    public void onGpsSignalWeak(boolean open) {
        onCallback("onGpsSignalWeak", open);
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {
        onCallback("onNaviRouteNotify", JSON.toJSON(aMapNaviRouteNotifyData));
    }

    @Override
    public void onPlayRing(int type) {
        onCallback("onPlayRing", type);
    }

    /**
     * 路口放大图（实景图）显示。
     * @param aMapModelCross
     */
    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {
        onCallback("showModeCross", GaodeNaviConverter.convertAMapModelCross(aMapModelCross));
    }

    /**
     * 路口放大图（实景图）消失。
     */
    @Override
    public void hideModeCross() {
        onCallback("hideModeCross", null);
    }
    // endregion

    // region ParallelRoadListener
    @Override
    public void notifyParallelRoad(AMapNaviParallelRoadStatus aMapNaviParallelRoadStatus) {
        // The status is serialized by fastjson and sent only to the parallel-road callback.
        CallbackUtil.onKeepAliveCallback("notifyParallelRoad", JSON.toJSON(aMapNaviParallelRoadStatus), mRoadCallback);
    }
    // endregion

    // region AimlessModeListener
    @Override
    public void onUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {
        // All four aimless-mode events use mAimlessModeCallback; this event and the
        // electronic-camera event share the same facility-array converter.
        CallbackUtil.onKeepAliveCallback("onUpdateTrafficFacility", GaodeNaviConverter.convertAMapNaviTrafficFacilityInfos(aMapNaviTrafficFacilityInfos), mAimlessModeCallback);
    }

    @Override
    public void onUpdateAimlessModeElecCameraInfo(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {
        CallbackUtil.onKeepAliveCallback("onUpdateAimlessModeElecCameraInfo", GaodeNaviConverter.convertAMapNaviTrafficFacilityInfos(aMapNaviTrafficFacilityInfos), mAimlessModeCallback);
    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
        CallbackUtil.onKeepAliveCallback("updateAimlessModeStatistics", GaodeNaviConverter.convertAimLessModeStat(aimLessModeStat), mAimlessModeCallback);
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {
        CallbackUtil.onKeepAliveCallback("updateAimlessModeCongestionInfo", GaodeNaviConverter.convertAimLessModeCongestionInfo(aimLessModeCongestionInfo), mAimlessModeCallback);
    }
    // endregion

    // region AMapNaviIndependentRouteListener
    @Override
    public void onIndependentCalculateFail(AMapCalcRouteResult aMapCalcRouteResult) {
        onCallback("onIndependentCalculateFail", JSON.toJSON(aMapCalcRouteResult));
    }

    @Override
    public void onIndependentCalculateInvoke(int event) {
        onCallback("onIndependentCalculateInvoke", event);
    }

    @Override
    public void onIndependentCalculateSuccess(AMapNaviPathGroup group) {
        // The group is stored before JS is notified, so a handler that calls startNaviWithPath in
        // response already finds it.
        mAMapNaviPathGroup = group;
        onCallback("onIndependentCalculateSuccess", JSON.toJSON(group));
    }
    // endregion

    //region TTSPlayListener
    @Override
    public void onPlayStart(String text) {
        // TTS events pass the spoken text through unchanged to mTTSPlayCallback.
        CallbackUtil.onKeepAliveCallback("onPlayStart", text, mTTSPlayCallback);
    }

    @Override
    public void onPlayEnd(String text) {
        CallbackUtil.onKeepAliveCallback("onPlayEnd", text, mTTSPlayCallback);
    }
    //endregion
}
