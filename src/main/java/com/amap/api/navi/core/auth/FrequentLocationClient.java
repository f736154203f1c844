/*
 * Fetches the signed-in user's frequent locations from the account service and converts them to
 * NaviPoi objects. queryFrequentLocations checks the cookie, then on the background executor
 * builds signed query parameters and posts the filters as a JSON body. It parses the returned
 * points array and posts the outcome to the main thread as a PoiListTask or PoiErrorTask. The host
 * comes from a system property, unlike AuthRequester, which uses the configured host list.
 */
package com.amap.api.navi.core.auth;

import com.amap.api.col.internal.AppInfo;
import com.amap.api.col.internal.BackgroundTask;
import com.amap.api.col.internal.DeviceInfo;
import com.amap.api.col.internal.HttpResponse;
import com.amap.api.col.internal.ParamUtil;
import com.amap.api.col.internal.ScodeUtil;
import com.amap.api.col.internal.TaskExecutor;


import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.core.network.NaviHttpClient;
import com.amap.api.navi.core.network.NaviHttpRequest;
import com.amap.api.navi.model.NaviPoi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FrequentLocationClient {
    private final Context context;
    /**
     * Every callback goes through this main-looper handler, including the early EMPTY_COOKIE
     * failure.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FrequentLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The signature covers key and adiu only. ts and scode are added after scode is computed from
     * them, and the dip and favoriteCode filters travel in the body, outside the signed string.
     */
    private Map buildParams(Map extra) {
        Map params = new HashMap();
        params.put("key", AppInfo.getKey(this.context));
        String adiu = DeviceInfo.getAdiu(this.context);
        params.put("adiu", adiu == null ? "" : adiu);
        String ts = ScodeUtil.getTimestamp();
        String scode = ScodeUtil.getScode(this.context, ts, ParamUtil.toParamString(params));
        params.put("ts", ts);
        params.put("scode", scode);
        return params;
    }

    private static Map<String, String> buildParams(FrequentLocationClient client, Map extra) {
        return client.buildParams(extra);
    }

    private static List parsePoiList(FrequentLocationClient client, JSONObject root) throws Exception {
        return client.parsePoiList(root);
    }

    /**
     * Returns an empty list when data or data.points is missing. Each location is 'lon,lat', so
     * '116.4,39.9' gives LatLng(39.9, 116.4) with the order swapped. Points with an empty
     * location, or not exactly two comma-separated parts, are skipped. A non-numeric part throws
     * NumberFormatException, which ends the whole query in the catch block.
     */
    private List parsePoiList(JSONObject root) throws Exception {
        List pois = new ArrayList();
        JSONObject data = root.optJSONObject("data");
        if (data == null) {
            return pois;
        }
        JSONArray points = data.optJSONArray("points");
        if (points == null) {
            return pois;
        }
        for (int i = 0; i < points.length(); i++) {
            JSONObject pointJson = points.getJSONObject(i);
            String poiId = pointJson.optString("id");
            String name = pointJson.optString("name");
            String location = pointJson.optString("location");
            if (TextUtils.isEmpty(location)) {
                continue;
            }
            String[] lonLat = location.split(",");
            if (lonLat.length != 2) {
                continue;
            }
            double lon = Double.parseDouble(lonLat[0]);
            double lat = Double.parseDouble(lonLat[1]);
            LatLng latLng = new LatLng(lat, lon);
            pois.add(new NaviPoi(name, latLng, poiId));
        }
        return pois;
    }

    public void queryFrequentLocations(String adcode,
                                       String dip,
                                       String cookie,
                                       PoiCallback callback) {

        // Checked before scheduling, so the EMPTY_COOKIE failure is posted to the main thread
        // without any background work.
        if (TextUtils.isEmpty(cookie)) {
            AuthFailure error = new AuthFailure(
                    "FrequentLocation",
                    "",
                    "EMPTY_COOKIE",
                    "",
                    "",
                    null
            );
            postPoiError(this, callback, error);
            return;
        }
        TaskExecutor.getInstance().submit(new BackgroundTask() {
            @Override
            public void runTask() {
                List poiList = null;
                AuthFailure error = null;
                try {
                    Map sign = buildParams(FrequentLocationClient.this, null);
                    Map headers = new HashMap();
                    headers.put("Cookie", cookie);
                    headers.put("Content-Type", "application/json");

                    Map body = new HashMap();
                    // Absent filters are left out of the body rather than sent empty, and present
                    // ones are trimmed; ' abc ' is sent as 'abc'.
                    if (!TextUtils.isEmpty(dip)) {
                        body.put("dip", dip.trim());
                    }
                    if (!TextUtils.isEmpty(adcode)) {
                        body.put("favoriteCode", adcode.trim());
                    }
                    byte[] data = new JSONObject(body).toString().getBytes("utf-8");

                    // The host is read from the navi.server.host system property, defaulting to
                    // restapi.amap.com.
                    NaviHttpRequest request = new NaviHttpRequest(context,
                            "https://" + System.getProperty("navi.server.host", "restapi.amap.com") + "/v5/account/frequent-locations/query",
                            data,
                            headers, sign
                    );
                    HttpResponse response = NaviHttpClient.execute(true, request);
                    String rawBody = response == null || response.body == null
                            ? ""
                            : new String(response.body, "UTF-8");

                    // An empty body is reported as EMPTY_RESPONSE. Only status 1 counts as
                    // success; any other status copies status, info and infocode from the envelope
                    // into the failure.
                    if (!TextUtils.isEmpty(rawBody)) {
                        JSONObject root = new JSONObject(rawBody);
                        if ("1".equals(root.optString("status"))) {
                            poiList = parsePoiList(FrequentLocationClient.this, root);
                        } else {
                            error = new AuthFailure(
                                    "FrequentLocation",
                                    root.optString("status"),
                                    root.optString("info"),
                                    root.optString("infocode"),
                                    rawBody,
                                    null
                            );
                        }
                    } else {
                        error = new AuthFailure(
                                "FrequentLocation",
                                "",
                                "EMPTY_RESPONSE",
                                "",
                                "",
                                null
                        );
                    }
                } catch (Throwable e) {
                    // Any throwable, including JSON or number parsing errors, is reported with
                    // info NETWORK_ERROR and the exception message in the infocode slot.
                    error = new AuthFailure(
                            "FrequentLocation",
                            "",
                            "NETWORK_ERROR",
                            e.getMessage(),
                            "",
                            e
                    );
                    e.printStackTrace();
                } finally {
                    // Exactly one of the two posts happens. A success with no list still delivers
                    // an empty list, never null.
                    if (error != null) {
                        postPoiError(FrequentLocationClient.this, callback, error);
                    } else {
                        postPoiList(FrequentLocationClient.this, callback, poiList == null ? new ArrayList() : poiList);
                    }
                }
            }
        });
    }

    /**
     * There is no null-callback check here; the posted tasks skip a null callback themselves.
     */
    private static void postPoiList(FrequentLocationClient client, PoiCallback callback, List pois) {
        client.mainHandler.post(new PoiListTask(client, callback, pois));
    }

    private static void postPoiError(FrequentLocationClient client, PoiCallback callback, AuthFailure error) {
        client.mainHandler.post(new PoiErrorTask(client, callback, error));
    }
}
