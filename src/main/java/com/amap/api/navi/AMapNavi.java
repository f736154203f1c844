/*
 * The public facade of the navigation SDK. getInstance lazily builds one shared AMapNavi around a
 * new AMapNaviImpl, using the first context given. Later calls return that instance whatever
 * context they pass, until destroy tears the impl down and clears it. Most instance methods
 * forward straight to the impl, some turning its int result into a boolean. A few settings stay in
 * fields here, and the inner-voice and TTS-playing flags go through the static TtsConfig.
 */
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;

import com.amap.api.col.internal.TtsConfig;
import com.amap.api.location.ILogCallback;
import com.amap.api.maps.AMapException;
import com.amap.api.navi.core.AMapNaviImpl;
import com.amap.api.navi.core.NaviSessionListener;
import com.amap.api.navi.enums.TravelStrategy;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviCalRouteOptions;
import com.amap.api.navi.model.AMapNaviParkLimitInfo;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviPathGroup;
import com.amap.api.navi.model.AMapTravelInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPoi;

import java.util.HashMap;
import java.util.List;

/**
 * The navigation SDK's entry point: one instance per process, created by getInstance, each call
 * handed to the AMapNaviImpl it owns.
 */
public class AMapNavi {
    /**
     * Guarded by the class lock in getInstance and destroy; it is null before the first
     * getInstance and after destroy.
     */
    private static AMapNavi instance;
    /**
     * These static values belong to the process, not the instance, so they outlive destroy; each
     * has a static getter.
     */
    private static ILogCallback fullLinkLogCallback;
    private static AMapNaviPcmListener naviPcmListener;
    private static int appLang;
    private static boolean locManagerOccupied;
    /**
     * Created in the constructor, destroyed by destroy, and the target of the forwarding methods.
     */
    private final AMapNaviImpl impl;
    private boolean naviTravelView;
    private boolean serviceAreaDetailsEnable;
    private int controlMusicVolumeMode;
    private boolean listenToVoiceDuringCall;
    private AMapNaviResourceProxy naviResourceProxy;

    private AMapNavi(Context context) {
        impl = new AMapNaviImpl(context);
    }

    /**
     * Synchronized so that two threads asking at once cannot build two impls. A null context
     * throws AMapException even when an instance exists; otherwise the first context wins and
     * later ones are ignored.
     */
    public static synchronized AMapNavi getInstance(Context context) throws AMapException {
        if (context == null) {
            throw new AMapException("context is null");
        }
        if (instance == null) {
            instance = new AMapNavi(context);
        }
        return instance;
    }

    /** Tears the instance down; the next getInstance builds a new one. */
    public static synchronized void destroy() {
        // With no instance this does nothing, so a repeated call has no effect.
        if (instance != null) {
            // The impl is destroyed before the field is cleared, both under the class lock, so a
            // getInstance that races with destroy waits and then builds a fresh instance.
            instance.impl.destroy();
            instance = null;
        }
    }

    public static ILogCallback getFullLinkLogCallback() {
        return fullLinkLogCallback;
    }

    public static AMapNaviPcmListener getNaviPcmListener() {
        return naviPcmListener;
    }

    public static int getAppLang() {
        return appLang;
    }

    /**
     * Only sets the static flag, and releaseLocManager clears it.
     */
    public static void occupyLocManager() {
        locManagerOccupied = true;
    }

    public static void releaseLocManager() {
        locManagerOccupied = false;
    }

    public AMapNaviResourceProxy getNaviResourceProxy() {
        return naviResourceProxy;
    }

    /** The app's source of images that the map engine asks for by an external-image URL. */
    public void setNaviResourceProxy(AMapNaviResourceProxy proxy) {
        // Only stored; getNaviResourceProxy returns it as it is, and it is null until set.
        this.naviResourceProxy = proxy;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        // This and the add and remove methods below forward to the impl, which holds the listener
        // lists.
        impl.addAMapNaviListener(listener);
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        impl.removeAMapNaviListener(listener);
    }

    public void addParallelRoadListener(ParallelRoadListener listener) {
        impl.addParallelRoadListener(listener);
    }

    public void removeParallelRoadListener(ParallelRoadListener listener) {
        impl.removeParallelRoadListener(listener);
    }

