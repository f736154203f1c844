/*
 * Receives callbacks from the navigation core engine and passes them on to a GuideListener, which
 * gets guidance events, and a PathConverter, which gets route events. Most callbacks wrap their
 * arguments in a Message with an integer type code and post it to a HandlerThread owned by this
 * instance; ObserverHandler then switches on the code and calls a static notify or update helper,
 * so the listeners run one after another on that thread in the order the events were posted.
 * Network requests from the engine may get a new host or extra parameters, then run on
 * TaskExecutor as a RouteTask or GuideTask. Their results come back as message 1 or 2 and end in
 * naviCore.networkCallback. destroy, sendMessage and postMessage all lock the same instance, so
 * once destroy has cleared the handler, later events are dropped.
 */
package com.amap.api.navi.core;

import com.amap.api.col._3nsl.SdkInfo;

import com.amap.api.col.internal.BackgroundTask;
import com.amap.api.col.internal.ErrorReporter;
import com.amap.api.col.internal.HttpResponse;
import com.amap.api.col.internal.TaskExecutor;
import com.amap.api.col.internal.TtsConfig;


import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.amap.api.col._3nsl.AssetReader;
import com.amap.api.col._3nsl.SdkHelper;
import com.amap.api.col._3nsl.SessionStore;
import com.amap.api.col._3nsl.PcmPlayer;
import com.amap.api.col._3nsl.NaviRequestSender;
import com.amap.api.col._3nsl.CloudSwitches;
import com.amap.api.navi.AMapNaviNetWorkProxy;
import com.amap.api.navi.enums.InvokerType;
import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPathGroup;
import com.amap.api.navi.model.NaviPath;
import com.autonavi.ae.guide.CalcRouteInfo;
import com.autonavi.ae.guide.CoreNaviCongestionInfo;
import com.autonavi.ae.guide.CorePlayTask;
import com.autonavi.ae.guide.CoreTTSDropInfo;
import com.autonavi.ae.guide.CoreTTSInfo;
import com.autonavi.ae.guide.CrossImageInfo;
import com.autonavi.ae.guide.CruiseCongestionInfo;
import com.autonavi.ae.guide.CruiseFacilityInfo;
import com.autonavi.ae.guide.CruiseTimeAndDistInfo;
import com.autonavi.ae.guide.DynamicInfo;
import com.autonavi.ae.guide.ExitDirectionInfo;
import com.autonavi.ae.guide.LaneInfo;
import com.autonavi.ae.guide.ManeuverInfo;
import com.autonavi.ae.guide.NaviCameraInfo;
import com.autonavi.ae.guide.NaviFacility;
import com.autonavi.ae.guide.NaviInfo;
import com.autonavi.ae.guide.NaviInfoEvent;
import com.autonavi.ae.guide.NaviNetworkRequest;
import com.autonavi.ae.guide.NaviRoadShadeResult;
import com.autonavi.ae.guide.NaviTravelDistanceInfo;
import com.autonavi.ae.guide.PathTrafficEventInfo;
import com.autonavi.ae.guide.RouteNotifyData;
import com.autonavi.ae.guide.ServerErrorInfo;
import com.autonavi.ae.guide.SoundInfo;
import com.autonavi.ae.pos.LocInfo;
import com.autonavi.ae.pos.LocParallelRoads;
import com.autonavi.ae.pos.PosSignalDriveComfort;
import com.autonavi.ae.pos.PosSignalDriveEvent;
import com.autonavi.amap.navicore.AMapNaviCoreManager;
import com.autonavi.amap.navicore.AMapNaviCoreObserver;

import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the engine's observer. Callbacks return quickly because the work is moved to the
 * handler thread or the task executor. The exceptions are onUpdateNaviSpeedLimitSection,
 * isPlaying, readResourceFile and the route getters, which run on the caller's thread.
 */
public class NaviObserverImpl implements AMapNaviCoreObserver {

    private Context context;
    /**
     * Takes the route-related messages (5, 6 and 28 to 31) and answers getNaviPaths, getRoute and
     * getGuides directly.
     */
    private PathConverter routeManager;
    /**
     * Takes every guidance, cruise, camera and PCM message, and is also called directly for
     * speed-limit sections and getLocation.
     */
    private GuideListener guideListener;
    private NaviCoreEngine naviCore;
    /**
     * Set to null by destroy. Each post checks it while holding this instance's lock, so a null
     * handler means the event is dropped rather than raising an error.
     */
    private ObserverHandler handler;
    private HandlerThread handlerThread;
    /**
     * Gets PCM start, play and finish events before guideListener does for the same event.
     */
    private PcmPlayer callback;// 语音回调

    /**
     * Starts the handler thread in the constructor, so every instance holds a live thread until
     * destroy calls quitSafely on it.
     */
    public NaviObserverImpl(Context context, NaviCoreEngine naviCore, PcmPlayer callback) {
        this.context = context;
        this.naviCore = naviCore;
        this.routeManager = new PathConverter(context, naviCore);
        this.guideListener = new GuideListener(naviCore);
        handlerThread = new HandlerThread("AMapNaviCoreObserverImpl Thread");
        handlerThread.start();
        handler = new ObserverHandler(handlerThread.getLooper());
        this.callback = callback;
    }

    @Override
    public void onHasUpdateTMCLightBar() {
        // Has no payload; message 15 only tells the handler to refresh the TMC light bar.
        sendMessage(15, null);
    }

    @Override
    public void onLocInfoUpdate(LocInfo locInfo) {
        // Location fixes go on the same queue as everything else, so they are delivered in order
        // with guidance events.
        sendMessage(3, locInfo);
    }

    @Override
    public void onParallelRoadUpdate(LocParallelRoads locParallelRoads) {
        sendMessage(4, locParallelRoads);
    }

    @Override
    public void onSuggestChangePath(long newPathID, long oldPathID, int saveTime, String roadName) {
        // A Message carries a single object, so the four arguments are packed into
        // SuggestChangeData and unpacked again in case 23.
        sendMessage(23, new SuggestChangeData(newPathID, oldPathID, saveTime, roadName));
    }

    @Override
    public void onNewRouteError(CalcRouteInfo calcRouteInfo) {
        // The log line falls back to "unknown" when calcRouteInfo is null; the message is posted
        // either way.
        FullLinkLogger.logWithModule("AMapNavi", "onNewRouteError errorCode = " + (calcRouteInfo != null ? calcRouteInfo.errorCode : "unknown"));
        sendMessage(5, calcRouteInfo);
    }

    @Override
    public void onNewRouteNotifyData(RouteNotifyData routeNotifyData) {
        // Posted for every notification; notifyRouteNotify decides on the handler thread which
        // ones reach the route manager.
        sendMessage(6, routeNotifyData);
    }

