/*
 * A singleton Android Handler on the main looper that takes navigation events as Messages and
 * hands each one to registered listeners. handleMessage switches on msg.what, casts msg.obj (and
 * sometimes arg1 or the message Bundle) to the type that code carries, and calls the matching
 * callback on each listener in the relevant list. Each listener call has its own try/catch, so one
 * failing listener does not stop the rest. An outer catch reports casting or unboxing failures and
 * drops that message. The add/remove methods change plain ArrayLists that dispatch iterates on the
 * main thread, so registration belongs on that thread. destroy() empties the lists, drops queued
 * messages and clears the singleton, so the next getInstance() builds a fresh dispatcher.
 */
package com.amap.api.navi.core;

import com.amap.api.col.internal.AsyncQuery;
import com.amap.api.col.internal.ErrorReporter;
import com.amap.api.col.internal.GpsSignalLevel;
import com.amap.api.col.internal.InnerTtsListener;
import com.amap.api.col.internal.ThrowableUtil;
import com.amap.api.col.internal.TtsConfig;


import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviDriveListener;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviPcmListener;
import com.amap.api.navi.AMapNaviProListener;
import com.amap.api.navi.AMapNaviTravelListener;
import com.amap.api.navi.AimlessModeListener;
import com.amap.api.navi.MyNaviListener;
import com.amap.api.navi.ParallelRoadListener;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviDriveComfort;
import com.amap.api.navi.model.AMapNaviDriveEvent;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPcmInfo;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapNaviTtsDropInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviCongestionInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviPath;
import com.autonavi.ae.pos.LocParallelRoads;

import java.util.ArrayList;
import java.util.List;

public class NaviMessageDispatcher extends Handler {

    /**
     * Lazily created by getInstance() and reset to null by destroy(). It is volatile so a reset
     * done on one thread is seen by the synchronized getInstance() on another.
     */
    private static volatile NaviMessageDispatcher instance;
    /**
     * Main audience: listeners are called in registration order for most codes. Some codes call
     * only listeners that also implement MyNaviListener, AMapNaviDriveListener,
     * AMapNaviTravelListener, AMapNaviProListener or InnerTtsListener, using instanceof checks
     * inside the loop.
     */
    private final List<AMapNaviListener> naviListeners = new ArrayList<>();
    /**
     * Notified only by code 6, after the AMapNaviListeners. It gets the full status object instead
     * of the bare flag.
     */
    private final List<ParallelRoadListener> parallelRoadListeners = new ArrayList<>();
    /**
     * Notified by codes 18, 19, 20 and 64. For 18 to 20 this runs after naviListeners; code 64
     * reaches only this list.
     */
    private final List<AimlessModeListener> aimlessModeListeners = new ArrayList<>();
    /**
     * Notified only by code 65, which passes msg.obj cast to String.
     */
    private final List<AMapNaviInterceptListener> interceptListeners = new ArrayList<>();

    /**
     * Last GPS level received through code 36; starts at STRONG until the first such message. It
     * is package-private, and only handleMessage writes it, on the main thread.
     */
    int gpsSignalStrength = GpsSignalLevel.STRONG.getValue();

    /**
     * Synchronized so two threads calling at once before first use cannot build two dispatchers.
     * After destroy() the next call creates a new, empty one.
     */
    public static synchronized NaviMessageDispatcher getInstance() {
        if (instance == null) {
            instance = new NaviMessageDispatcher();
        }
        return instance;
    }

    /**
     * Binding to the main looper makes every handleMessage call, and so every listener callback,
     * run on the UI thread, whatever thread sent the message.
     */
    private NaviMessageDispatcher() {
        super(Looper.getMainLooper());
    }

    /**
     * Skips null and any listener already present, so repeat registration does not cause double
     * callbacks. contains uses equals, so a listener whose equals matches an existing one is also
     * skipped.
     */
    public void addNaviListener(AMapNaviListener l) {
        if (!this.naviListeners.contains(l) && l != null) {
            this.naviListeners.add(l);
        }

    }

