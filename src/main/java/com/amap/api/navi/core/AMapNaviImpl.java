/*
 * Wraps a native navigation engine, a location helper and a speech player behind one object that
 * apps call to plan routes, run guidance, cruise without a route and speak prompts. The
 * constructor loads the native library, builds engine and helper, wires them together and copies
 * stored config switches into the engine. Positions reach the engine through setLocation: from the
 * helper via onLocationChanged while external data is off, or from setExtraGPSData and
 * setNewExtraGPSData while it is on. Navigation and cruise starts may switch internal location on,
 * and the matching stops switch it off. After destroy the engine is null and engine-backed calls
 * return neutral results.
 */
package com.amap.api.navi.core;

import com.amap.api.col._3nsl.ConfigStore;
import com.amap.api.col._3nsl.SdkInfo;

import com.amap.api.col.internal.DeviceInfo;
import com.amap.api.col.internal.ErrorReporter;
import com.amap.api.col.internal.TaskExecutor;
import com.amap.api.col.internal.ThrowableUtil;
import com.amap.api.col.internal.TtsConfig;


import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.amap.api.col.navi.StatisticsReporter;
import com.amap.api.col._3nsl.SessionStore;
import com.amap.api.col._3nsl.le;
import com.amap.api.col._3nsl.InnerTtsPlayer;
import com.amap.api.col._3nsl.SdkSettings;
import com.amap.api.col._3nsl.CloudSwitches;
import com.amap.api.col._3nsl.DayNight;
import com.amap.api.col._3nsl.AppContextHolder;
import com.amap.api.col.navi.NaviViewUtil;
import com.amap.api.location.AMapLocation;
import com.amap.api.navi.AMapCalculateRouteListener;
import com.amap.api.navi.AMapNaviIndependentRouteListener;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviNetWorkProxy;
import com.amap.api.navi.AMapNaviParkLimitControl;
import com.amap.api.navi.AMapNaviRestrictAreaInfoListener;
import com.amap.api.navi.AimlessModeListener;
import com.amap.api.navi.NaviSetting;
import com.amap.api.navi.ParallelRoadListener;
import com.amap.api.navi.TTSPlayListener;
import com.amap.api.navi.enums.AMapNaviOnlineCarHailingType;
import com.amap.api.navi.enums.TravelStrategy;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviParkLimitInfo;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviPathGroup;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.AMapTravelInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPath;
import com.amap.api.navi.model.NaviPoi;
import com.autonavi.ae.guide.SoundInfo;
import com.autonavi.amap.mapcore.MsgProcessor;
import com.autonavi.amap.navicore.AMapNaviCoreManager;
import com.autonavi.amap.navicore.AMapNaviLogger;
import com.autonavi.config.AMapBuildConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Facade over NaviCoreEngine and the location helper. Nearly every method checks the engine for
 * null and returns a neutral value (null, false, 0 or -1) when it is missing. That happens after
 * destroy() and when the constructor failed before the engine was built. Most failures are caught
 * and reported through je.a instead of being thrown to the caller.
 */
public class AMapNaviImpl implements LocationListener {
    /**
     * Application context taken from the caller's context in the constructor. Config lookups,
     * statistics events, GPS checks and the session id all use it, and destroy still uses it after
     * the engine is gone.
     */
    private Context context;
    /**
     * When true, positions from the internal helper are dropped in onLocationChanged, and only
     * setExtraGPSData and setNewExtraGPSData feed the engine. startNavi, startNaviWithPath and
     * startAimlessMode also skip starting internal location. setIsUseExtraGPSData is the only
     * writer.
     */
    private boolean mIsUseExtraGPSData = false;
    /**
     * Becomes true after the first provider lookup that does not throw, so checkGpsEnabled asks
     * LocationManager for its providers at most once per instance. A lookup that throws leaves it
     * false, and the next check tries again.
     */
    private boolean mGPSEnableCheck = false;
    /**
     * Cached answer of that lookup: true only when the provider list is non-null and contains the
     * GPS provider. The location mode is not cached and is read again on every check.
     */
    private boolean mGetSysGPSEnable = false;
    /**
     * Null when the constructor threw before this assignment, and again after destroy. Nearly
     * every method copies it into a local first and skips the engine call when it is null.
     */
    private NaviCoreEngine engine = null;
    /**
     * Produces internal positions and NMEA data, and this object is registered as its listener.
     * destroy stops, destroys and nulls it. After that, the GPS start and stop methods still
     * return true but do nothing.
     */
    private LocationHelper locationSource = null;
    private boolean mAimlessModeStarted = false;
    /**
     * Obtained from InnerTtsPlayer.getInstance with the caller's context. TTS listeners are added
     * to and removed from both it and the engine, and setUseInnerVoice registers it as a
     * navigation listener.
     */
    private InnerTtsPlayer voicePlayer = null;
    /**
     * Bound to the engine at construction. getNaviSetting hands out this same instance, and
     * destroy destroys it.
     */
    private NaviSetting naviSetting = null;
    /**
     * Last value passed to setBroadcastMode, starting at 2. It is stored before the engine sees
     * the value, so getBroadcastMode reports 3 after setBroadcastMode(3), even though the engine
     * never receives 3.
     */
    private int broadcastMode = 2;
    /**
     * Created with this instance as its owner. It is attached as a navigation listener only while
     * park navigation is enabled, and startNavi and stopNavi tell it when guidance starts and
     * stops.
     */
    private AMapNaviParkLimitControl parkLimitControl = null;
    private boolean parkLimitNaviEnable = false;

