/*
 * Drives a native navigation core from Java. The constructor copies bundled assets, fills an
 * InitConfig and starts AMapNaviCoreManager with a NaviObserverImpl as its callback target, then
 * posts a success or failure message through the shared NaviMessageDispatcher. Route requests by
 * coordinates go straight to the core. Drive requests by NaviPoi are recorded in the startPoi,
 * endPoi, wayPoints, routeStrategy, pushData and pushJson fields and finished on a TaskExecutor
 * thread, which resolves POI ids through a shared cache and stops if a newer request has replaced
 * those fields; POI travel requests instead let only one run at a time. naviType and travelType
 * together refuse a request that conflicts with running guidance (error 29). Location samples and
 * sensor readings are converted into core structures and pushed in, and route errors go out as
 * dispatcher messages 29 and 41.
 */
package com.amap.api.navi.core;

import com.amap.api.col._3nsl.ConfigStore;

import com.amap.api.col.internal.AppInfo;
import com.amap.api.col.internal.BackgroundTask;
import com.amap.api.col.internal.DeviceInfo;
import com.amap.api.col.internal.ErrorReporter;
import com.amap.api.col.internal.TaskExecutor;
import com.amap.api.col.internal.ThrowableUtil;


import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.SystemClock;
import android.system.ErrnoException;
import android.system.Os;
import android.text.TextUtils;
import android.util.Base64;

