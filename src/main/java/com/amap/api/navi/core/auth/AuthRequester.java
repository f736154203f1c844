/*
 * Sends signed account requests (logout, session renew, user info and session check) on the
 * background executor and reports each outcome on the main thread. Every request goes through
 * sendRequest. It checks the cookie, builds signed parameters with buildParams and executes the
 * HTTP call against the first configured host. It then parses the JSON body into an AuthResponse,
 * or builds an AuthFailure on a non-success status or any throwable. Its finally block always
 * passes both to dispatchResult, which posts an AuthResultTask to the main looper so callbacks run
 * on the UI thread.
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

import com.amap.api.col._3nsl.ServerHosts;
import com.amap.api.navi.core.network.NaviHttpClient;
import com.amap.api.navi.core.network.NaviHttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class AuthRequester {
    private final Context context;
    /**
     * Bound to the main looper, so AuthResultTask, and with it every AuthCallback method, runs on
     * the UI thread whichever executor thread finished the request.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    AuthRequester(Context context) {
        // Keeps the application context rather than the caller's, so a passed Activity is not held
        // by background tasks.
        this.context = context.getApplicationContext();
    }

    /**
     * Puts key and adiu in first (a null adiu becomes an empty string), then merges any extra
     * entries, which can overwrite them. It signs next: scode is computed from the timestamp and
     * the parameter string of everything so far. ts and scode are added only after signing, so
     * they are not part of the signed string.
     */
    private Map buildParams(Map extra) {
        Map params = new HashMap();
        params.put("key", AppInfo.getKey(context));
        String adiu = DeviceInfo.getAdiu(context);
        params.put("adiu", adiu == null ? "" : adiu);
        if (extra != null) {
            params.putAll(extra);
        }
        String ts = ScodeUtil.getTimestamp();
        String scode = ScodeUtil.getScode(context, ts, ParamUtil.toParamString(params));
        params.put("ts", ts);
        params.put("scode", scode);
        return params;
    }

    void logout(String cookie, AuthCallback callback) {
        // Logout and SessionRenew pass postRequest as true; UserInfo and SessionCheck pass false.
        sendRequest("Logout", "/v5/account/logout", true, cookie, null, callback);
    }

    void renewSession(String cookie, AuthCallback callback) {
        sendRequest("SessionRenew", "/v5/account/session/renew", true, cookie, null, callback);
    }

    void fetchUserInfo(String cookie, AuthCallback callback) {
        sendRequest("UserInfo", "/v5/account/userinfo", false, cookie, null, callback);
    }

    private void sendRequest(String requestType,
                             String path,
                             boolean postRequest,
                             String cookie,
                             Map<String, String> extraParams,
                             AuthCallback callback) {
        TaskExecutor.getInstance().submit(new BackgroundTask() {
            @Override
            public void runTask() {
                AuthResponse response = null;
                AuthFailure failure = null;
                try {
                    // A null or empty cookie short-circuits before any network work. The return
                    // still runs the finally block, so the callback gets an EMPTY_COOKIE failure
                    // with a null response.
                    if (TextUtils.isEmpty(cookie)) {
                        failure = new AuthFailure(
                                requestType,
                                "",
                                "EMPTY_COOKIE",
                                "",
                                "",
                                null
                        );
                        return;
                    }

                    Map params = buildParams(extraParams);

                    Map headers = new HashMap();
                    headers.put("Cookie", cookie);
                    headers.put("Content-Type", "application/x-www-form-urlencoded");

                    String base = ServerHosts.getInstance(context).getHost(0);
                    String url = "https://" + base + path;
                    NaviHttpRequest request = new NaviHttpRequest(context,
                            url,
                            null,
                            headers,
                            params);

                    HttpResponse httpResponse = NaviHttpClient.execute(postRequest, request);
                    // A null response or null body becomes an empty string. parseResponse turns
                    // that into an empty JSON object, so every field reads as an empty string and
                    // isSuccess is false.
                    String rawBody = httpResponse == null || httpResponse.body == null
                            ? ""
                            : new String(httpResponse.body, "UTF-8");
                    response = parseResponse(requestType, rawBody);
                    // A parsed but unsuccessful response leaves both response and failure set;
                    // AuthResultTask then calls onFailure because isSuccess is false.
                    if (!response.isSuccess()) {
                        failure = new AuthFailure(
                                requestType,
                                response.status,
                                response.info,
                                response.infocode,
                                rawBody,
                                null
                        );
                    }
                } catch (Throwable e) {
                    // Network errors and malformed JSON both land here; response is normally still
                    // null, since parseResponse threw before assigning it.
                    failure = parseError(requestType, e);
                } finally {
                    dispatchResult(AuthRequester.this, callback, response, failure);
                }
            }
        });
    }

    /**
     * A null callback drops the result silently; otherwise the result is handed to the main
     * thread.
     */
    private static void dispatchResult(AuthRequester requester, AuthCallback callback, AuthResponse response, AuthFailure failure) {
        if (callback == null) {
            return;
        }
        requester.mainHandler.post(new AuthResultTask(requester, response, callback, failure));
    }

    void checkSession(String cookie, AuthCallback callback) {
        // Only this request adds an extra parameter, type=check_login, and buildParams includes it
        // in the signed string.
        Map params = new HashMap();
        params.put("type", "check_login");
        sendRequest("SessionCheck", "/v5/account/session/check", false, cookie, params, callback);
    }

    private AuthResponse parseResponse(String requestType, String rawBody) throws Exception {
        // optString returns an empty string for absent keys, and optJSONObject returns null when
        // data is missing or not an object. A non-JSON body throws, and sendRequest routes that to
        // parseError.
        JSONObject root = TextUtils.isEmpty(rawBody) ? new JSONObject() : new JSONObject(rawBody);
        return new AuthResponse(
                requestType,
                root.optString("status"),
                root.optString("info"),
                root.optString("infocode"),
                root.optJSONObject("data"),
                rawBody
        );
    }

    /**
     * Recovers a server error body embedded in an exception message by taking the text from the
     * first '{' to the last '}' and parsing it. For a message such as HTTP 401:
     * {"status":"0","info":"X"}, the failure gets status 0 and info X. With no brace pair, or if
     * parsing fails, it falls back to the whole message as info, with empty status and infocode.
     */
    private AuthFailure parseError(String requestType, Throwable throwable) {
        String message = throwable.getMessage() == null ? "" : throwable.getMessage();
        if (!TextUtils.isEmpty(message)) {
            int start = message.indexOf('{');
            int end = message.lastIndexOf('}');
            if (start >= 0 && end > start) {
                String body = message.substring(start, end + 1);
                try {
                    AuthResponse response = parseResponse(requestType, body);
                    return new AuthFailure(requestType,
                            response.status,
                            response.info,
                            response.infocode,
                            body,
                            throwable);
                } catch (Throwable ignored) {
                }
            }
        }
        return new AuthFailure(requestType,
                "",
                message,
                "",
                message,
                throwable);
    }

    /**
     * When a callback is supplied, exactly one of these methods runs per request, on the main
     * thread.
     */
    interface AuthCallback {
        void onSuccess(AuthResponse response);

        void onFailure(AuthFailure failure);
    }
}
