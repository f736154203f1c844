/*
 * Turns an engine NaviNetworkRequest into an HTTP call. Header and parameter strings that look
 * like JSON objects become string maps, and whether a body is present decides the post flag. Route
 * and guide requests take the same path. headersToJson turns a response's headers back into a JSON
 * string.
 */
package com.amap.api.col._3nsl;

import android.content.Context;

import com.amap.api.col.internal.HttpResponse;
import com.amap.api.navi.core.network.NaviHttpClient;
import com.amap.api.navi.core.network.NaviHttpRequest;
import com.autonavi.ae.guide.NaviNetworkRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Sends the engine's route and guide requests over HTTP. */
public class NaviRequestSender {
    /** Requests sent as they are (no host or parameter rewriting): none. */
    public static boolean isSentAsIs(NaviNetworkRequest request) {
        return false;
    }

    /** Payload for server type 1: the data as given. */
    public static byte[] encodePayload(int type, String version, byte[] data) {
        return data;
    }

    public static HttpResponse sendRoute(Context context, NaviNetworkRequest request) throws Exception {
        return send(context, request);
    }

    public static HttpResponse sendGuide(Context context, NaviNetworkRequest request) throws Exception {
        return send(context, request);
    }

    private static HttpResponse send(Context context, NaviNetworkRequest request) throws Exception {
        Map<String, String> headers = new HashMap<>();
        // A header string that does not start with '{' is skipped and leaves the map empty. A
        // string that starts with '{' but is not valid JSON makes JSONObject throw out of send.
        // Values are read with optString, so numbers and booleans arrive as their text.
        if (request.requestHeader != null && request.requestHeader.startsWith("{")) {
            JSONObject json = new JSONObject(request.requestHeader);
            for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                headers.put(key, json.optString(key));
            }
        }
        Map<String, String> params = new HashMap<>();
        if (request.requestParameters != null && request.requestParameters.startsWith("{")) {
            JSONObject json = new JSONObject(request.requestParameters);
            for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                params.put(key, json.optString(key));
            }
        }
        // post is true only for a body of one byte or more; a null or zero-length body gives
        // false.
        boolean post = request.data != null && request.data.length > 0;
        return NaviHttpClient.execute(post, new NaviHttpRequest(context, request.url, request.data, headers, params));
    }

    /** The response headers as a JSON object, each header's first value. */
    public static String headersToJson(HttpResponse response) {
        JSONObject json = new JSONObject();
        try {
            if (response != null && response.headers != null) {
                for (Map.Entry<String, List<String>> e : response.headers.entrySet()) {
                    // Entries with a null key or an empty value list are skipped, and only the
                    // first value of a repeated header is kept. A JSON error stops the loop, and
                    // the headers added so far are still returned.
                    if (e.getKey() != null && !e.getValue().isEmpty()) {
                        json.put(e.getKey(), e.getValue().get(0));
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return json.toString();
    }
}