    public void addAimlessModeListener(AimlessModeListener listener) {
        impl.addAimlessModeListener(listener);
    }

    public void removeAimlessModeListener(AimlessModeListener listener) {
        impl.removeAimlessModeListener(listener);
    }

    public void addTTSPlayListener(TTSPlayListener listener) {
        impl.addTTSPlayListener(listener);
    }

    public void removeTTSPlayListener(TTSPlayListener listener) {
        impl.removeTTSPlayListener(listener);
    }

    public boolean independentCalculateRoute(NaviPoi from, NaviPoi to, List<NaviPoi> ways, int strategy,
                                             int transportType, AMapNaviIndependentRouteListener listener) {
        // Besides the caller's listener, the impl receives the shared NaviSessionListener
        // instance.
        return impl.calculateIndependentRoute(from, to, ways, strategy, transportType, listener,
                NaviSessionListener.getInstance());
    }

    /** Route to the frequent location (favorite code) saved with the signed-in account. */
    public void calculateRouteToFavorites(String locationId, int routeType, int strategy,
                                          AMapCalculateRouteListener listener) {
        impl.calculateRouteToFavorites(locationId, routeType, strategy, listener);
    }

    public boolean startNaviWithPath(int type, AMapNaviPathGroup group) {
        return impl.startNaviWithPath(type, group);
    }

    public boolean startNavi(int type) {
        return impl.startNavi(type);
    }

    public void stopNavi() {
        impl.stopNavi();
    }

    public void pauseNavi() {
        impl.pauseNavi();
    }

    public void resumeNavi() {
        impl.resumeNavi();
    }

    public void startSpeak() {
        impl.startSpeak();
    }

    public void stopSpeak() {
        impl.stopSpeak();
    }

    public boolean playTTS(String text, boolean forcePlay) {
        return impl.playTTS(text, forcePlay);
    }

    public void startAimlessMode(int type) {
        impl.startAimlessMode(type);
    }

    public void stopAimlessMode() {
        impl.stopAimlessMode();
    }

    public void setParkLimitNaviEnable(boolean enable) {
        impl.setParkLimitNaviEnable(enable);
    }

    public void setCustomNaviParkLimitInfo(AMapNaviParkLimitInfo info) {
        impl.setCustomNaviParkLimitInfo(info);
    }

    public void setEmulatorNaviSpeed(int speed) {
        impl.setEmulatorNaviSpeed(speed);
    }