    @Override
    public void handleMessage(Message msg) {
        try {
            Object obj = msg.obj;
            switch (msg.what) {
                // Code 1: obj is a NaviInfo and goes unchanged to onNaviInfoUpdate on each
                // listener.
                case 1:
                    NaviInfo info = (NaviInfo) obj;
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            listener.onNaviInfoUpdate(info);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    ;
                    break;
                case 2:
                    // Code 2 shows a junction enlargement passed as AMapNaviCross; code 3 below
                    // hides it and carries no payload.
                    AMapNaviCross cross = (AMapNaviCross) obj;
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            listener.showCross(cross);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    ;
                    break;
                case 3:
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            listener.hideCross();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    ;
                    break;
                // Code 4: obj is a NaviDispatchPayload holding (byte[] first, byte[] second,
                // AMapLaneInfo[] third). The callback takes them in a different order: lane array
                // first, then the two byte arrays.
                case 4:
                    NaviDispatchPayload payload = (NaviDispatchPayload) obj;
                    byte[] btype = (byte[]) payload.first;
                    byte[] option = (byte[]) payload.second;
                    AMapLaneInfo[] laneInfos = (AMapLaneInfo[]) payload.third;
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            listener.showLaneInfo(laneInfos, btype, option);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    ;
                    break;
                // Code 5 hides lane info and needs no payload.
                case 5:
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            listener.hideLaneInfo();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                case 6:
                    // Code 6: obj is the engine's LocParallelRoads. Status is fixed at 0, and both
                    // flags are copied from nFlag and hwFlag. One status instance is built and
                    // shared by every ParallelRoadListener, so a listener that changes it affects
                    // those called after it.
                    LocParallelRoads parallelRoads = (LocParallelRoads) obj;
                    AMapNaviParallelRoadStatus status = new AMapNaviParallelRoadStatus();
                    status.setStatus(0);
                    status.setmParallelRoadStatusFlag(parallelRoads.nFlag);
                    status.setmElevatedRoadStatusFlag(parallelRoads.hwFlag);
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            // AMapNaviListeners get only the integer nFlag. The elevated-road flag
                            // reaches ParallelRoadListeners alone.
                            listener.notifyParallelRoad(parallelRoads.nFlag);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    for (ParallelRoadListener listener : this.parallelRoadListeners) {
                        try {
                            listener.notifyParallelRoad(status);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                case 8:
                    // Code 8: obj is an array of service-area entries forwarded unchanged.
                    AMapServiceAreaInfo[] infos = (AMapServiceAreaInfo[]) obj;
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            listener.onServiceAreaUpdate(infos);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    ;
                    break;
                case 9:
                    // Code 9: the Integer selects the event. 2 means emulated navigation ended and
                    // 1 means the destination was reached. Any other value notifies no one, and a
                    // null obj fails on unboxing in the outer catch.
                    int type = (Integer) obj;
                    if (type == 2) {
                        for (AMapNaviListener listener : this.naviListeners) {
                            try {
                                listener.onEndEmulatorNavi();
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                        ;
                    } else if (type == 1) {
                        for (AMapNaviListener listener : this.naviListeners) {
                            try {
                                listener.onArriveDestination();
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10:
                    // Code 10: the Integer is passed as the waypoint id to onArrivedWayPoint.
                    int wayId = (Integer) obj;
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            listener.onArrivedWayPoint(wayId);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                case 11:
                    // Code 11: obj is the camera array sent to updateCameraInfo.
                    AMapNaviCameraInfo[] cameraInfos = (AMapNaviCameraInfo[]) obj;
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            listener.updateCameraInfo(cameraInfos);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                case 17:
                    // Code 17: obj is the spoken text and arg1 the broadcast type. How listeners
                    // are reached depends on the two TtsConfig flags checked per listener.
                    String navigationText = (String) obj;
                    int broadcastType = msg.arg1;
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            // With the inner TTS active and text not broadcast, only the inner TTS listener gets the text
                            if (TtsConfig.innerTtsEnabled && !TtsConfig.broadcastNavigationText) {
                                if (listener instanceof InnerTtsListener) {
                                    listener.onGetNavigationText(broadcastType, navigationText);
                                }
                            } else {
                                // Outside the inner-TTS-only mode each listener gets both forms,
                                // one-argument first. With three listeners, inner TTS enabled and
                                // broadcasting off, only an InnerTtsListener among them is called,
                                // once. With broadcasting on, all three get two calls each.
                                listener.onGetNavigationText(navigationText);
                                listener.onGetNavigationText(broadcastType, navigationText);
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                case 18:
                    // Code 18: a null obj is allowed and passed on as null instead of failing the
                    // cast.
                    AMapNaviTrafficFacilityInfo[] trafficFacilityInfos = null;
                    if (obj != null) {
                        trafficFacilityInfos = (AMapNaviTrafficFacilityInfo[]) obj;
                    }
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            // The array form is always called, null included. The single-item form
                            // follows with element 0 only when the array is non-empty. For [a, b],
                            // a listener receives the array and then a.
                            listener.OnUpdateTrafficFacility(trafficFacilityInfos);
                            if (trafficFacilityInfos != null && trafficFacilityInfos.length > 0) {
                                listener.OnUpdateTrafficFacility(trafficFacilityInfos[0]);
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    for (AimlessModeListener listener : this.aimlessModeListeners) {
                        try {
                            // Aimless listeners receive only the array form, and also receive null
                            // when no facilities are present.
                            listener.onUpdateTrafficFacility(trafficFacilityInfos);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                case 19:
                    // Code 19: the same statistics object goes first to every AMapNaviListener,
                    // then to every AimlessModeListener.
                    AimLessModeStat aimLessModeStat = (AimLessModeStat) obj;
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            listener.updateAimlessModeStatistics(aimLessModeStat);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    for (AimlessModeListener listener : this.aimlessModeListeners) {
                        try {
                            listener.updateAimlessModeStatistics(aimLessModeStat);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    ;
                    break;
                case 20:
                    // Code 20: as with 18, a null congestion payload is passed on to both lists as
                    // null.
                    AimLessModeCongestionInfo aimLessModeCongestionInfo = null;
                    if (obj != null) {
                        aimLessModeCongestionInfo = (AimLessModeCongestionInfo) obj;
                    }
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            listener.updateAimlessModeCongestionInfo(aimLessModeCongestionInfo);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    for (AimlessModeListener listener : this.aimlessModeListeners) {
                        try {
                            listener.updateAimlessModeCongestionInfo(aimLessModeCongestionInfo);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                case 22:
                    // Code 22: obj is the matched navigation location passed to onLocationChange.
                    AMapNaviLocation location = (AMapNaviLocation) obj;
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            listener.onLocationChange(location);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                case 23:
                    // Code 23: the Integer ring type is unboxed; a null obj fails here before any
                    // listener is called.
                    int ringType = (Integer) obj;
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            listener.onPlayRing(ringType);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                case 24:
                    // Codes 24 and 25 show and hide the model junction view; 25 carries no
                    // payload.
                    AMapModelCross aMapModelCross = (AMapModelCross) obj;
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            listener.showModeCross(aMapModelCross);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                case 25:
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            listener.hideModeCross();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                case 26:
                    // Code 26: the Integer navigation mode is handed to onStartNavi.
                    int naviMode = (Integer) obj;
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            listener.onStartNavi(naviMode);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                case 27:
                    // Code 27: only listeners that also implement MyNaviListener receive the
                    // single InnerNaviInfo; others are skipped without error.
                    InnerNaviInfo innerNaviInfo = (InnerNaviInfo) obj;
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            if (listener instanceof MyNaviListener) {
                                ((MyNaviListener) listener).onInnerNaviInfoUpdate(innerNaviInfo);
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                case 28:
                    // Code 28 reports success with an int array of route ids. Code 40 reports
                    // success with an AMapCalcRouteResult, and a listener gets whichever form the
                    // sender chose.
                    int[] routeResultId = (int[]) obj;
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            listener.onCalculateRouteSuccess(routeResultId);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                case 29:
                    // Code 29: failure carrying only an Integer error code. Code 41 carries a full
                    // AMapCalcRouteResult instead.
                    int errorCode = (Integer) obj;
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            listener.onCalculateRouteFailure(errorCode);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                case 30:
                    // Codes 30 and 31 announce a recalculation for leaving the route or for
                    // congestion. Neither carries a payload.
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            listener.onReCalculateRouteForYaw();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                case 31:
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            listener.onReCalculateRouteForTrafficJam();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                case 32:
                    // Codes 32 and 34 report engine init success or failure without a payload.
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            listener.onInitNaviSuccess();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                case 34:
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            listener.onInitNaviFailure();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                case 35:
                    // Code 35: the Boolean is unboxed to tell listeners whether GPS is enabled.
                    boolean isGpsReady = (Boolean) obj;
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            listener.onGpsOpenStatus(isGpsReady);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                case 36:
                    // Code 36: the level is stored before the loop, so the field updates even with
                    // no listeners. MyNaviListener gets the raw level. Every listener gets a
                    // boolean that is false only for STRONG, so any other level, such as a weak
                    // one, yields true.
                    gpsSignalStrength = (Integer) obj;
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            if (listener instanceof MyNaviListener) {
                                ((MyNaviListener) listener).onUpdateGpsSignalStrength(gpsSignalStrength);
                            }
                            listener.onGpsSignalWeak(gpsSignalStrength != GpsSignalLevel.STRONG.getValue());
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                case 37:
                    // Code 37: NaviDispatchPayload with the current camera, the next camera and a
                    // count. The count is read through toString(), so an Integer or a numeric
                    // String both work. A non-numeric value throws NumberFormatException in the
                    // outer catch before any listener runs.
                    NaviDispatchPayload cameraPayload = (NaviDispatchPayload) obj;
                    AMapNaviCameraInfo curCameraInfo = (AMapNaviCameraInfo) cameraPayload.first;
                    AMapNaviCameraInfo nextCameraInfo = (AMapNaviCameraInfo) cameraPayload.second;
                    int amount = Integer.parseInt(cameraPayload.third.toString());
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            listener.updateIntervalCameraInfo(curCameraInfo, nextCameraInfo, amount);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                case 38:
                    // Code 38: stop notice for MyNaviListener only. This loop catches Exception,
                    // not Throwable, so an Error from one listener ends the loop and goes to the
                    // outer catch.
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            if (listener instanceof MyNaviListener) {
                                ((MyNaviListener) listener).onStopNavi();
                            }
                        } catch (Exception t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                case 39:
                    // Code 39: the single-lane overload, with obj cast to one AMapLaneInfo.
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            listener.showLaneInfo((AMapLaneInfo) obj);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                case 40:
                    // Logged before the cast, so a bad payload still leaves the log entry.
                    FullLinkLogger.logWithModule("AMapNavi", "onCalculateRouteSuccess");
                    AMapCalcRouteResult aMapCalcRouteResult = (AMapCalcRouteResult) obj;
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            listener.onCalculateRouteSuccess(aMapCalcRouteResult);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                case 41:
                    AMapCalcRouteResult failureResult = (AMapCalcRouteResult) obj;
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            listener.onCalculateRouteFailure(failureResult);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                case 42:
                    // Codes 42 and 43 go only to MyNaviListener: a traffic-status update and the
                    // id of the selected route.
                    NaviCongestionInfo naviCongestionInfo = (NaviCongestionInfo) obj;
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            if (listener instanceof MyNaviListener) {
                                ((MyNaviListener) listener).onUpdateTmcStatus(naviCongestionInfo);
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                case 43:
                    int routeId = (Integer) obj;
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            if (listener instanceof MyNaviListener) {
                                ((MyNaviListener) listener).onSelectRouteId(routeId);
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    break;

                case 44:
                    // Code 44: route notification data forwarded to every listener.
                    AMapNaviRouteNotifyData routeNotifyData = (AMapNaviRouteNotifyData) obj;
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            listener.onNaviRouteNotify(routeNotifyData);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                case 47:
                    // Code 47: backup paths for MyNaviListener; null is passed on when none are
                    // given.
                    NaviPath[] naviPathes = null;
                    if (obj != null) {
                        naviPathes = (NaviPath[]) obj;
                    }
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            if (listener instanceof MyNaviListener) {
                                ((MyNaviListener) listener).updateBackupPath(naviPathes);
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                case 50:
                    // Code 50: obj is a Bundle. Missing keys default to 0 for the two path ids and
                    // saveTime, and to an empty road name. A null Bundle fails on the first get
                    // call in the outer catch.
                    Bundle bundle = (Bundle) obj;
                    long newPathID = bundle.getLong("newPathID", 0);
                    long oldPathID = bundle.getLong("oldPathID", 0);
                    int saveTime = bundle.getInt("saveTime", 0);
                    String roadName = bundle.getString("roadName", "");
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            if (listener instanceof MyNaviListener) {
                                ((MyNaviListener) listener).onSuggestChangePath(newPathID, oldPathID, saveTime, roadName);
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                case 51:
                    // Code 51: obj is the callback of an AsyncQuery. A null callback drops the
                    // reply. Any exception from onResult is not caught per callback, so it reaches
                    // the outer catch.
                    AsyncQuery.Callback action = (AsyncQuery.Callback) obj;
                    if (action != null) {
                        // arg1 == 1000 means the query succeeded and the data carries the result list
                        action.onResult(msg.arg1 == 1000 ? msg.getData().getParcelableArrayList("result") : null, msg.arg1);
                        break;
                    }
                    break;
                case 52:
                    if (msg.arg1 == 600) {
                        ActionTokenC task = (ActionTokenC) obj;
                    } else if (msg.arg1 == 602) {
                        ActionTokenB task = (ActionTokenB) obj;
                    }
                    break;
                case 60:
                    // Code 60: array form of inner navigation info for MyNaviListener. As with 38,
                    // only Exception is caught per listener.
                    InnerNaviInfo[] innerNaviInfos = (InnerNaviInfo[]) obj;
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            if (listener instanceof MyNaviListener) {
                                ((MyNaviListener) listener).onInnerNaviInfoUpdate(innerNaviInfos);
                            }
                        } catch (Exception t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                case 61:
                    // Code 61 tells MyNaviListener that the navigation path changed; no payload.
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            if (listener instanceof MyNaviListener) {
                                ((MyNaviListener) listener).onUpdateNaviPath();
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                case 63:
                    // Code 63 signals a traffic status refresh to every listener, without data.
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            listener.onTrafficStatusUpdate();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                case 64:
                    // Code 64: only aimless listeners are notified. A null obj is passed on as
                    // null.
                    AMapNaviTrafficFacilityInfo[] elecCameraArr = null;
                    if (obj != null) {
                        elecCameraArr = (AMapNaviTrafficFacilityInfo[]) obj;
                    }
                    for (AimlessModeListener listener : this.aimlessModeListeners) {
                        try {
                            listener.onUpdateAimlessModeElecCameraInfo(elecCameraArr);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                case 65:
                    // Code 65: each listener is null-checked, although addInterceptListener never
                    // stores null. obj is cast inside the per-listener try, so a non-String
                    // payload is caught per listener and reported once for each.
                    for (AMapNaviInterceptListener listener : this.interceptListeners) {
                        if (listener != null) {
                            try {
                                listener.onIntercept((String) obj);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                    }
                    break;
                case 66:
                    // Code 66: the Integer travel waypoint id reaches only AMapNaviTravelListener
                    // implementations.
                    int travelId = (Integer) obj;
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            if (listener instanceof AMapNaviTravelListener) {
                                ((AMapNaviTravelListener) listener).onArrivedTravelWayPoint(travelId);
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                case 67:
                    // Codes 67 to 71 reach only AMapNaviDriveListener implementations. The cast of
                    // obj is inside the per-listener try, so a wrong payload is caught per
                    // listener and never reaches the outer handler.
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            if (listener instanceof AMapNaviDriveListener) {
                                ((AMapNaviDriveListener) listener).onUpdateDriveEvent((AMapNaviDriveEvent) obj);
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                case 68:
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            if (listener instanceof AMapNaviDriveListener) {
                                ((AMapNaviDriveListener) listener).onUpdateDriveComfort((AMapNaviDriveComfort) obj);
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                case 69:
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            if (listener instanceof AMapNaviDriveListener) {
                                ((AMapNaviDriveListener) listener).onUpdateNaviSpeedLimitSection((Integer) obj);
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                case 70:
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            if (listener instanceof AMapNaviDriveListener) {
                                ((AMapNaviDriveListener) listener).onManeuverInfoUpdate(((InnerNaviInfo) obj).getIconType(), ((InnerNaviInfo) obj).getIconBitmap());
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                case 71:
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            if (listener instanceof AMapNaviDriveListener) {
                                ((AMapNaviDriveListener) listener).onNextManeuverInfoUpdate(((InnerNaviInfo) obj).getCrossIconType(), ((InnerNaviInfo) obj).getCrossIconBitmap());
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                case 73:
                    // Code 73: the Integer state goes only to AMapNaviProListener implementations.
                    int state = (Integer) obj;
                    for (AMapNaviListener listener : this.naviListeners) {
                        try {
                            if (listener instanceof AMapNaviProListener) {
                                ((AMapNaviProListener) listener).onMpidRestoreFail(state);
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                case 78:
                    // Codes 78 to 81 bypass the listener lists. Each one fetches the single PCM
                    // listener from AMapNavi when handled, so the listener set at that moment is
                    // used, and the event is dropped when none is set.
                    AMapNaviTtsDropInfo ttsDropInfo = (AMapNaviTtsDropInfo) obj;
                    AMapNaviPcmListener dropListener = AMapNavi.getNaviPcmListener();
                    if (dropListener != null) {
                        try {
                            dropListener.onTtsDrop(ttsDropInfo);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                case 79:
                    AMapNaviPcmInfo pcmPlayStartInfo = (AMapNaviPcmInfo) obj;
                    AMapNaviPcmListener startListener = AMapNavi.getNaviPcmListener();
                    if (startListener != null) {
                        try {
                            startListener.onPcmPlayStart(pcmPlayStartInfo);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                case 80:
                    AMapNaviPcmInfo pcmPlayProgressInfo = (AMapNaviPcmInfo) obj;
                    AMapNaviPcmListener progressListener = AMapNavi.getNaviPcmListener();
                    if (progressListener != null) {
                        try {
                            progressListener.onPcmPlayProgress(pcmPlayProgressInfo);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                case 81:
                    AMapNaviPcmInfo pcmPlayFinishedInfo = (AMapNaviPcmInfo) obj;
                    AMapNaviPcmListener finishedListener = AMapNavi.getNaviPcmListener();
                    if (finishedListener != null) {
                        try {
                            finishedListener.onPcmPlayFinished(pcmPlayFinishedInfo);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    break;
                // Unknown codes are ignored without logging.
                default:
                    break;
            }
        } catch (Throwable t) {
            // Reached when a payload cast, unboxing or parse fails, or a listener throws something
            // its loop does not catch. The failure is printed, reported under the dispatcher and
            // method tags and logged as a stack-trace string. The rest of that message's dispatch
            // is abandoned, but later messages are still handled.
            t.printStackTrace();
            ErrorReporter.report(t, "MessageDispatcher", "handleMessage()");
            FullLinkLogger.logMessage(ThrowableUtil.toStackTraceString(t));
        }
    }

    /**
     * Same rules as addNaviListener: duplicates by equals and null are ignored, so each listener
     * is notified once per code 6 message.
     */
    public void addParallelRoadListener(ParallelRoadListener parallelRoadListener) {
        if (this.parallelRoadListeners.contains(parallelRoadListener)) {
            return;
        }

        if (parallelRoadListener != null) {
            this.parallelRoadListeners.add(parallelRoadListener);
        }
    }

    /**
     * Ignores duplicates and null, which makes the per-item null check in code 65 redundant for
     * listeners added here.
     */
    public void addInterceptListener(AMapNaviInterceptListener interceptListener) {
        if (this.interceptListeners.contains(interceptListener)) {
            return;
        }

        if (interceptListener != null) {
            this.interceptListeners.add(interceptListener);
        }
    }

    /**
     * Removes the first equal entry; an unregistered or null listener is a no-op. Because dispatch
     * iterates the same list, calling this from inside a callback modifies the list mid-loop.
     */
    public void removeNaviListener(AMapNaviListener l) {
        this.naviListeners.remove(l);
    }

    public void removeParallelRoadListener(ParallelRoadListener parallelRoadListener) {
        this.parallelRoadListeners.remove(parallelRoadListener);
    }

    /**
     * Ignores duplicates and null, like the other add methods.
     */
    public void addAimlessModeListener(AimlessModeListener listener) {
        if (aimlessModeListeners.contains(listener)) {
            return;
        }
        if (listener != null) {
            aimlessModeListeners.add(listener);
        }
    }

    public void removeInterceptListener(AMapNaviInterceptListener interceptListener) {
        this.interceptListeners.remove(interceptListener);
    }

    public void removeAimlessModeListener(AimlessModeListener listener) {
        aimlessModeListeners.remove(listener);
    }

    /**
     * Steps run in order: empty the four lists, drop every pending message and callback (a null
     * token matches all), then clear the singleton. Code holding the old reference keeps a live
     * Handler with no listeners, and it notifies no one until listeners are added again.
     */
    public void destroy() {
        try {
            this.naviListeners.clear();
            this.parallelRoadListeners.clear();
            this.aimlessModeListeners.clear();
            this.interceptListeners.clear();
            this.removeCallbacksAndMessages(null);
            instance = null;
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Untyped three-slot holder for messages needing more than one value. Code 4 fills it as
     * (byte[], byte[], AMapLaneInfo[]), and code 37 as (camera, camera, count). Senders must use
     * the slot order the reading case expects.
     */
    static class NaviDispatchPayload {
        public Object first;
        public Object second;
        public Object third;
    }

    /**
     * Has no members; its only use here is as the cast target for code 52 when arg1 is 600.
     */
    public static class ActionTokenC {
    }

    /**
     * Has no members; its only use here is as the cast target for code 52 when arg1 is 602.
     */
    public static class ActionTokenB {
    }
}
