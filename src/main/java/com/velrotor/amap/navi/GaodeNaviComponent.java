/*
 * Exposes a navigation map view to the uni-app JS layer as a component whose host view is a
 * full-size GaodeNaviView. Most @UniJSMethod methods forward to that view or to the AMapNaviView
 * it holds. Events raised by the view reach JS in two ways: as the component event
 * "onNaviViewListener" with the payload under "detail", and through a keep-alive callback
 * registered by setAMapNaviViewListener. setViewOptions also reaches the shared GaodeNaviManager
 * singleton to adjust the navigation engine. Both teardown paths notify the host view and drop the
 * callback.
 */
package com.velrotor.amap.navi;

import android.content.Context;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewOptions;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import java.util.HashMap;
import java.util.Map;

public class GaodeNaviComponent extends UniComponent<GaodeNaviView> implements GaodeNaviView.GaodeNaviViewListener {
    /**
     * JS callback stored by setAMapNaviViewListener. It stays null until JS registers one and is
     * set back to null on either teardown path. It is invoked keep-alive, so one registration
     * receives every later event.
     */
    private UniJSCallback mEventCallback = null;
    public GaodeNaviComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * Each view event is delivered twice: once as a component event with the raw JSON wrapped
     * under "detail", and once unwrapped to the registered callback. The second delivery is
     * skipped when no callback has been set.
     */
    @Override
    public void onNaviViewEvent(JSONObject event) {
        Map<String, Object> data = new HashMap<>();
        data.put("detail", event);
        fireEvent("onNaviViewListener", data);

        if (mEventCallback != null) {
            mEventCallback.invokeAndKeepAlive(event);
        }
    }

    @Override
    public GaodeNaviView initComponentHostView(Context context) {
        // Registering this component as the view's listener is what routes view events into
        // onNaviViewEvent. The layout params make the view fill its FrameLayout parent.
        GaodeNaviView view = new GaodeNaviView(context, 1);
        view.setNaviViewListener(this);
        view.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        return view;
    }

    @Override
    public void createViewImpl() {
        super.createViewImpl();

        // Fired only after the superclass has built the view, so JS handlers of "onViewCreated"
        // can safely call methods that use getHostView().
        fireEvent("onViewCreated");
    }

    @Override
    public void onActivityDestroy() {
        // Both this and destroy() call onActivityDestroyed on the host view and clear the
        // callback, so no further events are passed to JS through it.
        super.onActivityDestroy();
        getHostView().onActivityDestroyed();
        mEventCallback = null;
    }

    @Override
    public void destroy() {
        super.destroy();
        getHostView().onActivityDestroyed();
        mEventCallback = null;
    }

    @UniJSMethod
    public void createNaviView() {
        getHostView().createNaviView();
    }

    @UniJSMethod
    public void removeNaviView() {
        getHostView().removeNaviView();
    }

    @UniJSMethod
    public void setAMapNaviViewListener(UniJSCallback callback) {
        mEventCallback = callback;
    }

    /**
     * This and the following view-setting methods call getMapNaviView() and forward their
     * arguments to the AMapNaviView unchanged.
     */
    @UniJSMethod
    public void displayOverview() {
        getHostView().getMapNaviView().displayOverview();
    }

    @UniJSMethod
    public void recoverLockMode() {
        getHostView().getMapNaviView().recoverLockMode();
    }

    @UniJSMethod
    public void setCarOverlayVisible(boolean visible) {
        getHostView().getMapNaviView().setCarOverlayVisible(visible);
    }

    @UniJSMethod
    public void setNaviBackEnabled(boolean enabled) {
    }

    @UniJSMethod
    public void setNaviMode(int mode) {
        getHostView().getMapNaviView().setNaviMode(mode);
    }

    @UniJSMethod
    public void setRouteMarkerVisible(boolean startVisible, boolean endVisible, boolean mapIconVisible) {
        getHostView().getMapNaviView().setRouteMarkerVisible(startVisible, endVisible, mapIconVisible);
    }

    @UniJSMethod
    public void setShowMode(int mode) {
        getHostView().getMapNaviView().setShowMode(mode);
    }

    @UniJSMethod
    public void setShowTrafficLightView(boolean show) {
        getHostView().getMapNaviView().setShowTrafficLightView(show);
    }

    @UniJSMethod
    public void setTrafficLightsVisible(boolean visible) {
        getHostView().getMapNaviView().setTrafficLightsVisible(visible);
    }

    /**
     * A null options object leaves everything untouched. Otherwise the converter receives the
     * view's current options together with the JSON, and the options it returns are applied.
     * Before they are applied, multiple-route navigation mode is switched on in the shared engine,
     * when the manager can obtain one.
     */
    @UniJSMethod
    public void setViewOptions(JSONObject options) {
        if (options != null) {
            AMapNaviViewOptions aMapNaviViewOptions = getHostView().getMapNaviView().getViewOptions();
            AMapNaviViewOptions result = GaodeNaviConverter.convertToAMapNaviViewOptions(getContext(), aMapNaviViewOptions, options);

            AMapNavi naviInstance = GaodeNaviManager.getInstance().getAMapNavi(mUniSDKInstance.getContext());
            if (naviInstance != null) {
                naviInstance.setMultipleRouteNaviMode(true);
            }

            getHostView().getMapNaviView().setViewOptions(result);
        }
    }

    @UniJSMethod
    public void zoomIn() {
        getHostView().getMapNaviView().zoomIn();
    }

    @UniJSMethod
    public void zoomOut() {
        getHostView().getMapNaviView().zoomOut();
    }

    /**
     * fastjson maps the JSON onto CustomMapStyleOptions by property name. The call does nothing if
     * the navi view, its map or the JSON is null.
     */
    @UniJSMethod
    public void setCustomMapStyle(JSONObject json) {
        AMapNaviView aMapNaviView = getHostView().getMapNaviView();
        if (aMapNaviView != null && json != null) {
            AMap aMap = aMapNaviView.getMap();
            if (aMap != null) {
                aMap.setCustomMapStyle(JSON.toJavaObject(json, CustomMapStyleOptions.class));
            }
        }
    }

    /**
     * The marker methods identify markers by the caller-chosen markerId and leave their storage
     * and drawing to the host view.
     */
    @UniJSMethod
    public void addCustomMarker(String markerId, JSONObject markerInfo) {
        getHostView().addCustomMarker(markerId, markerInfo);
    }

    @UniJSMethod
    public void setCustomMarkerPosition(String markerId, double latitude, double longitude) {
        getHostView().setCustomMarkerPosition(markerId, latitude, longitude);
    }

    @UniJSMethod
    public void removeCustomMarker(String markerId) {
        getHostView().removeCustomMarker(markerId);
    }

    @UniJSMethod
    public void removeAllCustomMarkers() {
        getHostView().removeAllCustomMarkers();
    }
}