    public boolean selectRouteId(int id) {
        return impl.selectRouteId(id);
    }

    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return impl.getNaviPaths();
    }

    public AMapNaviPath getNaviPath() {
        return impl.getNaviPath();
    }

    /** -1 idle, 1 GPS navigation, 2 emulator, 3 cruise. */
    public int getNaviType() {
        return impl.getNaviStatus();
    }

    /** 0 drive, 1 walk, 2 ride, 3 electric bike. */
    public int getEngineType() {
        return impl.getTravelType();
    }

    public boolean reCalculateRoute(int strategy) {
        // The impl returns an int: any non-zero value counts as success, and 0 counts as failure.
        return impl.reCalculateRoute(strategy) != 0;
    }

    public boolean calculateDriveRoute(NaviPoi from, NaviPoi to, List<NaviPoi> ways, AMapNaviCalRouteOptions options) {
        // The invoker type is set on the impl before the calculation, so it is in place when the
        // request runs. options must be non-null, since both the invoker type and the strategy are
        // read from it.
        impl.setInvokerType(options.getInvokerType().getValue());
        return impl.calculateDriveRoutePoi(from, to, ways, options.getStrategy(), null);
    }

    /** Drive route from the last start point to the last end point; returns the request id, 0 on error. */
    public int calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> ways, int strategy) {
        // Unlike the boolean overloads, this passes the impl's int back unchanged.
        return impl.calculateDriveRouteFromList(from, to, ways, strategy);
    }

    public boolean calculateWalkRoute(NaviPoi from, NaviPoi to, TravelStrategy strategy) {
        return impl.calculateWalkRoutePoi(from, to, strategy);
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        // A null start picks the impl's destination-only call. Either way a non-zero result means
        // true.
        return (from == null ? impl.calculateWalkRouteTo(to) : impl.calculateWalkRouteFromTo(from, to)) != 0;
    }

    public boolean calculateRideRoute(NaviPoi from, NaviPoi to, TravelStrategy strategy) {
        return impl.calculateRideRoutePoi(from, to, strategy);
    }

    public boolean calculateRideRoute(NaviLatLng from, NaviLatLng to) {
        // This works like calculateWalkRoute: a null start uses the destination-only call, and a
        // non-zero result gives true.
        return (from == null ? impl.calculateRideRouteTo(to) : impl.calculateRideRouteFromTo(from, to)) != 0;
    }

    public boolean calculateEleBikeRoute(NaviPoi from, NaviPoi to, TravelStrategy strategy) {
        return impl.calculateEleBikeRoutePoi(from, to, strategy);
    }

    public boolean calculateEleBikeRoute(NaviLatLng from, NaviLatLng to) {
        // Here a null start is passed on as it is; the destination-only form is the one-argument
        // overload below.
        return impl.calculateEleBikeRouteFromTo(from, to) != 0;
    }

    public boolean calculateEleBikeRoute(NaviLatLng to) {
        // A result of 0 gives false.
        return impl.calculateEleBikeRouteTo(to) != 0;
    }

    public AMapTravelInfo getTravelInfo() {
        return impl.getTravelInfo();
    }

    public void setTravelInfo(AMapTravelInfo info) {
        impl.setTravelInfo(info);
    }

    public AMapCarInfo getCarInfo() {
        return impl.getCarInfo();
    }

    public void setCarInfo(AMapCarInfo info) {
        impl.setCarInfo(info);
    }

    public NaviSetting getNaviSetting() {
        return impl.getNaviSetting();
    }

    public int getBroadcastMode() {
        return impl.getBroadcastMode();
    }

    public boolean setBroadcastMode(int mode) {
        return impl.setBroadcastMode(mode);
    }

    public void switchParallelRoad(int type) {
        // Forwards to switchParallelRoadTo with the same type.
        impl.switchParallelRoadTo(type);
    }

    public boolean getRestrictareaInfo(AMapNaviPath path, AMapNaviRestrictAreaInfoListener listener) {
        // Forwards to the impl's requestRestrictArea; the boolean is the impl's own answer.
        return impl.requestRestrictArea(path, listener);
    }

    public void setMultipleRouteNaviMode(boolean enabled) {
        impl.setMultipleRouteNaviMode(enabled);
    }

    public void setIsUseExtraGPSData(boolean use) {
        impl.setIsUseExtraGPSData(use);
    }

    public boolean getIsUseExtraGPSData() {
        return impl.isUseExtraGPSData();
    }

    public void setExtraGPSData(int coordinateType, Location location) {
        impl.setExtraGPSData(coordinateType, location);
    }

    public void setUseInnerVoice(boolean useInner, boolean callbackText) {
        impl.setUseInnerVoice(useInner, callbackText);
    }

    public boolean getIsUseInnerVoice() {
        // Read from the static TtsConfig, not from the impl, so it shows whatever last wrote that
        // flag.
        return TtsConfig.innerTtsEnabled;
    }

    public static void setTtsPlaying(boolean playing) {
        // Static and written straight into TtsConfig, so it needs no instance and applies to the
        // whole process.
        TtsConfig.externalTtsPlaying = playing;
    }

    public void setIsNaviTravelView(boolean travelView) {
        // Kept only in this object, so a new instance after destroy starts with false again.
        naviTravelView = travelView;
    }

    public boolean getIsNaviTravelView() {
        return naviTravelView;
    }

    public boolean getServiceAreaDetailsEnable() {
        return serviceAreaDetailsEnable;
    }

    public void setControlMusicVolumeMode(int mode) {
        // Stored here and not passed to the impl, as is the call-voice flag below.
        controlMusicVolumeMode = mode;
    }

    public void setListenToVoiceDuringCall(boolean listen) {
        // Like the music volume mode, this is only held in the field.
        listenToVoiceDuringCall = listen;
    }

    /** Nothing is cached to refresh: guidance info comes with each engine update. */
    public void refreshNaviInfo() {
    }
}
