/*
 * Each route the engine reports is turned into a NaviPath and kept as the only stored path, keyed
 * by route id, with currentId naming the one in use. The map and currentId change only under this
 * object's lock, and messages are posted after the lock is released, so listeners never run while
 * it is held. getNaviPaths hands out a copy, so callers can iterate without the lock. setPathGroup
 * and resetRoute replace or clear the state without posting anything, and destroy is resetRoute.
 */
package com.amap.api.navi.core;

import android.content.Context;

import com.amap.api.col.navi.NaviViewUtil;
import com.amap.api.navi.R;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviPathGroup;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.NaviPath;
import com.autonavi.ae.guide.CalcRouteInfo;
import com.autonavi.ae.guide.RouteNotifyData;
import com.autonavi.ae.route.Route;
import com.autonavi.ae.route.TravelRoute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the paths of the last route calculation, converted from the engine's routes, and tells
 * the listeners about results: success as codes 28 (ids) and 40 (result), failure as 29 (code)
 * and 41 (result).
 */
class PathConverter {
    private final NaviCoreEngine engine;
    /**
     * Insertion order is kept, but in this class every put follows a clear, so the map holds at
     * most one entry.
     */
    private final Map<Integer, NaviPath> paths = new LinkedHashMap<>();
    /**
     * -1 means nothing has been stored since construction or the last reset.
     */
    private int currentId = -1;

    PathConverter(Context context, NaviCoreEngine engine) {
        this.engine = engine;
    }

    /**
     * Copies id, type, length, time and points onto naviPath.amapNaviPath, which must already be
     * non-null on the new NaviPath.
     */
    static void convertDriveRoute(Route route, NaviPath naviPath, int index) {
        naviPath.amapNaviPath.setRoute(route.id, route.type, route.length, route.time, route.points);
    }

    /**
     * Same copy as for a drive route, except the type comes from getRouteType() instead of the
     * type field.
     */
    static void convertTravelRoute(TravelRoute route, NaviPath naviPath) {
        naviPath.amapNaviPath.setRoute(route.id, route.getRouteType(), route.length, route.time, route.points);
    }

    private static void post(int what, Object obj) {
        NaviMessageDispatcher.getInstance().obtainMessage(what, obj).sendToTarget();
    }

    /** A new calculation result: route id with its engine travel type. */
    void updateNotMutiRouteData(int id, int type, int primaryId, int which) {
        // An id the engine cannot resolve produces no result and no message, and the stored paths
        // stay as they were.
        Route route = engine.getRoute(id);
        if (route == null) {
            return;
        }
        NaviPath naviPath = new NaviPath();
        // The TravelRoute check comes first because a TravelRoute is also a Route and would
        // otherwise take the drive branch.
        if (route instanceof TravelRoute) {
            convertTravelRoute((TravelRoute) route, naviPath);
        } else {
            convertDriveRoute(route, naviPath, which);
        }
        // The new route replaces every stored path, so until the next result updateCurrentRoute
        // accepts only this id.
        synchronized (this) {
            paths.clear();
            paths.put(id, naviPath);
            currentId = id;
        }
        // Result code 0 on this path; the engine travel type is mapped to the SDK's calc route
        // type.
        AMapCalcRouteResult result = new AMapCalcRouteResult(0);
        result.setRouteid(new int[] {id});
        result.setRouteRequestId(route.requestId);
        result.setCalcRouteType(NaviViewUtil.toCalcRouteType(type));
        // Code 28 carries only the id array and 40 the full result; both go out in this order
        // after the lock is released.
        post(28, new int[] {id});
        post(40, result);
    }

    /** Several routes of one calculation: the engine stand-in sends single routes only. */
    void updateMutiRouteData(int which, boolean closestRoute) {
    }

    void updateCurrentRoute(int id, boolean mainId) {
        synchronized (this) {
            // An id that is not stored, such as one from an earlier calculation, is ignored and no
            // code 43 is posted.
            if (!paths.containsKey(id)) {
                return;
            }
            currentId = id;
        }
        post(43, id);
    }

    void updateBackupRoute(long[] ids) {
        List<NaviPath> backups = new ArrayList<>();
        synchronized (this) {
            for (long id : ids) {
                // Engine ids are long but map keys are int, so each is narrowed. Unknown ids are
                // skipped: ids {5, 9} with only 5 stored post an array of one path, and none
                // stored posts an empty array.
                NaviPath path = paths.get((int) id);
                if (path != null) {
                    backups.add(path);
                }
            }
        }
        post(47, backups.toArray(new NaviPath[0]));
    }

    /** Failure: a REST error's infocode is mapped to a route code, else the engine state is the code. */
    void onRouteError(CalcRouteInfo info) {
        // The engine state is the code unless a REST server error overrides it below.
        int code = info.state;
        if (info.errorInfo != null && info.errorInfo.isRestServerError) {
            try {
                code = com.amap.api.col._3nsl.SdkHelper.toRouteErrorCode(Integer.parseInt(info.errorInfo.infoCode));
            } catch (NumberFormatException e) {
                // A non-numeric infoCode, such as "abc", falls back to code 2.
                code = 2;
            }
        }
        AMapCalcRouteResult result = new AMapCalcRouteResult(code);
        result.setCalcRouteType(NaviViewUtil.toCalcRouteType(info.type));
        result.setRouteRequestId(info.routeRequestId);
        // Codes 3, 6 and 10 each get their own description; every other code shares the default
        // one.
        int text = code == 3 ? R.string.O105487_274 : code == 6 ? R.string.O105487_275
                : code == 10 ? R.string.O105487_276 : R.string.O105487_272;
        result.setErrorDescription(DynamicStringManager.getString(text));
        // The description comes from resources, while the detail is the engine's own state text.
        result.setErrorDetail(info.stateText);
        // Code 29 carries only the code and 41 the full result, in the same order as 28 and 40 on
        // success.
        post(29, code);
        post(41, result);
    }

    void onRouteNotify(RouteNotifyData data) {
        // The engine's notify data is not read; listeners get an empty AMapNaviRouteNotifyData
        // under code 44.
        post(44, new AMapNaviRouteNotifyData());
    }

    synchronized Map<Integer, NaviPath> getNaviPaths() {
        // A HashMap copy, so later changes do not show in it and insertion order is not kept.
        return new HashMap<>(paths);
    }

    synchronized NaviPath getNaviPath() {
        // Null when currentId names no stored path, for example after resetRoute.
        return paths.get(currentId);
    }

    List<AMapNaviGuide> getGuides() {
        return new ArrayList<>();
    }

    synchronized void setPathGroup(AMapNaviPathGroup group) {
        // A group without a main path leaves the stored state unchanged; the long path id is
        // narrowed to int for the key.
        AMapNaviPath main = group.getMainPath();
        if (main != null) {
            NaviPath naviPath = new NaviPath();
            naviPath.amapNaviPath = main;
            paths.clear();
            currentId = (int) main.getPathid();
            paths.put(currentId, naviPath);
        }
    }

    synchronized void resetRoute() {
        paths.clear();
        currentId = -1;
    }

    void start() {
    }

    void stop() {
    }

    void destroy() {
        resetRoute();
    }
}
