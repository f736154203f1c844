/*
 * Exposes an electric-bike navigation map to uni-app pages as a custom component whose host view
 * is a GaodeNaviView built in electric-bike mode. initComponentHostView creates that view and
 * registers this component as its listener, so navigation-view events come back through
 * onNaviViewEvent. Each event is forwarded twice: as the page event onNaviViewListener, and
 * through a kept-alive JS callback if the page has registered one. The JS methods pass their
 * arguments on to the AMapNaviView held by the host view, and the getters return values through
 * callbacks. The one piece of shared state is the callback field, set by setAMapNaviViewListener
 * and cleared by both teardown paths.
 */
package com.velrotor.amap.navi.elebike;

import android.content.Context;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewOptions;
import com.velrotor.amap.navi.GaodeNaviConverter;
import com.velrotor.amap.navi.GaodeNaviView;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * 高德导航自定义组件，高德导航视图
 */
public class GaodeNaviEleBikeComponent extends UniComponent<GaodeNaviView> implements GaodeNaviView.GaodeNaviViewListener {


    /**
     * Holds the optional callback registered by setAMapNaviViewListener. While it is null, events
     * reach the page only through fireEvent. Both onActivityDestroy and destroy reset it to null,
     * so after either runs, onNaviViewEvent stops invoking it.
     */
    private UniJSCallback mEventCallback = null;
    public GaodeNaviEleBikeComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * 导航视图事件回调，给前端发送事件
     */
    @Override
    public void onNaviViewEvent(JSONObject obj) {
        // The raw event object is wrapped under the key detail, so the page handler finds the
        // view's payload in that field rather than at the top level.
        Map<String,Object> params = new HashMap<>();
        params.put("detail",obj);
        fireEvent("onNaviViewListener",params);
        if (mEventCallback != null) {
            // invokeAndKeepAlive keeps the callback registered on the bridge, so the same function
            // can receive every later event. A plain invoke would be consumed by the first event.
            mEventCallback.invokeAndKeepAlive(obj);
        }
    }