    @Override
    public void onRequestSend(NaviNetworkRequest naviNetworkRequest) {
        if (naviNetworkRequest.isRouteRequest) {
            FullLinkLogger.logWithModule("networkImp", "action: route request begin，reqId = " + naviNetworkRequest.reqId);
        }
        // Requests for which NaviRequestSender.isSentAsIs returns true are sent with their URL and parameters unchanged.
        if (!NaviRequestSender.isSentAsIs(naviNetworkRequest)) {
            // These are snapshots taken before any rewrite. proxyUrl stays null unless a rewrite
            // succeeds, and redirected records whether the TTS redirect happened so the proxy host
            // step is skipped.
            String url = naviNetworkRequest.url;
            String requestHeader = naviNetworkRequest.requestHeader;
            String proxyUrl = null;
            boolean redirected = false;
            // i18n speech audio requests always go to the fixed TTS host
            if (url != null && url.contains("/rest/tts/getI18nSpeechAudioRt")) {
                try {
                    URL speechUrl = new URL(url);
                    if (!"tts-service.example".equalsIgnoreCase(speechUrl.getHost())) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(speechUrl.getProtocol()).append("://tts-service.example");
                        int port = speechUrl.getPort();
                        if (port != -1) {
                            builder.append(":").append(port);
                        }
                        proxyUrl = builder.append(speechUrl.getFile()).toString();
                        redirected = true;
                    }
                } catch (Exception ignored) {
                }
            }
            // otherwise the network proxy may supply the host for this path
            if (!redirected) {
                AMapNaviNetWorkProxy netWorkProxy = naviCore.getNetWorkProxy();
                if (naviCore.isShareBizScene() && netWorkProxy != null) {
                    try {
                        URL requestUrl = new URL(url);
                        String hostByPath = netWorkProxy.getHostByPath(requestUrl.getPath(), requestHeader);
                        if (hostByPath != null && !hostByPath.isEmpty()) {
                            proxyUrl = (hostByPath.endsWith("/") ? hostByPath.substring(0, hostByPath.length() - 1) : hostByPath) + requestUrl.getPath();
                        }
                    } catch (Exception e) {
                        proxyUrl = null;
                    }
                }
            }
            // An empty or null result keeps the engine's url unchanged.
            if (proxyUrl != null && !proxyUrl.isEmpty()) {
                naviNetworkRequest.url = proxyUrl;
                FullLinkLogger.logWithModule("networkImp", "action: route request getProxyUrl");
            }
            String proxyParams = null;
            // Extra parameters are looked up with the path of the possibly rewritten url and
            // merged into the JSON object parsed from requestParameters. A key the request already
            // has is overwritten by the proxy's value. If the parameters are not a JSON object, or
            // the url cannot be parsed, the exception is swallowed and the parameters stay as they
            // were.
            AMapNaviNetWorkProxy paramsProxy = naviCore.getNetWorkProxy();
            if (naviCore.isShareBizScene() && paramsProxy != null) {
                try {
                    Map<String, String> extParams = paramsProxy.getExtRequestParamByPath(new URL(naviNetworkRequest.url).getPath(), naviNetworkRequest.requestHeader);
                    if (extParams != null && !extParams.isEmpty()) {
                        JSONObject params = new JSONObject(naviNetworkRequest.requestParameters);
                        for (Map.Entry<String, String> entry : extParams.entrySet()) {
                            params.put(entry.getKey(), entry.getValue());
                        }
                        proxyParams = params.toString();
                    }
                } catch (Exception ignored) {
                }
            }
            if (proxyParams != null && !proxyParams.isEmpty()) {
                naviNetworkRequest.requestParameters = proxyParams;
                FullLinkLogger.logWithModule("networkImp", "action: route request getProxyParams");
            }
        }
        // Route requests and guide requests use different task classes. Only RouteTask sets the
        // invoker type, handles the mpid restore header and forwards the response extension to the
        // proxy.
        if (naviNetworkRequest.isRouteRequest) {
            TaskExecutor.getInstance().submit(new RouteTask(naviNetworkRequest));
        } else {
            TaskExecutor.getInstance().submit(new GuideTask(naviNetworkRequest));
        }
    }

    @Override
    public void onReroute(int type) {
        // The int is autoboxed to Integer here and unboxed by the (int) cast in case 22.
        sendMessage(22, type);
    }

    @Override
    public void onShowCrossImage(CrossImageInfo crossImageInfo) {
        sendMessage(10, crossImageInfo);
    }

    @Override
    public void onShowNaviCamera(NaviCameraInfo[] naviCameraInfos) {
        sendMessage(19, naviCameraInfos);
    }

    @Override
    public void onShowNaviIntervalCamera(NaviCameraInfo startCameraInfo, NaviCameraInfo endCameraInfo, int intervalCruiseType) {
        // Packs the two cameras and the cruise type so that case 20 can pass them to
        // showIntervalCamera in the same order.
        sendMessage(20, new IntervalCameraData(startCameraInfo, endCameraInfo, intervalCruiseType));
    }

    @Override
    public void onShowNaviLaneInfo(LaneInfo laneInfo) {
        sendMessage(12, laneInfo);
    }

    @Override
    public void onShowNaviManeuver(ManeuverInfo maneuverInfo, boolean isFlag) {
        // isFlag travels as ManeuverData.flag and reaches showManeuver unchanged.
        sendMessage(14, new ManeuverData(maneuverInfo, isFlag));
    }

    @Override
    public void onRequestDynamicInfo(DynamicInfo dynamicInfo) {

    }

    @Override
    public void onUpdateCruiseCongestionInfo(CruiseCongestionInfo uInfo) {
        sendMessage(26, uInfo);
    }

    @Override
    public void onUpdateCruiseFacility(CruiseFacilityInfo[] cruiseFacilityInfos) {
        sendMessage(24, cruiseFacilityInfos);
    }

    @Override
    public void onUpdateCruiseTimeAndDist(CruiseTimeAndDistInfo cruiseTimeAndDistInfo) {
        sendMessage(25, cruiseTimeAndDistInfo);
    }

    @Override
    public void onUpdateCurrentRoute(int id, boolean mainID) {
        // Unpacked in case 28 and applied to the route manager, not the guide listener.
        sendMessage(28, new CurrentRouteData(id, mainID));
    }

    @Override
    public void onUpdateElecCameraInfo(CruiseFacilityInfo[] cruiseFacilityInfos) {
        sendMessage(27, cruiseFacilityInfos);
    }

    @Override
    public void onUpdateGPSSignalStrength(int count) {
        // Posted as message 32 and passed to updateGpsSignalStrength as the strength value.
        sendMessage(32, count);
    }

    @Override
    public void onUpdateNaviInfo(NaviInfo[] naviInfos, ExitDirectionInfo exitDirectionInfo, NaviTravelDistanceInfo travelDistanceInfo) {
        // Packed in the engine's argument order. Note that notifyNaviInfo passes
        // travelDistanceInfo before exitDirectionInfo to updateNaviInfo.
        sendMessage(9, new NaviUpdateData(naviInfos, exitDirectionInfo, travelDistanceInfo));
    }

    @Override
    public void onUpdateNaviSpeedLimitSection(int type) {
        // Bypasses the handler: the guide listener is called on the engine's thread, so this call
        // can run at the same time as queued messages.
        if (guideListener != null) {
            guideListener.updateSpeedLimitSection(type);
        }
    }

    @Override
    public void onUpdateSAPA(NaviFacility[] naviFacilities) {
        sendMessage(16, naviFacilities);
    }

    @Override
    public void onUpdateTMCCongestionInfo(CoreNaviCongestionInfo congestionInfo) {
        sendMessage(21, congestionInfo);
    }

    @Override
    public void onUpdateTrafficEvent(PathTrafficEventInfo[] pathTrafficEventInfos) {
        sendMessage(42, pathTrafficEventInfos);
    }

    @Override
    public void onUpdateMutiRouteData(int which, boolean closestRoute) {
        // Sent to the route manager via updateMutiRoute in case 30.
        sendMessage(30, new MutiRouteData(which, closestRoute));
    }

    @Override
    public void onUpdateNotMutiRouteData(int id, int amapCore, int primaryId, int which) {
        FullLinkLogger.logWithModule("AMapNavi", "onUpdateNotMutiRouteData, routeType = " + amapCore);
        sendMessage(31, new NotMutiRouteData(id, amapCore, primaryId, which));
    }

    @Override
    public void onUpdateTravelNaviInfo(NaviInfoEvent naviInfoEvent) {
        sendMessage(34, naviInfoEvent);
    }

    @Override
    public void onDriveInterceptRecalculateResponse(String message) {
        sendMessage(35, message);
    }

    @Override
    public void onUpdateTravelViaIndex(int travelViaIndex, int travelIndex) {
        // Only travelIndex is put on message 36; the first argument is not forwarded.
        sendMessage(36, travelIndex);
    }

    @Override
    public void onUpdateDriveEventData(PosSignalDriveEvent posSignalDriveEvent) {
        String str = "onUpdateDriveEventData==" + posSignalDriveEvent.eventType;
        sendMessage(37, posSignalDriveEvent);
    }

    @Override
    public void onUpdateDriveComfortData(PosSignalDriveComfort posSignalDriveComfort) {
        String str = "onUpdateDriveComfortData==" + posSignalDriveComfort.statusComfortIndex;
        sendMessage(38, posSignalDriveComfort);
    }

    @Override
    public void onUpdateBackupRoute(long[] backupRoutesId) {
        sendMessage(29, backupRoutesId);
    }

    @Override
    public void onStartPlayPCMData(CorePlayTask playTask) {
        // The PCM lifecycle uses messages 39, 40 and 41. Because they share one queue, start, data
        // and finish reach both receivers in the order the engine sent them.
        sendMessage(39, playTask);
    }

    @Override
    public void onPlayPCMData(CoreTTSInfo ttsInfo, CorePlayTask playTask) {
        // Both the TTS info and the play task ride in one PcmPlayData.
        sendMessage(40, new PcmPlayData(ttsInfo, playTask));
    }

    @Override
    public void onPCMDataFinished(CorePlayTask playTask) {
        sendMessage(41, playTask);
    }

    @Override
    public void onHideNaviLaneInfo() {
        sendMessage(13, null);
    }

    @Override
    public void onHideCrossImage(int type) {
        // The type is kept and passed to hideCrossImage.
        sendMessage(11, type);
    }

    @Override
    public void onRoadShadeResult(NaviRoadShadeResult naviRoadShadeResult) {
        sendMessage(45, naviRoadShadeResult);
    }

    @Override
    public void onNaviStop(int type, int state) {
        // Only state is posted; type is dropped, and notifyNaviStop later adds one to state.
        sendMessage(17, state);
    }

    @Override
    public void onNotRouteRestServerError(ServerErrorInfo serverErrorInfo) {
        sendMessage(33, serverErrorInfo);
    }

    @Override
    public void onUpdateViaPass(int index) {
        sendMessage(18, index);
    }

    public Map<Integer, NaviPath> getNaviPaths() {
        // Called directly on the caller's thread; it reads routeManager without going through the
        // handler queue.
        return routeManager.getNaviPaths();
    }

    public NaviPath getRoute() {
        return routeManager.getNaviPath();
    }

    @Override
    public void onPlayRing(int type) {
        sendMessage(8, type);
    }

    @Override
    public void onPlayTTS(SoundInfo soundInfo) {
        // Queues the TTS message first. If either record switch is on, it also records a fixed
        // JSON record with type 1, owner 200 and is_playing 0, stamped with the current time. The
        // two numeric arguments 5 and 4 are passed as they are.
        sendMessage(7, soundInfo);
        if (CloudSwitches.isOptRecordEnabled() || NaviCoreEngine.isOptRecordEnabled()) {
            JSONObject jObj = new JSONObject();
            try {
                jObj.put("type", 1);
                jObj.put("owner", 200);
                jObj.put("is_playing", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AMapNaviCoreManager.recordTbtOptMsg(System.currentTimeMillis(), 5, 4, jObj.toString());
        }
    }

    @Override
    public boolean isPlaying() {
        // Reports the inner-TTS playing flag when inner TTS is enabled and the external flag
        // otherwise, so only one of the two flags matters at a time.
        return TtsConfig.innerTtsEnabled ? TtsConfig.innerTtsPlaying : TtsConfig.externalTtsPlaying;
    }

    @Override
    public byte[] readResourceFile(String fileName) {
        try {
            String resFile = "navi" + "/" + fileName;
            return AssetReader.readAsset(context, resFile);
        } catch (Throwable e) {
            ErrorReporter.report(e, "AMapNaviCoreObserverImpl", "readResourceFile");
        }
        return null;
    }

    @Override
    public void onTTSDrop(CoreTTSDropInfo coreTTSDropInfo) {
        sendMessage(46, coreTTSDropInfo);
    }

    /**
     * Holds the same lock as sendMessage and postMessage, so no post can slip in between removing
     * pending messages and clearing the handler. Queued events that have not run are discarded.
     * Results from network tasks still running are dropped because postMessage finds the handler
     * null. routeManager and guideListener are destroyed but their fields stay set, so the getters
     * still reach them afterwards.
     */
    public synchronized void destroy() {
        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            if (handlerThread != null) {
                handlerThread.quitSafely();
            }
            if (routeManager != null) {
                routeManager.destroy();
            }
            if (guideListener != null) {
                guideListener.destroy();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public List<AMapNaviGuide> getGuides() {
        // Another direct pass-through to the route manager, outside the handler thread.
        return routeManager.getGuides();
    }

    public void setPathGroup(AMapNaviPathGroup group) {
        // Hands the path group straight to the route manager on the caller's thread.
        routeManager.setPathGroup(group);
    }

    public void resetRoute() {
        routeManager.resetRoute();
    }

    public void stopAll() {
        // Stops the guide listener before the route manager; start starts them in the same order.
        guideListener.stop();
        routeManager.stop();
    }

    public void start() {
        guideListener.start();
        routeManager.start();
    }

    public AMapNaviLocation getLocation() {
        // Returns the guide listener's location without queuing anything.
        return guideListener.getLocation();
    }

    /**
     * Synchronized with destroy, so a post either reaches a live handler or is skipped.
     * obtainMessage reuses pooled Message objects.
     */
    private synchronized void sendMessage(int type, Object object) {
        if (handler != null) {
            handler.obtainMessage(type, object).sendToTarget();
        }
    }

    /**
     * Sends one route request on a TaskExecutor thread and posts the result as message 1.
     */
    class RouteTask extends BackgroundTask {

        NaviNetworkRequest naviRequest;

        public RouteTask(NaviNetworkRequest naviRequest) {
            // Runs when onRequestSend queues the task, so the invoker type is set to NAVI before
            // the request is sent.
            this.naviRequest = naviRequest;
            naviCore.setInvokerType(InvokerType.NAVI.getValue());
        }

        @Override
        public void runTask() {
            try {
                NaviNetworkRequest r = naviRequest;
                // Requests with serverType 1 have their payload encoded in place before sending,
                // with the arguments 2 and "1.0".
                if (1 == r.serverType) {
                    r.data = NaviRequestSender.encodePayload(2, "1.0", r.data);
                }
                // The url is checked for /driving only to pick the route or guide wording of the
                // log line.
                if (naviRequest.url.contains("/driving")) {
                    FullLinkLogger.logWithModule("networkJava", "action:send，before route request reqId =" + naviRequest.reqId);
                } else {
                    FullLinkLogger.logWithModule("networkJava", "action:send，before guide request reqId = " + naviRequest.reqId);
                }
                HttpResponse response = NaviRequestSender.sendRoute(context, naviRequest);
                if (naviRequest.url.contains("/driving")) {
                    FullLinkLogger.logWithModule("networkJava", "action:send，after route request reqId =" + naviRequest.reqId + ", log: 0");
                } else {
                    FullLinkLogger.logWithModule("networkJava", "action:send，after guide request reqId = " + naviRequest.reqId + ", log: 0");
                }

                com.amap.api.navi.core.network.ParsedResponse uploadTaskResult = null;
                // Only serverType 3 responses are parsed further. Their bytes become the
                // extContent of the NetworkResponse, and other types send null.
                if (3 == naviRequest.serverType) {
                    uploadTaskResult = SdkHelper.parseResponse(response);
                }
                byte[] httpResponseEntity = null;
                if (response != null) {
                    httpResponseEntity = response.body;
                }
                byte[] data = null;
                if (uploadTaskResult != null) {
                    data = uploadTaskResult.getBytes();
                }
                // Builds the responseInfo string from the response headers, even when the response
                // is null.
                String netResponse = NaviRequestSender.headersToJson(response);

                try {
                    // A non-zero mpid_restore_status header posts message 43, which passes the
                    // status to naviCore.notifyEvent. If the engine is not initialized yet, the
                    // body is also replaced by a UTF-8 JSON error with errcode 50000. For example,
                    // status 2 on an uninitialized engine hands the engine that error object
                    // instead of the server body. A bad header value is reported, and the response
                    // is still delivered.
                    if (response != null && response.headers != null && response.headers.containsKey("mpid_restore_status")) {
                        // 处理mpid错误码
                        int restoreStatus = Integer.parseInt(response.headers.get("mpid_restore_status").get(0));
                        if (restoreStatus != 0) {
                            if (naviCore != null) {
                                postMessage(NaviObserverImpl.this, 43, restoreStatus);
                                if (!naviCore.isInitialized()) {
                                    JSONObject jObj = new JSONObject();
                                    jObj.put("errcode", 50000);
                                    jObj.put("errmsg", "MPID_RESTORE_FAIL");
                                    jObj.put("errdetail", "mpid路线还原失败，引擎返回错误码:" + restoreStatus);
                                    httpResponseEntity = jObj.toString().getBytes("UTF-8");
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    ErrorReporter.report(e, "rObserver", "RouteTask run, parse mpid result");
                }

                // Stores the server time and version before posting the response, so code handling
                // message 1 already sees them.
                handleResponseHeaders(NaviObserverImpl.this, response);
                postMessage(NaviObserverImpl.this, 1, new NetworkResponse(naviRequest.reqId, httpResponseEntity, netResponse, data));

                if (naviRequest.url.contains("/driving")) {
                    FullLinkLogger.logWithModule("networkJava", "action: route get response");
                } else {
                    FullLinkLogger.logWithModule("networkJava", "action: guide get response");
                }
                // Receives the possibly replaced body, so a substituted mpid error body is what
                // gets parsed for routeExt.
                handleExtResponse(NaviObserverImpl.this, naviRequest.url, httpResponseEntity, naviRequest.requestHeader);
            } catch (Throwable e) {
                ErrorReporter.report(e, "rObserver", "RouteTask run");
                // The null content makes the handler report status 6 for this reqId.
                postMessage(NaviObserverImpl.this, 1, new NetworkResponse(naviRequest.reqId, null, null, null));
            }
        }
    }

    /**
     * Sends one non-route request and posts the result as message 2. It does not do the mpid,
     * header storing or proxy extension steps that RouteTask does, and its extContent is always
     * null.
     */
    class GuideTask extends BackgroundTask {

        NaviNetworkRequest naviRequest;

        public GuideTask(NaviNetworkRequest naviRequest) {
            this.naviRequest = naviRequest;
        }

        @Override
        public void runTask() {
            try {
                NaviNetworkRequest r = naviRequest;
                if (1 == r.serverType) {
                    // Same serverType 1 payload encoding as RouteTask, applied before sending.
                    r.data = NaviRequestSender.encodePayload(2, "1.0", r.data);
                }
                HttpResponse response = NaviRequestSender.sendGuide(context, naviRequest);
                byte[] httpResponseEntity = null;
                if (response != null) {
                    httpResponseEntity = response.body;
                }

                String netResponse = NaviRequestSender.headersToJson(response);
                // A null response gives null content, which the handler turns into status 6 for
                // this request.
                postMessage(NaviObserverImpl.this, 2, new NetworkResponse(naviRequest.reqId, httpResponseEntity, netResponse, null));
            } catch (Throwable e) {
                e.printStackTrace();
                ErrorReporter.report(e, "gObserver", "GuideTask run(" + naviRequest.serverType + "," + naviRequest.reqId + ")");
                // Failures are reported with the server type and reqId and still answered with an
                // empty response.
                postMessage(NaviObserverImpl.this, 2, new NetworkResponse(naviRequest.reqId, null, null, null));
            }
        }
    }

    /**
     * Used by the background tasks. It takes the lock of the given instance, the same one
     * sendMessage and destroy take, so results that arrive after destroy are dropped.
     */
    static void postMessage(NaviObserverImpl impl, int type, Object obj) {
        synchronized (impl) {
            if (impl.handler != null) {
                impl.handler.obtainMessage(type, obj).sendToTarget();
            }
        }
    }

    static void updateCurrentRoute(NaviObserverImpl impl, int id, boolean mainID) {
        // Route helpers skip the call when routeManager is null.
        if (impl.routeManager != null) {
            impl.routeManager.updateCurrentRoute(id, mainID);
        }
    }

    static void notifyBackupRoute(NaviObserverImpl impl, long[] backupRoutesId) {
        if (impl.routeManager != null) {
            impl.routeManager.updateBackupRoute(backupRoutesId);
        }
    }

    static void updateMutiRoute(NaviObserverImpl impl, int which, boolean closestRoute) {
        if (impl.routeManager != null) {
            impl.routeManager.updateMutiRouteData(which, closestRoute);
        }
    }

    static void updateNotMutiRoute(NaviObserverImpl impl, int id, int amapCore, int primaryId, int which) {
        if (impl.routeManager != null) {
            impl.routeManager.updateNotMutiRouteData(id, amapCore, primaryId, which);

        }
    }

    /**
     * Reads only the first value of the ts and ver headers. ts is stored as server time only when
     * it parses to a positive long, so ts 0 or -5 is ignored. ver is saved with the default
     * SdkInfo. A missing context store, an unparsable value or any other Throwable is swallowed,
     * so header problems never block delivery of the response.
     */
    static void handleResponseHeaders(NaviObserverImpl impl, HttpResponse response) {
        if (null != response) {
            try {
                Map<String, List<String>> headers = response.headers;
                if (headers != null && headers.size() != 0) {
                    SessionStore sharedPreferences = SessionStore.getInstance(impl.context);
                    if (sharedPreferences != null) {
                        if (headers.containsKey("ts")) {
                            String ts = headers.get("ts").get(0);
                            long timestamp = Long.parseLong(ts);
                            if (timestamp > 0) {
                                sharedPreferences.setServerTime(timestamp);
                            }
                        }
                        if (headers.containsKey("ver")) {
                            String ts = headers.get("ver").get(0);
                            sharedPreferences.setServerVersion(ts, SdkInfo.getDefault());
                        }
                    }
                }
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Runs only when there is a body and the engine is in the share-biz scene with a proxy. For a
     * url containing /driving, the body is parsed as JSON and data.routeExt is passed to the proxy
     * with the url path; optString gives an empty string when the key is missing. A url containing
     * /guide passes an empty string. /driving is checked first, so a url containing both counts as
     * driving. Any parse error is swallowed.
     */
    static void handleExtResponse(NaviObserverImpl impl, String requestUrl, byte[] content, String header) {
        if (content != null) {
            try {
                AMapNaviNetWorkProxy netWorkProxy = impl.naviCore.getNetWorkProxy();
                if (impl.naviCore.isShareBizScene() && netWorkProxy != null) {
                    if (requestUrl.contains("/driving")) {
                        String s = new String(content);
                        JSONObject jsonObject = new JSONObject(s);
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        if (dataObj != null) {
                            String extStr = dataObj.optString("routeExt");
                            if (extStr != null) {
                                URL url = new URL(requestUrl);
                                String path = url.getPath();
                                netWorkProxy.onResponseExtParam(path, extStr, header);
                            }
                        }
                    } else if (requestUrl.contains("/guide")) {
                        URL url = new URL(requestUrl);
                        String path = url.getPath();
                        netWorkProxy.onResponseExtParam(path, "", header);
                    }
                }
            } catch (Throwable th) {
            }
        }
    }

    static void notifyLocation(NaviObserverImpl impl, LocInfo locInfo) {
        // Forwarding to the guide listener takes place on the handler thread, after the engine's
        // callback has returned.
        if (impl.guideListener != null) {
            impl.guideListener.updateLocInfo(locInfo);
        }
    }

    static void notifyParallelRoads(NaviObserverImpl impl, LocParallelRoads locParallelRoads) {
        if (impl.guideListener != null) {
            impl.guideListener.updateParallelRoads(locParallelRoads);
        }
    }

    static void notifyRouteError(NaviObserverImpl impl, CalcRouteInfo calcRouteInfo) {
        // Reads mode, type, errorCode and state from calcRouteInfo before forwarding it to the
        // route manager's onRouteError.
        String info = "onNewRouteError() mode==> " + calcRouteInfo.mode + " type==> " + calcRouteInfo.type + " errorCode==>" + calcRouteInfo.errorCode + " state===>" + calcRouteInfo.state;
        if (impl.routeManager != null) {
            impl.routeManager.onRouteError(calcRouteInfo);
        }
    }

    static void notifyRouteNotify(NaviObserverImpl impl, RouteNotifyData data) {
        // Drops only notifications that failed and have notifyType 20. For example, success false
        // with type 20 is dropped, while success false with type 5, or success true with type 20,
        // is forwarded.
        if (data.success || data.notifyType != 20) {
            if (impl.routeManager != null) {
                impl.routeManager.onRouteNotify(data);
            }
        }
    }

    static void notifyTts(NaviObserverImpl impl, SoundInfo info) {
        // Reads the text of the sound info, then forwards the whole SoundInfo to playTts.
        String str = "onPlayTTS SoundInfo.text==> " + info.text;
        if (impl.guideListener != null) {
            impl.guideListener.playTts(info);
        }
    }

    static void notifyPlayRing(NaviObserverImpl impl, int type) {
        if (impl.guideListener != null) {
            impl.guideListener.playRing(type);
        }
    }

    static void notifyNaviInfo(NaviObserverImpl impl, NaviInfo[] naviInfos, ExitDirectionInfo exitDirectionInfo, NaviTravelDistanceInfo travelDistanceInfo) {
        if (impl.guideListener != null) {
            // Argument order changes here: travel distance comes before exit direction in the
            // listener call.
            impl.guideListener.updateNaviInfo(naviInfos, travelDistanceInfo, exitDirectionInfo);
        }
    }

    static void notifyTravelNaviInfo(NaviObserverImpl impl, NaviInfoEvent naviInfoEvent) {
        if (impl.guideListener != null) {
            impl.guideListener.updateTravelNaviInfo(naviInfoEvent);
        }
    }

    static void notifyCrossImage(NaviObserverImpl impl, CrossImageInfo crossImageInfo) {
        if (impl.guideListener != null) {
            impl.guideListener.showCrossImage(crossImageInfo);
        }
    }

    static void notifyHideCrossImage(NaviObserverImpl impl, int type) {
        if (impl.guideListener != null) {
            impl.guideListener.hideCrossImage(type);
        }
    }

    static void notifyLaneInfo(NaviObserverImpl impl, LaneInfo laneInfo) {
        if (impl.guideListener != null) {
            impl.guideListener.showLaneInfo(laneInfo);
        }
    }

    static void notifyHideLaneInfo(NaviObserverImpl impl) {
        if (impl.guideListener != null) {
            impl.guideListener.hideLaneInfo();
        }
    }

    static void notifyManeuver(NaviObserverImpl impl, ManeuverInfo maneuverInfo, boolean is) {
        if (impl.guideListener != null) {
            impl.guideListener.showManeuver(maneuverInfo, is);
        }
    }

    static void notifyTmcLightBar(NaviObserverImpl impl) {
        if (impl.guideListener != null) {
            impl.guideListener.updateTmcLightBar();
        }
    }

    static void notifySapa(NaviObserverImpl impl, NaviFacility[] naviFacilities) {
        // The facility array is passed on unchanged below, including when it is null or empty.
        if (naviFacilities != null && naviFacilities.length > 0) {
            StringBuffer sb = new StringBuffer();
            sb.append("NaviFacility num is :" + naviFacilities.length).append("\nnaviFacilities:\n");
            for (NaviFacility naviFacility : naviFacilities) {
                sb.append("[\n").append("name:").append(naviFacility.name).append("\n")
                        .append("type:").append(naviFacility.type).append("\n")
                        .append("lat:").append(naviFacility.lat).append("\n")
                        .append("lon:").append(naviFacility.lon).append("\n")
                        .append("remainDist:").append(naviFacility.remainDist).append("\n")
                        .append("]\n");
            }
            String str = "onUpdateSAPA===> naviFacilities info \n" + sb.toString();
        }
        if (impl.guideListener != null) {
            impl.guideListener.updateSapa(naviFacilities);
        }
    }

    static void notifyTmcCongestion(NaviObserverImpl impl, CoreNaviCongestionInfo congestionInfo) {
        if (impl.guideListener != null) {
            impl.guideListener.updateTmcCongestionInfo(congestionInfo);
        }
    }

    static void notifyViaPassUpdate(NaviObserverImpl impl, int index) {
        if (impl.guideListener != null) {
            impl.guideListener.updateViaPass(index);
        }
    }

    static void notifyNaviStop(NaviObserverImpl impl, int state) {
        // The listener receives state plus one; for example, engine state 0 arrives as 1 and state
        // 2 as 3.
        if (impl.guideListener != null) {
            impl.guideListener.notifyNaviStop(state + 1);
        }
    }

    static void notifyReroute(NaviObserverImpl impl, int type) {
        if (impl.guideListener != null) {
            impl.guideListener.notifyReroute(type);
        }
    }

    static void notifyCruiseFacility(NaviObserverImpl impl, CruiseFacilityInfo[] cruiseFacilityInfos) {
        if (impl.guideListener != null) {
            impl.guideListener.updateCruiseFacility(cruiseFacilityInfos);

        }
    }

    static void notifyCruiseCongestion(NaviObserverImpl impl, CruiseCongestionInfo congestionInfo) {
        if (impl.guideListener != null) {
            impl.guideListener.updateCruiseCongestionInfo(congestionInfo);

        }
    }

    static void notifyElecCamera(NaviObserverImpl impl, CruiseFacilityInfo[] cruiseFacilityInfos) {
        if (impl.guideListener != null) {
            impl.guideListener.updateElecCameraInfo(cruiseFacilityInfos);
        }
    }

    static void notifyCruiseTime(NaviObserverImpl impl, CruiseTimeAndDistInfo timeAndDistInfo) {
        // Reads driveTime and driveDist, so timeAndDistInfo must not be null when this message
        // runs.
        String str = "onUpdateCruiseTimeAndDist driveTime:" + timeAndDistInfo.driveTime + " driveDist:" + timeAndDistInfo.driveDist;
        if (impl.guideListener != null) {
            impl.guideListener.updateCruiseTimeAndDist(timeAndDistInfo);
        }
    }

    static void notifyGpsSignalStrength(NaviObserverImpl impl, int strength) {
        if (impl.guideListener != null) {
            impl.guideListener.updateGpsSignalStrength(strength);
        }
    }

    static void notifyServerError(NaviObserverImpl impl, ServerErrorInfo serverErrorInfo) {
        // Runs only while the guide listener exists, although it reports errors rather than
        // calling the listener.
        if (impl.guideListener != null) {
            try {
                String gsid = "";
                String csid = "";

                // gsid and csid start as empty strings. If responseHeader is not JSON, both stay
                // empty. If gsid is present but csid is missing, getString throws after gsid is
                // set, so gsid is kept and csid stays empty.
                try {
                    JSONObject jObj = new JSONObject(serverErrorInfo.responseHeader);
                    gsid = jObj.getString("gsid");
                    csid = jObj.getString("csid");
                } catch (JSONException ignored) {

                }

                // Reports the server error with the url path and infoCode. Any other Throwable is
                // printed and reported in its own right.
                ErrorReporter.report(SdkInfo.getDefault(), serverErrorInfo.urlPath,
                        "", gsid, csid, serverErrorInfo.infoCode);

            } catch (Throwable th) {
                th.printStackTrace();
                ErrorReporter.report(th, "gObserver", "onNotRouteRestServerError");
            }
        }
    }

    static void notifyDriveIntercept(NaviObserverImpl impl, String str) {
        if (impl.guideListener != null) {
            impl.guideListener.onDriveInterceptRecalculate(str);
        }
    }

    static void notifyDriveEvent(NaviObserverImpl impl, PosSignalDriveEvent posSignalDriveEvent) {
        if (impl.guideListener != null) {
            impl.guideListener.updateDriveEvent(posSignalDriveEvent);
        }
    }

    static void notifyDriveComfort(NaviObserverImpl impl, PosSignalDriveComfort posSignalDriveComfort) {
        if (impl.guideListener != null) {
            impl.guideListener.updateDriveComfort(posSignalDriveComfort);
        }
    }

    static void notifyStartPcm(NaviObserverImpl impl, CorePlayTask playTask) {
        // The PCM callback is called before the guide listener; both are skipped when their field
        // is null.
        if (impl.callback != null) {
            impl.callback.startPcm(playTask);

        }

        if (impl.guideListener != null) {
            impl.guideListener.onStartPlayPcm(playTask);

        }
    }

    static void notifyPlayPcm(NaviObserverImpl impl, CoreTTSInfo ttsInfo, CorePlayTask playTask) {

        if (impl.callback != null) {
            // Same order as start: the PcmPlayer first, then the guide listener.
            impl.callback.playPcm(ttsInfo, playTask);
        }

        if (impl.guideListener != null) {
            impl.guideListener.playPcmData(ttsInfo, playTask);
        }
    }

    static void notifyPcmFinished(NaviObserverImpl impl, CorePlayTask playTask) {
        if (impl.callback != null) {
            // Finish follows the same order, so the callback stops before the listener is told.
            impl.callback.finishPcm(playTask);
        }

        if (impl.guideListener != null) {
            impl.guideListener.onPcmDataFinished(playTask);
        }
    }

    static void notifyTrafficEvents(NaviObserverImpl impl, PathTrafficEventInfo[] pathTrafficEventInfos) {
        if (impl.guideListener != null) {
            impl.guideListener.updateTrafficEvents(pathTrafficEventInfos);
        }
    }

    static void notifyMpidRestore(NaviObserverImpl impl, int status) {
        // Receives the non-zero mpid restore status that RouteTask found in the response headers.
        if (impl.naviCore != null) {
            impl.naviCore.notifyEvent(status);
        }
    }

    static void notifyTrafficLight(NaviObserverImpl impl) {
        if (impl.guideListener != null) {
            impl.guideListener.showTrafficLight();
        }
    }

    @Override
    public void onShowTrafficLight() {
        // Has no payload; message 44 only calls showTrafficLight.
        sendMessage(44, null);
    }

    static void notifyTtsDrop(NaviObserverImpl impl, CoreTTSDropInfo info) {
        // A null drop info is discarded here rather than passed to the listener.
        if (info != null) {
            if (impl.guideListener != null) {
                impl.guideListener.onTtsDrop(info);
            }
        }
    }

    /**
     * Runs on handlerThread. Each msg.what value stands for one engine callback or task result,
     * and the codes must match the numbers used in the sendMessage and postMessage calls.
     */
    class ObserverHandler extends Handler {
        ObserverHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                try {
                    // Case 1 logs and then falls through into case 2, so route and guide responses
                    // share the same networkCallback call.
                    switch (msg.what) {
                        case 1:
                            FullLinkLogger.logWithModule("networkImp", "action:callback");
                        case 2:
                            try {
                                NetworkResponse result = (NetworkResponse) msg.obj;
                                // The status passed is 100 when a body arrived and 6 otherwise.
                                // For example, a failed RouteTask posts null content and the
                                // engine gets status 6 for that reqId. An exception here is
                                // printed and does not reach the outer catch blocks.
                                naviCore.networkCallback(result.reqId, result.content != null ? 100 : 6, result.content, result.responseInfo, result.extContent);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            break;
                        case 3:
                            notifyLocation(NaviObserverImpl.this, (LocInfo) msg.obj);
                            break;
                        case 4:
                            notifyParallelRoads(NaviObserverImpl.this, (LocParallelRoads) msg.obj);
                            break;
                        case 5:
                            notifyRouteError(NaviObserverImpl.this, (CalcRouteInfo) msg.obj);
                            break;
                        case 6:
                            notifyRouteNotify(NaviObserverImpl.this, (RouteNotifyData) msg.obj);
                            break;
                        case 7:
                            notifyTts(NaviObserverImpl.this, (SoundInfo) msg.obj);
                            break;
                        case 8:
                            // Integer payloads were autoboxed by sendMessage, so the (int) cast
                            // unboxes them; a null payload here would throw and be caught below.
                            notifyPlayRing(NaviObserverImpl.this, (int) msg.obj);
                            break;
                        case 9:
                            NaviUpdateData upInfo = (NaviUpdateData) msg.obj;
                            notifyNaviInfo(NaviObserverImpl.this, upInfo.infos, upInfo.exitInfo, upInfo.travelInfo);
                            break;
                        case 10:
                            notifyCrossImage(NaviObserverImpl.this, (CrossImageInfo) msg.obj);
                            break;
                        case 11:
                            notifyHideCrossImage(NaviObserverImpl.this, (int) msg.obj);
                            break;
                        case 12:
                            notifyLaneInfo(NaviObserverImpl.this, (LaneInfo) msg.obj);
                            break;
                        case 13:
                            notifyHideLaneInfo(NaviObserverImpl.this);
                            break;
                        case 14:
                            ManeuverData data = (ManeuverData) msg.obj;
                            notifyManeuver(NaviObserverImpl.this, data.info, data.flag);
                            break;
                        // Message 15 carries no object; only the type matters.
                        case 15:
                            notifyTmcLightBar(NaviObserverImpl.this);
                            break;
                        case 16:
                            notifySapa(NaviObserverImpl.this, (NaviFacility[]) msg.obj);
                            break;
                        case 17:
                            // The raw engine state is unboxed here, and notifyNaviStop adds one to
                            // it.
                            notifyNaviStop(NaviObserverImpl.this, (int) msg.obj);
                            break;
                        case 18:
                            notifyViaPassUpdate(NaviObserverImpl.this, (int) msg.obj);
                            break;

                        case 19:
                            notifyNaviCameras(NaviObserverImpl.this, (NaviCameraInfo[]) msg.obj);
                            break;
                        case 20:
                            IntervalCameraData cameraData = (IntervalCameraData) msg.obj;
                            notifyIntervalCamera(NaviObserverImpl.this, cameraData.startCamera, cameraData.endCamera, cameraData.intervalCruiseType);
                            break;
                        case 21:
                            notifyTmcCongestion(NaviObserverImpl.this, (CoreNaviCongestionInfo) msg.obj);
                            break;

                        case 22:
                            notifyReroute(NaviObserverImpl.this, (int) msg.obj);
                            break;
                        case 23:
                            // Unpacks the four fields in the same order as onSuggestChangePath
                            // received them.
                            SuggestChangeData changeData = (SuggestChangeData) msg.obj;
                            notifyChangePath(NaviObserverImpl.this, changeData.newPathId, changeData.oldPathId, changeData.saveTime, changeData.roadName);
                            break;
                        case 24:
                            notifyCruiseFacility(NaviObserverImpl.this, (CruiseFacilityInfo[]) msg.obj);
                            break;
                        case 25:
                            notifyCruiseTime(NaviObserverImpl.this, (CruiseTimeAndDistInfo) msg.obj);
                            break;
                        case 26:
                            notifyCruiseCongestion(NaviObserverImpl.this, (CruiseCongestionInfo) msg.obj);
                            break;

                        case 27:
                            notifyElecCamera(NaviObserverImpl.this, (CruiseFacilityInfo[]) msg.obj);
                            break;
                        case 28:
                            CurrentRouteData currentRouteData = (CurrentRouteData) msg.obj;
                            updateCurrentRoute(NaviObserverImpl.this, currentRouteData.id, currentRouteData.mainId);
                            break;
                        case 29:
                            notifyBackupRoute(NaviObserverImpl.this, (long[]) msg.obj);
                            break;
                        case 30:
                            MutiRouteData mutiRouteData = (MutiRouteData) msg.obj;
                            updateMutiRoute(NaviObserverImpl.this, mutiRouteData.which, mutiRouteData.closestRoute);
                            break;
                        case 31:
                            NotMutiRouteData notMutiRouteData = (NotMutiRouteData) msg.obj;
                            // routeType holds the engine's amapCore argument.
                            updateNotMutiRoute(NaviObserverImpl.this, notMutiRouteData.id, notMutiRouteData.routeType, notMutiRouteData.primaryId, notMutiRouteData.which);
                            break;
                        case 32:
                            notifyGpsSignalStrength(NaviObserverImpl.this, (int) msg.obj);
                            break;
                        case 33:
                            notifyServerError(NaviObserverImpl.this, (ServerErrorInfo) msg.obj);
                            break;
                        case 34:
                            notifyTravelNaviInfo(NaviObserverImpl.this, (NaviInfoEvent) msg.obj);
                            break;
                        case 35:
                            notifyDriveIntercept(NaviObserverImpl.this, (String) msg.obj);
                            break;
                        case 36:
                            notifyTravelViaUpdate(NaviObserverImpl.this, (int) msg.obj);
                            break;
                        case 37:
                            notifyDriveEvent(NaviObserverImpl.this, (PosSignalDriveEvent) msg.obj);
                            break;
                        case 38:
                            notifyDriveComfort(NaviObserverImpl.this, (PosSignalDriveComfort) msg.obj);
                            break;
                        case 39:
                            notifyStartPcm(NaviObserverImpl.this, (CorePlayTask) msg.obj);
                            break;
                        case 40:
                            PcmPlayData pcmPlayData = (PcmPlayData) msg.obj;
                            notifyPlayPcm(NaviObserverImpl.this, pcmPlayData.ttsInfo, pcmPlayData.playTask);
                            break;
                        case 41:
                            notifyPcmFinished(NaviObserverImpl.this, (CorePlayTask) msg.obj);
                            break;
                        case 42:
                            notifyTrafficEvents(NaviObserverImpl.this, (PathTrafficEventInfo[]) msg.obj);
                            break;
                        // Only RouteTask posts this code, when the mpid restore header is
                        // non-zero.
                        case 43:
                            notifyMpidRestore(NaviObserverImpl.this, (int) msg.obj);
                            break;
                        case 44:
                            notifyTrafficLight(NaviObserverImpl.this);
                            break;
                        case 45:
                            break;
                        case 46:
                            notifyTtsDrop(NaviObserverImpl.this, (CoreTTSDropInfo) msg.obj);
                            break;
                    }

                } catch (Throwable e) {
                    // Any Throwable from one message is printed and swallowed, so a bad event does
                    // not stop the handler thread from processing the next one.
                    e.printStackTrace();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    static void notifyTravelViaUpdate(NaviObserverImpl impl, int viaIndex) {
        // Receives the travelIndex posted by onUpdateTravelViaIndex.
        if (impl.guideListener != null) {
            impl.guideListener.updateTravelViaPass(viaIndex);
        }
    }

    static void notifyNaviCameras(NaviObserverImpl impl, NaviCameraInfo[] cameraInfos) {
        // The camera array reaches showNaviCamera unchanged, including when it is null or empty.
        if (cameraInfos != null && cameraInfos.length > 0) {
            StringBuffer sb = new StringBuffer();
            sb.append("naviCameras info:\n");
            for (NaviCameraInfo camera : cameraInfos) {
                sb.append("[\n").append("type:").append(camera.type).append("\n")
                        .append("speed:").append(camera.speed).append("\n")
                        .append("locPoint:[").append(camera.lat).append(",").append(camera.lon).append("]\n")
                        .append("distance:").append(camera.distance).append("\n")
                        .append("roadClass:").append(camera.roadClass).append("\n")
                        .append("intervalLength:").append(camera.intervalLength).append("\n")
                        .append("intervalRemainDistance:").append(camera.intervalRemainDistance).append("\n")
                        .append("intervalAverageSpeed:").append(camera.intervalAverageSpeed).append("\n")
                        .append("intervalReasonableSpeedInRemainDist:").append(camera.intervalReasonableSpeedInRemainDist).append("\n")
                        .append("]\n");
            }
            String str = "onShowNaviCamera====>" + sb.toString();
        }

        if (impl.guideListener != null) {
            impl.guideListener.showNaviCamera(cameraInfos);
        }
    }

    static void notifyChangePath(NaviObserverImpl impl, long newPathID, long oldPathID, int saveTime, String roadName) {
        // Arguments arrive in the order stored in SuggestChangeData.
        if (impl.guideListener != null) {
            impl.guideListener.suggestChangePath(newPathID, oldPathID, saveTime, roadName);
        }
    }

    static void notifyIntervalCamera(NaviObserverImpl impl, NaviCameraInfo startCameraInfo, NaviCameraInfo endCameraInfo, int intervalCruiseType) {
        // startCameraInfo and endCameraInfo come from IntervalCameraData unchanged.
        if (impl.guideListener != null) {
            impl.guideListener.showIntervalCamera(startCameraInfo, endCameraInfo, intervalCruiseType);
        }
    }

    /** The arguments of onUpdateMutiRouteData. */
    private static class MutiRouteData {
        int which;
        boolean closestRoute;

        public MutiRouteData(int which, boolean closestRoute) {
            this.which = which;
            this.closestRoute = closestRoute;
        }
    }

    /** The arguments of onUpdateNotMutiRouteData, in order. */
    private static class NotMutiRouteData {
        int id;
        /**
         * Filled from the engine's amapCore argument.
         */
        int routeType;
        int primaryId;
        int which;

        public NotMutiRouteData(int id, int routeType, int primaryId, int which) {
            this.id = id;
            this.routeType = routeType;
            this.primaryId = primaryId;
            this.which = which;

        }
    }

    /** The arguments of onUpdateCurrentRoute. */
    private static class CurrentRouteData {
        int id;
        /**
         * Passed to updateCurrentRoute as its second argument.
         */
        boolean mainId;

        public CurrentRouteData(int id, boolean mainId) {
            this.id = id;
            this.mainId = mainId;

        }
    }

    /**
     * Holds the three arguments of onUpdateNaviInfo in the engine's order; notifyNaviInfo reorders
     * them for the listener.
     */
    private static class NaviUpdateData {
        NaviInfo[] infos;
        ExitDirectionInfo exitInfo;
        NaviTravelDistanceInfo travelInfo;

        public NaviUpdateData(NaviInfo[] infos, ExitDirectionInfo exitInfo, NaviTravelDistanceInfo travelInfo) {
            this.infos = infos;
            this.exitInfo = exitInfo;
            this.travelInfo = travelInfo;

        }
    }

    /**
     * Carries onShowNaviManeuver's two arguments as one message object for case 14.
     */
    private static class ManeuverData {
        ManeuverInfo info;
        boolean flag;

        public ManeuverData(ManeuverInfo info, boolean flag) {
            this.info = info;
            this.flag = flag;

        }
    }

    /**
     * intervalCruiseType is passed on unchanged to showIntervalCamera.
     */
    private static class IntervalCameraData {
        NaviCameraInfo startCamera;
        NaviCameraInfo endCamera;
        int intervalCruiseType;

        public IntervalCameraData(NaviCameraInfo startCamera, NaviCameraInfo endCamera, int intervalCruiseType) {
            this.startCamera = startCamera;
            this.endCamera = endCamera;
            this.intervalCruiseType = intervalCruiseType;

        }
    }

    /**
     * The arguments of onSuggestChangePath, in the order of the listener call.
     */
    private static class SuggestChangeData {
        long newPathId;
        long oldPathId;
        int saveTime;
        String roadName;

        public SuggestChangeData(long newPathId, long oldPathId, int saveTime, String roadName) {
            this.newPathId = newPathId;
            this.oldPathId = oldPathId;
            this.saveTime = saveTime;
            this.roadName = roadName;
        }
    }

    /**
     * Carries the TTS info and play task for message 40, which goes to the PcmPlayer and the guide
     * listener in that order.
     */
    private static class PcmPlayData {
        CoreTTSInfo ttsInfo;
        CorePlayTask playTask;

        public PcmPlayData(CoreTTSInfo ttsInfo, CorePlayTask playTask) {
            this.ttsInfo = ttsInfo;
            this.playTask = playTask;
        }
    }

}
