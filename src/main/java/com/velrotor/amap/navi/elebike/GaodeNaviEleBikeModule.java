/*
 * Exposes a uni-app module that drives electric-bike route planning and navigation through the
 * AMapNavi instance GaodeNaviManager returns for the current context. Routes are calculated by
 * calculateEleBikeRoute, reCalculateRoute or independentCalculateRoute; selectRouteId picks among
 * them; the start methods then begin navigation on the calculated route, which can later be
 * paused, resumed or stopped. Most methods fetch the instance afresh on each call and skip their
 * work when it is null. Most of those that answer through a callback report false in that case.
 * The mAutoDestroy flag, set by setAutoDestroy, decides whether onActivityDestroy asks the manager
 * to tear the navigation instance down.
 */
package com.velrotor.amap.navi.elebike;

import android.location.Location;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.NaviSetting;
import com.amap.api.navi.enums.TravelStrategy;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapTravelInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPoi;
import com.autonavi.amap.navicore.AMapNaviCoreManager;
import com.velrotor.amap.navi.GaodeNaviConverter;
import com.velrotor.amap.navi.GaodeNaviManager;
import com.velrotor.amap.navi.path.GaodeNaviPathManager;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;

public class GaodeNaviEleBikeModule extends UniModule {

    /**
     * False by default, so the manager's navigation state outlives the page's activity unless the
     * page opts in through setAutoDestroy.
     */
    private boolean mAutoDestroy = false;


    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Teardown runs after the superclass hook, and only when a page has enabled it. Explicit
        // destroy calls work whichever way the flag is set.
        if (mAutoDestroy) {
            GaodeNaviManager.getInstance().destroy(mUniSDKInstance.getContext());
        }
    }


    /**
     * 设置是否显示隐私弹窗。
     * @param isContains 是否包含隐私弹窗
     * @param isShow 是否显示弹窗。true为显示，false为隐藏。
     */
    @UniJSMethod()
    public void updatePrivacyShow(boolean isContains, boolean isShow){
        // Both privacy calls go to the static NaviSetting with the page's context and never touch
        // the AMapNavi instance.
        NaviSetting.updatePrivacyShow(mUniSDKInstance.getContext(), isContains, isShow);
    }

    /**
     * 设置用户是否同意隐私弹窗
     * @param isAgree isAgree==true，代表用户同意协议；isAgree==false，代表用户不同意协议；
     */
    @UniJSMethod()
    public void updatePrivacyAgree(boolean isAgree){
        NaviSetting.updatePrivacyAgree(mUniSDKInstance.getContext(), isAgree);
    }

    /**
     * 返回当前页面时，是否自动销毁导航实例、清理对应状态
     */
    @UniJSMethod()
    public void setAutoDestroy(boolean isAutoDestroy){
        mAutoDestroy = isAutoDestroy;
    }


    /**
     * 销毁导航实例、清理对应状态
     */
    @UniJSMethod()
    public void destroy() {
        GaodeNaviManager.getInstance().destroy(mUniSDKInstance.getContext());
    }

    /**
     * 销毁导航实例、清理对应状态
     */
    @UniJSMethod()
    public void destroyNavi(){
        // Alias for destroy, so both JS names reach the same manager teardown.
        destroy();
    }


    //============== API ===============================

    /**
     * 添加一个导航回调监听
     */
    @UniJSMethod()
    public void addAMapNaviListener(UniJSCallback callback) {
        // The manager receives only the context and callback. removeAMapNaviListener later passes
        // just the context, so removal is not tied to a particular callback object.
        GaodeNaviManager.getInstance().addAMapNaviListener(mUniSDKInstance.getContext(), callback);
    }

    /**
     * 删除一个导航回调监听
     */
    @UniJSMethod()
    public void removeAMapNaviListener() {
        GaodeNaviManager.getInstance().removeAMapNaviListener(mUniSDKInstance.getContext());
    }


    /**
     * 获取多条路径信息
     * @param routeIds 路线id数组
     * @param options 路线参数
     * @param callback 结果回调
     */
    @UniJSMethod()
    public void getNaviPaths(int[] routeIds,JSONObject options,UniJSCallback callback) {
        GaodeNaviPathManager.getInstance().getNaviPaths(mUniSDKInstance.getContext(), routeIds, options,callback);
    }

    /**
     * 获取路径信息，通过回调返回
     * @param routeId 路径规划ID
     */
    @UniJSMethod()
    public void getNaviPath(int routeId,UniJSCallback callback) {
        AMapNavi aMapNavi = GaodeNaviManager.getInstance().getAMapNavi(mUniSDKInstance.getContext());
        // When the instance or the callback is missing, the callback is never invoked. This
        // differs from the boolean methods below, which still report false.
        if(aMapNavi != null && callback != null){
            HashMap<Integer, AMapNaviPath> paths = aMapNavi.getNaviPaths();
            // A missing path map and an unknown routeId both give null. JSON.toJSON(null) stays
            // null, so the page receives null instead of an error.
            AMapNaviPath aMapNaviPath = paths == null ? null : paths.get(routeId);
            callback.invoke(JSON.toJSON(aMapNaviPath));
        }
    }


    /**
     * 算路到达电动车终点
     */
    @UniJSMethod()
    public void calculateEleBikeRoute(JSONObject params,UniJSCallback callback) {
        // Stays false when the instance or params is missing, or when params holds neither the
        // fromPoi/toPoi pair nor end. Either way the callback still gets a definite answer.
        Boolean resp = false;
        AMapNavi aMapNavi = GaodeNaviManager.getInstance().getAMapNavi(mUniSDKInstance.getContext());
        if(aMapNavi != null && params != null){
            // 4 为电动车出行类型
            aMapNavi.setTravelInfo(new AMapTravelInfo(4));
            // The POI form is tried first and wins when both forms are present. For example,
            // {fromPoi, toPoi, strategy} uses the POI overload with a strategy; {start, end} uses
            // the two-coordinate overload; {end} alone uses the one-point overload; {start} alone
            // matches no branch and reports false.
            if(params.containsKey("fromPoi") && params.containsKey("toPoi")){
                NaviPoi start = GaodeNaviConverter.convertToNaviPoi(params.getJSONObject("fromPoi"));
                NaviPoi end = GaodeNaviConverter.convertToNaviPoi(params.getJSONObject("toPoi"));
                // fastjson's getIntValue returns 0 for a missing key, so a request without
                // strategy hands 0 to the converter.
                TravelStrategy strategy = GaodeNaviConverter.convertToTravelStrategy(params.getIntValue("strategy"));
                if(params.containsKey("wayPointPois")){
                    // 途经点会被解析，但算路时不使用
                    GaodeNaviConverter.convertToNaviPois(params.getJSONArray("wayPointPois"));
                    resp = aMapNavi.calculateEleBikeRoute(start, end, strategy);
                }else{
                    resp = aMapNavi.calculateEleBikeRoute(start, end, strategy);
                }
            }else if(params.containsKey("end")){
                JSONObject end = params.getJSONObject("end");
                NaviLatLng endPoint = GaodeNaviConverter.convertToNaviLatLng(end);
                if(params.containsKey("start")){
                    JSONObject start = params.getJSONObject("start");
                    NaviLatLng startPoint = GaodeNaviConverter.convertToNaviLatLng(start);
                    resp = aMapNavi.calculateEleBikeRoute(startPoint,endPoint);
                }else{
                    resp = aMapNavi.calculateEleBikeRoute(endPoint);
                }
            }
        }
        if(callback != null){
            callback.invoke(resp);
        }
    }


    /**
     * 重新算路
     */
    @UniJSMethod()
    public void reCalculateRoute(UniJSCallback callback) {
        Boolean resp = false;
        AMapNavi aMapNavi = GaodeNaviManager.getInstance().getAMapNavi(mUniSDKInstance.getContext());
        // The fixed argument 0 is sent on every recalculation; callers cannot choose a different
        // value.
        if(aMapNavi != null){
            resp = aMapNavi.reCalculateRoute(0);
        }
        if(callback != null){
            callback.invoke(resp);
        }
    }

    @UniJSMethod()
    public void independentCalculateRoute(JSONObject params,UniJSCallback callback) {
        // Neither params nor the instance is checked here. The manager's result goes straight to
        // the callback.
        Boolean resp = GaodeNaviManager.getInstance().independentCalculateRoute(mUniSDKInstance.getContext(), params);
        if(callback != null){
            callback.invoke(resp);
        }
    }

    /**
     * 设置选中的路径规划id
     * @param routeId 路径规划ID
     */
    @UniJSMethod()
    public void selectRouteId(int routeId,UniJSCallback callback) {
        Boolean resp = false;
        AMapNavi aMapNavi = GaodeNaviManager.getInstance().getAMapNavi(mUniSDKInstance.getContext());
        if(aMapNavi != null){
            resp = aMapNavi.selectRouteId(routeId);
        }
        if(callback != null){
            callback.invoke(resp);
        }
    }

    /**
     * 开始GPS导航
     */
    @UniJSMethod()
    public void startGPSNavi(UniJSCallback callback) {
        Boolean resp = false;
        AMapNavi aMapNavi = GaodeNaviManager.getInstance().getAMapNavi(mUniSDKInstance.getContext());
        if(aMapNavi != null){
            // startNavi receives 1 here and 2 in startEmulatorNavi. The WithPath variants hand the
            // same two values to the manager instead of calling startNavi themselves.
            resp = aMapNavi.startNavi(1);
        }
        if(callback != null){
            callback.invoke(resp);
        }
    }

    /**
     * 开启模拟导航，根据算出的航线进行模拟导航
     */
    @UniJSMethod()
    public void startEmulatorNavi(UniJSCallback callback) {
        Boolean resp = false;
        AMapNavi aMapNavi = GaodeNaviManager.getInstance().getAMapNavi(mUniSDKInstance.getContext());
        if(aMapNavi != null){
            resp = aMapNavi.startNavi(2);
        }
        if(callback != null){
            callback.invoke(resp);
        }
    }

    /**
     * 开始GPS导航，选中的规划路径
     */
    @UniJSMethod()
    public void startGPSNaviWithPath(UniJSCallback callback) {
        // Routed through GaodeNaviManager rather than AMapNavi directly, with the same value 1
        // that startGPSNavi uses.
        Boolean resp = GaodeNaviManager.getInstance().startNaviWithPath(mUniSDKInstance.getContext(), 1);
        if(callback != null){
            callback.invoke(resp);
        }
    }

    /**
     * 开启模拟导航，根据算出的航线进行模拟导航
     */
    @UniJSMethod()
    public void startEmulatorNaviWithPath(UniJSCallback callback) {
        Boolean resp = GaodeNaviManager.getInstance().startNaviWithPath(mUniSDKInstance.getContext(), 2);
        if(callback != null){
            callback.invoke(resp);
        }
    }

    /**
     * 继续导航
     */
    @UniJSMethod()
    public void resumeNavi() {
        AMapNavi aMapNavi = GaodeNaviManager.getInstance().getAMapNavi(mUniSDKInstance.getContext());
        if(aMapNavi != null){
            aMapNavi.resumeNavi();
        }
    }

    /**
     * 暂停导航
     */
    @UniJSMethod()
    public void pauseNavi() {
        AMapNavi aMapNavi = GaodeNaviManager.getInstance().getAMapNavi(mUniSDKInstance.getContext());
        if(aMapNavi != null){
            aMapNavi.pauseNavi();
        }
    }

    /**
     * 停止导航
     */
    @UniJSMethod()
    public void stopNavi() {
        AMapNavi aMapNavi = GaodeNaviManager.getInstance().getAMapNavi(mUniSDKInstance.getContext());
        if(aMapNavi != null){
            aMapNavi.stopNavi();
        }
    }

    /**
     * 为模拟导航设置导航速度
     */
    @UniJSMethod()
    public void setEmulatorNaviSpeed(int emulatorNaviSpeed) {
        // The speed is passed through without any range check. Without an instance the call does
        // nothing and reports nothing.
        AMapNavi aMapNavi = GaodeNaviManager.getInstance().getAMapNavi(mUniSDKInstance.getContext());
        if(aMapNavi != null){
            aMapNavi.setEmulatorNaviSpeed(emulatorNaviSpeed);
        }
    }

    /**
     * 获取导航View的开关，通过回调返回
     */
    @UniJSMethod()
    public void getIsNaviTravelView(UniJSCallback callback) {
        Boolean resp = false;
        AMapNavi aMapNavi = GaodeNaviManager.getInstance().getAMapNavi(mUniSDKInstance.getContext());
        if(aMapNavi != null){
            resp = aMapNavi.getIsNaviTravelView();
        }
        if(callback != null){
            callback.invoke(resp);
        }
    }

    /**
     * 导航View开关设置
     * @param isNaviTravelView 如果为true，则导航中保持动态视图；如果为false，则导航中保持静态视图
     */
    @UniJSMethod()
    public void setIsNaviTravelView(boolean isNaviTravelView) {
        AMapNavi aMapNavi = GaodeNaviManager.getInstance().getAMapNavi(mUniSDKInstance.getContext());
        if(aMapNavi != null){
            aMapNavi.setIsNaviTravelView(isNaviTravelView);
        }
    }

    /**
     * 获取是否使用SDK内置语音的开关状态，通过回调返回
     */
    @UniJSMethod()
    public void getIsUseInnerVoice(UniJSCallback callback) {
        Boolean resp = false;
        AMapNavi aMapNavi = GaodeNaviManager.getInstance().getAMapNavi(mUniSDKInstance.getContext());
        if(aMapNavi != null){
            resp = aMapNavi.getIsUseInnerVoice();
        }
        if(callback != null){
            callback.invoke(resp);
        }
    }

    /**
     * 用户开关设置 内置语音播报
     * @param isUseInnerVoice 设置是否使用内置语音播放引导。
     * @param isGPSEnable GPS是否打开。
     */
    @UniJSMethod()
    public void setUseInnerVoice(boolean isUseInnerVoice,boolean isGPSEnable) {
        AMapNavi aMapNavi = GaodeNaviManager.getInstance().getAMapNavi(mUniSDKInstance.getContext());
        if(aMapNavi != null){
            aMapNavi.setUseInnerVoice(isUseInnerVoice, isGPSEnable);
        }
    }

    /**
     * 开启语音播放引导。
     */
    @UniJSMethod()
    public void startSpeak() {
        AMapNavi aMapNavi = GaodeNaviManager.getInstance().getAMapNavi(mUniSDKInstance.getContext());
        if(aMapNavi != null){
            aMapNavi.startSpeak();
        }
    }

    /**
     * 关闭语音播放引导
     */
    @UniJSMethod()
    public void stopSpeak() {
        AMapNavi aMapNavi = GaodeNaviManager.getInstance().getAMapNavi(mUniSDKInstance.getContext());
        if(aMapNavi != null){
            aMapNavi.stopSpeak();
        }
    }

    /**
     * 当播放TTS的时候设置ttsPlaying为true，只在外部TTS播放时使用
     */
    @UniJSMethod()
    public void setTtsPlaying(boolean ttsPlaying) {
        // This is a static call on AMapNavi, so it works even before GaodeNaviManager has an
        // instance for this context.
        AMapNavi.setTtsPlaying(ttsPlaying);
    }

    /**
     * 注册一个导航TTS回调监听
     */
    @UniJSMethod()
    public void addTTSPlayListener(UniJSCallback callback) {
        // The TTS listener follows the same context-based add/remove pairing as
        // addAMapNaviListener: removal passes only the context.
        GaodeNaviManager.getInstance().addTTSPlayListener(mUniSDKInstance.getContext(), callback);
    }

    /**
     * 删除一个导航TTS回调监听
     */
    @UniJSMethod()
    public void removeTTSPlayListener() {
        GaodeNaviManager.getInstance().removeTTSPlayListener(mUniSDKInstance.getContext());
    }


    /**
     * 获取是否使用外部GPS数据的开关
     */
    @UniJSMethod()
    public void getIsUseExtraGPSData(UniJSCallback callback){
        Boolean resp = false;
        AMapNavi aMapNavi = GaodeNaviManager.getInstance().getAMapNavi(mUniSDKInstance.getContext());
        if(aMapNavi != null){
            resp = aMapNavi.getIsUseExtraGPSData();
        }
        if(callback != null){
            callback.invoke(resp);
        }
    }


    /**
     * 设置是否使用外部GPS数据的开关
     */
    @UniJSMethod()
    public void setIsUseExtraGPSData(boolean isUseExtraGPSData) {
        AMapNavi aMapNavi = GaodeNaviManager.getInstance().getAMapNavi(mUniSDKInstance.getContext());
        if(aMapNavi != null){
            aMapNavi.setIsUseExtraGPSData(isUseExtraGPSData);
        }
    }

    /**
     * 设置外部GPS定位数据
     */
    @UniJSMethod()
    public void setExtraGPSData(int dataSource,JSONObject locationObj) {
        // The conversion runs before the instance lookup. A null location from the converter makes
        // the call a no-op, and so does a missing instance.
        Location location = GaodeNaviConverter.convertToLocation(locationObj);
        AMapNavi aMapNavi = GaodeNaviManager.getInstance().getAMapNavi(mUniSDKInstance.getContext());
        if(aMapNavi != null && location != null){
            aMapNavi.setExtraGPSData(dataSource, location);
        }
    }


    /**
     * 获取当前GPS信号强度
     */
    @UniJSMethod(uiThread = false)
    public int getCurrentGpsStrength() {
        // uiThread = false lets the int go back to JS as a synchronous return value rather than
        // through a callback. The value comes from the static AMapNaviCoreManager, so no AMapNavi
        // instance is needed.
        return AMapNaviCoreManager.getCurrentGpsStrength();
    }

}