    /**
     * 高德导航组件初始化
     */
    @Override
    public GaodeNaviView initComponentHostView(Context context) {
        // 2 为电动车导航视图类型
        GaodeNaviView gaodeNaviView = new GaodeNaviView(context, 2);
        // The listener is attached before the view is handed back, so events raised by the view
        // from its first use reach onNaviViewEvent.
        gaodeNaviView.setNaviViewListener(this);
        // Match-parent in both directions makes the navigation view fill whatever frame the page
        // gives the component.
        gaodeNaviView.setLayoutParams(
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
        return gaodeNaviView;
    }
    @Override
    public void createViewImpl() {
        super.createViewImpl();
        // Fired only after the superclass has created the host view, so a page can wait for
        // onViewCreated before calling the view methods below.
        fireEvent("onViewCreated");
    }
    /**
     Android 在此路由相应的 activity OnDestroy 时调用
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // The host view's own teardown runs here as well as in destroy, so the navigation view is
        // released whichever of the two lifecycle paths fires.
        getHostView().onActivityDestroyed();
        mEventCallback = null;
    }

    /**
     组件销毁时调用，释放导航视图
     */
    @Override
    public void destroy() {
        super.destroy();
        getHostView().onActivityDestroyed();
        mEventCallback = null;
    }

    /**
     * 设置导航组件事件回调前端
     */
    @UniJSMethod()
    public void setAMapNaviViewListener(UniJSCallback callback) {
        // Replaces any earlier callback. Passing null turns off callback delivery, while the
        // onNaviViewListener page event keeps firing.
        mEventCallback = callback;
    }

    // ============== 高德导航View接口API 开始 =================

    /**
     * 设置导航界面状态。
     * @param mode 导航界面状态
     */
    @UniJSMethod()
    public void setNaviMode(int mode) {
        // The integer goes through unchanged, with no range check at this level. The other setters
        // in this section pass their values on the same way.
        getHostView().getMapNaviView().setNaviMode(mode);
    }

    /**
     * 设置导航界面显示模式
     * @param mode 高德导航预定义的导航View模式 AMapNaviViewShowMode
     */
    @UniJSMethod()
    public void setShowMode(int mode) {
        getHostView().getMapNaviView().setShowMode(mode);
    }

    /**
     * 设置导航界面的配置项
     * @param params 导航界面配置项参数，与当前配置合并后生效
     */
    @UniJSMethod()
    public void setViewOptions(JSONObject params) {
        // A null params is ignored, leaving the view's options untouched. Otherwise the converter
        // writes the given keys into the options object just read from the view, and that object
        // is set back.
        if(params != null){
            AMapNaviViewOptions naviViewOptions = getHostView().getMapNaviView().getViewOptions();
            naviViewOptions = GaodeNaviConverter.convertToAMapNaviViewOptions(getContext(), naviViewOptions, params);
            getHostView().getMapNaviView().setViewOptions(naviViewOptions);
        }
    }

    /**
     * 获取锚点 x 值，锚点用于设置地图中心点。
     */
    @UniJSMethod()
    public void getAnchorX(UniJSCallback callback) {
        // Each getter below follows this pattern: the value is read from the view first, then
        // handed to the callback only if one was supplied.
        Double resp = getHostView().getMapNaviView().getAnchorX();
        if(callback != null){
            callback.invoke(resp);
        }
    }

    /**
     * 获取当前锚点 y 坐标。
     */
    @UniJSMethod()
    public void getAnchorY(UniJSCallback callback) {
        Double resp = getHostView().getMapNaviView().getAnchorY();
        if(callback != null){
            callback.invoke(resp);
        }
    }

    /**
     * 获取当前正在使用的导航界面状态
     */
    @UniJSMethod()
    public void getNaviMode(UniJSCallback callback) {
        Integer resp = getHostView().getMapNaviView().getNaviMode();
        if(callback != null){
            callback.invoke(resp);
        }
    }

    /**
     * 获取当前是否是横向显示。
     */
    @UniJSMethod()
    public void isOrientationLandscape(UniJSCallback callback) {
        Boolean resp = getHostView().getMapNaviView().isOrientationLandscape();
        if(callback != null){
            callback.invoke(resp);
        }
    }

    /**
     * 当前是否是全览状态。
     */
    @UniJSMethod()
    public void isRouteOverviewNow(UniJSCallback callback) {
        Boolean resp = getHostView().getMapNaviView().isRouteOverviewNow();
        if(callback != null){
            callback.invoke(resp);
        }
    }

    /**
     * 当前是否在显示放大图。
     */
    @UniJSMethod()
    public void isShowRoadEnlarge(UniJSCallback callback) {
        Boolean resp = getHostView().getMapNaviView().isShowRoadEnlarge();
        if(callback != null){
            callback.invoke(resp);
        }
    }

    /**
     * 设置车标是否显示
     * @param visible 车标是否显示
     */
    @UniJSMethod()
    public void setCarOverlayVisible(boolean visible) {
        getHostView().getMapNaviView().setCarOverlayVisible(visible);
    }

    /**
     * 设置是否显示起点，终点，途经点标志。
     * @param startVisible 是否显示起点标志
     * @param endVisible 是否显示终点标志
     * @param mapIconVisible 是否显示途径点标志
     */
    @UniJSMethod()
    public void setRouteMarkerVisible(boolean startVisible,boolean endVisible,boolean mapIconVisible) {
        getHostView().getMapNaviView().setRouteMarkerVisible(startVisible, endVisible, mapIconVisible);
    }

    /**
     * 设置导航界面路口信号灯view是否可见。
     * @param visible visible为true 的话，显示信号灯。
     */
    @UniJSMethod()
    public void setTrafficLightsVisible(boolean visible) {
        getHostView().getMapNaviView().setTrafficLightsVisible(visible);
    }

    /**
     * 放大地图缩放级别。
     */
    @UniJSMethod()
    public void zoomIn() {
        getHostView().getMapNaviView().zoomIn();
    }

    /**
     * 缩小地图缩放级别。
     */
    @UniJSMethod()
    public void zoomOut() {
        getHostView().getMapNaviView().zoomOut();
    }

    /**
     * 加载自定义地图样式。
     */
    @UniJSMethod()
    public void setCustomMapStyle(JSONObject customMapStyleOptions) {
        // This is the only view method here that checks the navigation view and its map for null.
        // A missing view, map or argument turns the call into a no-op.
        AMapNaviView mapNaviView = getHostView().getMapNaviView();
        if(mapNaviView != null && customMapStyleOptions != null){
            AMap aMap = mapNaviView.getMap();
            if(aMap != null){
                // fastjson fills a CustomMapStyleOptions bean by matching JSON keys to its
                // property names, so keys that match no property are dropped.
                aMap.setCustomMapStyle(JSON.toJavaObject(customMapStyleOptions, CustomMapStyleOptions.class));
            }
        }
    }

    // ============== 高德导航View接口API 结束 =================


}