    public AMapNaviImpl(Context context) {
        // Everything below runs in one try. A throw at any step leaves the later fields null and
        // is only reported. The caller still gets an instance, which then skips the parts that
        // were never built.
        try {
            SdkSettings.setDebug(false);
            DynamicStringManager.init(context);
            context.getApplicationContext();
            // A fresh session id is stored before the native library, engine or statistics
            // reporters are set up.
            initSessionId(context);
            Context applicationContext = context.getApplicationContext();
            this.context = applicationContext;
            // The native library is loaded before NaviCoreEngine is constructed. The engine is
            // built only after the cloud switches and day-night state have been initialised with
            // the application context.
            loadNativeLib(applicationContext);
            AMapNaviCoreManager.setCustomCloudControlEnable(NaviViewUtil.customCloudControlEnabled);
            FullLinkLogger.init(this.context);
            AppContextHolder.getInstance().setContext(this.context);
            CloudSwitches.load(this.context);
            DayNight.init(this.context);
            NaviCoreEngine naviCoreEngine = new NaviCoreEngine(this.context);
            this.engine = naviCoreEngine;
            LocationHelper locationHelper = new LocationHelper(this.context);
            this.locationSource = locationHelper;
            // Fixes from the helper arrive through onLocationChanged. The engine is the helper's
            // sensor delegate, and below the helper becomes the engine's location helper, so the
            // wiring runs both ways.
            locationHelper.registerListener(this);
            this.locationSource.setSensorDelegate(this.engine);
            // A one-shot location runs right away, so a position can exist before any navigation
            // starts. NMEA monitoring starts alongside it.
            this.locationSource.startLocationOnce();
            this.locationSource.startNmeaMonitor();
            this.engine.setLocationHelper(this.locationSource);
            // The park limit control holds a reference to this instance. It is attached as a
            // listener only later, by setParkLimitNaviEnable(true).
            this.parkLimitControl = new AMapNaviParkLimitControl(this);
            // The session listener is attached in its own try. If attaching or registering it
            // throws, a message is logged and construction continues with the config steps below.
            try {
                NaviSessionListener.getInstance().attach(this, context.getApplicationContext());
                addAMapNaviListener(NaviSessionListener.getInstance());
            } catch (Throwable unused) {
                FullLinkLogger.logMessage("Optimal setAMapNaviCore error");
            }
            // Each lookup falls back to its default when the key was never stored. For example,
            // with empty storage the walk restriction is enabled with a maximum of 100, ride with
            // 1200 and truck with 5000.
            boolean requestGridCrossAble = ConfigStore.getBoolean(context, "request_grid_cross_able", true);
            boolean rideLimitAble = ConfigStore.getBoolean(context, "route_dis_limit_ride_able", true);
            boolean walkLimitAble = ConfigStore.getBoolean(context, "route_dis_limit_walk_able", true);
            boolean truckLimitAble = ConfigStore.getBoolean(context, "route_dis_limit_truck_able", true);
            int rideLimitMax = ConfigStore.getInt(context, "route_dis_limit_ride_max", 1200);
            int walkLimitMax = ConfigStore.getInt(context, "route_dis_limit_walk_max", 100);
            int truckLimitMax = ConfigStore.getInt(context, "route_dis_limit_truck_max", 5000);
            this.engine.setRequestGridCross(requestGridCrossAble);
            // Each restriction call takes the engine's type number, the enable flag and the
            // maximum read above. The ride values go with 1, walk with 2 and truck with 5.
            this.engine.setCalRouteRestriction(1, rideLimitAble, rideLimitMax);
            this.engine.setCalRouteRestriction(2, walkLimitAble, walkLimitMax);
            this.engine.setCalRouteRestriction(5, truckLimitAble, truckLimitMax);
            boolean customConfigAble = ConfigStore.getBoolean(context, "pos_custom_config_able", true);
            this.engine.setExternalCloudControlEnable(customConfigAble);
            // These nine flags default to false, except car_network_locate_able, which defaults to
            // true. They are passed by position, so their order must match the parameters of
            // setInnerCloudControlConfig.
            boolean yawOptAble = ConfigStore.getBoolean(context, "pos_yaw_opt_able", false);
            boolean routingTilesDownloadAble = ConfigStore.getBoolean(context, "pos_routingtiles_download_able", false);
            boolean carNetworkLocateAble = ConfigStore.getBoolean(context, "car_network_locate_able", true);
            boolean networkOptAble = ConfigStore.getBoolean(context, "pos_network_opt_able", false);
            boolean snrDownloadAble = ConfigStore.getBoolean(context, "pos_snr_download_able", false);
            boolean beltwayDownloadAble = ConfigStore.getBoolean(context, "pos_beltway_download_able", false);
            boolean simpleLogAble = ConfigStore.getBoolean(context, "pos_simple_log_able", false);
            boolean detailLogWriteAble = ConfigStore.getBoolean(context, "pos_detail_log_write_able", false);
            boolean detailLogUploadAble = ConfigStore.getBoolean(context, "pos_detail_log_upload_able", false);
            this.engine.setInnerCloudControlConfig(yawOptAble, routingTilesDownloadAble, carNetworkLocateAble,
                    networkOptAble, snrDownloadAble, beltwayDownloadAble, simpleLogAble, detailLogWriteAble,
                    detailLogUploadAble);
            // NaviSetting takes the engine, so it is built only after the engine exists and has
            // received its config.
            this.naviSetting = new NaviSetting(this.context, this.engine);
            InnerTtsPlayer player = InnerTtsPlayer.getInstance(context);
            this.voicePlayer = player;
            player.init();
            // The static AMapNaviSupport.mAMapNaviCore is pointed at this instance, so
            // constructing a second instance replaces the reference.
            AMapNaviSupport.mAMapNaviCore = this;
            CloudSwitches.b(context);
            CloudSwitches.c(context);
            CloudSwitches.d(context);
            // An init statistics event is sent last. Its JSON body holds the device id from
            // DeviceInfo.getAdiu, an overseas flag of "0", a type and the SDK version string.
            StatisticsReporter statEvent = new StatisticsReporter(this.context, "navi", "11.3.100", "Navi-Init-Android");
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("adiu", DeviceInfo.getAdiu(this.context));
            jSONObject.put("isOverSea", "0");
            jSONObject.put("type", "foundation");
            jSONObject.put("version", "11.3.100");
            statEvent.setJson(jSONObject.toString());
            StatisticsReporter.send(statEvent, this.context);
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "init");
        }
    }

    /**
     * Loads the native library at most once per process. AMapBuildConfig.isSoLoaded is set only
     * after System.loadLibrary returns, so a failed load leaves it false and a later call tries
     * again. The MsgProcessor.nativeInitInfo step is checked, and may run, on every call, not only
     * the first. A throw from either step is reported and swallowed.
     */
    public static void loadNativeLib(Context context) {
        try {
            if (!AMapBuildConfig.isSoLoaded) {
                System.loadLibrary(AMapBuildConfig.SO_FILENAME);
                AMapBuildConfig.isSoLoaded = true;
            }
            if (le.a(SdkInfo.getDefault()).a(context)) {
                MsgProcessor.nativeInitInfo(context, le.a(SdkInfo.getDefault()).b(context), "navi", "11.3.100", "11.3.100", NaviViewUtil.nativeInitExtraInfo);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AeUtil", "loadLib");
        }
    }

    /**
     * Works out whether GPS can be used and posts the answer as message 35 on
     * NaviMessageDispatcher. The provider check is cached in the two fields above, while the
     * location mode is read fresh each time. For example, with a GPS provider present and location
     * mode 3 the result is true, with mode 2 it is false, and with no GPS provider it is false
     * whatever the mode.
     */
    private void checkGpsEnabled() {
        try {
            Context context = this.context;
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            try {
                if (!this.mGPSEnableCheck) {
                    List<String> allProviders = locationManager.getAllProviders();
                    // A null provider list counts as having no GPS provider.
                    this.mGetSysGPSEnable = allProviders != null && allProviders.contains(LocationManager.GPS_PROVIDER);
                    this.mGPSEnableCheck = true;
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
            boolean gpsProviderAvailable = this.mGetSysGPSEnable;
            int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
            // GPS counts as usable unless location is off (0) or in battery-saving mode (2)
            boolean gpsUsable = locationMode != Settings.Secure.LOCATION_MODE_OFF && locationMode != Settings.Secure.LOCATION_MODE_BATTERY_SAVING ? gpsProviderAvailable : false;
            NaviMessageDispatcher.getInstance().obtainMessage(35, Boolean.valueOf(gpsUsable)).sendToTarget();
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "onGpsCheck");
        }
    }

    /**
     * Only starts a one-shot location. Returns true even when there is no helper, and false only
     * when something throws.
     */
    boolean startRoutePlanLocation() {
        try {
            FullLinkLogger.logWithModule("AMapNaviCore", "action:startLocationOnceForRoutePlan, sdkLocationNull=" + (this.locationSource == null));
            LocationHelper locationHelper = this.locationSource;
            if (locationHelper != null) {
                locationHelper.startLocationOnce();
            }
            return true;
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "startLocationOnceForRoutePlan");
            return false;
        }
    }

    /**
     * Restarts the player when there is one. setBroadcastMode calls this for every mode other than
     * 3. Failures are reported but not printed.
     */
    public void startSpeak() {
        try {
            InnerTtsPlayer player = this.voicePlayer;
            if (player != null) {
                player.start();
            }
            NaviCoreEngine naviCoreEngine = this.engine;
            if (naviCoreEngine != null) {
                naviCoreEngine.resumeLocating();
            }
            FullLinkLogger.logWithModule("AMapNaviCore", "startSpeak");
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNavi", "startSpeak");
        }
    }

    /**
     * Acts only when startAimlessMode set the flag and the engine still exists. It then calls
     * stopGPS even when external data is in use, although startAimlessMode did not start location
     * in that case.
     */
    public void stopAimlessMode() {
        try {
            // mAimlessModeStarted tracks the cruise begun by startAimlessMode. It is cleared only
            // here, after the engine stops cruising and location is released.
            if (this.mAimlessModeStarted && this.engine != null) {
                this.engine.stopCruise();
                stopGPS();
                this.mAimlessModeStarted = false;
            }
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNaviCore", "stopAimlessMode");
        }
    }

    /**
     * Stops continuous internal location. Returns true even when there is no helper, and false
     * only when something throws.
     */
    public boolean stopGPS() {
        try {
            FullLinkLogger.logWithModule("AMapNaviCore", "action:stopGPS, sdkLocationNull=" + (this.locationSource == null));
            LocationHelper locationHelper = this.locationSource;
            if (locationHelper != null) {
                locationHelper.stopLocation();
            }
            return true;
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "stopGPS");
            return false;
        }
    }

    /**
     * Internal location is stopped only when the engine reports isEnabled true. The engine's
     * navigation is stopped afterwards in any case, and the park limit control is told last. With
     * no engine, only the park limit control is told.
     */
    public void stopNavi() {
        try {
            FullLinkLogger.logWithModule("AMapNaviCore", "action:stopNavi");
            NaviCoreEngine naviCoreEngine = this.engine;
            if (naviCoreEngine != null ? naviCoreEngine.isEnabled() : false) {
                stopGPS();
            }
            NaviCoreEngine naviCoreEngine2 = this.engine;
            if (naviCoreEngine2 != null) {
                naviCoreEngine2.stopNavigation();
            }
            AMapNaviParkLimitControl aMapNaviParkLimitControl = this.parkLimitControl;
            if (aMapNaviParkLimitControl != null) {
                aMapNaviParkLimitControl.stopNavi();
            }
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "stopNavi");
        }
    }

    public void stopSpeak() {
        try {
            InnerTtsPlayer player = this.voicePlayer;
            if (player != null) {
                player.stop();
            }
            NaviCoreEngine naviCoreEngine = this.engine;
            if (naviCoreEngine != null) {
                naviCoreEngine.pauseLocating();
            }
            FullLinkLogger.logWithModule("AMapNaviCore", "stopSpeak");
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNavi", "stopSpeak");
        }
    }

    /**
     * Passes the fixed value 1 to the engine, while switchParallelRoadTo passes the caller's
     * value.
     */
    public void switchParallelRoad() {
        try {
            NaviCoreEngine naviCoreEngine = this.engine;
            if (naviCoreEngine != null) {
                naviCoreEngine.switchParallelRoad(1);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "switchParallelRoad");
        }
    }

    /**
     * The argument goes to the engine's playTravelManual unchanged, and its result is returned.
     * Gives false without an engine or on a throw.
     */
    public boolean readTrafficInfo(int i) {
        try {
            if (this.engine != null) {
                return this.engine.playTravelManual(i);
            }
            return false;
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "readTrafficInfo");
            return false;
        }
    }

    public boolean selectRouteId(int routeId) {
        try {
            if (this.engine != null) {
                return this.engine.selectRoute(routeId);
            }
            return false;
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "selectRouteId");
            return false;
        }
    }

    /**
     * The mode is saved first, even if a later step fails. Mode 3 stops speech and returns true
     * without telling the engine. Any other mode, for example 2, restarts speech and then returns
     * engine.setBroadcastMode(2). Without an engine it returns false, even though speech was
     * already restarted.
     */
    public boolean setBroadcastMode(int mode) {
        try {
            this.broadcastMode = mode;
            if (mode == 3) {
                stopSpeak();
                return true;
            }
            startSpeak();
            if (this.engine != null) {
                return this.engine.setBroadcastMode(mode);
            }
            return false;
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "setBroadcastMode");
            return false;
        }
    }

    /**
     * Returns -1 without an engine. There is no try, so anything the engine throws reaches the
     * caller. startNavi and startNaviWithPath put this value into their statistics event.
     */
    public int getTravelType() {
        NaviCoreEngine naviCoreEngine = this.engine;
        if (naviCoreEngine != null) {
            return naviCoreEngine.getTravelType();
        }
        return -1;
    }

    /**
     * Gets the engine's current inner path. Null without an engine or when the call throws.
     */
    public NaviPath getInnerNaviPath() {
        try {
            if (this.engine != null) {
                return this.engine.getCurrentInnerNaviPath();
            }
            return null;
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "getInnerNaviPath");
            return null;
        }
    }

    public void setEmulatorNaviSpeed(int speed) {
        try {
            NaviCoreEngine naviCoreEngine = this.engine;
            if (naviCoreEngine != null) {
                naviCoreEngine.setEmulatorNaviSpeed(speed);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "setEmulatorNaviSpeed");
        }
    }

    public void setTtsTrafficRadioOpen(boolean enable) {
        try {
            NaviCoreEngine naviCoreEngine = this.engine;
            if (naviCoreEngine != null) {
                naviCoreEngine.setTtsTrafficRadioOpen(enable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The engine's list is returned as is. Null without an engine or on a throw.
     */
    public List<AMapNaviGuide> getNaviGuideList() {
        try {
            NaviCoreEngine naviCoreEngine = this.engine;
            if (naviCoreEngine != null) {
                return naviCoreEngine.getNaviGuideList();
            }
            return null;
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "getNaviGuideList");
            return null;
        }
    }

    /**
     * Acts only when getNaviStatus returns -1; any other status returns false with no side
     * effects. For type 1 without external data, it first checks GPS and starts continuous
     * location, so positions flow before the engine starts. The log shows naviType - 1, so type 1
     * is logged as 0. The statistics event and the park limit start happen whatever the engine
     * returned.
     */
    public boolean startNavi(int naviType) {
        boolean startNavi = false;
        try {
            if (-1 == getNaviStatus()) {
                if (1 == naviType && !this.mIsUseExtraGPSData) {
                    checkGpsEnabled();
                    startGPS();
                }
                FullLinkLogger.logWithModule("AMapNaviCore", "action:startNavi , type:" + (naviType - 1));
                startNavi = this.engine.startNavi(naviType);
                StatisticsReporter statEvent = new StatisticsReporter(this.context, "navi", "11.3.100", "O004");
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("param_long_second", String.valueOf(getTravelType()));
                statEvent.setJson(jSONObject.toString());
                StatisticsReporter.send(statEvent, this.context);
                AMapNaviParkLimitControl aMapNaviParkLimitControl = this.parkLimitControl;
                if (aMapNaviParkLimitControl != null) {
                    aMapNaviParkLimitControl.startNavi();
                }
            }
            return startNavi;
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNaviCore", "startNavi");
            return startNavi;
        }
    }

    /**
     * The engine's map of paths is returned directly. Null without an engine or on a throw.
     */
    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        try {
            if (this.engine != null) {
                return this.engine.getMultipleNaviPaths();
            }
            return null;
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "getNaviPaths");
            return null;
        }
    }

    public NaviSetting getNaviSetting() {
        return this.naviSetting;
    }

    /**
     * Status is the engine's getNaviType, or -1 without an engine. startNavi and startNaviWithPath
     * go ahead only when this returns -1.
     */
    public int getNaviStatus() {
        NaviCoreEngine naviCoreEngine = this.engine;
        if (naviCoreEngine != null) {
            return naviCoreEngine.getNaviType();
        }
        return -1;
    }

    /**
     * This getter and the four after it delegate without a try, so engine exceptions reach the
     * caller. Each returns null without an engine.
     */
    public String getPushDataNaviVersion() {
        NaviCoreEngine naviCoreEngine = this.engine;
        if (naviCoreEngine != null) {
            return naviCoreEngine.getPushDataNaviVersion();
        }
        return null;
    }

    public String getRouteSdkVersion() {
        NaviCoreEngine naviCoreEngine = this.engine;
        if (naviCoreEngine != null) {
            return naviCoreEngine.getRouteSdkVersion();
        }
        return null;
    }

    public String getRouteVersion() {
        NaviCoreEngine naviCoreEngine = this.engine;
        if (naviCoreEngine != null) {
            return naviCoreEngine.getRouteVersion();
        }
        return null;
    }

    public String getNaviStructuredInfo() {
        NaviCoreEngine naviCoreEngine = this.engine;
        if (naviCoreEngine != null) {
            return naviCoreEngine.getNaviStructuredInfo();
        }
        return null;
    }

    public String getRouteStructuredInfo() {
        NaviCoreEngine naviCoreEngine = this.engine;
        if (naviCoreEngine != null) {
            return naviCoreEngine.getRouteStructuredInfo();
        }
        return null;
    }

    /**
     * Unlike most getters here, a throw is swallowed without being printed or reported.
     */
    public AMapTravelInfo getTravelInfo() {
        try {
            NaviCoreEngine naviCoreEngine = this.engine;
            if (naviCoreEngine != null) {
                return naviCoreEngine.getTravelInfo();
            }
            return null;
        } catch (Throwable unused) {
            return null;
        }
    }

    /**
     * Mirrors the engine's isEnabled, the same check stopNavi uses to decide whether to stop
     * internal location. False without an engine.
     */
    public boolean isNaviRunning() {
        NaviCoreEngine naviCoreEngine = this.engine;
        if (naviCoreEngine != null) {
            return naviCoreEngine.isEnabled();
        }
        return false;
    }

    public void pauseNavi() {
        try {
            NaviCoreEngine naviCoreEngine = this.engine;
            if (naviCoreEngine != null) {
                naviCoreEngine.pauseNavi();
            }
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "pauseNavi");
        }
    }

    /**
     * Returns the engine's playManualNavi result. False without an engine or on a throw.
     */
    public boolean readNaviInfo() {
        try {
            if (this.engine != null) {
                return this.engine.playManualNavi();
            }
            return false;
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "readNaviInfo");
            return false;
        }
    }

    /**
     * Only Exception is caught here, so an Error from the engine reaches the caller, unlike the
     * methods that catch Throwable.
     */
    public void resetNaviInfo() {
        try {
            NaviCoreEngine naviCoreEngine = this.engine;
            if (naviCoreEngine != null) {
                naviCoreEngine.stopDataUpdate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resumeNavi() {
        try {
            NaviCoreEngine naviCoreEngine = this.engine;
            if (naviCoreEngine != null) {
                naviCoreEngine.resumeNavi();
            }
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "resumeNavi");
        }
    }

    /**
     * Starts continuous internal location. Returns true even with no helper, and false only on a
     * throw. startNavi, startNaviWithPath, startAimlessMode and setIsUseExtraGPSData(false) call
     * it.
     */
    public boolean startGPS() {
        try {
            FullLinkLogger.logWithModule("AMapNaviCore", "action:startGPS, sdkLocationNull=" + (this.locationSource == null));
            LocationHelper locationHelper = this.locationSource;
            if (locationHelper != null) {
                locationHelper.startLocation();
            }
            return true;
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "startGPS");
            return false;
        }
    }

    public void setMultipleRouteNaviMode(boolean enabled) {
        try {
            NaviCoreEngine naviCoreEngine = this.engine;
            if (naviCoreEngine != null) {
                naviCoreEngine.setMultiPathsNaviMode(enabled);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviCore", "setMultipleRouteNaviMode");
        }
    }

    public boolean isInnerVoiceEnabled() {
        InnerTtsPlayer player = this.voicePlayer;
        if (player != null) {
            return player.isEnabled();
        }
        NaviCoreEngine naviCoreEngine = this.engine;
        return naviCoreEngine != null && naviCoreEngine.isLocationReady();
    }

    /**
     * setUseInnerVoice, setParkLimitNaviEnable and destroy use this to detach their own listeners,
     * so it has an effect only while the engine is still set.
     */
    public void removeAMapNaviListener(AMapNaviListener aMapNaviListener) {
        try {
            NaviCoreEngine naviCoreEngine = this.engine;
            if (naviCoreEngine != null) {
                naviCoreEngine.removeNaviListener(aMapNaviListener);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "removeAMapNaviListener");
        }
    }

    /**
     * The flag is written before location is switched, so onLocationChanged already drops helper
     * positions once it is true. Turning it on stops internal location at once. Turning it off
     * starts continuous location right away, even when no navigation is running.
     */
    public void setIsUseExtraGPSData(boolean use) {
        try {
            FullLinkLogger.logWithModule("AMapNaviCore", "enableExternalLocation:" + (use ? 1 : 0));
            this.mIsUseExtraGPSData = use;
            if (use) {
                stopGPS();
            } else {
                startGPS();
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNavi", "setIsUseExtraGPSData");
        }
    }

    public void setLowPowerMode(boolean enabled) {
        try {
            NaviCoreEngine naviCoreEngine = this.engine;
            if (naviCoreEngine != null) {
                naviCoreEngine.setLowPowerMode(enabled);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isUseExtraGPSData() {
        return this.mIsUseExtraGPSData;
    }

    /**
     * Starts cruising only when it is not already started and the type is 1 to 3. For example, 0
     * or 4 is ignored without any report, and so is a second call while cruising. The flag is set
     * only after startCruise returns, so a throw from the engine leaves it false. Without an
     * engine nothing happens.
     */
    public void startAimlessMode(int aimlessModeType) {
        try {
            if (!this.mAimlessModeStarted && aimlessModeType >= 1 && aimlessModeType <= 3) {
                if (this.engine != null) {
                    this.engine.startCruise(aimlessModeType);
                    if (!this.mIsUseExtraGPSData) {
                        startGPS();
                    }
                    this.mAimlessModeStarted = true;
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNaviCore", "startAimlessMode");
        }
    }

    public void switchParallelRoadTo(int parallelType) {
        try {
            NaviCoreEngine naviCoreEngine = this.engine;
            if (naviCoreEngine != null) {
                naviCoreEngine.switchParallelRoad(parallelType);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNaviCore", "switchParallelRoad");
        }
    }

    public void setVoiceVolume(int i) {
        InnerTtsPlayer player = this.voicePlayer;
        if (player != null) {
            player.setVolume(i);
        }
        if (this.engine != null) {
            this.engine.setLocationMode(i);
        }
    }

    public void setOnlineCarHailingXml(String xml) {
        try {
            NaviCoreEngine naviCoreEngine = this.engine;
            if (naviCoreEngine != null) {
                naviCoreEngine.setOnlineCarHailingXml(xml);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPassengerAudioId(String audioId) {
        NaviCoreEngine naviCoreEngine = this.engine;
        if (naviCoreEngine != null) {
            naviCoreEngine.setPassengerAudioId(audioId);
        }
    }

    public void setLabelId(String labelId) {
        try {
            NaviCoreEngine naviCoreEngine = this.engine;
            if (naviCoreEngine != null) {
                naviCoreEngine.setLabelId(labelId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only means the data was handed to the engine, not that a route was built. False without
     * an engine. There is no try, so engine throws reach the caller.
     */
    public boolean pushDriveRouteWithData(byte[] data, NaviPoi fromPoi, NaviPoi toPoi, List<NaviPoi> wayPoints, int strategy) {
        boolean z;
        NaviCoreEngine naviCoreEngine = this.engine;
        if (naviCoreEngine != null) {
            naviCoreEngine.pushDriveRouteWithData(data, fromPoi, toPoi, wayPoints, strategy);
            z = true;
        } else {
            z = false;
        }
        return z;
    }

    /**
     * Works like startGPS but passes the interval to the helper. Failures are reported under the
     * "startGPS" label as well.
     */
    public boolean startGPSWithInterval(long interval) {
        try {
            FullLinkLogger.logWithModule("AMapNaviCore", "action:startGPSWithInterval, time=" + interval + ", sdkLocationNull=" + (this.locationSource == null));
            LocationHelper locationHelper = this.locationSource;
            if (locationHelper != null) {
                locationHelper.startLocation(interval);
            }
            return true;
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "startGPS");
            return false;
        }
    }

    public void setCustomVoiceText(String str) {
        NaviCoreEngine naviCoreEngine = this.engine;
        if (naviCoreEngine != null) {
            naviCoreEngine.enableTrafficSignalByCode(str);
        }
    }

    public void setShareBizScene(boolean shareBizScene) {
        NaviCoreEngine naviCoreEngine = this.engine;
        if (naviCoreEngine != null) {
            naviCoreEngine.setShareBizScene(shareBizScene);
        }
    }

    public void setInvokerType(int invokerType) {
        try {
            NaviCoreEngine naviCoreEngine = this.engine;
            if (naviCoreEngine != null) {
                naviCoreEngine.setInvokerType(invokerType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTruckMultipleRouteNaviMode(boolean enabled) {
        try {
            NaviCoreEngine naviCoreEngine = this.engine;
            if (naviCoreEngine != null) {
                naviCoreEngine.setTruckMultiPathsNaviMode(enabled);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviCore", "setTruckMultipleRouteNaviMode");
        }
    }

    public void setVoiceSwitch(boolean z) {
        InnerTtsPlayer player = this.voicePlayer;
        if (player != null) {
            player.setOn(z);
        }
        NaviCoreEngine naviCoreEngine = this.engine;
        if (naviCoreEngine != null) {
            naviCoreEngine.setLocationEnabled(z);
        }
    }

    /**
     * Returns the engine's own result, or false without an engine. There is no try, so throws
     * reach the caller.
     */
    public boolean pushRouteGuideWithData(JSONObject json, NaviPoi fromPoi, NaviPoi toPoi, List<NaviPoi> wayPoints, int strategy, AMapCalculateRouteListener listener) {
        NaviCoreEngine naviCoreEngine = this.engine;
        if (naviCoreEngine == null) {
            return false;
        }
        FullLinkLogger.logWithModule("AMapNaviCore", "pushRouteGuideWithData");
        return this.engine.pushRouteGuideWithData(json, fromPoi, toPoi, wayPoints, strategy, listener);
    }

    /**
     * Ignored unless the location is non-null and external data is on. The coordinate type goes
     * unchanged to setLocation and on to the engine.
     */
    public void setNewExtraGPSData(int coordinateType, AMapLocation aMapLocation) {
        try {
            if (aMapLocation != null && this.mIsUseExtraGPSData) {
                setLocation(coordinateType, aMapLocation);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "setNewExtraGPSData");
        }
    }

    public void setDriveRecalculateType(int type) {
        NaviCoreEngine naviCoreEngine = this.engine;
        if (naviCoreEngine != null) {
            naviCoreEngine.setDriveRecalculateType(type);
        }
    }

    public void clearPendingState(boolean z) {
        NaviCoreEngine naviCoreEngine = this.engine;
        if (naviCoreEngine != null) {
            naviCoreEngine.getClass();
        }
    }

    /**
     * Queues an IndependentRouteTask on TaskExecutor and hands it the listener and session
     * callback, so true only means the task was queued. allowDefaultStart is true when fromPoi is
     * null or has neither a coordinate nor a non-empty poi id. For example, a fromPoi with a null
     * coordinate and a null id gives true and writes a log line. Returns false only when there is
     * no engine.
     */
    public boolean calculateIndependentRoute(NaviPoi fromPoi, NaviPoi toPoi, List<NaviPoi> wayPoints, int strategy, int transportType, AMapNaviIndependentRouteListener aMapNaviIndependentRouteListener, NaviSessionCallback naviSessionCallback) {
        NaviCoreEngine naviCoreEngine = this.engine;
        if (naviCoreEngine == null) {
            return false;
        }
        boolean allowDefaultStart;
        if (fromPoi != null && (fromPoi.getCoordinate() != null || !TextUtils.isEmpty(fromPoi.getPoiId()))) {
            allowDefaultStart = false;
        } else {
            FullLinkLogger.logWithModule("Ae8Control", "action:independentCalculateRoute ## Invalid starting point, startABsentEnable is true , fromPoi: " + fromPoi);
            allowDefaultStart = true;
        }
        TaskExecutor.getInstance().submit(new IndependentRouteTask(naviCoreEngine, fromPoi, toPoi, wayPoints, aMapNaviIndependentRouteListener, allowDefaultStart, strategy, naviSessionCallback, transportType));
        return true;
    }

    public int getVoiceState() {
        InnerTtsPlayer player = this.voicePlayer;
        if (player != null) {
            return player.getVoiceState();
        }
        NaviCoreEngine naviCoreEngine = this.engine;
        if (naviCoreEngine == null) {
            return 0;
        }
        naviCoreEngine.releaseLocating();
        return 0;
    }

    /**
     * Returns the stored mode, not a value read back from the engine.
     */
    public int getBroadcastMode() {
        return this.broadcastMode;
    }

    /**
     * Positions from both the helper and external data pass through here. It logs entry with a
     * summary from locationToString, then hands the position to setSharedGpsInfo. Without an
     * engine the position is dropped and the drop is logged. A throw is logged with its full stack
     * trace and reported.
     */
    private void setLocation(int coordinateType, AMapLocation aMapLocation) {
        try {
            FullLinkLogger.logWithModule("AMapNaviCore", "action:setLocation enter, type=" + coordinateType + ", ae8ControlNull=" + (this.engine == null) + ", " + locationToString(aMapLocation));
            String str = "--->  InternalLocation onLocationChanged " + aMapLocation.toString();
            if (this.engine != null) {
                FullLinkLogger.logWithModule("AMapNaviCore", "action:setLocation call setSharedGpsInfo, type=" + coordinateType);
                this.engine.setSharedGpsInfo(coordinateType, aMapLocation);
                return;
            }
            FullLinkLogger.logWithModule("AMapNaviCore", "action:setLocation dropped, ae8Control is null, type=" + coordinateType);
        } catch (Throwable th) {
            String error = ThrowableUtil.toStackTraceString(th);
            FullLinkLogger.logMessage("AMapNaviCore setLocation ## Throwable getError : " + error);
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "setLocation");
        }
    }

    public void setCpOrderId(String orderId) {
        try {
            NaviCoreEngine naviCoreEngine = this.engine;
            if (naviCoreEngine != null) {
                naviCoreEngine.setCpOrderId(orderId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCloudControlConfig(String config) {
        NaviCoreEngine naviCoreEngine = this.engine;
        if (naviCoreEngine != null) {
            naviCoreEngine.setCloudControlConfig(config);
        }
    }

    public void setNaviFilePath(String str) {
        NaviCoreEngine naviCoreEngine = this.engine;
        if (naviCoreEngine != null) {
            naviCoreEngine.enableOptRecordByCode(str);
        }
    }

    /**
     * Returns false for a null path or no engine. Otherwise it queues a RestrictAreaTask on
     * TaskExecutor and returns true at once, before any area info exists.
     */
    public boolean requestRestrictArea(AMapNaviPath aMapNaviPath, AMapNaviRestrictAreaInfoListener aMapNaviRestrictAreaInfoListener) {
        NaviCoreEngine naviCoreEngine = this.engine;
        if (naviCoreEngine == null || aMapNaviPath == null) {
            return false;
        }
        TaskExecutor.getInstance().submit(new RestrictAreaTask(naviCoreEngine, aMapNaviPath, aMapNaviRestrictAreaInfoListener));
        return true;
    }

    /**
     * A throw is swallowed without being printed or reported, as in getTravelInfo.
     */
    public AMapCarInfo getCarInfo() {
        try {
            NaviCoreEngine naviCoreEngine = this.engine;
            if (naviCoreEngine != null) {
                return naviCoreEngine.getCarInfo();
            }
            return null;
        } catch (Throwable unused) {
            return null;
        }
    }

    /**
     * Returns the engine's current chosen path, the same one getTrafficStatuses reads.
     */
    public AMapNaviPath getNaviPath() {
        try {
            if (this.engine != null) {
                return this.engine.getCurrentChosenNaviPath();
            }
            return null;
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "getNaviPath");
            return null;
        }
    }

    /**
     * Passes the transport value 3, as every walk method here does; the ride methods pass 2 and
     * the electric bike methods pass 4. The engine's int result is returned, or 0 without an
     * engine or on a throw.
     */
    public int calculateWalkRouteTo(NaviLatLng to) {
        try {
            FullLinkLogger.logWithModule("AMapNaviCore", "action:calculateWalkRoute(NaviLatLng to)");
            if (this.engine != null) {
                return this.engine.calculateTravelRouteToPoint(to, 3);
            }
            return 0;
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "calculateWalkRoute");
            return 0;
        }
    }

    public void setTmcEnable(boolean enabled) {
        try {
            NaviCoreEngine naviCoreEngine = this.engine;
            if (naviCoreEngine != null) {
                naviCoreEngine.setTmcEnable(enabled);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like calculateWalkRouteTo, but with an explicit start point.
     */
    public int calculateWalkRouteFromTo(NaviLatLng from, NaviLatLng to) {
        try {
            FullLinkLogger.logWithModule("AMapNaviCore", "action:calculateWalkRoute(NaviLatLng from, NaviLatLng to)");
            if (this.engine != null) {
                return this.engine.calculateTravelRouteBetween(from, to, 3);
            }
            return 0;
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "calculateWalkRoute");
            return 0;
        }
    }

    public void removeParallelRoadListener(ParallelRoadListener parallelRoadListener) {
        try {
            NaviCoreEngine naviCoreEngine = this.engine;
            if (naviCoreEngine != null) {
                naviCoreEngine.removeParallelRoadListener(parallelRoadListener);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNaviCore", "removeParallelRoadListener");
        }
    }

    /**
     * A null travelStrategy throws at getValue and lands in the catch, so the result is false and
     * the throw is reported.
     */
    public boolean calculateWalkRoutePoi(NaviPoi fromPoi, NaviPoi toPoi, TravelStrategy travelStrategy) {
        try {
            FullLinkLogger.logWithModule("AMapNaviCore", "action:calculateWalkRoute(NaviPoi fromPoi, NaviPoi toPoi, TravelStrategy strategy)");
            if (this.engine != null) {
                return this.engine.calculateTravelRouteByPoi(fromPoi, toPoi, travelStrategy.getValue(), 3);
            }
            return false;
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "calculateWalkRoute POI");
            return false;
        }
    }

    public void removeAimlessModeListener(AimlessModeListener aimlessModeListener) {
        try {
            NaviCoreEngine naviCoreEngine = this.engine;
            if (naviCoreEngine != null) {
                naviCoreEngine.removeAimlessModeListener(aimlessModeListener);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNaviCore", "removeAimlessModeListener");
        }
    }

    /**
     * Waypoints go between start and end, in the order the engine method takes them.
     */
    public boolean calculateWalkRouteWithWayPoints(NaviPoi fromPoi, List<NaviPoi> wayPoints, NaviPoi toPoi, TravelStrategy travelStrategy) {
        try {
            FullLinkLogger.logWithModule("AMapNaviCore", "action:calculateWalkRoute(NaviPoi fromPoi, List<NaviPoi> wayPoints, NaviPoi toPoi, TravelStrategy strategy)");
            if (this.engine != null) {
                return this.engine.calculateTravelRouteWithWay(fromPoi, wayPoints, toPoi, travelStrategy.getValue(), 3);
            }
            return false;
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "calculateWalkRoute POI");
            return false;
        }
    }

    /**
     * Removes the listener from both the player and the engine, undoing addTTSPlayListener, which
     * adds it to both.
     */
    public void removeTTSPlayListener(TTSPlayListener tTSPlayListener) {
        try {
            InnerTtsPlayer player = this.voicePlayer;
            if (player != null) {
                player.removeListener(tTSPlayListener);
            }
            NaviCoreEngine naviCoreEngine = this.engine;
            if (naviCoreEngine != null) {
                naviCoreEngine.removeTtsPlayListener(tTSPlayListener);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNaviCore", "removeTTSPlayListener");
        }
    }

    /**
     * These XML config methods, and the matching ones further down, pass module id, text id and
     * keys straight to the engine without a try. The delete variants return false without an
     * engine.
     */
    public void insertXmlElements(int moduleId, String textID, Map<String, String> map) {
        NaviCoreEngine naviCoreEngine = this.engine;
        if (naviCoreEngine != null) {
            naviCoreEngine.insertXmlElements(moduleId, textID, map);
        }
    }

    public void insertXmlElement(int moduleId, String textID, String key, String value) {
        NaviCoreEngine naviCoreEngine = this.engine;
        if (naviCoreEngine != null) {
            naviCoreEngine.insertXmlElement(moduleId, textID, key, value);
        }
    }

    public boolean deleteCustomXmlElementAttrib(int moduleId, String textID, String key) {
        NaviCoreEngine naviCoreEngine = this.engine;
        if (naviCoreEngine != null) {
            return naviCoreEngine.deleteCustomXmlElementAttrib(moduleId, textID, key);
        }
        return false;
    }

    public void removeNaviInterceptListener(AMapNaviInterceptListener interceptListener) {
        NaviCoreEngine naviCoreEngine = this.engine;
        if (naviCoreEngine != null) {
            naviCoreEngine.removeNaviInterceptListener(interceptListener);
        }
    }

    /**
     * Stores a fresh 32-character id: a random UUID with its four dashes removed (36 - 4 = 32). It
     * runs at construction and again in destroy, so each session gets its own id. Failures are
     * ignored.
     */
    private void initSessionId(Context context) {
        if (context != null) {
            try {
                SessionStore sessionIdHolder = SessionStore.getInstance(context.getApplicationContext());
                if (sessionIdHolder != null) {
                    sessionIdHolder.setSessionId(UUID.randomUUID().toString().replaceAll("-", ""));
                }
            } catch (Throwable unused) {
            }
        }
    }

    /**
     * Passes the flag straight to the engine's setEnabled. Only Exception is caught.
     */
    public void setSimulateNavi(boolean z) {
        try {
            NaviCoreEngine naviCoreEngine = this.engine;
            if (naviCoreEngine != null) {
                naviCoreEngine.setEnabled(z);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ride variant with transport value 2; otherwise like calculateWalkRouteTo.
     */
    public int calculateRideRouteTo(NaviLatLng to) {
        try {
            FullLinkLogger.logWithModule("AMapNaviCore", "action:calculateRideRoute(NaviLatLng to)");
            if (this.engine != null) {
                return this.engine.calculateTravelRouteToPoint(to, 2);
            }
            return 0;
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "calculateRideRoute");
            return 0;
        }
    }

    public int calculateRideRouteFromTo(NaviLatLng from, NaviLatLng to) {
        try {
            FullLinkLogger.logWithModule("AMapNaviCore", "action:calculateRideRoute(NaviLatLng from, NaviLatLng to)");
            if (this.engine != null) {
                return this.engine.calculateTravelRouteBetween(from, to, 2);
            }
            return 0;
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "calculateRideRoute");
            return 0;
        }
    }

    /**
     * Like calculateWalkRoutePoi with transport value 2. A null strategy here also ends in false.
     */
    public boolean calculateRideRoutePoi(NaviPoi fromPoi, NaviPoi toPoi, TravelStrategy travelStrategy) {
        try {
            FullLinkLogger.logWithModule("AMapNaviCore", "action:calculateRideRoute(NaviPoi fromPoi, NaviPoi toPoi, TravelStrategy strategy)");
            if (this.engine != null) {
                return this.engine.calculateTravelRouteByPoi(fromPoi, toPoi, travelStrategy.getValue(), 2);
            }
            return false;
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "calculateRideRoute POI");
            return false;
        }
    }

    public boolean calculateRideRouteWithWayPoints(NaviPoi fromPoi, List<NaviPoi> wayPoints, NaviPoi toPoi, TravelStrategy travelStrategy) {
        try {
            FullLinkLogger.logWithModule("AMapNaviCore", "action:calculateRideRoute(NaviPoi fromPoi, List<NaviPoi> wayPoints, NaviPoi toPoi, TravelStrategy strategy)");
            if (this.engine != null) {
                return this.engine.calculateTravelRouteWithWay(fromPoi, wayPoints, toPoi, travelStrategy.getValue(), 2);
            }
            return false;
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "calculateRideRoute POI");
            return false;
        }
    }

    /**
     * Returns false when the "tts_custom_able" lookup is off or there is no engine. Priority is 1
     * only when forcePlay is true and "tts_custom_forcible" is on, and -2 otherwise. For example,
     * playTTS(text, false) always gets -2.
     */
    public boolean playTTS(String text, boolean forcePlay) {
        try {
            // "tts_custom_able" is read first, so when it is off the method returns before the
            // engine is even checked.
            if (!ConfigStore.getBoolean(this.context, "tts_custom_able", true)) {
                return false;
            }
            boolean forcible = ConfigStore.getBoolean(this.context, "tts_custom_forcible", true);
            SoundInfo soundInfo = new SoundInfo();
            soundInfo.text = text;
            soundInfo.type = -200;
            soundInfo.priority = forcePlay ? forcible ? 1 : -2 : -2;
            // Type -200 and uId 0 are the same for every custom text. Only the text and the
            // priority vary between calls.
            soundInfo.uId = 0;
            NaviCoreEngine naviCoreEngine = this.engine;
            if (naviCoreEngine == null) {
                return false;
            }
            naviCoreEngine.playCustomTts(soundInfo);
            return true;
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "playTTS");
            return false;
        }
    }

    /**
     * Same gate and GPS start as startNavi, but the given path group goes to the engine, and the
     * park limit control is not started here.
     */
    public boolean startNaviWithPath(int naviType, AMapNaviPathGroup aMapNaviPathGroup) {
        boolean started = false;
        try {
            if (-1 == getNaviStatus()) {
                if (1 == naviType && !this.mIsUseExtraGPSData) {
                    checkGpsEnabled();
                    startGPS();
                }
                FullLinkLogger.logWithModule("AMapNaviCore", "action:startNaviWithPath,type:" + (naviType - 1));
                started = this.engine.startNaviWithPath(naviType, aMapNaviPathGroup);
                StatisticsReporter statEvent = new StatisticsReporter(this.context, "navi", "11.3.100", "O004");
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("param_long_second", String.valueOf(getTravelType()));
                statEvent.setJson(jSONObject.toString());
                StatisticsReporter.send(statEvent, this.context);
            }
            return started;
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNaviCore", "startNaviWithPath");
            return started;
        }
    }

    /**
     * Returns the engine's int result, or 0 without an engine or on a throw. Failures also write
     * the full stack trace to the log.
     */
    public int calculateDriveRouteFromList(List<NaviLatLng> fromList, List<NaviLatLng> toList, List<NaviLatLng> wayList, int strategy) {
        try {
            FullLinkLogger.logWithModule("AMapNaviCore", "action:calculateDriveRoute listFrom : " + fromList);
            if (this.engine != null) {
                return this.engine.calculateDriveRouteMultiPoints(fromList, toList, wayList, strategy);
            }
            return 0;
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "calculateDriveRoute");
            FullLinkLogger.logMessage(ThrowableUtil.toStackTraceString(th));
            return 0;
        }
    }

    /**
     * True means the request and listener were handed to the engine. The engine call returns
     * nothing, so the route outcome is not known when this returns.
     */
    public boolean calculateDriveRouteByPoiId(String fromPoiId, String toPoiId, List<String> wayPoiIds, int strategy, AMapCalculateRouteListener aMapCalculateRouteListener) {
        try {
            FullLinkLogger.logWithModule("AMapNaviCore", "action:calculateDriveRoute(String fromPoiId, String toPoiId, List<String> wayPointIds, int strategy) , fromPoiId : " + fromPoiId);
            if (this.engine != null) {
                this.engine.calculateDriveRouteByPoiId(fromPoiId, toPoiId, wayPoiIds, strategy, aMapCalculateRouteListener);
                return true;
            }
            return false;
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNaviCore", "calculateDriveRoute2");
            FullLinkLogger.logMessage(ThrowableUtil.toStackTraceString(th));
            return false;
        }
    }

    /**
     * Same as calculateDriveRouteByPoiId, but with POI objects and waypoints.
     */
    public boolean calculateDriveRoutePoi(NaviPoi fromPoi, NaviPoi toPoi, List<NaviPoi> wayPoints, int strategy, AMapCalculateRouteListener aMapCalculateRouteListener) {
        try {
            FullLinkLogger.logWithModule("AMapNaviCore", "action:calculateDriveRoute(NaviPoi fromPoi, NaviPoi toPoi, List<NaviPoi> wayPoints, int strategy) , fromPoi : " + fromPoi);
            if (this.engine != null) {
                this.engine.calculateDriveRouteByPoi(fromPoi, toPoi, wayPoints, strategy, aMapCalculateRouteListener);
                return true;
            }
            return false;
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "calculateDriveRoute4");
            FullLinkLogger.logMessage(ThrowableUtil.toStackTraceString(th));
            return false;
        }
    }

    public void setCarInfo(AMapCarInfo aMapCarInfo) {
        try {
            NaviCoreEngine naviCoreEngine = this.engine;
            if (naviCoreEngine != null) {
                naviCoreEngine.setCarInfo(aMapCarInfo);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "setCarInfo");
        }
    }

    public void setTravelInfo(AMapTravelInfo aMapTravelInfo) {
        try {
            NaviCoreEngine naviCoreEngine = this.engine;
            if (naviCoreEngine == null) {
                return;
            }
            naviCoreEngine.setTravelInfo(aMapTravelInfo);
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "setTravelInfo");
        }
    }

    /**
     * The chosen path is fetched twice, once for the null check and once for the statuses. A throw
     * inside is reported under "A8C" and returns null, while an outer throw is reported under
     * "AMapNavi".
     */
    public List<AMapTrafficStatus> getTrafficStatuses(int i, int i2) {
        try {
            NaviCoreEngine naviCoreEngine = this.engine;
            if (naviCoreEngine == null) {
                return null;
            }
            try {
                if (naviCoreEngine.getCurrentChosenNaviPath() != null) {
                    return naviCoreEngine.getCurrentChosenNaviPath().getTrafficStatuses();
                }
            } catch (Throwable th) {
                ErrorReporter.report(th, "A8C", "getTrafficStatuses");
                th.printStackTrace();
            }
            return null;
        } catch (Throwable th2) {
            th2.printStackTrace();
            ErrorReporter.report(th2, "AMapNavi", "getTrafficStatuses");
            return null;
        }
    }

    /**
     * Registers only with the engine. The constructor, setUseInnerVoice and setParkLimitNaviEnable
     * use it for their own listeners.
     */
    public void addAMapNaviListener(AMapNaviListener aMapNaviListener) {
        try {
            NaviCoreEngine naviCoreEngine = this.engine;
            if (naviCoreEngine != null) {
                naviCoreEngine.addNaviListener(aMapNaviListener);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "addAMapNaviListener");
        }
    }

    public void setTTSBlockMode(String[] keys, int mode) {
        try {
            NaviCoreEngine naviCoreEngine = this.engine;
            if (naviCoreEngine != null) {
                naviCoreEngine.setTtsBlockMode(keys, mode);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "setTTSBlockMode");
        }
    }

    /**
     * Converts an Android Location into an AMapLocation. A provider equal to "gps" gets the GPS
     * location type, anything else gets type 7, and the "locationDetail" extra is copied when
     * extras exist. The conversion happens even when external data is off, but the result reaches
     * setLocation only when it is on. A null location does nothing.
     */
    public void setExtraGPSData(int coordinateType, Location location) {
        if (location != null) {
            try {
                AMapLocation aMapLocation = new AMapLocation(location);
                if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
                    aMapLocation.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
                } else {
                    aMapLocation.setLocationType(7);
                }
                Bundle extras = location.getExtras();
                aMapLocation.setLocationDetail(extras != null ? extras.getString("locationDetail") : null);
                if (this.mIsUseExtraGPSData) {
                    setLocation(coordinateType, aMapLocation);
                }
            } catch (Throwable th) {
                th.printStackTrace();
                ErrorReporter.report(th, "AMapNavi", "setExtraGPSData");
            }
        }
    }

    /**
     * Callback from the location helper. With external data on, the position is dropped and only a
     * log line is written. Otherwise it goes to setLocation, and the engine is then told to use
     * inner location. Throws are logged with their stack trace and reported, not printed.
     */
    public void onLocationChanged(int type, AMapLocation aMapLocation) {
        try {
            if (this.mIsUseExtraGPSData) {
                FullLinkLogger.logWithModule("AMapNaviCore", "onLocationChanged ## mIsUseExtraGPSData is true");
                return;
            }
            setLocation(type, aMapLocation);
            NaviCoreEngine naviCoreEngine = this.engine;
            if (naviCoreEngine != null) {
                naviCoreEngine.setUseInnerLocation(true);
            }
        } catch (Throwable th) {
            String error = ThrowableUtil.toStackTraceString(th);
            FullLinkLogger.logMessage("AMapNaviCore onLocationChanged ## Throwable getError : " + error);
            ErrorReporter.report(th, "AMapNavi", "onLocationChanged");
        }
    }

    /**
     * Passes each NMEA sentence and its timestamp straight to the engine, whatever the external
     * data setting.
     */
    public void onNmeaReceived(long timestamp, String nmea) {
        try {
            NaviCoreEngine naviCoreEngine = this.engine;
            if (naviCoreEngine != null) {
                naviCoreEngine.setLocNmeaInfo(timestamp, nmea);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "onNmeaReceived");
        }
    }

    /**
     * Builds the log summary used by setLocation. A null location gives "location=null", and a
     * null provider is written as the text null, so such a summary ends with provider=null
     * followed by the time.
     */
    private String locationToString(AMapLocation aMapLocation) {
        String provider;
        if (aMapLocation == null) {
            return "location=null";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("lat=");
        sb.append(aMapLocation.getLatitude());
        sb.append(", lon=");
        sb.append(aMapLocation.getLongitude());
        sb.append(", speed=");
        sb.append(aMapLocation.getSpeed());
        sb.append(", bearing=");
        sb.append(aMapLocation.getBearing());
        sb.append(", accuracy=");
        sb.append(aMapLocation.getAccuracy());
        sb.append(", locationType=");
        sb.append(aMapLocation.getLocationType());
        sb.append(", errorCode=");
        sb.append(aMapLocation.getErrorCode());
        sb.append(", provider=");
        if (aMapLocation.getProvider() == null) {
            provider = "null";
        } else {
            provider = aMapLocation.getProvider();
        }
        sb.append(provider);
        sb.append(", time=");
        sb.append(aMapLocation.getTime());
        return sb.toString();
    }

    /**
     * These flags are static and shared by every instance, and destroy resets them to false. The
     * player receives navigation callbacks only while internal voice is on.
     */
    public void setUseInnerVoice(boolean useInner, boolean callbackText) {
        // The static flags are set before the player is attached or detached, and they are set
        // even when there is no player.
        try {
            FullLinkLogger.logWithModule("AMapNaviCore", "isUseInternalTTS:" + (useInner ? 1 : 0) + ", isCallBackText:" + (callbackText ? 1 : 0));
            TtsConfig.innerTtsEnabled = useInner;
            TtsConfig.broadcastNavigationText = callbackText;
            InnerTtsPlayer player = this.voicePlayer;
            if (player != null) {
                if (useInner) {
                    addAMapNaviListener(player);
                } else {
                    removeAMapNaviListener(player);
                }
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNavi", "setUseInnerVoice");
        }
    }

    public void selectMainPathID(long pathId) {
        try {
            NaviCoreEngine naviCoreEngine = this.engine;
            if (naviCoreEngine != null) {
                naviCoreEngine.changeNaviPathToMainPath(pathId);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviCore", "selectMainPathID");
        }
    }

    /**
     * The statistics event is sent even when there is no engine. A null type throws at getValue
     * after the engine has already received it, and the throw is reported.
     */
    public void setAMapNaviOnlineCarHailingType(AMapNaviOnlineCarHailingType aMapNaviOnlineCarHailingType) {
        try {
            NaviCoreEngine naviCoreEngine = this.engine;
            if (naviCoreEngine != null) {
                naviCoreEngine.setOnlineCarHailingType(aMapNaviOnlineCarHailingType);
            }
            StatisticsReporter statEvent = new StatisticsReporter(this.context, "navi", "11.3.100", "O007");
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("amap_navi_share", String.valueOf(aMapNaviOnlineCarHailingType.getValue()));
            statEvent.setJson(jSONObject.toString());
            StatisticsReporter.send(statEvent, this.context);
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNavi", "setAMapNaviOnlineCarHailingType");
        }
    }

    public void addParallelRoadListener(ParallelRoadListener parallelRoadListener) {
        try {
            NaviCoreEngine naviCoreEngine = this.engine;
            if (naviCoreEngine != null) {
                naviCoreEngine.addParallelRoadListener(parallelRoadListener);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNaviCore", "addParallelRoadListener");
        }
    }

    public void addAimlessModeListener(AimlessModeListener aimlessModeListener) {
        try {
            NaviCoreEngine naviCoreEngine = this.engine;
            if (naviCoreEngine != null) {
                naviCoreEngine.addAimlessModeListener(aimlessModeListener);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNaviCore", "addAimlessModeListener");
        }
    }

    /**
     * Adds the listener to both the player and the engine; removeTTSPlayListener undoes both.
     */
    public void addTTSPlayListener(TTSPlayListener tTSPlayListener) {
        try {
            InnerTtsPlayer player = this.voicePlayer;
            if (player != null) {
                player.addListener(tTSPlayListener);
            }
            NaviCoreEngine naviCoreEngine = this.engine;
            if (naviCoreEngine != null) {
                naviCoreEngine.addTtsPlayListener(tTSPlayListener);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNaviCore", "addTTSPlayListener");
        }
    }

    public void setTtsCameraOpen(boolean enable) {
        try {
            NaviCoreEngine naviCoreEngine = this.engine;
            if (naviCoreEngine != null) {
                naviCoreEngine.setTtsCameraOpen(enable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void configXmlElements(int moduleId, String textID, Map<String, String> map) {
        NaviCoreEngine naviCoreEngine = this.engine;
        if (naviCoreEngine != null) {
            naviCoreEngine.configXmlElements(moduleId, textID, map);
        }
    }

    public void configXmlElementAttrib(int moduleId, String textID, String key, String value) {
        NaviCoreEngine naviCoreEngine = this.engine;
        if (naviCoreEngine != null) {
            naviCoreEngine.configXmlElementAttrib(moduleId, textID, key, value);
        }
    }

    public boolean deleteCustomXmlElement(int moduleId, String textID, String key) {
        NaviCoreEngine naviCoreEngine = this.engine;
        if (naviCoreEngine != null) {
            return naviCoreEngine.deleteCustomXmlElement(moduleId, textID, key);
        }
        return false;
    }

    public void setCpProduct(String product) {
        NaviCoreEngine naviCoreEngine = this.engine;
        if (naviCoreEngine != null) {
            naviCoreEngine.setCpProduct(product);
        }
    }

    public void addNaviInterceptListener(AMapNaviInterceptListener interceptListener) {
        NaviCoreEngine naviCoreEngine = this.engine;
        if (naviCoreEngine != null) {
            naviCoreEngine.addNaviInterceptListener(interceptListener);
        }
    }

    /**
     * Park navigation: while on, the park limit control listens to the navigation and speaks the
     * over-speed warning through playTTS.
     */
    public void setParkLimitNaviEnable(boolean enable) {
        // The flag is stored and the engine told first. The control's check status is updated
        // before the control is attached or detached as a navigation listener.
        this.parkLimitNaviEnable = enable;
        NaviCoreEngine naviCoreEngine = this.engine;
        if (naviCoreEngine != null) {
            naviCoreEngine.setNaviParkEnabled(enable);
        }
        AMapNaviParkLimitControl aMapNaviParkLimitControl = this.parkLimitControl;
        if (aMapNaviParkLimitControl != null) {
            aMapNaviParkLimitControl.updateCheckStatus(enable);
            if (enable) {
                addAMapNaviListener(aMapNaviParkLimitControl);
            } else {
                removeAMapNaviListener(aMapNaviParkLimitControl);
            }
        }
    }

    /**
     * Ignored when no park limit control exists. It works whether or not park navigation is
     * enabled.
     */
    public void setCustomNaviParkLimitInfo(AMapNaviParkLimitInfo info) {
        if (this.parkLimitControl != null) {
            this.parkLimitControl.setCustomNaviParkLimitInfo(info);
        }
    }

    public void setNetworkProxy(AMapNaviNetWorkProxy aMapNaviNetWorkProxy) {
        NaviCoreEngine naviCoreEngine = this.engine;
        if (naviCoreEngine != null) {
            naviCoreEngine.setNetWorkProxy(aMapNaviNetWorkProxy);
        }
    }

    /**
     * Tears down in a fixed order. Park navigation is switched off first, which detaches its
     * listener while the engine still exists. The helper is stopped, its NMEA monitor stopped, and
     * then it is destroyed and nulled. The engine is destroyed and nulled only after the listeners
     * are removed. Then the player, the shared last location, the settings and the static TTS
     * flags are reset, logs are flushed and a new session id is stored. Any throw skips the
     * remaining steps and is reported.
     */
    public void destroy() {
        try {
            setParkLimitNaviEnable(false);
            LocationHelper locationHelper = this.locationSource;
            if (locationHelper != null) {
                locationHelper.stopLocation();
                this.locationSource.stopNmeaMonitor();
                this.locationSource.destroy();
                this.locationSource = null;
            }
            // This detach also goes through the engine, which is why the engine is destroyed only
            // afterwards.
            AMapNaviParkLimitControl aMapNaviParkLimitControl2 = this.parkLimitControl;
            if (aMapNaviParkLimitControl2 != null) {
                removeAMapNaviListener(aMapNaviParkLimitControl2);
                this.parkLimitControl.destroy();
            }
            NaviCoreEngine naviCoreEngine2 = this.engine;
            if (naviCoreEngine2 != null) {
                naviCoreEngine2.destroy();
                this.engine = null;
            }
            InnerTtsPlayer player = this.voicePlayer;
            if (player != null) {
                player.destroy();
            }
            // Clears the shared last navigation location, so stale positions do not outlive this
            // instance.
            NaviLocationHolder.setLastLocation((AMapNaviLocation) null);
            this.naviSetting.destroy();
            // Without this reset the static flags would carry over to a new instance. Inner TTS
            // stays off until setUseInnerVoice is called again.
            TtsConfig.innerTtsPlaying = false;
            TtsConfig.externalTtsPlaying = false;
            TtsConfig.innerTtsEnabled = false;
            TtsConfig.broadcastNavigationText = false;
            FullLinkLogger.flushLogs();
            AMapNaviSupport.getInstance(this.context).destroy();
            initSessionId(this.context);
            AMapNaviLogger.destroy();
            NaviSessionListener.getInstance().reset();
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "destroy");
        }
    }

    /**
     * Returns the engine's int result, or 0 without an engine or on a throw, and also logs the
     * stack trace.
     */
    public int calculateDriveRouteMultiStart(List<NaviLatLng> fromList, List<NaviLatLng> toList, int strategy) {
        try {
            FullLinkLogger.logWithModule("AMapNaviCore", "action:calculateDriveRoute(List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) , fromPoiId is null");
            if (this.engine != null) {
                return this.engine.calculateDriveRouteMultiStart(fromList, toList, strategy);
            }
            return 0;
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "calculateDriveRoute1");
            FullLinkLogger.logMessage(ThrowableUtil.toStackTraceString(th));
            return 0;
        }
    }

    /**
     * Only the destination and waypoint ids are given. True means the engine took the call, not
     * that a route exists.
     */
    public boolean calculateRouteWithoutStart(String toPoiId, List<String> wayPoiIds, int strategy) {
        try {
            FullLinkLogger.logWithModule("AMapNaviCore", "action:calculateDriveRoute(String toPoiId, List<String> wayPointIds, int strategy) , fromPoi is null");
            if (this.engine != null) {
                this.engine.calculateRouteWithoutStart(toPoiId, wayPoiIds, strategy);
                return true;
            }
            return false;
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNaviCore", "calculateDriveRoute3");
            FullLinkLogger.logMessage(ThrowableUtil.toStackTraceString(th));
            return false;
        }
    }

    /**
     * Electric bike variant with transport value 4; otherwise like calculateWalkRouteTo.
     */
    public int calculateEleBikeRouteTo(NaviLatLng to) {
        try {
            FullLinkLogger.logWithModule("AMapNaviCore", "action:calculateEleBikeRoute(NaviLatLng to)");
            if (this.engine != null) {
                return this.engine.calculateTravelRouteToPoint(to, 4);
            }
            return 0;
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "calculateEleBikeRoute without start");
            return 0;
        }
    }

    public int calculateEleBikeRouteFromTo(NaviLatLng from, NaviLatLng to) {
        try {
            FullLinkLogger.logWithModule("AMapNaviCore", "action:calculateEleBikeRoute(NaviLatLng from, NaviLatLng to)");
            if (this.engine != null) {
                return this.engine.calculateTravelRouteBetween(from, to, 4);
            }
            return 0;
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "calculateEleBikeRoute");
            return 0;
        }
    }

    /**
     * Like calculateWalkRoutePoi with transport value 4. A null strategy ends in false.
     */
    public boolean calculateEleBikeRoutePoi(NaviPoi fromPoi, NaviPoi toPoi, TravelStrategy travelStrategy) {
        try {
            FullLinkLogger.logWithModule("AMapNaviCore", "action:calculateEleBikeRoute(NaviPoi fromPoi, NaviPoi toPoi, TravelStrategy strategy)");
            if (this.engine != null) {
                return this.engine.calculateTravelRouteByPoi(fromPoi, toPoi, travelStrategy.getValue(), 4);
            }
            return false;
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "calculateEleBikeRoute POI");
            return false;
        }
    }

    public boolean calculateEleBikeRouteWithWayPoints(NaviPoi fromPoi, List<NaviPoi> wayPoints, NaviPoi toPoi, TravelStrategy travelStrategy) {
        try {
            FullLinkLogger.logWithModule("AMapNaviCore", "action:calculateEleBikeRoute(NaviPoi fromPoi, List<NaviPoi> wayPoints, NaviPoi toPoi, TravelStrategy strategy)");
            if (this.engine != null) {
                return this.engine.calculateTravelRouteWithWay(fromPoi, wayPoints, toPoi, travelStrategy.getValue(), 4);
            }
            return false;
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "calculateEleBikeRoute POI");
            return false;
        }
    }

    /**
     * Passes the strategy to the engine's reCalculateRoute and returns its int result, or 0
     * without an engine or on a throw, with the stack trace also logged.
     */
    public int reCalculateRoute(int strategy) {
        try {
            FullLinkLogger.logWithModule("AMapNaviCore", "action:reCalculateRoute");
            if (this.engine != null) {
                return this.engine.reCalculateRoute(strategy);
            }
            return 0;
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "reCalculateRoute");
            FullLinkLogger.logMessage(ThrowableUtil.toStackTraceString(th));
            return 0;
        }
    }

    /**
     * Returns nothing, so any result can only come through the listener, which is handed to
     * calculateFrequentRoute with the location id, route type and strategy. Without an engine, the
     * listener is never called from here.
     */
    public void calculateRouteToFavorites(String locationId, int routeType, int strategy, AMapCalculateRouteListener aMapCalculateRouteListener) {
        try {
            if (this.engine != null) {
                this.engine.calculateFrequentRoute(locationId, routeType, strategy, aMapCalculateRouteListener);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNaviCore", "calculateRouteToFavorites");
        }
    }
}