import com.amap.api.col.navi.StatisticsReporter;
import com.amap.api.col._3nsl.dd;
import com.amap.api.col._3nsl.m6;
import com.amap.api.col._3nsl.VoiceManager;
import com.amap.api.col._3nsl.LanguageHelper;
import com.amap.api.col._3nsl.SdkSettings;
import com.amap.api.col._3nsl.PcmPlayer;
import com.amap.api.col._3nsl.s6;
import com.amap.api.col._3nsl.t6;
import com.amap.api.col._3nsl.CloudSwitches;
import com.amap.api.col._3nsl.ServerHosts;
import com.amap.api.col.navi.NaviViewUtil;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.ISensorListenerDelegate;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapCalculateRouteListener;
import com.amap.api.navi.AMapNaviAppLangOptions;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviNetWorkProxy;
import com.amap.api.navi.AimlessModeListener;
import com.amap.api.navi.ParallelRoadListener;
import com.amap.api.navi.R;
import com.amap.api.navi.TTSPlayListener;
import com.amap.api.navi.core.auth.AuthFailure;
import com.amap.api.navi.core.auth.FrequentLocationClient;
import com.amap.api.navi.core.auth.LoginManager;
import com.amap.api.navi.core.auth.PoiCallback;
import com.amap.api.navi.core.network.NetworkStateReceiver;
import com.amap.api.navi.enums.AMapNaviOnlineCarHailingType;
import com.amap.api.navi.enums.TravelStrategy;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviPathGroup;
import com.amap.api.navi.model.AMapTravelInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPath;
import com.amap.api.navi.model.NaviPoi;
import com.amap.api.navi.model.search.LatLonPoint;
import com.amap.api.navi.model.search.PoiItem;
import com.autonavi.ae.guide.SoundInfo;
import com.autonavi.ae.pos.LocDoorIn;
import com.autonavi.ae.pos.LocNetworkPoiInfo;
import com.autonavi.ae.pos.LocSoftGnssAttachment;
import com.autonavi.ae.pos.LocationInfo;
import com.autonavi.ae.route.CorePoiInfo;
import com.autonavi.ae.route.InitConfig;
import com.autonavi.ae.route.Route;
import com.autonavi.ae.route.TravelRoute;
import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.amap.mapcore.MapProjection;
import com.autonavi.amap.navicore.AMapNaviCoreManager;
import com.autonavi.aps.amapapi.model.AMapLocationServer;
import com.autonavi.base.ae.gmap.GLMapEngine;
import com.autonavi.base.amap.mapcore.AeUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class NaviCoreEngine implements ISensorListenerDelegate {

    /**
     * Application context taken in the constructor; registers and unregisters the network receiver
     * and serves shared preferences, asset access and the POI search, so the engine holds no
     * reference to the caller's activity.
     */
    Context appContext;
    /**
     * Native core wrapper. It stays null if the constructor throws before creating it, which is
     * why nearly every method checks it before calling through.
     */
    AMapNaviCoreManager coreManager;
    /**
     * Shared dispatcher from NaviMessageDispatcher.getInstance(). State changes and route errors
     * are posted to it as numbered messages. destroy sets it to null, and several listener methods
     * below use it without a null check, so they must not be called after destroy.
     */
    private NaviMessageDispatcher handler;
    /**
     * Supplied later through setLocationHelper. resolveBearing calls it inside a try, so before it
     * is set the heading lookup fails quietly and keeps the no-direction marker. setNaviMode skips
     * it while it is null.
     */
    private LocationHelper locationHelper;
    /**
     * Observer handed to the core at init. It also holds the current location, the routes and the
     * guide list that the getters here read back.
     */
    private NaviObserverImpl naviDataController;
    private PcmPlayer locationSource;
    /**
     * Route kind of the last accepted calculation or path start. Drive requests set 0, and
     * toRouteType maps navigation type 1 to 0, 3 to 1, 2 to 2 and 4 to 3. Together with naviType
     * it decides whether a new request conflicts with running guidance.
     */
    private int travelType = 0;
    /**
     * -1 while no guidance runs. startNavi and startNaviWithPath store the caller's type on
     * success, startCruise stores 3, and the stop methods put -1 back.
     */
    private int naviType = -1;
    /**
     * Plain flag exposed through isEnabled and setEnabled; nothing else in the engine reads it.
     */
    private boolean enabled = false;
    private NetworkStateReceiver networkReceiver;
    /**
     * Speed handed to the core during construction; setEmulatorNaviSpeed keeps it clamped to
     * 9..120.
     */
    private int emulatorSpeed = 60;
    /**
     * Millisecond timestamp set from outside through setLastTrafficUpdateTime; updateTrafficStatus
     * compares it with System.currentTimeMillis().
     */
    private long lastTrafficUpdateTime = 0;
    private AMapCarInfo carInfo = null;
    private AMapTravelInfo travelInfo = null;
    private AMapNaviNetWorkProxy netWorkProxy;
    /**
     * Holds the VoiceManager built in the constructor. It is passed into the PcmPlayer and
     * receives the TTS listeners, the location switches and the locating pause and resume calls
     * below.
     */
    private VoiceManager locationManager;
    /**
     * Last value from onSetTemperature, attached to every later gyroscope sample sent to the core;
     * 0 until the first reading arrives.
     */
    private float temperature;

    // -------------POI算路相关----------------
    private NaviPoi startPoi = null;
    /**
     * endPoi together with startPoi, wayPoints, routeStrategy, pushData and pushJson describes the
     * most recent drive request. They are written on the caller's thread and compared by identity
     * in the background tasks to see whether their request has been replaced.
     */
    private NaviPoi endPoi = null;
    private List<NaviPoi> wayPoints = null;// 算路相关点对象
    private int routeStrategy = 0;
    /**
     * Route bytes of a pushed drive request, null for online requests. The JSON path clears it and
     * the byte path clears pushJson, so the two kinds of request never look the same in the
     * replacement check.
     */
    private byte[] pushData = null;
    private JSONObject pushJson = null;
    /**
     * POI search results keyed by the id upper-cased with Locale.ENGLISH; for example "ab12" is
     * stored under "AB12". Every lookup must go through normalizePoiId to hit. Nothing evicts
     * entries; only destroy clears the map.
     */
    private Map<String, PoiItem> poiItemCache = new HashMap<>();
    /**
     * 0 until setNaviMode changes it; only mode 1 ties the location cache to the stored
     * car-network switch.
     */
    private int naviMode = 0;
    /**
     * Read once in the constructor from ConfigStore key car_network_locate_cache, false when
     * absent.
     */
    private boolean carNetworkLocate = false;
    private boolean shareBizScene = false;
    /**
     * Text that enableOptRecordByCode passes through dd.b before comparing it with the caller's
     * code.
     */
    private String optRecordCode = "MR1hUQlRLUQ==";
    /**
     * Static, so once enableOptRecordByCode sets it, every engine built later in the same process
     * also starts with recording on through InitConfig.optRecordEnable.
     */
    private static boolean optRecordEnabled = false;
    /**
     * Static monitor, so localization assets are synced by one engine instance at a time across
     * the whole process.
     */
    private static final Object syncLock = new Object();
    private volatile boolean initialized = true;
    /**
     * Text that enableTrafficSignalByCode passes through dd.b before comparing it with the
     * caller's code.
     */
    private String trafficSignalCode = "IVExUUlVF";

    /**
     * Monitor for the calculating flag. It is held only for the check-and-set and for the reset,
     * never while the core is called, so a long route calculation does not block callers.
     */
    private byte[] calcLock = new byte[] { 0x01 };
    /**
     * True from the moment a POI travel request is accepted until its background task ends, so at
     * most one such request is in flight.
     */
    private volatile boolean calculating = false;
    /**
     * Volatile so the background threads see it: destroy sets it first, and route tasks read it
     * right before calling the core and stop if it is set.
     */
    private volatile boolean destroyed = false;

    /**
     * POIs returned by frequent-location queries, keyed by the caller's location id. A hit skips
     * login and the network query entirely; entries stay until destroy.
     */
    private Map<String, NaviPoi> frequentPoiCache = new HashMap<>();
    private boolean lowPowerMode;
    private boolean useInnerLocation;
    /**
     * Created last in the constructor and cleared by destroy; calculateFrequentRouteWithSession
     * reports error 19 while it is null.
     */
    private FrequentLocationClient frequentLocationClient;

    /**
     * Builds the whole engine in one pass inside a single try. Any Throwable is printed and
     * reported, not rethrown, so a failed step leaves later fields null and the object answers
     * only its null-checked calls.
     */
    public NaviCoreEngine(Context context) {
        try {
            this.appContext = context.getApplicationContext();
            this.handler = NaviMessageDispatcher.getInstance();

            String tempSmSystem = DeviceInfo.getDeviceId(appContext);
            // An empty device id is replaced by a fixed placeholder so the core always receives a
            // non-empty id.
            if (TextUtils.isEmpty(tempSmSystem)) {
                tempSmSystem = "00000000";
            }
            final String smsystem = tempSmSystem;
            // Copies the bundled navi assets into the app's files directory before the core is
            // configured. Entries already on disk are left untouched, so a changed asset is not
            // refreshed here.
            copyAssets(context, "navi", "/navi");

            // Supplies the root, config content, offline data and 3D cross paths copied into
            // InitConfig below. The same call is repeated after the core has started.
            GLMapEngine.InitParam initParam = AeUtil.initResource(appContext);

            // 初始化参数
            InitConfig initConfig = new InitConfig();
            initConfig.rootPath = initParam.mRootPath;
            initConfig.configFilePath = "/sdcard/amap/GNaviConfig.xml";
            initConfig.configFileContent = initParam.mConfigContent;
            initConfig.dataFilePath = initParam.mOfflineDataPath;
            initConfig.p3dCrossPath = initParam.mP3dCrossPath;

            initConfig.deviceID = smsystem;
            initConfig.userCode = "YOUR_USER_CODE";

            final String pwd = "YbWFwbGJzMjAxNg==";
            initConfig.password = dd.b(pwd);

            initConfig.userBatch = "0";

            // The navigation path, cache and resource directories are all resolved by NaviViewUtil
            // under the app's storage.
            initConfig.naviPath = NaviViewUtil.getSdkDir(appContext, "navipath");

            initConfig.cachePath = NaviViewUtil.getSdkDir(appContext, "cache");

            initConfig.resPath = NaviViewUtil.getSdkDir(appContext, "res");

            initConfig.appKey = AppInfo.getKey(appContext);
            initConfig.sdkVersion = "11.3.100";

            initConfig.motorUserCode = "YOUR_MOTOR_USER_CODE";
            initConfig.motorPassword = "YOUR_MOTOR_PASSWORD";

            initConfig.model = Build.MODEL;
            initConfig.systemVersion = Build.VERSION.RELEASE;
            initConfig.brand = Build.BRAND;

            // The asset root ends with a separator and points at the same files directory that
            // copyAssets above writes the navi tree into.
            initConfig.rootAssetsPath = context.getFilesDir().getAbsolutePath() + File.separator;

            initConfig.appLangType = LanguageHelper.getLanguageType();

            // Recording is on if either the cloud switch or the static flag set earlier by
            // enableOptRecordByCode is on.
            initConfig.optRecordEnable = (CloudSwitches.isOptRecordEnabled() || isOptRecordEnabled());

            initConfig.currentLatLng = MapsInitializer.getRegionLocation();

            ServerHosts hostManager = ServerHosts.getInstance(appContext);
            // Hosts 0 and 1 held by ServerHosts for this context fill the REST and TSAPI host
            // fields.
            initConfig.localRestHost = hostManager.getHost(0);
            initConfig.localTsapiHost = hostManager.getHost(1);
            // Localization strings must be on disk before the next line reads their path. The sync
            // runs under the static lock, so two engines built at once do not copy over each
            // other.
            syncLocalizationAssets(context);
            initConfig.localizationPath = com.amap.api.col._3nsl.SdkHelper.getLocalizationPath(context);
            com.amap.api.col._3nsl.SdkHelper.setLocalizationPath(appContext, initConfig);

            initConfig.tts_voice_path = NaviViewUtil.ttsVoicePath;
            initConfig.tts_license_path = com.amap.api.col._3nsl.SdkHelper.getTtsLicensePath(appContext);

            AMapNaviAppLangOptions newOptions = NaviViewUtil.getAppLangOptions();
            boolean isOverseas = SdkSettings.isOverseas();

            // Explicit app language options win and use NaviViewUtil's flag. Without them,
            // overseas builds force the special voice package and every other build turns it off.
            // The same value always goes to both InitConfig and the static core setting.
            if (newOptions != null) {
                initConfig.use_special_voice_package = NaviViewUtil.useSpecialVoicePackage;
                AMapNaviCoreManager.setUseSpecialVoicePackage(NaviViewUtil.useSpecialVoicePackage);
            } else if (isOverseas) {
                initConfig.use_special_voice_package = true;
                AMapNaviCoreManager.setUseSpecialVoicePackage(true);
            } else {
                initConfig.use_special_voice_package = false;
                AMapNaviCoreManager.setUseSpecialVoicePackage(false);
            }

            initConfig.is_overseas = isOverseas;

            initConfig.is_industry = SdkSettings.isIndustry();

            initConfig.alcLoglevelMask = NaviViewUtil.engineLogLevelMask;
            initConfig.alcRecordStorage = NaviViewUtil.engineRecordStorage;

            // 初始化核心
            coreManager = new AMapNaviCoreManager();
            // 创建观察者
            locationManager = new VoiceManager(appContext);
            // The VoiceManager is created first because the player takes it, and the player is
            // then handed to the observer.
            locationSource = new PcmPlayer(appContext, locationManager);
            // The observer gets this engine and the player and becomes the core's callback target
            // in the init call below.
            naviDataController = new NaviObserverImpl(appContext, this, locationSource);

            // 引擎初始化
            boolean initNativeRet = false;
            try {
                // A missing native library raises UnsatisfiedLinkError. It is caught here, so
                // initNativeRet stays false and the failure message is posted below instead of the
                // constructor ending early.
                initNativeRet = coreManager.init(initConfig, naviDataController);
            } catch (java.lang.UnsatisfiedLinkError e) {
            }

            // 设置引擎配置项：模拟行车速度
            coreManager.setEmulatorNaviSpeed(emulatorSpeed);
            // 设置引擎配置项：低速车道线关闭
            coreManager.setTravelLaneNaviEnabled(false);

            // Marks the app as in the foreground for the core; destroy sets the same static flag
            // back to false.
            AMapNaviCoreManager.setTheAppInForeground(true);

            // After 150 ms the dispatcher gets message 32 when native init succeeded and 34 when
            // it failed. Listeners learn the outcome only through these messages, since the
            // constructor cannot return it.
            if (initNativeRet) {
                handler.sendEmptyMessageDelayed(32, 150);
            } else {
                handler.sendEmptyMessageDelayed(34, 150);
            }

            AeUtil.initResource(appContext);
            // The receiver is registered on the application context, and destroy unregisters it
            // from that same context.
            networkReceiver = new NetworkStateReceiver();
            // 注册网络状态监听广播
            IntentFilter filter = new IntentFilter();
            // Subscribes to the platform's connectivity-change broadcast action.
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            appContext.registerReceiver(networkReceiver, filter);

            // Cached here so setNaviMode can apply it later without reading storage again.
            carNetworkLocate = ConfigStore.getBoolean(appContext, "car_network_locate_cache", false);

            // One statistics record per engine, sent once. Its load field is "1" or "0" from the
            // native init result, and its type field is always "0".
            StatisticsReporter log = new StatisticsReporter(appContext, "navi", "11.3.100", "O005");
            JSONObject json = new JSONObject();
            json.put("amap_navi_load", initNativeRet ? "1" : "0");
            json.put("amap_navi_type", "0");
            log.setJson(json.toString());

            StatisticsReporter.send(log, appContext);

            // Created last, so any earlier failure leaves it null and frequent-location routing
            // then reports error 19.
            frequentLocationClient = new FrequentLocationClient(appContext);
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "A8C", "constructor");
        }
    }

    /**
     * 启动导航
     * 
     * @param type 引导类型
     * @return 是否启动导航
     */
    public boolean startNavi(int type) {
        // Returns false when there is no core, when the core refuses the type, or when anything
        // throws; the observer is started even if the core call then fails.
        boolean isSucc = false;
        try {
            if (naviDataController != null) {
                naviDataController.start();
            }
            if (coreManager != null) {
                // The core receives type - 1; for example a caller type of 2 is sent as 1.
                isSucc = coreManager.startNavi(type - 1);
            }
            // Only on success does naviType record the caller's type and message 26 carry it to
            // listeners; on failure the previous naviType stays.
            if (isSucc) {
                naviType = type;
                if (handler != null) {
                    handler.obtainMessage(26, type).sendToTarget();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "A8C", "startNavi");
        }
        return isSucc;
    }

    /**
     * 使用已有路线启动导航
     *
     * @param type 引导类型
     * @param pathGroup 路线组
     * @return 是否启动导航
     */
    public boolean startNaviWithPath(int type, AMapNaviPathGroup pathGroup) {
        boolean isSucc = false;
        try {
            // travelType follows the main path's route type with the same mapping as toRouteType;
            // for example route type 3 gives travelType 1. Unknown route types leave travelType
            // unchanged, and a null group throws into the catch below and returns false.
            int routeType = pathGroup.getMainPath().getRouteType();
            if (1 == routeType) {
                travelType = 0;
            } else if (2 == routeType) {
                travelType = 2;
            } else if (3 == routeType) {
                travelType = 1;
            } else if (4 == routeType) {
                travelType = 3;
            }
            if (naviDataController != null) {
                naviDataController.start();
            }
            if (coreManager != null) {
                // The group is passed to the core by native pointer. It is stored in the observer
                // only after the core accepts it, so a refused group never becomes the observer's
                // current one.
                isSucc = coreManager.startNaviWithPath(type - 1, pathGroup.getNativePtr());
            }
            if (isSucc) {
                naviDataController.setPathGroup(pathGroup);
                naviType = type;
                if (handler != null) {
                    handler.obtainMessage(26, type).sendToTarget();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "A8C", "startNaviWithPath");
        }
        return isSucc;
    }

    /**
     * 恢复GPS回调
     */
    public void resumeLocating() {
        // Sets the VoiceManager's b flag back to true; pauseLocating is the call that clears it.
        if (locationManager != null) {
            locationManager.b = true;
        }
    }

    /**
     * Turns cruise detection off with mode 0, posts message 38 and marks no guidance. Unlike
     * stopNavigation, naviType is reset whether or not the core was there.
     */
    public void stopCruise() {
        if (coreManager != null) {
            coreManager.setCruiseDetectedMode(0);
        }
        if (handler != null) {
            handler.obtainMessage(38).sendToTarget();
        }
        naviType = -1;
    }

    /**
     * 停止导航
     */
    public boolean stopNavigation() {
        boolean isSucc = false;
        try {
            // naviType is reset and message 38 posted only when the core reports that the stop
            // succeeded.
            if (coreManager != null) {
                isSucc = coreManager.stopNavi();
            }
            if (isSucc) {
                naviType = -1;
                if (handler != null) {
                    handler.obtainMessage(38).sendToTarget();
                }
            }
        } catch (Throwable e) {
            ErrorReporter.report(e, "A8C", "stopNavi");
        }
        return isSucc;
    }

    /**
     * 暂停GPS回调
     */
    public void pauseLocating() {
        if (locationManager != null) {
            // Calls the manager's k() before clearing the b flag that resumeLocating sets again.
            locationManager.k();
            locationManager.b = false;
        }
    }

    /**
     * 设置播报模式
     */
    public boolean setBroadcastMode(int mode) {
        // Returns the core's answer, or false when there is no core.
        if (coreManager != null) {
            return coreManager.setBroadcastMode(mode);
        }
        return false;
    }

    public void setShareBizScene(boolean shareBizScene) {
        if (coreManager == null) {
            return;
        }
        try {
            // The field write is guarded by this object's monitor; the core is then told outside
            // the lock.
            synchronized (this) {
                this.shareBizScene = shareBizScene;
            }
            coreManager.setShareBizScene(shareBizScene);
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNaviCore", "setShareBizScene");
        }
    }

    public void resumeNavi() {
        if (coreManager != null) {
            coreManager.resumeNavi();
        }
    }

    public void pauseNavi() {
        if (coreManager != null) {
            coreManager.pauseNavi();
        }
    }

    public boolean playManualNavi() {
        if (coreManager != null) {
            return coreManager.playNaviManual();
        }
        return false;
    }

    /**
     * Refused whenever travelType is not 0, that is after any route kind other than the one drive
     * requests set; otherwise the value goes to the core's playTRManual.
     */
    public boolean playTravelManual(int navi) {
        if (travelType != 0) {
            return false;
        }
        if (coreManager != null) {
            return coreManager.playTRManual(navi);
        }
        return false;
    }

    /**
     * Asks the observer to stop all of its updates; the core itself keeps running.
     */
    public void stopDataUpdate() {
        if (naviDataController != null) {
            naviDataController.stopAll();
        }
    }

    public void switchParallelRoad(int parallelType) {
        if (coreManager != null) {
            coreManager.switchParallelRoad(parallelType);
        }
    }

    public AMapTravelInfo getTravelInfo() {
        return travelInfo;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Upper-cases with Locale.ENGLISH so cache keys do not change with the device locale. Empty or
     * null ids become null, and searchPoiInfos never stores a null key, so such a lookup always
     * misses.
     */
    private String normalizePoiId(String poiId) {
        if (TextUtils.isEmpty(poiId)) {
            return null;
        }

        return poiId.toUpperCase(Locale.ENGLISH);
    }

    /**
     * 销毁内核
     */
    public void destroy() {

        // Set before any teardown so a background route task that reaches its destroyed check does
        // not call a core that is being torn down.
        destroyed = true;

        try {
            // All teardown steps run in order inside one try, so an exception from any step leaves
            // the later steps undone.
            appContext.unregisterReceiver(networkReceiver);

            AMapNaviCoreManager.setTheAppInForeground(false);

            if (naviDataController != null) {
                naviDataController.destroy();
            }

            if (coreManager != null) {
                // Guidance is stopped before the core is destroyed.
                coreManager.stopNavi();
                coreManager.destroy();
            }

            if (poiItemCache != null) {
                poiItemCache.clear();
            }

            if (handler != null) {
                // The shared dispatcher is torn down and dropped; from here on callbackErrorCode
                // posts nothing because it checks for null.
                handler.destroy();
                handler = null;
            }

            if (locationManager != null) {
                // The manager's e() runs before the reference is dropped, and the TTS listener
                // methods must not be used afterwards.
                locationManager.e();
                locationManager = null;
            }

            frequentLocationClient = null;

            if (frequentPoiCache != null) {
                frequentPoiCache.clear();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateTrafficStatus() {
        try {
            // The route is reset only when at least 10 000 ms have passed since
            // lastTrafficUpdateTime. For example, with the last update at 100 000 and the clock at
            // 105 000 nothing happens. While the field is still 0 the check always passes.
            if (System.currentTimeMillis() - lastTrafficUpdateTime >= 10 * 1000) {
                if (naviDataController != null) {
                    naviDataController.resetRoute();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "A8C", "updateTrafficStatus");
        }
    }

    public AMapCarInfo getCarInfo() {
        return carInfo;
    }

    /**
     * Null is ignored, so an earlier car stays in effect. The restriction flag of the same info
     * also switches the core's ETA restriction.
     */
    public void setCarInfo(AMapCarInfo carInfo) {
        if (carInfo == null) {
            return;
        }
        this.carInfo = carInfo;
        if (coreManager != null) {
            coreManager.setVehicleInfo(carInfo);
            coreManager.setETARestriction(carInfo.isRestriction());
        }
    }

    /**
     * Null is ignored, so an earlier travel info stays in effect; otherwise it is stored and
     * passed to the core.
     */
    public void setTravelInfo(AMapTravelInfo travelInfo) {
        if (travelInfo == null) {
            return;
        }
        this.travelInfo = travelInfo;
        if (coreManager != null) {
            coreManager.setTravelInfo(travelInfo);
        }
    }

    public void enableOptRecordByCode(String code) {
        // The code must equal dd.b(optRecordCode). On a match the static flag is set for engines
        // built later, and recording is switched on in this core at once.
        if (code.equals(dd.b(optRecordCode))) {
            optRecordEnabled = true;
            coreManager.setInnerOptRecordEnable(true);
        }
    }

    public static boolean isOptRecordEnabled() {
        return optRecordEnabled;
    }

    public void enableTrafficSignalByCode(String code) {
        // Same kind of check against trafficSignalCode. There is no call here that switches the
        // signal off again.
        if (code.equals(dd.b(trafficSignalCode))) {
            coreManager.setTrafficSignalEnable(true);
        }
    }

    public void setIntelligentSorting(boolean enable) {
        if (coreManager != null) {
            coreManager.setIntelligentSorting(enable);
        }
    }

    public void setOnlineCarHailingType(AMapNaviOnlineCarHailingType type) {
        // The persisted switch online_car_hailing_able, true when absent, can overrule the caller:
        // when it is false the core gets NONE's value whatever type was asked for.
        boolean enabled = ConfigStore.getBoolean(appContext, "online_car_hailing_able", true);

        if (!enabled) {
            type = AMapNaviOnlineCarHailingType.NONE;
        }

        if (coreManager != null) {
            coreManager.setOnlineCarHailingType(type.getValue());
        }
    }

    public void setOnlineCarHailingXml(String str) {
        if (coreManager != null) {
            coreManager.setOnlineCarHailingXML(str);
        }
    }

    public void setNaviMode(int mode) {
        // Repeating the current mode does nothing. Mode 1 applies the car-network cache switch
        // read at construction, and any other mode forces the location cache on. Without a helper
        // the mode is still recorded but nothing is applied, and the same mode set again later
        // will not apply it either.
        if (naviMode == mode) {
            return;
        }
        naviMode = mode;
        if (locationHelper != null) {
            if (mode == 1) {
                locationHelper.setLocationCacheEnable(carNetworkLocate);
            } else {
                locationHelper.setLocationCacheEnable(true);
            }
        }

    }

    /**
     * 获取当前的导航状态
     */
    public int getNaviType() {
        return this.naviType;
    }

    /**
     * 启动巡航
     */
    public void startCruise(int cruiseType) {
        // Passes the cruise type to the core, then posts message 26 with 3, the same message
        // startNavi posts with its type, and records naviType 3.
        if (coreManager != null) {
            coreManager.setCruiseDetectedMode(cruiseType);
        }
        if (handler != null) {
            handler.obtainMessage(26, 3).sendToTarget();
        }

        naviType = 3;

    }

    /**
     * Acceleration is divided by standard gravity 9.80665, so the core receives multiples of g;
     * for example 19.6133 becomes 2.0. The deltas pass through unscaled.
     */
    @Override
    public void onSetAccelerometer(long timeStamp, int accuracy, float x, float y, float z, float deltaX,
            float deltaY, float deltaZ) {
        if (coreManager != null) {
            coreManager.setAcce3D(4, x / 9.80665f, y / 9.80665f, z / 9.80665f, deltaX, deltaY, deltaZ, accuracy,
                    timeStamp);
        }
    }

    @Override
    public void onSetGyroscope(long timeStamp, int accuracy, float x, float y, float z, float deltaX, float deltaY,
            float deltaZ) {
        if (coreManager != null) {
            // Adds the temperature stored by onSetTemperature, or 0 before any reading has
            // arrived.
            coreManager.setGyro(4, x, y, z, deltaX, deltaY, deltaZ, temperature, accuracy, timeStamp);
        }
    }

    @Override
    public void onSetMagnetic(long timeStamp, int accuracy, float x, float y, float z, float deltaX, float deltaY,
            float deltaZ) {
        if (coreManager != null) {
            // Magnetic readings go through as received; the deltas from the delegate are not
            // forwarded.
            coreManager.setMagnetic(4, accuracy, x, y, z, timeStamp);
        }
    }

    @Override
    public void onSetOrientation(long timeStamp, int accuracy, float azimuth, float pitch, float roll) {
        if (coreManager != null) {
            coreManager.setOrientation(4, accuracy, azimuth, pitch, roll, timeStamp);
        }
    }

    @Override
    public void onSetHeading(long timeStamp, int accuracy, float heading) {
        if (coreManager != null) {
            // The accuracy argument is not forwarded; only heading and time stamp reach the core.
            coreManager.setCompass(heading, timeStamp);
        }
    }

    @Override
    public void onSetPressure(long timeStamp, int accuracy, float pressure) {
        if (coreManager != null) {
            // Pressure is multiplied by 100 before it reaches the core; for example 1013.25
            // becomes 101325.
            coreManager.setPressure(100f * pressure, timeStamp);
        }
    }

    @Override
    public void onSetTemperature(long timeStamp, int accuracy, float temperature) {
        // Only stored here; it reaches the core with the next gyroscope sample.
        this.temperature = temperature;
    }

    /**
     * 重算路径
     */
    public int reCalculateRoute(int strategyID) {

        int reCalculateResult = 0;

        try {
            // Without a core the method returns 0 and, unlike a refused request, posts no error.
            if (coreManager == null) {
                return 0;
            }

            if (travelType == 0) {
                int legacyStrategyID = strategyID;

                // If the stored mode already equals the request, the core's second argument is 12;
                // otherwise the request is stored as the new mode and 3 is passed. Either way the
                // first argument equals strategyID by then: stored 10 with request 10 gives (10,
                // 12), request 5 gives (5, 3).
                if (NaviLocationHolder.getMode() == legacyStrategyID) {
                    legacyStrategyID = 12;
                } else {
                    NaviLocationHolder.setMode(legacyStrategyID);
                    legacyStrategyID = 3;
                }

                reCalculateResult = coreManager.reCalculateDriveRoute(NaviLocationHolder.getMode(), legacyStrategyID); // 以最新的算路策略为准
            } else {
                // Any travelType other than 0 uses the travel recalculation, which ignores
                // strategyID.
                reCalculateResult = coreManager.reCalculateTravelRoute();
            }

            // A zero result means the core refused, and it is reported as error 19 with request id
            // 0.
            if (reCalculateResult == 0) {
                AMapCalcRouteResult nullResult = new AMapCalcRouteResult(19);
                nullResult.setRouteRequestId(0);
                callbackErrorCode(nullResult);
            }

        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "reCalculateRoute");
        }

        return reCalculateResult;
    }

    public int getTravelType() {
        return travelType;
    }

    public void networkCallback(int type, int reqId, byte[] httpUrl, String httpHead, byte[] httpBody) {
        if (coreManager != null) {
            coreManager.networkCallback(type, reqId, httpUrl, httpHead, httpBody);
        }
    }

    /**
     * 设置模拟导航速度，范围 9~120
     */
    public void setEmulatorNaviSpeed(int speed) {
        // Clamps to 9..120: 5 becomes 9, 150 becomes 120, 60 stays 60. The clamped value is stored
        // even when there is no core.
        this.emulatorSpeed = speed < 9 ? 9 : (speed > 120 ? 120 : speed);
        if (coreManager != null) {
            coreManager.setEmulatorNaviSpeed(emulatorSpeed);
        }
    }

    public void setNaviParkEnabled(boolean enable) {
        if (coreManager != null) {
            try {
                // The setting is static on the core class but is applied only while this engine
                // has a core.
                AMapNaviCoreManager.setNaviParkEnabled(enable);
            } catch (Throwable e) {
                ErrorReporter.report(e, "AMapNaviCore", "setNaviParkEnabled");
            }
        }
    }

    public void setDriveRecalculateType(int type) {
        if (coreManager != null) {
            try {
                coreManager.setDriveRecalculateType(type);
            } catch (Throwable e) {
                e.printStackTrace();
                ErrorReporter.report(e, "AMapNaviCore", "setDriveRecalculateType");
            }
        }
    }

    public void setSharedGpsInfo(int coorSys, AMapLocation aMapLocation) {
        // A location without provider is dropped with a log line. aMapLocation itself must be
        // non-null, since it is dereferenced before any check.
        if (aMapLocation.getProvider() == null) {
            FullLinkLogger.logWithModule("Ae8Control",
                    "action:setSharedGpsInfo ignored, location/provider is null"
                            + ", offsetFlag=" + coorSys
                            + " , locationNull=false"
                            + " , coreManagerNull=" + (coreManager == null));
            return;
        }
        // Without a core the location is logged and discarded; it is not kept for later.
        if (coreManager == null) {
            FullLinkLogger.logWithModule("Ae8Control",
                    "action:setSharedGpsInfo dropped, coreManager is null"
                            + ", offsetFlag=" + coorSys
                            + " , " + describeLocation(aMapLocation));
            return;
        }
        FullLinkLogger.logWithModule("Ae8Control",
                "action:setSharedGpsInfo start"
                        + ", offsetFlag=" + coorSys
                        + " , " + describeLocation(aMapLocation));

        LocationInfo locationInfo = new LocationInfo();

        // The source type comes from the location, except that provider "agnss" forces 2.
        locationInfo.sourType = aMapLocation.getType();
        locationInfo.subSourType = aMapLocation.getSubType();
        if ("agnss".equals(aMapLocation.getProvider())) {
            locationInfo.sourType = 2;
        }

        // Satellite count is read only for the platform GPS provider; other providers leave satnum
        // at its default.
        if (LocationManager.GPS_PROVIDER.equals(aMapLocation.getProvider())) {
            locationInfo.satnum = aMapLocation.getOptAttrInt("satelliteCount", 0);
        }
        locationInfo.diagnosisType = aMapLocation.getDiagnosisType();

        // Indoor locations send a door-in record before the main LocationInfo. Its coordinate
        // system is fixed at 1 and its code is copied only when loc_code is non-zero. A failure
        // here is logged and reported and does not stop the main location from being sent.
        if ("indoor".equals(aMapLocation.getProvider())) {
            try {
                LocDoorIn locDoorIn = new LocDoorIn();
                locDoorIn.lon = aMapLocation.getLongitude();
                locDoorIn.lat = aMapLocation.getLatitude();
                locDoorIn.poiId = aMapLocation.getBuildingId();
                // The floor is turned into text by concatenation, so a null floor becomes the text
                // "null".
                locDoorIn.floor = aMapLocation.getFloor() + "";
                locDoorIn.zLevel = 0;
                locDoorIn.ticktime = aMapLocation.getLocationUtcTime();
                locDoorIn.coorSys = 1;

                int code = aMapLocation.getOptAttrInt("loc_code", 0);
                if (code != 0) {
                    locDoorIn.code = code;
                }
                FullLinkLogger.logWithModule("Ae8Control",
                        "action:setSharedGpsInfo setDoorIn"
                                + ", lat=" + locDoorIn.lat
                                + " , lon=" + locDoorIn.lon
                                + " , poiId=" + locDoorIn.poiId
                                + " , floor=" + locDoorIn.floor
                                + " , code=" + locDoorIn.code);
                coreManager.setDoorIn(locDoorIn);
            } catch (java.lang.Exception e) {
                FullLinkLogger.logMessage("action:setSharedGpsInfo setDoorIn ## Throwable getError : " + ThrowableUtil.toStackTraceString(e));
                ErrorReporter.report(e, "A8C", "setOriginalLocationInfo");
            }
        }

        // 时间
        Calendar cal = Calendar.getInstance();
        // Calendar.getInstance uses the default time zone, so the date fields below hold local
        // time for the UTC instant.
        cal.setTimeInMillis(aMapLocation.getLocationUtcTime());
        locationInfo.year = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, hence + 1; January gives 1.
        locationInfo.month = cal.get(Calendar.MONTH) + 1;
        locationInfo.day = cal.get(Calendar.DATE);
        locationInfo.hour = cal.get(Calendar.HOUR_OF_DAY);
        locationInfo.minute = cal.get(Calendar.MINUTE);
        locationInfo.second = cal.get(Calendar.SECOND);
        locationInfo.utcTickTime = aMapLocation.getLocationUtcTime();

        // 经度：WGS84或GCJ02坐标系(参考coorSys字段)
        locationInfo.lon = aMapLocation.getLongitude();
        locationInfo.lat = aMapLocation.getLatitude(); // 纬度：WGS84或GCJ02坐标系(参考coorSys字段)
        locationInfo.accuracy = aMapLocation.getAccuracy();
        locationInfo.alt = (float) aMapLocation.getAltitude();
        // The bearing fills both angle and course; angle may later be replaced by the highang
        // extra while course keeps the plain bearing.
        locationInfo.angle = aMapLocation.getBearing();
        locationInfo.speed = aMapLocation.getSpeed();
        locationInfo.course = aMapLocation.getBearing();

        locationInfo.spdAccuracy = aMapLocation.getSpeedAccuracyMetersPerSecond();
        locationInfo.courseAccuracy = aMapLocation.getBearingAccuracyDegrees();
        locationInfo.verticalAccuracy = aMapLocation.getVerticalAccuracyMeters();
        // Missing lateral and longitudinal accuracy extras default to 0.
        locationInfo.lateralAccuracy = (float) aMapLocation.getOptAttrFloat("lateralAccuracy", 0);
        locationInfo.longitudinalAccuracy = (float) aMapLocation.getOptAttrFloat("longitudinalAccuracy", 0);

        // The tick time is divided by 1,000,000; for example 12,345,000,000 becomes 12,345. A
        // result of 0, including any tick below 1,000,000, falls back to
        // SystemClock.elapsedRealtime().
        long ltt = aMapLocation.getLocationTickTime() / 1000000;
        locationInfo.ticktime = ltt == 0 ? SystemClock.elapsedRealtime() : ltt;

        locationInfo.ns = 'N';
        locationInfo.ew = 'E';

        // Missing DOP extras default to 0.9 each.
        locationInfo.hdop = aMapLocation.getOptAttrDouble("hodp", 0.9);
        locationInfo.vdop = aMapLocation.getOptAttrDouble("vdop", 0.9);
        locationInfo.pdop = aMapLocation.getOptAttrDouble("pdop", 0.9);
        locationInfo.status = 'A';
        locationInfo.mode = 'N';

        locationInfo.isEncrypted = false;
        locationInfo.coorSys = 0; // 是GPS坐标系还是GCJ02坐标系，0：GPS坐标；1：GCJ02坐标；
        // Only coorSys 2 marks the location as encrypted; any other value keeps the defaults set
        // just above.
        if (coorSys == 2) {
            // 火星坐标系
            locationInfo.isEncrypted = true;
            locationInfo.coorSys = 1;
        }

        // Extras present on the location override speed, angle, accuracy and altitude; the
        // location's own value is only the default for the extra lookup.
        if (aMapLocation.has("highspeed")) {
            locationInfo.speed = aMapLocation.getOptAttrFloat("highspeed", aMapLocation.getSpeed());
        }
        if (aMapLocation.has("highang")) {
            locationInfo.angle = aMapLocation.getOptAttrFloat("highang", aMapLocation.getBearing());
        }
        if (aMapLocation.has("highacc")) {
            locationInfo.accuracy = aMapLocation.getOptAttrFloat("highacc", aMapLocation.getAccuracy());
        }
        if (aMapLocation.has("highalt")) {
            locationInfo.alt = (float) aMapLocation.getOptAttrDouble("highalt", aMapLocation.getAltitude());
        }

        // Scene and its confidence stay -1 unless the location carries the matching extras.
        locationInfo.scene = -1;
        locationInfo.sceneConfidence = -1;
        if (aMapLocation.has("scence")) {
            locationInfo.scene = aMapLocation.getOptAttrInt("scence", -1);
        }
        if (aMapLocation.has("confidence")) {
            locationInfo.sceneConfidence = aMapLocation.getOptAttrInt("confidence", -1);
        }

        locationInfo.iod = aMapLocation.getIod();
        locationInfo.iodConfidence = aMapLocation.getIodConfidence();

        // A dim location is sent as not precise.
        locationInfo.isPrecisionPosition = !aMapLocation.isDim();

        // Attachments are built in their own try, so a failure here is logged and reported and the
        // main location is still sent below.
        try {
            // Server locations merge semantics, floor and building id into one network POI record,
            // created lazily by whichever field is present first.
            if (aMapLocation instanceof AMapLocationServer) {
                LocNetworkPoiInfo poiInfo = null;
                try {
                    String adr = aMapLocation.getSemantics();
                    if (!TextUtils.isEmpty(adr)) {
                        poiInfo = new LocNetworkPoiInfo();
                        poiInfo.semantic = adr;
                    }
                } catch (Throwable e) {
                    ErrorReporter.report(e, "A8C", "setOriginalLocationInfo");
                }

                // Concatenation turns a null floor into the text "null", which counts as non-empty
                // and is sent as the indoor floor.
                String floor = aMapLocation.getFloor() + "";
                if (!TextUtils.isEmpty(floor)) {
                    if (poiInfo == null) {
                        poiInfo = new LocNetworkPoiInfo();
                    }
                    poiInfo.indoorFloor = floor;
                }
                String buildingId = aMapLocation.getBuildingId();
                if (!TextUtils.isEmpty(buildingId)) {
                    if (poiInfo == null) {
                        poiInfo = new LocNetworkPoiInfo();
                    }
                    poiInfo.indoorPoiId = buildingId;
                }
                if (poiInfo != null) {
                    // The record is stamped with elapsedRealtime at send time, not with the
                    // location's own time.
                    poiInfo.ticktime = SystemClock.elapsedRealtime();
                    FullLinkLogger.logWithModule("Ae8Control",
                            "action:setSharedGpsInfo setNetworkPoiInfo from server location"
                                    + " , semantic=" + poiInfo.semantic
                                    + " , indoorFloor=" + poiInfo.indoorFloor
                                    + " , indoorPoiId=" + poiInfo.indoorPoiId);
                    coreManager.setNetworkPoiInfo(poiInfo);
                }
            } else {
                // Other locations send a network POI record only when they carry semantics.
                if (!TextUtils.isEmpty(aMapLocation.getSemantics())) {
                    try {
                        LocNetworkPoiInfo poiInfo = new LocNetworkPoiInfo();
                        if (!TextUtils.isEmpty(aMapLocation.getSemantics())) {
                            poiInfo.semantic = aMapLocation.getSemantics();
                        }
                        poiInfo.ticktime = SystemClock.elapsedRealtime();
                        FullLinkLogger.logWithModule("Ae8Control",
                                "action:setSharedGpsInfo setNetworkPoiInfo from semantics"
                                        + " , semantic=" + poiInfo.semantic);
                        coreManager.setNetworkPoiInfo(poiInfo);
                    } catch (Throwable e) {
                        FullLinkLogger.logMessage("action:setSharedGpsInfo setNetworkPoiInfo ## Throwable getError : " + ThrowableUtil.toStackTraceString(e));
                        ErrorReporter.report(e, "A8C", "setOriginalLocationInfo");
                    }
                }
            }

            // Soft-GNSS locations add an attachment, with -1 or 0 as shown when an extra is
            // missing.
            if ("agnss".equals(aMapLocation.getProvider())) {
                LocSoftGnssAttachment locSoftGnssAttachment = new LocSoftGnssAttachment();
                // The satellite count is narrowed to a byte before widening to short, so only its
                // low 8 bits survive; for example 300 becomes 44.
                locSoftGnssAttachment.totalSatNum = (short) (byte) aMapLocation.getOptAttrInt("satelliteCount", 0);
                locSoftGnssAttachment.validSatNumSpeed = (short) aMapLocation.getOptAttrInt("satunms", -1);
                locSoftGnssAttachment.gpsSpeedAcc = aMapLocation.getOptAttrDouble("chipSpeedConfidence", -1);
                locSoftGnssAttachment.ticktime = SystemClock.elapsedRealtime();
                locSoftGnssAttachment.softGnssType = (short) aMapLocation.getOptAttrInt("softGnssType", 0);
                FullLinkLogger.logWithModule("Ae8Control",
                        "action:setSharedGpsInfo setSoftGnssAttachment"
                                + " , totalSatNum=" + locSoftGnssAttachment.totalSatNum
                                + " , validSatNumSpeed=" + locSoftGnssAttachment.validSatNumSpeed
                                + " , gpsSpeedAcc=" + locSoftGnssAttachment.gpsSpeedAcc
                                + " , softGnssType=" + locSoftGnssAttachment.softGnssType);
                coreManager.setSoftGnssAttachment(locSoftGnssAttachment);
            }
        } catch (Throwable e) {
            FullLinkLogger.logMessage("action:setSharedGpsInfo attachment ## Throwable getError : " + ThrowableUtil.toStackTraceString(e));
            ErrorReporter.report(e, "A8C", "setOriginalLocationInfo");
        }
        FullLinkLogger.logWithModule("Ae8Control",
                "action:setSharedGpsInfo before coreManager.setGpsInfo"
                        + " , lat=" + locationInfo.lat
                        + " , lon=" + locationInfo.lon
                        + " , speed=" + locationInfo.speed
                        + " , angle=" + locationInfo.angle
                        + " , course=" + locationInfo.course
                        + " , accuracy=" + locationInfo.accuracy
                        + " , sourType=" + locationInfo.sourType
                        + " , subSourType=" + locationInfo.subSourType
                        + " , coorSys=" + locationInfo.coorSys
                        + " , satnum=" + locationInfo.satnum
                        + " , ticktime=" + locationInfo.ticktime
                        + " , utcTickTime=" + locationInfo.utcTickTime
                        + " , scene=" + locationInfo.scene
                        + " , sceneConfidence=" + locationInfo.sceneConfidence
                        + " , isPrecisionPosition=" + locationInfo.isPrecisionPosition);
        // The main location goes to the core last, after any door-in, network POI or soft-GNSS
        // record built above.
        coreManager.setGpsInfo(locationInfo);
        FullLinkLogger.logWithModule("Ae8Control",
                "action:setSharedGpsInfo end");
    }

    /**
     * Joins the location's fields into one line for the FullLinkLogger entries above; it reads
     * each getter once and changes nothing.
     */
    private String describeLocation(AMapLocation aMapLocation) {
        return "lat=" + aMapLocation.getLatitude()
                + " , lon=" + aMapLocation.getLongitude()
                + " , speed=" + aMapLocation.getSpeed()
                + " , bearing=" + aMapLocation.getBearing()
                + " , accuracy=" + aMapLocation.getAccuracy()
                + " , altitude=" + aMapLocation.getAltitude()
                + " , type=" + aMapLocation.getType()
                + " , subType=" + aMapLocation.getSubType()
                + " , locationType=" + aMapLocation.getLocationType()
                + " , errorCode=" + aMapLocation.getErrorCode()
                + " , provider=" + aMapLocation.getProvider()
                + " , time=" + aMapLocation.getTime()
                + " , utcTime=" + aMapLocation.getLocationUtcTime()
                + " , tickTime=" + aMapLocation.getLocationTickTime()
                + " , diagnosisType=" + aMapLocation.getDiagnosisType()
                + " , buildingId=" + aMapLocation.getBuildingId()
                + " , floor=" + aMapLocation.getFloor()
                + " , semantics=" + aMapLocation.getSemantics()
                + " , isDim=" + aMapLocation.isDim();
    }

    /**
     * Mirrors an asset path into the files directory recursively. An entry with no children is
     * copied as a file, otherwise a directory is ensured and each child handled. A failed child
     * does not stop its siblings but makes the result false; a null listing returns false at once.
     */
    private boolean copyAssetsIfNeeded(Context context, String oldPath, String newPath) throws IOException {
        String fileNames[] = context.getAssets().list(oldPath);
        if (fileNames == null) {
            return false;
        }

        File newRoot = new File(context.getFilesDir(), newPath);
        // An empty listing is treated as a file, so an empty asset directory would be opened as a
        // file and fail.
        if (fileNames.length == 0) {
            return copyAssetFileAtomically(context, oldPath, newRoot);
        }

        if (!ensureDirectory(newRoot)) {
            return false;
        }

        boolean success = true;
        for (String fileName : fileNames) {
            if (!copyAssetsIfNeeded(context, joinPath(oldPath, fileName), joinPath(newPath, fileName))) {
                success = false;
            }
        }

        return success;
    }

    private void syncLocalizationAssets(Context context) {
        synchronized (syncLock) {
            try {
                // Skips the copy only when the APK update time is known, equals the time stored
                // after the last full sync and every asset exists with content; otherwise it
                // copies again.
                long apkLastUpdateTime = getApkLastUpdateTime(context);
                SharedPreferences sp = context.getSharedPreferences("amap_navi_localization_assets", Context.MODE_PRIVATE);
                long lastSyncApkTime = sp.getLong("apk_last_update_time", -1L);
                boolean assetsSynced = isAssetsSynced(context, "Localizable/cxxstrings", "/Localizable/cxxstrings");

                if (apkLastUpdateTime > 0 && apkLastUpdateTime == lastSyncApkTime && assetsSynced) {
                    return;
                }

                // The time is stored only after a fully successful copy, so a partial run is
                // retried when the next engine is built.
                if (copyAssetsIfNeeded(context, "Localizable/cxxstrings", "/Localizable/cxxstrings")
                        && apkLastUpdateTime > 0) {
                    // commit writes synchronously, so the stored time is on disk before the static
                    // lock is released.
                    sp.edit().putLong("apk_last_update_time", apkLastUpdateTime).commit();
                }
            } catch (Exception e) {
                // Failures are reported, not thrown, so the constructor continues and reads the
                // localization path whatever state the copy left.
                ErrorReporter.report(e, "AMapNaviCore", "syncLocalizationAssets");
            }
        }
    }

    /**
     * Returns early when the target already holds identical bytes. Otherwise it writes a temp file
     * in the same directory, syncs it and renames it over the target, so the target always holds
     * either the old or the new content.
     */
    private boolean copyAssetFileAtomically(Context context, String oldPath, File target) throws IOException {
        if (isAssetFileSame(context, oldPath, target)) {
            return true;
        }

        File parentDir = target.getParentFile();
        // A parent that cannot be created, or a directory sitting at the target path, makes this
        // entry fail without touching anything.
        if (parentDir == null || !ensureDirectory(parentDir) || target.isDirectory()) {
            return false;
        }

        // The temp file lives in the target's own directory so the rename stays within one file
        // system.
        File tempFile = File.createTempFile("navi-localizable-", ".tmp", parentDir);
        try {
            try (InputStream inputStream = context.getAssets().open(oldPath);
                 FileOutputStream outputStream = new FileOutputStream(tempFile)) {
                byte[] buffer = new byte[4096];
                int readCount;
                while ((readCount = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, readCount);
                }
                outputStream.flush();
                // Forces the bytes to storage before the rename makes them visible under the
                // target name.
                outputStream.getFD().sync();
            }

            try {
                // Os.rename replaces an existing target in one step; an ErrnoException is rethrown
                // as an IOException naming the asset.
                Os.rename(tempFile.getAbsolutePath(), target.getAbsolutePath());
                return true;
            } catch (ErrnoException e) {
                throw new IOException("Failed to replace localization asset: " + oldPath, e);
            }
        } catch (Throwable e) {
            // 失败时删除临时文件
            if (tempFile.exists()) {
                // The temp file is removed after any failure, including a failed rename, and the
                // original error is rethrown unchanged.
                tempFile.delete();
            }
            throw e;
        }
    }

    /**
     * Checks presence only: a leaf asset needs a non-empty file and a directory needs every child
     * present. Contents are not compared here; copyAssetFileAtomically compares them when it runs.
     */
    private boolean isAssetsSynced(Context context, String oldPath, String newPath) throws IOException {
        String fileNames[] = context.getAssets().list(oldPath);
        if (fileNames == null) {
            return false;
        }

        File target = new File(context.getFilesDir(), newPath);
        if (fileNames.length == 0) {
            return target.isFile() && target.length() > 0;
        }

        if (!target.isDirectory()) {
            return false;
        }

        for (String fileName : fileNames) {
            if (!isAssetsSynced(context, joinPath(oldPath, fileName), joinPath(newPath, fileName))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Compares byte by byte and requires both streams to end together. For example, asset "abc"
     * against file "abcd" fails at the final read, and against "abd" fails at the third byte.
     */
    private boolean isAssetFileSame(Context context, String oldPath, File target) throws IOException {
        if (!target.isFile()) {
            return false;
        }

        try (InputStream assetIn = new BufferedInputStream(context.getAssets().open(oldPath), 4096);
             InputStream targetIn = new BufferedInputStream(new FileInputStream(target), 4096)) {
            int assetByte;
            while ((assetByte = assetIn.read()) != -1) {
                if (assetByte != targetIn.read()) {
                    return false;
                }
            }
            // True only when the target has no bytes left after the asset ended.
            return targetIn.read() == -1;
        }
    }

    private long getApkLastUpdateTime(Context context) {
        try {
            // lastUpdateTime changes whenever the APK is installed or updated, which is what lets
            // syncLocalizationAssets copy again after an update.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            ErrorReporter.report(e, "AMapNaviCore", "getApkLastUpdateTime");
        }
        // -1 when the package cannot be found; syncLocalizationAssets then never takes its skip
        // branch and never stores a time.
        return -1L;
    }

    /**
     * An empty parent returns the child alone, so the root listing "" yields plain names.
     */
    private String joinPath(String parent, String child) {
        if (TextUtils.isEmpty(parent)) {
            return child;
        }
        return parent + File.separator + child;
    }

    private boolean ensureDirectory(File dir) {
        // True for an existing directory or a newly created one; a plain file at that path gives
        // false.
        return dir.isDirectory() || (!dir.exists() && dir.mkdirs());
    }

    /**
     * 拷贝文件(夹)
     * 
     * @param context 上下文
     * @param oldPath 起始父文件夹
     * @param newPath 目标父文件夹
     */
    private void copyAssets(Context context, String oldPath, String newPath) {
        // Copy-once variant used for the navi assets: any child whose target already exists, file
        // or directory, is skipped entirely, so an existing directory is never revisited and
        // existing files are never refreshed. Errors are printed and swallowed.
        try {
            String fileNames[] = context.getAssets().list(oldPath);
            // An asset with children is a directory; one with none is treated as a single file
            // below.
            if (fileNames.length > 0) {
                File file = new File(context.getFilesDir(), newPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                for (String fileName : fileNames) {
                    if (!new File(file, fileName).exists()) {
                        // At the root, where oldPath is empty, the child name alone is the asset
                        // path.
                        if (!oldPath.equals("")) {
                            copyAssets(context, oldPath + File.separator + fileName,
                                    newPath + File.separator + fileName);
                        } else {
                            copyAssets(context, fileName, newPath + File.separator + fileName);
                        }
                    }
                }
            } else {
                File file = new File(context.getFilesDir(), newPath);
                // A file is written only when missing; an existing one keeps its content even if
                // the asset changed.
                if (!file.exists()) {
                    try (InputStream is = context.getAssets().open(oldPath);
                         FileOutputStream fos = new FileOutputStream(file)) {
                        byte[] buffer = new byte[1024];
                        int byteCount;
                        while ((byteCount = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, byteCount);
                            // 将读取的输入流写入到输出流
                        }
                        fos.flush();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLocationEnabled(boolean enabled) {
        if (locationManager != null) {
            // Passes the switch on to the VoiceManager; without one the call does nothing.
            locationManager.a(enabled);
        }
    }

    /** Kept for the engine; nothing reads it yet. */
    public void setLowPowerMode(boolean enabled) {
        lowPowerMode = enabled;
    }

    /** Whether the last fix came from the internal location service. */
    public void setUseInnerLocation(boolean inner) {
        useInnerLocation = inner;
    }

    /**
     * 选择备选路径，index 取值 12、13、14
     */
    public boolean selectRoute(int index) {
        int routeIndex = index - 12; // 需要转换

        // Only 12, 13 and 14 are accepted and become core indexes 0, 1 and 2. For example 13
        // selects 1, while 15 gives 3 and returns false without calling the core.
        if (routeIndex < 0 || routeIndex > 2) {
            return false;
        }

        try {
            if (coreManager != null) {
                return coreManager.selectedRouteBeforeNavi(routeIndex);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "A8C", "selectRoute");
        }

        return false;
    }

    public String getRouteSdkVersion() {
        if (coreManager != null) {
            return coreManager.getRouteSdkVersion();
        }
        return null;
    }

    public String getRouteVersion() {
        if (coreManager != null) {
            return coreManager.getRouteVersion();
        }
        return null;
    }

    /**
     * 结构化引导路线，用于ar等显示
     * @return 结构化路线字符串
     */
    public String getNaviStructuredInfo() {
        if (coreManager != null) {
            return coreManager.getStructuredInfoInNavi();
        }
        return null;
    }

    /**
     * 结构化规划路线，用于ar等显示
     * @return 结构化路线字符串
     */
    public String getRouteStructuredInfo() {
        if (coreManager != null) {
            return coreManager.getStructuredInfoInRoute();
        }
        return null;
    }

    public void setEscortInfo(long value) {
        if (coreManager != null) {
            coreManager.setEscortInfo(value);
        }
    }

    public boolean isShareBizScene() {
        return shareBizScene;
    }

    public void setLocationHelper(LocationHelper helper) {
        locationHelper = helper;
    }

    public AMapNaviPath getCurrentChosenNaviPath() {
        try {
            // The observer's current route is read twice; if the observer is missing, the
            // exception is reported and null returned.
            if(naviDataController.getRoute() != null) {
                return naviDataController.getRoute().amapNaviPath;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "A8C", "getCurrentChosenNaviPath");
        }

        return null;
    }

    public NaviPath getCurrentInnerNaviPath() {
        try {
            // Returns the observer's internal path itself rather than its public AMapNaviPath.
            if(naviDataController.getRoute() != null) {
                return naviDataController.getRoute();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "A8C", "getCurrentInnerNaviPath");
        }
        return null;
    }

    public List<AMapNaviGuide> getNaviGuideList() {
        try {
            if(naviDataController != null) {
                // Returns the observer's guide list as it is; null only without an observer or
                // after an error.
                return naviDataController.getGuides();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "A8C", "getNaviGuideList");
        }

        return null;
    }

    public void setRequestGridCross(boolean request) {
        if (coreManager != null) {
            coreManager.setRequestGridCross(request);
        }
    }

    public int getPathCount(){
        if(coreManager != null){
            // Returns the core's path count, or 0 without a core.
            return coreManager.getPathCount();
        }
        return 0;
    }

    public void notifyEvent(int eventType) {
        // Posts message 73 carrying the event type; the dispatcher must still exist.
        handler.obtainMessage(73, eventType).sendToTarget();
    }

    /**
     * 设置引擎TMC开关
     * @param enabled 是否开启
     */
    public void setTmcEnable(boolean enabled) {
        if (coreManager != null) {
            coreManager.setTMCEnable(enabled);
        }
    }

    public void setTtsCameraOpen(boolean enable) {
        if (coreManager != null) {
            coreManager.setTTSCameraIsOpen(enable);
        }

    }

    public void setTtsTrafficRadioOpen(boolean enable) {
        if (coreManager != null) {

            coreManager.setTTSTrafficRadioIsOpen(enable);
        }

    }

    public void setPassengerAudioId(String audioId) {
        if (coreManager != null) {
            try {
                coreManager.setSCTXPassangerAdiu(audioId);
            } catch (Throwable e) {
                e.printStackTrace();
                ErrorReporter.report(e, "AMapNaviCore", "setSCTXPassangerAdiu");
            }
        }
    }

    public void setServiceAreaDetailsEnable(boolean enable) {
        if (coreManager != null) {
            AMapNaviCoreManager.setServiceAreaDetailsEnable(enable);
        }
    }

    public void setCloudControlConfig(String config) {
        if (coreManager != null) {
            coreManager.setExternalCloudControlConfig(config);
        }
    }

    public void setExternalCloudControlEnable(boolean enable) {
        if (coreManager != null) {
            coreManager.setExternalCloudControlEnable(enable);
        }
    }

    public void setInnerCloudControlConfig(boolean yawOptAble, boolean routingTilesDownloadAble, boolean carNetworkLocateAble,
                                           boolean networkOptAble, boolean snrDownloadAble, boolean beltwayDownloadAble,
                                           boolean simpleLogAble, boolean detailLogWriteAble, boolean detailLogUploadAble) {
        if(coreManager != null){
            // All nine switches go to the core in one call, in the order listed.
            coreManager.setInnerCloudControlConfig(yawOptAble, routingTilesDownloadAble, carNetworkLocateAble, networkOptAble,
                    snrDownloadAble, beltwayDownloadAble, simpleLogAble, detailLogWriteAble, detailLogUploadAble);
        }
    }

    public void configXmlElements(int moduleId, String textID, Map<String, String> map){
        // Applies each entry as an attribute of textID through configXmlElementAttrib, which
        // silently skips blank keys or values. Nothing happens without a core or with an empty
        // map.
        if(coreManager != null && map != null && map.size() > 0) {
            Iterator iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String,String> entry = (Map.Entry<String,String>)iter.next();
                if(entry != null) {
                    configXmlElementAttrib(moduleId, textID, entry.getKey(), entry.getValue());
                }
            }
        }
    }

    public void insertXmlElements(int moduleId, String textID, Map<String, String> map){
        // Same loop for insertXmlElement, where a null value is sent as an empty string instead of
        // being skipped.
        if(coreManager != null && map != null && map.size() > 0) {
            Iterator iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String,String> entry = (Map.Entry<String,String>)iter.next();
                if(entry != null) {
                    insertXmlElement(moduleId, textID, entry.getKey(), entry.getValue());
                }
            }
        }
    }

    public void configXmlElementAttrib(int moduleId, String textID, String key, String value) {
        if (coreManager == null) {
            return;
        }
        // A blank textID, key or value makes the call do nothing. Core errors are reported, not
        // thrown.
        if (TextUtils.isEmpty(textID) || TextUtils.isEmpty(key)
                || TextUtils.isEmpty(value)) {
            return;
        }
        try {
            coreManager.configXMLElementAttrib(moduleId, textID, key, value);
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNaviCore", "configXMLElementAttrib");
        }
    }

    public boolean deleteCustomXmlElementAttrib(int moduleId, String textID, String key) {
        if (coreManager != null) {
            try {
                // Returns the core's answer; false without a core or after an error.
                return coreManager.delateCustomXMLElementAttrib(moduleId, textID, key);
            } catch (Throwable e) {
                e.printStackTrace();
                ErrorReporter.report(e, "AMapNaviCore", "delateCustomXMLElementAttrib");
            }
        }
        return false;
    }

    public void insertXmlElement(int moduleId, String textID, String key, String value) {
        if (coreManager == null) {
            return;
        }
        // Only a blank textID or key is rejected here; a null value becomes an empty string below.
        if (TextUtils.isEmpty(textID) || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            if (value == null) value = "";
            coreManager.insertXMLElement(moduleId, textID, key, value);
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNaviCore", "insertXMLElement");
        }
    }

    public boolean deleteCustomXmlElement(int moduleId, String textID, String key) {
        if (coreManager != null) {
            try {
                return coreManager.delateCustomXMLElement(moduleId, textID, key);
            } catch (Throwable e) {
                e.printStackTrace();
                ErrorReporter.report(e, "AMapNaviCore", "delateCustomXMLElement");
            }
        }
        return false;
    }

    /**
     * Starts the push path, where data becomes pushData for the background task. It always returns
     * true because the work finishes asynchronously and reports its errors through
     * callbackErrorCode.
     */
    public boolean pushDriveRouteWithData(byte[] data, NaviPoi fromPoi, NaviPoi toPoi, List<NaviPoi> wayPoints, int strategy) {
        try {
            calculateDriveRouteWithPoiSearch(fromPoi, toPoi, wayPoints, strategy, data, false, null);
        } catch (Throwable e) {
            ErrorReporter.report(e, "A8C", "pushDriveRouteWithData");
        }
        return true;
    }

    public boolean pushRouteGuideWithData(JSONObject json, NaviPoi fromPoi, NaviPoi toPoi, List<NaviPoi> wayPoints, int strategy, AMapCalculateRouteListener listener) {
        try {
            // Unlike the byte variant, this returns false when the request is refused at once, for
            // example by the navigation conflict check.
            return calculateRouteGuideWithPoiSearch(fromPoi, toPoi, wayPoints, strategy, json, false, listener);
        } catch (Throwable e) {
            FullLinkLogger.logMessage("action:pushRouteGuideWithData ## Throwable getError : " + ThrowableUtil.toStackTraceString(e));
            ErrorReporter.report(e, "A8C", "pushDriveRouteWithData");
        }
        return false;
    }

    /**
     * 以第一个列表的最后一点为终点、第二个列表为途经点规划驾车路线（不带起点）
     *
     * @param fromLatlngList 取最后一点作为终点
     * @param toLatlngList 途经点列表，最多取前16个
     * @param strategy 算路策略
     * @return 算路结果的ID ,0表示因为参数异常失败
     */
    public int calculateDriveRouteMultiStart(List<NaviLatLng> fromLatlngList, List<NaviLatLng> toLatlngList,
            int strategy) {

        int calDriveResult = 0;

        try {
            // While guidance runs (naviType not -1) and travelType is not 0, the request is
            // refused with error 29.
            if (-1 != naviType && travelType != 0) {
                callbackErrorCode(new AMapCalcRouteResult(29));
                return calDriveResult;
            }

            // An empty or null first list is reported as error 6, because its last point becomes
            // the end.
            if (fromLatlngList == null || fromLatlngList.isEmpty()) {
                callbackErrorCode(new AMapCalcRouteResult(6));
                return calDriveResult;
            }

            // The strategy is stored as the holder's mode, which reCalculateRoute compares against
            // later.
            NaviLocationHolder.setMode(strategy);
            // The one-element subList is just the last point; all earlier points of the first list
            // are ignored.
            NaviLatLng toLatLng = fromLatlngList.subList(fromLatlngList.size() - 1, fromLatlngList.size()).get(0);

            // 0.1111 is the no-direction marker: toCoreLatLngInfo leaves startAngle unset for it.
            float direction = 0.1111F;

            // end
            CorePoiInfo toCore = toCoreLatLngInfo(toLatLng, direction);

            List<CorePoiInfo> wayCores = new ArrayList<CorePoiInfo>();
            /* 添加途径点 */
            if (toLatlngList != null && !toLatlngList.isEmpty()) {
                // Only the first 16 way points are used.
                if (toLatlngList.size() > 16) {
                    toLatlngList = toLatlngList.subList(0, 16);
                }

                for (NaviLatLng item : toLatlngList) {
                    wayCores.add(toCoreLatLngInfo(item, direction));
                }
            }

            if (coreManager != null) {
                FullLinkLogger.logWithModule("Ae8Control", "calculateDriveRoute startPoiInfo is null");
                // A null start is passed to the core's drive calculation.
                calDriveResult = coreManager.calculateDriveRoute(null,
                        toCore, wayCores,strategy);
            }

            // travelType becomes 0 only when the core returns a non-zero request id.
            if (calDriveResult != 0) {
                travelType = 0;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "A8C", "calculateDriveRoute with multi start and end points");
            FullLinkLogger.logMessage(ThrowableUtil.toStackTraceString(e));
        }

        return calDriveResult;
    }

    /**
     * 小车多起点多终点规划
     *
     * @param fromLatlngList 起点列表，取最后一点
     * @param toLatlngList 终点列表，取最后一点
     * @param wayPoints 途经点列表，最多取前16个
     * @param strategy 算路策略
     * @return 算路结果的ID ,0表示因为参数异常失败
     */
    public int calculateDriveRouteMultiPoints(List<NaviLatLng> fromLatlngList, List<NaviLatLng> toLatlngList,
            List<NaviLatLng> wayPoints, int strategy) {

        int calDriveResult = 0;

        try {
            if (-1 != naviType && travelType != 0) {
                callbackErrorCode(new AMapCalcRouteResult(29));
                return calDriveResult;
            }

            // An empty start list gives error 3 and an empty end list error 6, checked in that
            // order.
            if (fromLatlngList == null || fromLatlngList.isEmpty()) {
                callbackErrorCode(new AMapCalcRouteResult(3));
                return calDriveResult;
            }

            if (toLatlngList == null || toLatlngList.isEmpty()) {
                callbackErrorCode(new AMapCalcRouteResult(6));
                return calDriveResult;
            }

            NaviLocationHolder.setMode(strategy);
            // The start is the last point of fromLatlngList, and its heading comes from the last
            // two points of that list.
            NaviLatLng fromLatlng = fromLatlngList.get(fromLatlngList.size() - 1);

            float direction = calculateLastBearing(fromLatlngList);

            CorePoiInfo from = toCoreLatLngInfo(fromLatlng, direction);
            // The end is the last point of toLatlngList and carries the no-direction marker.
            CorePoiInfo to = toCoreLatLngInfo(toLatlngList.get(toLatlngList.size() - 1), 0.1111F);
            List<CorePoiInfo> wayCores = new ArrayList<CorePoiInfo>();
            /* 添加途径点 */
            if (wayPoints != null && !wayPoints.isEmpty()) {
                // Only the first 16 way points are used.
                if (wayPoints.size() > 16) {
                    wayPoints = wayPoints.subList(0, 16);
                }

                for (NaviLatLng item : wayPoints) {
                    wayCores.add(toCoreLatLngInfo(item, 0.1111F));
                }
            }
            if (coreManager != null) {
                calDriveResult = coreManager.calculateDriveRoute(from,
                        to, wayCores, strategy);
            }

            if (calDriveResult != 0) {
                travelType = 0;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "A8C", "calculateDriveRoute with multi start and end points");
            FullLinkLogger.logMessage(ThrowableUtil.toStackTraceString(e));
        }

        return calDriveResult;
    }

    /**
     * 通过信息点规划驾车路线，数据来源于Poi
     * 
     * @param fromPoi 起点，可以为null（表示当前点）
     * @param toPoi 终点，不能为null
     * @param wayPoints 经过的途径点列表
     * @param strategy 算路策略 #tactic
     * @param listener 算路调用回调
     * @return 是否调用成功
     */
    public boolean calculateDriveRouteByPoi(final NaviPoi fromPoi, final NaviPoi toPoi, List<NaviPoi> wayPoints,
                                            int strategy, AMapCalculateRouteListener listener) {
        try {
            boolean startAbsentEnable = false; // 起点不合法时，允许不带起点算路
            // A missing start, or one with neither coordinate nor POI id, lets the request go on
            // without a start instead of failing.
            if (fromPoi == null || (fromPoi.getCoordinate() == null && TextUtils.isEmpty(fromPoi.getPoiId()))) {
                FullLinkLogger.logWithModule("Ae8Control",
                        "action:calculateDriveRoute ## Invalid starting point, startABsentEnable is true , fromPoi : " + fromPoi);
                startAbsentEnable = true;
            }

            // Always returns true: results and errors arrive later through the listener and
            // dispatcher messages.
            calculateDriveRouteWithPoiSearch(fromPoi, toPoi, wayPoints, strategy, (byte[]) null, startAbsentEnable, listener);
        } catch (Throwable e) {
            ErrorReporter.report(e, "A8C", "calculateDriveRoute by NaviPoi");
            FullLinkLogger.logMessage(ThrowableUtil.toStackTraceString(e));
        }

        return true;
    }

    /**
     * 通过信息点ID规划驾车路线
     *
     * @param fromPoiId 起点，可以为null（表示当前点）
     * @param toPoiId 终点，不能为null
     * @param wayPoiIDList 最多16个经过的途径点的poiId列表 （不包括首尾） 最多16个，经过点多余16个取前16个点
     * @param strategy 算路策略 #tactic
     * @param listener 算路回调，可以为null
     * @return 是否调用成功
     */
    @SuppressWarnings("rawtypes")
    public boolean calculateDriveRouteByPoiId(String fromPoiId, String toPoiId, List wayPoiIDList, int strategy, AMapCalculateRouteListener listener) {
        try {
            // Each id is wrapped in a NaviPoi without name or coordinate, so these points resolve
            // only through the POI search. A start id that finds nothing fails with error 3,
            // because startAbsentEnable is false here.
            NaviPoi fromPoi = new NaviPoi(null, null, fromPoiId);
            NaviPoi toPoi = new NaviPoi(null, null, toPoiId);

            List<NaviPoi> wayPoints = new ArrayList<NaviPoi>();
            if (wayPoiIDList != null && wayPoiIDList.size() > 0) {
                for (int i = 0; i < wayPoiIDList.size(); i++) {
                    String wayPoiId = (String) wayPoiIDList.get(i);
                    wayPoints.add(new NaviPoi(null, null, wayPoiId));
                }
            }

            // Always returns true, like the other asynchronous entries.
            calculateDriveRouteWithPoiSearch(fromPoi, toPoi, wayPoints, strategy, (byte[]) null, false, listener);
            
        } catch (Throwable e) {
            ErrorReporter.report(e, "A8C", "calculateDriveRoute by poiId");
        }

        return true;
    }

    public boolean calculateRouteWithoutStart(String toPoiId, List<String> wayPoiIDList, int strategy) {
        try {
            NaviPoi toPoi = new NaviPoi(null, null, toPoiId);

            List<NaviPoi> wayPoints = new ArrayList<NaviPoi>();
            if (wayPoiIDList != null && wayPoiIDList.size() > 0) {
                for (int i = 0; i < wayPoiIDList.size(); i++) {
                    String wayPoiId = wayPoiIDList.get(i);
                    wayPoints.add(new NaviPoi(null, null, wayPoiId));
                }
            }

            FullLinkLogger.logWithModule("Ae8Control",
                    "action:calculateRouteGuideWithPoiSearch POI驾车算路 (不带起点) ## fromPoi is null"
                    + " toPoiId : " + toPoiId);

            // No start and startAbsentEnable true, so the core plans from no explicit start; no
            // listener is attached.
            calculateDriveRouteWithPoiSearch(null, toPoi, wayPoints, strategy, (byte[]) null, true, null);
        } catch (Throwable e) {
            ErrorReporter.report(e, "A8C", "calculateDriveRoute by poiId without start point");
        }

        return true;
    }

    /**
     * 通过POI数据及推送的路线引导数据规划驾车路线
     *
     * @param fromPoi 起点，可以为null（表示当前点）
     * @param toPoi 终点，不能为null
     * @param wayPoints 途经点列表
     * @param strategy 算路策略 #tactic
     * @param json 推送数据（含route、guide），为null时在线算路
     * @return 是否已提交算路任务
     */
    private boolean calculateRouteGuideWithPoiSearch(final NaviPoi fromPoi, final NaviPoi toPoi, List<NaviPoi> wayPoints,
                                                     int strategy, JSONObject json, boolean startAbsentEnable, AMapCalculateRouteListener listener) {
        // Same conflict rule as the other drive entries; the listener hears 0 before the error
        // goes out.
        if (-1 != naviType && travelType != 0) {
            callbackCalculateInvoke(listener, 0);
            callbackErrorCode(new AMapCalcRouteResult(29));
            FullLinkLogger.logWithModule("Ae8Control",
                    "calculateRouteGuideWithPoiSearch callbackErrorCode = PathPlanningErrCode.MISMATCH_WITH_NAVIGATION ## 29");
            return false;
        }
        // Recording the request on the caller's thread lets the background task detect a later
        // replacement. pushData is cleared so this JSON request never matches a byte-data one.
        this.startPoi = fromPoi;
        this.endPoi = toPoi;
        this.wayPoints = wayPoints;
        this.routeStrategy = strategy;
        this.pushData = null;
        this.pushJson = json;
        // 数据设置完毕，放入线程池
        TaskExecutor.getInstance().submit(new BackgroundTask() {
            @Override
            public void runTask() {
                try {
                    AMapCalcRouteResult perror = null;
                    // 先通过poiId合并额外的poi数据
                    perror = searchPoiInfos(NaviCoreEngine.this, fromPoi, toPoi, wayPoints);

                    // searchPoiInfos fills the shared cache for uncached ids and returns a result
                    // only when the search failed. That result is preferred over the generic end
                    // and start errors below. An end found neither in the cache nor by coordinate
                    // ends the task with error 6.
                    PoiItem toPoiItem = getEndPoiItem(NaviCoreEngine.this, toPoi);

                    if (toPoiItem == null) {
                        // 终点错误，直接退出
                        if (listener != null) {
                            listener.onCalculateInvoke(0);
                        }

                        if (perror == null) {
                            perror = new AMapCalcRouteResult(6);
                            perror.setErrorDescription(DynamicStringManager.getString(R.string.O105487_314));
                            perror.setRouteRequestId(0);
                        }

                        callbackErrorCode(perror);
                        FullLinkLogger.logWithModule("Ae8Control",
                                "calculateRouteGuideWithPoiSearch 终点错误 , endPoi is null");
                        return;
                    }

                    PoiItem fromPoiItem = getStartPoiItem(NaviCoreEngine.this, fromPoi);

                    // A start without POI gets the no-direction marker; with one, resolveBearing
                    // uses the NaviPoi's own direction unless that is the marker, in which case it
                    // looks the heading up.
                    float startDirection = 0.1111F;
                    // A missing start is fine only when startAbsentEnable is true; otherwise the
                    // task ends with error 3.
                    if (fromPoiItem == null) {
                        if (!startAbsentEnable) {
                            if (listener != null) {
                                listener.onCalculateInvoke(0);
                            }

                            if (perror == null) {
                                perror = new AMapCalcRouteResult(3);
                                perror.setErrorDescription("起点错误");
                                perror.setRouteRequestId(0);
                            }

                            callbackErrorCode(perror);

                            FullLinkLogger.logWithModule("Ae8Control",
                                    "calculateRouteGuideWithPoiSearch 起点错误 , startPoi is null ");
                            return;
                        }
                    } else {
                        startDirection = resolveBearing(new NaviLatLng(
                                fromPoiItem.getLatLonPoint().getLatitude(), fromPoiItem.getLatLonPoint().getLongitude()), fromPoi.getDirection());
                    }

                    // 避免重复算路：当前请求已被新的请求替换时取消
                    if (startPoi != fromPoi || wayPoints != NaviCoreEngine.this.wayPoints || endPoi != toPoi
                            || routeStrategy != strategy || pushData != null || pushJson != json) {

                        // Reached when any recorded field no longer holds this request's objects,
                        // meaning a newer call replaced it. For example, a second call made while
                        // the first task is still searching stops the first here. The stopped task
                        // tells only its own listener 0 and posts no error.
                        if (listener != null) {
                            listener.onCalculateInvoke(0);
                        }

                        FullLinkLogger.logWithModule("Ae8Control", "Ae8_calculateRouteGuideWithPoiSearch has new request");

                        return;
                    }

                    // Way points are resolved only after the replacement check, unlike the
                    // byte-data variant.
                    List<PoiItem> wayPoiItemList = getWayPoiItems(NaviCoreEngine.this, wayPoints);

                    byte[] routeData = null;
                    byte[] guideData = null;
                    // Pushed JSON must carry merge set to false plus base64 route and guide texts.
                    // A missing merge key, merge true, a parse failure or a missing field each end
                    // with error 28 and calc type 200.
                    if (json != null) {
                        if (!json.has("merge")) {
                            if (listener != null) {
                                listener.onCalculateInvoke(0);
                            }
                            AMapCalcRouteResult pushError = new AMapCalcRouteResult(28);
                            pushError.setErrorDescription("push路线数据错误");
                            pushError.setCalcRouteType(200);
                            pushError.setRouteRequestId(0);
                            callbackErrorCode(pushError);
                            FullLinkLogger.logWithModule("Ae8Control",
                                    "calculateRouteGuideWithPoiSearch push路线数据错误");
                            return;
                        }
                        try {
                            if (json.getBoolean("merge")) {
                                if (listener != null) {
                                    listener.onCalculateInvoke(0);
                                }
                                AMapCalcRouteResult pushError = new AMapCalcRouteResult(28);
                                pushError.setErrorDescription("push路线数据错误,暂不支持merge后的数据");
                                pushError.setCalcRouteType(200);
                                pushError.setRouteRequestId(0);
                                callbackErrorCode(pushError);
                                FullLinkLogger.logWithModule("Ae8Control",
                                        "calculateRouteGuideWithPoiSearch push路线数据错误,暂不支持merge后的数据");
                                return;
                            }
                            // Flag 0 is Base64.DEFAULT; the texts are taken as UTF-8 bytes before
                            // decoding.
                            routeData = Base64.decode(json.getString("route").getBytes("utf-8"), 0);
                            guideData = Base64.decode(json.getString("guide").getBytes("utf-8"), 0);
                        } catch (Exception e) {
                            ErrorReporter.report(e, "Ae8Control$ThreadTask", "calculateRouteGuideWithPoiSearch");
                            if (listener != null) {
                                listener.onCalculateInvoke(0);
                            }
                            AMapCalcRouteResult pushError = new AMapCalcRouteResult(28);
                            pushError.setErrorDescription("push路线数据错误,解析出现异常");
                            pushError.setCalcRouteType(200);
                            pushError.setRouteRequestId(0);
                            callbackErrorCode(pushError);
                            FullLinkLogger.logWithModule("Ae8Control",
                                    "calculateRouteGuideWithPoiSearch push路线数据错误,解析出现异常 1");
                            return;
                        }
                        if (routeData == null || guideData == null) {
                            if (listener != null) {
                                listener.onCalculateInvoke(0);
                            }
                            AMapCalcRouteResult pushError = new AMapCalcRouteResult(28);
                            pushError.setErrorDescription("push路线数据错误,解析出现异常");
                            pushError.setCalcRouteType(200);
                            pushError.setRouteRequestId(0);
                            callbackErrorCode(pushError);
                            FullLinkLogger.logWithModule("Ae8Control",
                                    "calculateRouteGuideWithPoiSearch push路线数据错误,解析出现异常 2");
                            return;
                        }
                    }

                    // Checked right before the core call so a destroyed engine is never touched;
                    // no callback is sent in this case.
                    if (destroyed) {
                        FullLinkLogger.logWithModule("Ae8Control", "pushRouteGuideInternal hasDestroyed : " + destroyed);
                        return;
                    }

                    // 算路
                    int calDriveResult;
                    // Without JSON the core plans online and returns a request id. With JSON the
                    // decoded route and guide are pushed, and the boolean result becomes 1 or 0.
                    if (json == null) {
                        calDriveResult = calculateDriveRouteInternal(NaviCoreEngine.this, fromPoiItem, toPoiItem, wayPoiItemList, strategy, startDirection);
                    } else {
                        boolean result = pushRouteGuideInternal(fromPoiItem, toPoiItem, wayPoiItemList, strategy, startDirection, routeData, guideData);
                        calDriveResult = result ? 1 : 0;
                        FullLinkLogger.logWithModule("Ae8Control", "pushRouteGuideInternal result : " + (calDriveResult != 0));
                    }

                    // Zero from either branch is reported as error 19 after the listener hears 0.
                    if (calDriveResult == 0) {
                        if (listener != null) {
                            listener.onCalculateInvoke(0);
                        }
                        AMapCalcRouteResult engineError = new AMapCalcRouteResult(19);
                        engineError.setErrorDescription("调用引擎失败");
                        engineError.setRouteRequestId(0);
                        callbackErrorCode(engineError);
                        return;
                    }

                    // travelType becomes 0 only after the core accepted the request, and the
                    // listener then hears the request id, or 1 for a push.
                    travelType = 0;
                    if (listener != null) {
                        listener.onCalculateInvoke(calDriveResult);
                    }
                } catch (Throwable e) {
                    // Any exception in the task ends as error 19 with request id 0, after the
                    // listener hears 0.
                    ErrorReporter.report(e, "A8C", "searchPoiIdInfoAndCalculateDriveRoute");
                    if (listener != null) {
                        listener.onCalculateInvoke(0);
                    }
                    AMapCalcRouteResult perror = new AMapCalcRouteResult(19);
                    perror.setErrorDescription("引擎返回失败");
                    perror.setRouteRequestId(0);
                    callbackErrorCode(perror);
                    FullLinkLogger.logMessage(ThrowableUtil.toStackTraceString(e));
                }
            }
        });
        return true;
    }

    /**
     * 通过POI数据规划驾车路线
     * 
     * @param fromPoi 起点，可以为null（表示当前点）
     * @param toPoi 终点，不能为null
     * @param wayPoints 最多16个经过的途径点的poiId列表（不包括首尾） 最多16个，经过点多余16个取前16个点
     * @param strategy 算路策略 #tactic
     * @param routeData 算路数据（如果有就是数据算路，否则在线算路）
     */
    private void calculateDriveRouteWithPoiSearch(final NaviPoi fromPoi, final NaviPoi toPoi, List<NaviPoi> wayPoints,
                                                  int strategy, byte[] routeData, boolean startAbsentEnable, AMapCalculateRouteListener listener) {
        // Same conflict rule as the JSON variant: while guidance of a non-drive kind runs, the
        // request is refused with error 29.
        if (-1 != naviType && travelType != 0) {
            callbackCalculateInvoke(listener, 0);
            callbackErrorCode(new AMapCalcRouteResult(29));
            return;
        }
        // Recorded on the caller's thread; routeData non-null selects the push path in the task
        // below.
        this.startPoi = fromPoi;
        this.endPoi = toPoi;
        this.wayPoints = wayPoints;
        this.routeStrategy = strategy;
        this.pushData = routeData;
        this.pushJson = null; // 非JSON算路，清空pushJson
        // 数据设置完毕，放入线程池
        TaskExecutor.getInstance().submit(new BackgroundTask() {
            @Override
            public void runTask() {
                try {
                    // searchPoiInfos fills the shared cache for uncached ids and returns a result
                    // only when the search failed; that result is preferred over the generic end
                    // and start errors below.
                    AMapCalcRouteResult perror = null;
                    // 先通过poiId合并额外的poi数据
                    perror = searchPoiInfos(NaviCoreEngine.this, fromPoi, toPoi, wayPoints);

                    // 再算路
                    // 处理起点和终点
                    PoiItem toPoiItem = getEndPoiItem(NaviCoreEngine.this, toPoi);

                    // An end found neither in the cache nor by coordinate ends the task with error
                    // 6, unless the search already gave a more specific error.
                    if(toPoiItem == null ){
                        // 终点错误，直接退出
                        if(listener != null){
                            listener.onCalculateInvoke(0);
                        }

                        if(perror == null) {
                            perror = new AMapCalcRouteResult(6);
                            perror.setErrorDescription(DynamicStringManager.getString(R.string.O105487_314));
                            perror.setRouteRequestId(0);
                        }

                        callbackErrorCode(perror);
                        return;
                    }

                    PoiItem fromPoiItem = getStartPoiItem(NaviCoreEngine.this, fromPoi);

                    float startDirection = 0.1111F;
                    // A missing start is fine only when startAbsentEnable is true; otherwise the
                    // task ends with error 3.
                    if (fromPoiItem == null) {
                        if (!startAbsentEnable) {
                            if(listener != null){
                                listener.onCalculateInvoke(0);
                            }

                            if(perror == null) {
                                perror = new AMapCalcRouteResult(3);
                                perror.setErrorDescription("起点错误");
                                perror.setRouteRequestId(0);
                            }

                            callbackErrorCode(perror);
                            return;
                        }
                    } else {
                        // 不为空就给真实起点
                        startDirection = resolveBearing(new NaviLatLng(
                                fromPoiItem.getLatLonPoint().getLatitude(), fromPoiItem.getLatLonPoint().getLongitude()), fromPoi.getDirection());
                    }

                    // Way points are resolved before the replacement check here, unlike the JSON
                    // variant.
                    List<PoiItem> wayPoiItemList = getWayPoiItems(NaviCoreEngine.this, wayPoints);

                    // 避免重复算路：当前请求已被新的请求替换时取消
                    if (startPoi != fromPoi || wayPoints != NaviCoreEngine.this.wayPoints || endPoi != toPoi
                            || routeStrategy != strategy || pushData != routeData || pushJson != null) {

                        // Reached when a newer call replaced the recorded fields; this task tells
                        // only its own listener 0 and posts no error.
                        if(listener != null){
                            listener.onCalculateInvoke(0);
                        }

                        FullLinkLogger.logWithModule("Ae8Control", "Ae8_calculateDriveRouteWithPoiSearch has new request");

                        return;
                    }

                    // 算路
                    int calDriveResult = 0;

                    // Online planning reports the core's request id to the listener, including 0
                    // on refusal. The push branch turns its boolean into 1 or 0 and does not call
                    // the listener.
                    if (routeData == null) {
                        calDriveResult = calculateDriveRouteInternal(NaviCoreEngine.this, fromPoiItem, toPoiItem, wayPoiItemList, strategy, startDirection);

                        if (listener != null) {
                            listener.onCalculateInvoke(calDriveResult);
                        }

                    } else {
                        boolean result = pushDriveRouteInternal(fromPoiItem, toPoiItem, wayPoiItemList, strategy, startDirection, routeData);
                        calDriveResult = result ? 1 : 0;
                    }

                    // travelType becomes 0 only when the core accepted the request.
                    if (calDriveResult != 0) {
                        travelType = 0;
                    }

                } catch (Throwable e) {
                    // Any exception in the task ends as error 19 with request id 0, after the
                    // listener hears 0.
                    e.printStackTrace();
                    ErrorReporter.report(e, "A8C", "searchPoiIdInfoAndCalculateDriveRoute");
                    if (listener != null) {
                        listener.onCalculateInvoke(0);
                    }
                    AMapCalcRouteResult perror = new AMapCalcRouteResult(19);
                    perror.setErrorDescription("引擎返回失败");
                    perror.setRouteRequestId(0);
                    callbackErrorCode(perror);
                }
            }
        });
    }

    /**
     * 批量搜索缓存中没有的poi信息
     *
     * @return 搜索出错时的算路结果，无错误时为null
     */
    static AMapCalcRouteResult searchPoiInfos(NaviCoreEngine engine, NaviPoi fromPoi, NaviPoi toPoi, List<NaviPoi> wayPoints) {
        // Collects, in start, end, way order, only the ids missing from the cache. Ids already
        // cached are not searched again, so repeated requests for the same places cost no network
        // call.
        ArrayList<String> poiIds = new ArrayList<>();
        if (fromPoi != null && !TextUtils.isEmpty(fromPoi.getPoiId())
                && engine.poiItemCache.get(engine.normalizePoiId(fromPoi.getPoiId())) == null) {
            poiIds.add(fromPoi.getPoiId());
        }
        if (toPoi != null && !TextUtils.isEmpty(toPoi.getPoiId())
                && engine.poiItemCache.get(engine.normalizePoiId(toPoi.getPoiId())) == null) {
            poiIds.add(toPoi.getPoiId());
        }
        if (wayPoints != null && wayPoints.size() > 0) {
            for (NaviPoi item : wayPoints) {
                if (item != null && !TextUtils.isEmpty(item.getPoiId())
                        && engine.poiItemCache.get(engine.normalizePoiId(item.getPoiId())) == null) {
                    poiIds.add(item.getPoiId());
                }
            }
        }

        // The ids go into an s6 that a t6 resolves. Every returned entry is cached under its
        // normalized key; entries whose key normalizes to null are dropped.
        if (poiIds.size() > 0) {
            s6 query = new s6();
            query.a(poiIds);
            t6 search = new t6(engine.appContext);
            int resultCode = 19;
            AMapCalcRouteResult perror;
            try {
                Map<String, PoiItem> poiMap = search.a(query);
                if (poiMap != null) {
                    for (Map.Entry<String, PoiItem> entry : poiMap.entrySet()) {
                        String key = engine.normalizePoiId(entry.getKey());
                        if (!TextUtils.isEmpty(key)) {
                            engine.poiItemCache.put(key, entry.getValue());
                        }
                    }
                }
                // Success returns null even when some ids found nothing; those points then fall
                // back to their coordinates in the get*PoiItem helpers.
                return null;
            } catch (m6 e) {
                // 搜索错误码转换为算路错误码
                switch (e.a()) {
                    // The m6 code maps as follows: 1002 to 13, 1008 to 22, 1009 to 24, 1010 to 17,
                    // and the 1102 to 1806 group listed to 2; any other code keeps 19. For example
                    // 1009 becomes 24, which has no case in the next switch and so keeps the
                    // default description.
                    case 1002:
                        resultCode = 13;
                        break;
                    case 1008:
                        resultCode = 22;
                        break;
                    case 1009:
                        resultCode = 24;
                        break;
                    case 1010:
                        resultCode = 17;
                        break;
                    case 1102:
                    case 1103:
                    case 1802:
                    case 1803:
                    case 1804:
                    case 1806:
                        resultCode = 2;
                        break;
                    default:
                        break;
                }
                perror = new AMapCalcRouteResult(resultCode);
                String description = DynamicStringManager.getString(R.string.O105487_272);
                // The description follows the mapped code; 13, 17 and 22 put a shared prefix
                // string in front of their own text.
                switch (resultCode) {
                    case 2:
                        description = DynamicStringManager.getString(R.string.O105487_273);
                        break;
                    case 3:
                        description = DynamicStringManager.getString(R.string.O105487_274);
                        break;
                    case 6:
                        description = DynamicStringManager.getString(R.string.O105487_275);
                        break;
                    case 10:
                        description = DynamicStringManager.getString(R.string.O105487_276);
                        break;
                    case 11:
                        description = DynamicStringManager.getString(R.string.O105487_277);
                        break;
                    case 12:
                        description = DynamicStringManager.getString(R.string.O105487_278);
                        break;
                    case 13:
                        description = DynamicStringManager.getString(R.string.O105487_77)
                                + DynamicStringManager.getString(R.string.O105487_279);
                        break;
                    case 17:
                        description = DynamicStringManager.getString(R.string.O105487_77)
                                + DynamicStringManager.getString(R.string.O105487_280);
                        break;
                    case 20:
                        description = DynamicStringManager.getString(R.string.O105487_281);
                        break;
                    case 22:
                        description = DynamicStringManager.getString(R.string.O105487_77)
                                + DynamicStringManager.getString(R.string.O105487_282);
                        break;
                    default:
                        break;
                }
                // The search tag is always appended, and the exception message becomes the error
                // detail.
                perror.setErrorDescription(description + "[POI搜索]");
                perror.setErrorDetail(e.getMessage());
                e.printStackTrace();
            } catch (Throwable e) {
                // Any other failure becomes error 19, with the exception message as the detail.
                perror = new AMapCalcRouteResult(19);
                perror.setErrorDescription("未知错误[POI搜索]");
                perror.setErrorDetail(e.getMessage());
                ErrorReporter.report(e, "A8C", "batchSearchPOI");
                e.printStackTrace();
            }
            return perror;
        }
        // No ids to search means no error, even when no point has a POI id.
        return null;
    }

    /**
     * 通过poiItem规划驾车路线
     *
     * @return 算路结果的ID ,0表示失败
     */
    private int calculateDriveRouteInternal(NaviCoreEngine engine, PoiItem fromPoiItem, PoiItem toPoiItem,
                                            List<PoiItem> wayPoiItemList, int strategy, float startDirection) {
        FullLinkLogger.logWithModule("Ae8Control", "action:calculateDriveRouteInternal from : " + fromPoiItem);
        try {
            // The strategy is stored as the holder's mode, which reCalculateRoute later compares
            // against.
            NaviLocationHolder.setMode(strategy);
            // Only the start carries a heading; end and way points get the no-direction marker, so
            // their startAngle stays unset.
            CorePoiInfo from = engine.toCorePoiInfo(fromPoiItem, startDirection);
            CorePoiInfo to = engine.toCorePoiInfo(toPoiItem, 0.1111F);
            List<CorePoiInfo> wayCores = new ArrayList<CorePoiInfo>();
            if (wayPoiItemList != null) {
                for (PoiItem item : wayPoiItemList) {
                    wayCores.add(engine.toCorePoiInfo(item, 0.1111F));
                }
            }

            // Returns the core's request id; 0 means failure, including when there is no core or
            // an exception was reported.
            if (engine.coreManager != null) {
                return engine.coreManager.calculateDriveRoute(from, to, wayCores, strategy);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "A8C", "calculateDriveRoute internal");
            FullLinkLogger.logMessage(ThrowableUtil.toStackTraceString(e));
        }
        return 0;
    }

    /**
     * 通过推送数据规划驾车路线（小车）
     * 
     * @param fromPoiItem 起点的poiItem
     * @param toPoiItem 终点的poiItem
     * @param wayPoiItemList 途经点poiItem列表
     * @param strategy 算路策略 #tactic
     * @param startDirection 起点的方向
     * @param routeData 算路数据
     * @return 是否算路成功
     */
    private boolean pushDriveRouteInternal(PoiItem fromPoiItem, PoiItem toPoiItem, List<PoiItem> wayPoiItemList,
                                           int strategy, float startDirection, byte[] routeData) {
        // Same conversion as the online path, but the pushed bytes go to the core's
        // pushDriveRoute; failures are reported and give false.
        try {
            // 设置算路策略
            NaviLocationHolder.setMode(strategy);
            // 起点
            CorePoiInfo from = toCorePoiInfo(fromPoiItem, startDirection);
            // 终点
            CorePoiInfo to = toCorePoiInfo(toPoiItem, 0.1111F);
            // 途经点
            List<CorePoiInfo> wayCores = new ArrayList<CorePoiInfo>();
            if (wayPoiItemList != null) {
                for (PoiItem item : wayPoiItemList) {
                    wayCores.add(toCorePoiInfo(item, 0.1111F));
                }
            }

            // 算路
            if (coreManager != null) {
                // Returns the core's boolean; false without a core.
                return coreManager.pushDriveRoute(routeData, from, to, wayCores, strategy);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "A8C", "cdrp");
            FullLinkLogger.logMessage(ThrowableUtil.toStackTraceString(e));
        }

        return false;
    }

    /**
     * 通过推送数据规划驾车路线（汽车）
     *
     * @param fromPoiItem 起点的poiItem
     * @param toPoiItem 终点的poiItem
     * @param wayPoiItemList 途经点poiItem列表
     * @param strategy 算路策略 #tactic
     * @param startDirection 起点的方向
     * @param routeData 路线数据
     * @param guideData 导航数据
     */
    private boolean pushRouteGuideInternal(PoiItem fromPoiItem, PoiItem toPoiItem, List<PoiItem> wayPoiItemList, int strategy, float startDirection,
                                           byte[] routeData, byte[] guideData) {
        // Same conversion as the byte variant, with route and guide bytes sent together to the
        // core's pushRouteGuide.
        try {
            // 设置算路策略
            NaviLocationHolder.setMode(strategy);
            // 起点
            CorePoiInfo from = toCorePoiInfo(fromPoiItem, startDirection);
            // 终点
            CorePoiInfo to = toCorePoiInfo(toPoiItem, 0.1111F);
            // 途经点
            List<CorePoiInfo> wayCores = new ArrayList<CorePoiInfo>();
            if (wayPoiItemList != null) {
                for (PoiItem item : wayPoiItemList) {
                    wayCores.add(toCorePoiInfo(item, 0.1111F));
                }
            }

            // 算路
            if (coreManager != null) {
                return coreManager.pushRouteGuide(routeData, guideData, from, to, wayCores, strategy);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Unlike the byte variant, an exception here also posts error 19 with calc type 200,
            // and the calling task then posts a second error 19 for the resulting false.
            AMapCalcRouteResult perror = new AMapCalcRouteResult(19);
            perror.setErrorDescription("数据设置给引擎时错误");
            perror.setCalcRouteType(200);
            callbackErrorCode(perror);
            ErrorReporter.report(e, "A8C", "cdrp");
            FullLinkLogger.logMessage(ThrowableUtil.toStackTraceString(e));
        }

        return false;
    }

    void callbackErrorCode(AMapCalcRouteResult perror) {
        try {
            if (handler != null) {
                // Each error is sent as two messages: 29 with just the code, then 41 with the full
                // result. After destroy the handler is null and nothing is sent.
                handler.obtainMessage(29, perror.getErrorCode()).sendToTarget();
                handler.obtainMessage(41, perror).sendToTarget();
            }
        } catch (Throwable e) {
            ErrorReporter.report(e, "A8C", "callbackErrorCode");
        }
    }

    private void callbackCalculateError(AMapCalculateRouteListener listener, int errorCode, String errorDescription) {
        // The listener hears 0 first, then the error goes out with request id 0; a null
        // description is passed on as is.
        callbackCalculateInvoke(listener, 0);
        AMapCalcRouteResult perror = new AMapCalcRouteResult(errorCode);
        perror.setErrorDescription(errorDescription);
        perror.setRouteRequestId(0);
        callbackErrorCode(perror);
    }

    /**
     * Exceptions thrown by the listener are reported and swallowed, so a throwing callback cannot
     * end the calling task early.
     */
    private void callbackCalculateInvoke(AMapCalculateRouteListener listener, int calDriveResult) {
        if (listener == null) {
            return;
        }

        try {
            listener.onCalculateInvoke(calDriveResult);
        } catch (Throwable e) {
            ErrorReporter.report(e, "A8C", "callbackCalculateInvoke");
        }
    }

    /**
     * 获取备选路径列表
     *
     * @return 备选路径列
     */
    public HashMap<Integer, AMapNaviPath> getMultipleNaviPaths() {
        HashMap<Integer, AMapNaviPath> pathList = new HashMap<Integer, AMapNaviPath>(3);

        try {
            // Copies the observer's paths into a new map under the same ids; on failure the map
            // built so far is returned instead of null.
            for (Map.Entry<Integer, NaviPath> item : naviDataController.getNaviPaths().entrySet()) {
                AMapNaviPath naviPath = item.getValue().amapNaviPath;
                pathList.put(item.getKey(), naviPath);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "A8C", "getMultipleNaviPathsCalculated");
        }

        return pathList;
    }

    public TravelRoute getTravelRoute(int id) {
        if (coreManager != null) {
            // Returns the core's travel route for that id, or null without a core.
            return coreManager.getTravelRoute(id);
        }

        return null;
    }

    public Route getRoute(int id) {
        if (coreManager != null) {
            return coreManager.getRoute(id);
        }

        return null;
    }

    /**
     * 规划到终点的骑步行路线（以当前位置为起点）
     *
     * @param toPoint 终点
     * @param type 导航类型
     * @return 算路结果的ID ,0表示因为参数异常失败
     */
    public int calculateTravelRouteToPoint(NaviLatLng toPoint, int type) {
        // Plans from no explicit start to toPoint.
        return calculateTravelRouteCore(null, toPoint, type, false);
    }

    /**
     * 规划起点到终点的骑步行路线
     *
     * @param fromPoint 起点 , 不能为null
     * @param toPoint 终点
     * @param type 导航类型
     * @return 算路结果的ID ,0表示因为参数异常失败
     */
    public int calculateTravelRouteBetween(NaviLatLng fromPoint, NaviLatLng toPoint, int type) {
        // Same as calculateTravelRouteToPoint but requires fromPoint; a null one gives error 3.
        return calculateTravelRouteCore(fromPoint, toPoint, type, true);
    }

    private int calculateTravelRouteCore(NaviLatLng fromPoint, NaviLatLng toPoint, int type, boolean needFrom) {
        int calTravelResult = 0;

        try {
            // During guidance, a travel request whose kind differs from travelType is refused with
            // error 29; for example, while navigating with travelType 1, a type 2 request maps to
            // 2 and fails.
            if (-1 != naviType && toRouteType(type) != travelType) {
                callbackErrorCode(new AMapCalcRouteResult(29));
                return calTravelResult;
            }

            // needFrom is what separates the two public entries; only calculateTravelRouteBetween
            // requires a start.
            if (needFrom && fromPoint == null) {
                callbackErrorCode(new AMapCalcRouteResult(3));
                return calTravelResult;
            }

            if (toPoint == null) {
                callbackErrorCode(new AMapCalcRouteResult(6));
                return calTravelResult;
            }

            // The marker is passed as the current bearing, so the start heading is always looked
            // up rather than taken from the caller.
            float direction = resolveBearing(fromPoint, 0.1111F);

            // 起点
            CorePoiInfo from = toCoreLatLngInfo(fromPoint, direction);
            // 终点
            CorePoiInfo to = toCoreLatLngInfo(toPoint, 0.1111F);

            // 算路
            if (coreManager != null) {
                // Point-to-point travel always uses the single strategy; the core returns a
                // request id, 0 on refusal.
                calTravelResult = coreManager.calculateTravelRoute(type,from, to, TravelStrategy.SINGLE.getValue());
            }

            // travelType takes the mapped kind only when the core accepted the request.
            if (calTravelResult != 0) {
                travelType = toRouteType(type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return calTravelResult;
    }

    /**
     * 利用poi规划骑步行路线
     *
     * @param fromPoi 起点 , 可以为null
     * @param toPoi 终点
     * @param strategy 算路策略
     * @param type 导航类型
     * @return 是否已提交算路任务
     */
    public boolean calculateTravelRouteByPoi(final NaviPoi fromPoi, final NaviPoi toPoi, final int strategy, final int type) {
        // Travel by POI without way points and without listener; the answer only says whether the
        // task was submitted.
        return calculateTravelRouteInternal(fromPoi, null, toPoi, strategy, type, null);
    }

    /**
     * 利用poi及途经点规划骑步行路线
     *
     * @param fromPoi 起点 , 可以为null
     * @param wayList 途经点列表
     * @param toPoi 终点
     * @param strategy 算路策略
     * @param type 导航类型
     * @return 是否已提交算路任务
     */
    public boolean calculateTravelRouteWithWay(final NaviPoi fromPoi, final List<NaviPoi> wayList,
                                               final NaviPoi toPoi, final int strategy, final int type) {
        // Same as calculateTravelRouteByPoi with way points; without listener the core's way-point
        // overload is always used.
        return calculateTravelRouteInternal(fromPoi, wayList, toPoi, strategy, type, null);
    }

    private boolean calculateTravelRouteInternal(final NaviPoi fromPoi, final List<NaviPoi> wayList,
                                                 final NaviPoi toPoi, final int strategy, final int type,
                                                 final AMapCalculateRouteListener listener) {
        // Conflict rule as in calculateTravelRouteCore; the listener hears 0 before error 29 goes
        // out.
        if (-1 != naviType && toRouteType(type) != travelType) {
            callbackCalculateInvoke(listener, 0);
            callbackErrorCode(new AMapCalcRouteResult(29));
            return false;
        }
        // Single-flight guard: while one POI travel request is running, a second is refused, and
        // only a caller with a listener is told why with error 19.
        synchronized (calcLock) {
            if (calculating) {
                if(listener != null){
                    callbackCalculateError(listener, 19, "已有骑步行算路请求正在处理中");
                }
                return false;
            }
            calculating = true;
        }
        TaskExecutor.getInstance().submit(new BackgroundTask() {

            @Override
            public void runTask() {
                try {
                    // searchPoiInfos fills the cache for uncached ids and returns a result only
                    // when the search failed; that result is preferred over the start and end
                    // errors below.
                    AMapCalcRouteResult perror = null;
                    // 先通过poiId合并额外的poi数据
                    perror = searchPoiInfos(NaviCoreEngine.this, fromPoi, toPoi, wayList);
                    // 再算路
                    // 处理起点和终点
                    PoiItem toPoiItem = getEndPoiItem(NaviCoreEngine.this, toPoi);
                    if (toPoiItem != null) {
                        PoiItem fromPoiItem = getStartPoiItem(
                                NaviCoreEngine.this, fromPoi);

                        float direction = 0.1111F;
                        // The start heading comes from the POI's direction or from resolveBearing.
                        // Without a resolved start the core gets a null start, and an explicit POI
                        // id that found nothing is reported as error 3.
                        if (fromPoiItem != null) {
                            direction = resolveBearing(new NaviLatLng(fromPoiItem.getLatLonPoint().getLatitude(), fromPoiItem.getLatLonPoint().getLongitude()), fromPoi.getDirection());
                        } else {
                            if (fromPoi != null && !TextUtils.isEmpty(fromPoi.getPoiId())) {
                                if (perror == null) {
                                    perror = new AMapCalcRouteResult(3);
                                    perror.setErrorDescription("起点不在支持范围内");
                                    perror.setRouteRequestId(0);
                                }
                                callbackErrorCode(perror);
                            }
                        }

                        // 起点
                        CorePoiInfo from = toCorePoiInfo(fromPoiItem, direction);

                        // 终点
                        CorePoiInfo to = toCorePoiInfo(toPoiItem, 0.1111F);

                        // 途经点
                        List<CorePoiInfo> wayCores = null;

                        List<PoiItem> wayItems = getWayPoiItems(NaviCoreEngine.this, wayList);

                        // 得到途经点个数
                        int wayCount = (null != wayItems) ? wayItems.size() : 0;

                        // Way points are converted only when at least one resolved; otherwise
                        // wayCores stays null.
                        if (wayCount > 0) {
                            // 填充至相应数组内
                            wayCores = new ArrayList<CorePoiInfo>();
                            // At most 16 way points reach the core; getWayPoiItems already caps
                            // its list at 16.
                            for (int i = 0; (i < wayCount && i < 16); ++i) {
                                PoiItem item = wayItems.get(i);
                                wayCores.add(toCorePoiInfo(item, 0.1111F));
                            }
                        }

                        // 算路
                        int calTravelResult = 0;
                        // Checked right before the core call; only the listener hears 0.
                        if (destroyed) {
                            callbackCalculateInvoke(listener, 0);
                            return;
                        }

                        // With a listener and no way points, the core's request id goes to the
                        // listener and a zero id becomes error 19. Otherwise the way-point
                        // overload is used and only its boolean result is checked, with no
                        // listener call.
                        if (listener != null && wayCores == null) { // 无途经点

                            calTravelResult = coreManager == null ? 0
                                    : coreManager.calculateTravelRoute(type,from, to, strategy);

                            callbackCalculateInvoke(listener, calTravelResult);

                            if (calTravelResult != 0) {
                                travelType = toRouteType(type);
                            } else {
                                callbackCalculateError(null, 19, "调用骑步行算路引擎失败");
                            }
                        } else {
                            if (coreManager != null && coreManager.calculateTravelRoute(type, from, wayCores, to, strategy)) {
                                travelType = toRouteType(type);
                            }
                        }

                    } else {
                        // An end found neither by search nor by coordinate gives error 6, unless
                        // the search failed with its own error.
                        if (perror == null) {
                            perror = new AMapCalcRouteResult(6);
                            perror.setErrorDescription("终点不在支持范围内");
                            perror.setRouteRequestId(0);
                        }

                        // 终点错误，直接返回
                        callbackCalculateInvoke(listener, 0);
                        callbackErrorCode(perror);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    ErrorReporter.report(e, "A8C", "calculateTravelRoute POI");
                    callbackCalculateError(listener, 19, "引擎返回失败");
                } finally {
                    synchronized (calcLock) {
                        calculating = false;
                    }
                }
            }
        });
        return true;
    }

    /**
     * 设置路径规划限制
     * 
     * @param restrictionType 规划限制类型
     * @param restriction 开关
     * @param rule 规划规则
     */
    public void setCalRouteRestriction(int restrictionType, boolean restriction, int rule) {
        if (coreManager != null) {
            coreManager.setCalRouteRestriction(restrictionType, restriction, rule);
        }
    }

    public void setNetWorkProxy(AMapNaviNetWorkProxy naviNetWorkProxy) {
        // A null proxy leaves the previous one in place.
        if (naviNetWorkProxy != null) {
            this.netWorkProxy = naviNetWorkProxy;
        }
    }

    /**
     * 设置nmea信息
     * 
     * @param timeStamp 采集到nmea信息的utc时间戳
     * @param nmea nmea信息
     */
    public void setLocNmeaInfo(long timeStamp, String nmea) {
        // Forwards the NMEA text with its time stamp; without a core the text is dropped.
        if (coreManager != null) {
            coreManager.setLocNmeaInfo(timeStamp, nmea);
        }
    }

    public AMapNaviNetWorkProxy getNetWorkProxy() {
        return netWorkProxy;
    }

    public void setCpProduct(String product) {
        if (coreManager != null) {
            try {
                coreManager.setCPProduct(product);
            } catch (Throwable e) {
                e.printStackTrace();
                ErrorReporter.report(e, "AMapNaviCore", "setCPProduct");
            }
        }
    }

    public void setCpOrderId(String order) {
        if (coreManager != null) {
            try {
                coreManager.setCPOrderId(order);
            } catch (Throwable e) {
                e.printStackTrace();
                ErrorReporter.report(e, "AMapNaviCore", "setCPOrderId");
            }
        }
    }

    public void setLabelId(String labelId) {
        if (coreManager != null) {
            coreManager.setLabelId(labelId);
        }
    }

    public void removeNaviInterceptListener(AMapNaviInterceptListener listener) {
        if (handler != null) {
            try {
                handler.removeInterceptListener(listener);
            } catch (Throwable e) {
                e.printStackTrace();
                ErrorReporter.report(e, "AMapNaviCore", "addAMapNaviInterceptListener");
            }
        }
    }

    public void addNaviInterceptListener(AMapNaviInterceptListener listener) {
        if (handler != null) {
            try {
                handler.addInterceptListener(listener);
            } catch (Throwable e) {
                e.printStackTrace();
                ErrorReporter.report(e, "AMapNaviCore", "addAMapNaviInterceptListener");
            }
        }
    }

    /**
     * Uses the dispatcher without a null check, so it must be called before destroy.
     */
    public void addNaviListener(AMapNaviListener listener) {
        handler.addNaviListener(listener);
    }

    public void removeNaviListener(AMapNaviListener listener) {
        handler.removeNaviListener(listener);
    }

    public void addTtsPlayListener(TTSPlayListener listener) {
        // Registers with the VoiceManager; it must not be called after destroy, which drops the
        // manager.
        locationManager.a(listener);
    }

    public void removeTtsPlayListener(TTSPlayListener listener) {
        locationManager.b(listener);
    }

    public void addParallelRoadListener(ParallelRoadListener listener) {
        handler.addParallelRoadListener(listener);
    }

    public void removeParallelRoadListener(ParallelRoadListener listener) {
        handler.removeParallelRoadListener(listener);
    }

    public void addAimlessModeListener(AimlessModeListener listener) {
        handler.addAimlessModeListener(listener);
    }

    public void removeAimlessModeListener(AimlessModeListener listener) {
        handler.removeAimlessModeListener(listener);
    }

    public void playCustomTts(final SoundInfo soundInfo){
        if(coreManager != null){
            coreManager.playCustomTTS(soundInfo);
        }
    }

    public void setTtsBlockMode(final String[] keys, int mode){
        if(coreManager != null){
            coreManager.setTTSBlockMode(keys, mode);
        }
    }

    public void setLocationMode(int v) {
        if (locationManager != null) {
            // Passes the mode on to the VoiceManager; without one nothing happens.
            locationManager.a(v);
        }
    }

    public void setInvokerType(final int invokerType) {
        if(coreManager != null){
            coreManager.setInvokerType(invokerType);
        }
    }

    public void changeNaviPathToMainPath(long id) {
        if(coreManager != null){
            coreManager.changeNaviPathToMainPath(id);
        }
    }

    public void setMultiPathsNaviMode(boolean value) {
        if(coreManager != null){
            coreManager.setMultiPathsNaviMode(value);
        }
    }

    public void setTruckMultiPathsNaviMode(boolean value) {
        if(coreManager != null){
            coreManager.setTruckMultiPathsNaviMode(value);
        }
    }

    public void setLastTrafficUpdateTime(long time) {
        // Only stored; updateTrafficStatus measures its 10 000 ms window from this value.
        this.lastTrafficUpdateTime = time;
    }

    public void setNaviType(int type) {
        // Overrides naviType directly, which changes how the conflict checks treat the next route
        // request.
        this.naviType = type;
    }

    public Context getAppContext() {
        return appContext;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 获取GPS状态
     */
    public boolean isLocationReady() {
        if (locationManager != null) {
            // Asks the VoiceManager's h(); false without a manager.
            return locationManager.h();
        }
        return false;
    }

    /**
     * 释放GPS
     */
    public int releaseLocating() {
        if (locationManager != null) {
            // Always returns 0, whether or not a manager was there to release.
            locationManager.f();
        }
        return 0;
    }

    public String getPushDataNaviVersion() {
        if (coreManager != null) {
            return coreManager.getPushDataNaviVersion();
        }
        return null;
    }

    /**
     * 计算方向
     */
    float resolveBearing(NaviLatLng point, float currentBearing) {
        // A real bearing is only normalized. The marker 0.1111 triggers a lookup: the helper's
        // bearing near the point, or near the current position when the point is not a valid
        // coordinate, and failing that the last located bearing when that location lies within 100
        // by NaviViewUtil.distance.
        float yaw = currentBearing;
        try {
            if (yaw != 0.1111F) {
                return normalizeAngle(yaw);
            }
            AMapNaviLocation location = naviDataController.getLocation();
            // 算车辆方向和终点的方向
            if (!NaviViewUtil.isValidCoordinate(point)) {
                NaviLatLng position = NaviLocationHolder.getCurrentLatLng(appContext);
                yaw = locationHelper.getBearingNearby(position.getLatitude(), position.getLongitude());
                if (yaw == 0.1111F) {
                    if (location != null && NaviViewUtil.distance(location.getCoord(), position) < 100){
                        yaw = location.getBearing();
                    }
                }
            } else {
                yaw = locationHelper.getBearingNearby(point.getLatitude(), point.getLongitude());
                if (yaw == 0.1111F) {
                    if (location != null && NaviViewUtil.distance(location.getCoord(), point) < 100) {
                        yaw = location.getBearing();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // When nothing is found the marker comes back unchanged, because 0.1111 is already inside
        // [0, 360), so callers can still compare against it. Exceptions, such as a missing helper,
        // end the same way.
        return normalizeAngle(yaw);
    }

    /**
     * 计算车头方向
     */
    private float calculateLastBearing(List<NaviLatLng> coordinate) {
        int listLength = coordinate.size();
        float bearing = 0.1111F;
        // With fewer than two points, or with the last two equal, the marker stays and
        // resolveBearing looks the heading up instead.
        if (listLength > 1) {
            LatLng coord1 = new LatLng(coordinate.get(listLength - 2).getLatitude(),
                    coordinate.get(listLength - 2).getLongitude());
            LatLng coord2 = new LatLng(coordinate.get(listLength - 1).getLatitude(),
                    coordinate.get(listLength - 1).getLongitude());
            if (!coord1.equals(coord2)) {
                try {
                    IPoint iPoint = new IPoint();
                    IPoint iPoint2 = new IPoint();
                    MapProjection.lonlat2Geo(coord1.longitude, coord1.latitude, iPoint);
                    MapProjection.lonlat2Geo(coord2.longitude, coord2.latitude, iPoint2);
                    // The heading is 90 plus the angle of the projected step, so dx 3 with dy 0
                    // gives 90, dx 0 with dy -5 gives 0, and dx -2 with dy 0 gives 270. Sums such
                    // as -45 are brought to 315 by resolveBearing.
                    double dx = iPoint2.x - iPoint.x;
                    double dy = iPoint2.y - iPoint.y;

                    // 转换成经纬度下的角度差
                    bearing = 90 + (float) (Math.atan2(dy, dx) / Math.PI * 180); // 以正北方向为0度的偏角
                    
                } catch (Exception e) {
                    e.printStackTrace();
                    // A projection error gives 0, which resolveBearing returns as 0 rather than
                    // looking anything up.
                    bearing = 0;
                }
            } else {
                bearing = 0.1111F;
            }
        }

        // 算车辆方向和终点的方向
        return resolveBearing(coordinate.get(listLength - 1), bearing);

    }

    /**
     * 将角度归一化到[0, 360)
     */
    private float normalizeAngle(float yaw) {
        // Values at or below 0 are moved up by one turn first; -30 gives 330, 0 gives 360 and then
        // 0, 370 gives 10, and 720 gives 0.
        if (yaw <= 0) {
            yaw = yaw % 360 + 360;
        }
        return yaw % 360;
    }

    /**
     * Prefers the cached search result for the POI id; without one it falls back to the coordinate
     * and builds a PoiItem with no id, named after the NaviPoi. Neither one gives null.
     */
    static PoiItem getStartPoiItem(NaviCoreEngine engine, NaviPoi fromPoi) {
        if (fromPoi == null) {
            return null;
        }

        try {
            PoiItem fromPoiItem;
            if (!TextUtils.isEmpty(fromPoi.getPoiId())) {
                // 已经通过批量搜索返回了起点poi的信息
                fromPoiItem = engine.poiItemCache.get(engine.normalizePoiId(fromPoi.getPoiId()));
            } else {
                fromPoiItem = null;
            }

            // 如果算路时搜索不到起点poi就当成经纬度进行处理
            if (fromPoiItem == null && fromPoi.getCoordinate() != null) {
                // The coordinate fallback carries no POI id, so the core sees only a location.
                LatLonPoint latLonPoint = new LatLonPoint(fromPoi.getCoordinate().latitude,
                        fromPoi.getCoordinate().longitude);
                fromPoiItem = new PoiItem(null, latLonPoint, fromPoi.getName(), fromPoi.getName());
            }

            return fromPoiItem;
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "A8C", "getStartPoiItem");
        }

        return null;
    }

    /**
     * Same lookup order as getStartPoiItem; null is what the route tasks treat as an end error.
     */
    static PoiItem getEndPoiItem(NaviCoreEngine engine, NaviPoi toPoi) {
        if (toPoi == null) {
            return null;
        }

        try {
            PoiItem toPoiItem;
            if (!TextUtils.isEmpty(toPoi.getPoiId())) {
                // 已经通过批量搜索返回了终点poi的信息
                toPoiItem = engine.poiItemCache.get(engine.normalizePoiId(toPoi.getPoiId()));
            } else {
                toPoiItem = null;
            }

            // 如果算路时搜索不到终点poi就当成经纬度进行处理
            if (toPoiItem == null && toPoi.getCoordinate() != null) {
                LatLonPoint latLonPoint = new LatLonPoint(toPoi.getCoordinate().latitude,
                        toPoi.getCoordinate().longitude);
                toPoiItem = new PoiItem(null, latLonPoint, toPoi.getName(), toPoi.getName());
            }

            return toPoiItem;
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "A8C", "getEndPoiItem");
        }

        return null;
    }

    /**
     * Null entries, and entries with neither a cache hit nor a coordinate, are dropped silently.
     * Unlike start and end, the coordinate fallback keeps the POI id. The result is capped at 16
     * and is never null.
     */
    static List<PoiItem> getWayPoiItems(NaviCoreEngine engine, List<NaviPoi> wayPoints) {
        List<PoiItem> wayPoiItemList = new ArrayList<>();

        try {
            if (wayPoints != null && !wayPoints.isEmpty()) {
                for (NaviPoi item : wayPoints) {
                    if (item == null) {
                        continue;
                    }

                    PoiItem wayPOIItem;
                    if (!TextUtils.isEmpty(item.getPoiId())) {
                        // 已经通过批量搜索返回了poi的信息
                        wayPOIItem = engine.poiItemCache.get(engine.normalizePoiId(item.getPoiId()));
                    } else {
                        wayPOIItem = null;
                    }

                    // 如果算路时搜索不到途经点poi就当成经纬度进行处理
                    if (wayPOIItem == null && item.getCoordinate() != null) {
                        LatLonPoint latLonPoint = new LatLonPoint(item.getCoordinate().latitude,
                                item.getCoordinate().longitude);
                        wayPOIItem = new PoiItem(item.getPoiId(), latLonPoint, item.getName(), item.getName());
                    }

                    if (wayPOIItem != null) {
                        wayPoiItemList.add(wayPOIItem);
                    }
                }

                if (wayPoiItemList.size() > 16) {
                    wayPoiItemList = wayPoiItemList.subList(0, 16);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "A8C", "getWayPoiItem");
        }

        return wayPoiItemList;
    }

    /**
     * Maps navigation type to the travelType numbering; any other value gives -1.
     */
    private int toRouteType(int naviType) {
        if (1 == naviType) {
            return 0;
        } else if (3 == naviType) {
            return 1;
        } else if (2 == naviType) {
            return 2;
        } else if (4 == naviType) {
            return 3;
        }
        return -1;
    }

    /**
     * Copies id, location, entrance, type code, parent id and title. startAngle is set only for a
     * real direction. Null input gives null, and an exception mid-way returns a partly filled
     * record.
     */
    CorePoiInfo toCorePoiInfo(PoiItem poiItem, float direction) {
        if (poiItem == null) {
            return null;
        }

        CorePoiInfo poiCore = new CorePoiInfo();
        try {
            poiCore.mid = poiItem.getPoiId();
            if (poiItem.getLatLonPoint() != null) {
                poiCore.locPoint = new NaviLatLng(poiItem.getLatLonPoint().getLatitude(),
                        poiItem.getLatLonPoint().getLongitude());
            }
            if (poiItem.getEnter() != null) {
                poiCore.enterLocPoint = new NaviLatLng(poiItem.getEnter().getLatitude(),
                        poiItem.getEnter().getLongitude());
            }

            poiCore.typeCode = poiItem.getTypeCode();
            poiCore.parentID = poiItem.getParentid();
            poiCore.name = poiItem.getTitle();
            if (direction != 0.1111F) {
                poiCore.startAngle = direction;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return poiCore;
    }

    /**
     * Coordinate-only variant of toCorePoiInfo with the same marker rule for startAngle.
     */
    private CorePoiInfo toCoreLatLngInfo(NaviLatLng point, float direction) {
        if(point == null) {
            return null;
        }
        CorePoiInfo poiCore = new CorePoiInfo();
        try {
            poiCore.locPoint = new NaviLatLng(point.getLatitude(), point.getLongitude());

            if (direction != 0.1111F) {
                poiCore.startAngle = direction;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return poiCore;
    }

    public void calculateFrequentRoute(final String locationId, final int routeType, final int strategy,
                                        final AMapCalculateRouteListener listener) {
        // Only route types 1 to 4 are accepted; any other fails at once with error 19.
        if (!(routeType == 1 || routeType == 2 || routeType == 4 || routeType == 3)) {
            callbackCalculateError(listener, 19,
                    DynamicStringManager.getString(R.string.O105487_346));
            return;
        }

        // A cached place skips the login and the query; its route is planned right away.
        NaviPoi cachedPoi = frequentPoiCache.get(locationId);
        if (cachedPoi != null) {
            calculateRouteByType(cachedPoi, routeType, strategy, listener);
            return;
        }

        try {
            LoginManager loginManager = LoginManager.getInstance(appContext);
            // No login manager is reported as error 2 with no description.
            if (loginManager == null) {
                callbackCalculateError(listener, 2, null);
                return;
            }
            final String sessionToken = loginManager.getSessionToken();
            // With a stored session token the query runs now. Otherwise a session listener waits,
            // and an empty cookie or an invalid session gives 30008 while a failed request gives
            // 2.
            if (!TextUtils.isEmpty(sessionToken)) {
                calculateFrequentRouteWithSession(locationId, routeType, strategy, sessionToken, listener);
            } else {
                loginManager.addSessionListener(new LoginManager.SessionListener() {
                    @Override
                    public void onSessionValid(String cookie) {
                        if (TextUtils.isEmpty(cookie)) {
                            callbackCalculateError(listener, 30008,
                                    DynamicStringManager.getString(R.string.O105487_343));
                            return;
                        }
                        calculateFrequentRouteWithSession(locationId, routeType, strategy, cookie, listener);
                    }

                    @Override
                    public void onSessionInvalid() {
                        callbackCalculateError(listener, 30008,
                                DynamicStringManager.getString(R.string.O105487_343));
                    }

                    @Override
                    public void onRequestFailure(AuthFailure error) {
                        callbackCalculateError(listener, 2,
                                DynamicStringManager.getString(R.string.O105487_273));
                    }
                });
            }
        } catch (Throwable e) {
            // Any exception while reaching the login manager is reported to the listener as error
            // 2.
            callbackCalculateError(listener, 2,
                    DynamicStringManager.getString(R.string.O105487_273));
        }
    }

    private void calculateFrequentRouteWithSession(final String locationId, final int routeType, final int strategy,
                                                    String cookie, final AMapCalculateRouteListener listener) {
        // Error 19 when the client is missing, for example after destroy or a constructor failure.
        if (frequentLocationClient == null) {
            callbackCalculateError(listener, 19, null);
            return;
        }
        frequentLocationClient.queryFrequentLocations(locationId, "20552", cookie, new PoiCallback() {
            @Override
            public void onSuccess(List<NaviPoi> poiList) {
                // An empty answer is reported as error 6.
                if (poiList == null || poiList.isEmpty()) {
                    callbackCalculateError(listener, 6,
                            DynamicStringManager.getString(R.string.O105487_314));
                    return;
                }

                // Only the first returned place is used, and it is cached for later calls with the
                // same location id.
                NaviPoi navPoi = poiList.get(0);
                frequentPoiCache.put(locationId, navPoi);

                calculateRouteByType(navPoi, routeType, strategy, listener);
            }

            @Override
            public void onError(AuthFailure error) {
                if (error == null) {
                    // A failure without details is reported as error 19.
                    callbackCalculateError(listener, 19, null);
                } else {
                    // Infocode 30007 for location id "1000" or "1001" gets its own message under
                    // code 30007; for other ids it falls through to the numeric handling below.
                    if ("30007".equals(error.infocode)) {
                        String msg = null;
                        if ("1000".equals(locationId)) {
                            msg = DynamicStringManager.getString(R.string.O105487_344);
                        } else if ("1001".equals(locationId)) {
                            msg = DynamicStringManager.getString(R.string.O105487_345);
                        }

                        if (msg != null) {
                            callbackCalculateError(listener, 30007, msg);
                            return;
                        }
                    }
                    // A non-numeric infocode (empty cookie or response, network error text) counts as a network error.
                    boolean numeric = !TextUtils.isEmpty(error.infocode) && TextUtils.isDigitsOnly(error.infocode);
                    // For example infocode "30010" is reported as 30010 and "timeout" as 2, each
                    // with the failure's info text.
                    callbackCalculateError(listener, numeric ? Integer.parseInt(error.infocode) : 2, error.info);
                }
            }
        });
    }

    private void calculateRouteByType(NaviPoi navPoi, int routeType, int strategy,
                                       AMapCalculateRouteListener listener) {
        // Route type 1 plans a drive with no start through calculateDriveRouteByPoi, which allows
        // an absent start. Types 2, 3 and 4 plan travel routes whose navigation type equals the
        // route type, with the listener attached.
        if (routeType == 1) {
            calculateDriveRouteByPoi(null, navPoi, null, strategy, listener);
        } else if (routeType == 2) {
            calculateTravelRouteInternal(null, null, navPoi, strategy, 2, listener);
        } else if (routeType == 3) {
            calculateTravelRouteInternal(null, null, navPoi, strategy, 3, listener);
        } else if (routeType == 4) {
            calculateTravelRouteInternal(null, null, navPoi, strategy, 4, listener);
        } else {
            callbackCalculateError(listener, 19,
                    DynamicStringManager.getString(R.string.O105487_346));
        }
    }

}
