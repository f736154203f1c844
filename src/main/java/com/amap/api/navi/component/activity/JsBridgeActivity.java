package com.amap.api.navi.component.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.amap.api.col.internal.AppInfo;
import com.amap.api.col.internal.DeviceInfo;
import com.amap.api.col.internal.HttpResponse;
import com.amap.api.col.internal.ParamUtil;
import com.amap.api.col.internal.ScodeUtil;
import com.amap.api.col.internal.TaskExecutor;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.navi.core.auth.LoginManager;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsBridgeActivity extends Activity implements AMapLocationListener {

    public static final int INITIAL_GENERATION = 0;

    private static final Charset utf8Charset = Charset.forName("UTF-8");

    private WebView webView;
    final Handler handler = new Handler(Looper.getMainLooper());

    /** 当前 WebView 的页面代际；页面重载时递增，用于隔离上一页的异步回调。*/
    private int generation;
    private boolean destroyed;
    private String pageUrl;

    private final List<PendingLocation> pendingLocations = new ArrayList<>();
    private final Map<String, ResultCallback> pendingCallbacks = new HashMap<>();

    private AMapLocationClient locationClient;
    private boolean locating;

    private final Runnable locationTimeout = new Runnable() {
        @Override
        public void run() {
            if (locating) {
                deliverLocation(null);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri startUri = getStartUri();
        if (startUri == null || TextUtils.isEmpty(startUri.getHost())) {
            finish();
            return;
        }
        pageUrl = startUri.toString();

        webView = new WebView(this);
        setContentView(webView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);

        webView.addJavascriptInterface(new MessageBridge(), "naviJsBridge");
        webView.setWebViewClient(new BridgeWebViewClient(this));
        webView.loadUrl(pageUrl);
    }

    /** 子类可以替换启动页；默认使用 Intent Data。*/
    protected Uri getStartUri() {
        return getIntent() == null ? null : getIntent().getData();
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        generation++;
        handler.removeCallbacksAndMessages(null);
        pendingCallbacks.clear();
        pendingLocations.clear();
        stopLocating();
        if (webView != null) {
            webView.removeJavascriptInterface("naviJsBridge");
            webView.stopLoading();
            webView.setWebViewClient(null);
            ViewGroup parent =
                    webView.getParent() instanceof ViewGroup ? (ViewGroup) webView.getParent() : null;
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(final AMapLocation location) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliverLocation(location);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliverLocation(location);
                }
            });
        }
    }

    /** 注入页面的 naviJsBridge 对象，通过 postMessage 接收页面消息并转到主线程处理。*/
    private final class MessageBridge {
        @JavascriptInterface
        public void postMessage(final String message) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handleMessage(message);
                }
            });
        }
    }

    private void handleMessage(String raw) {
        if (destroyed) return;

        try {
            JSONObject message = new JSONObject(raw);
            if (!message.has("id") || !message.has("type")
                    || !message.has("action") || !message.has("data")) {
                logIgnoredMessage("missing field");
                return;
            }

            String id = message.optString("id");
            String type = message.optString("type");
            String action = message.optString("action");
            if (TextUtils.isEmpty(id) || TextUtils.isEmpty(action)
                    || (!"call".equals(type) && !"result".equals(type))) {
                logIgnoredMessage("invalid envelope");
                return;
            }
            Object data = message.opt("data");

            if ("call".equals(type)) {
                handleAction(id, action, data, generation);
            } else {
                ResultCallback callback = pendingCallbacks.remove(callbackKey(id, action));
                if (callback != null) {
                    callback.onResult(data);
                } else {
                    logIgnoredMessage("unmatched result");
                }
            }
        } catch (Throwable e) {
            logIgnoredMessage("invalid json");
        }
    }

    private void handleAction(String id, String action, Object data, int actionGeneration) {
        if ("request".equals(action)) {
            if (!(data instanceof JSONObject)) {
                sendResult(id, action, buildErrorResponse("invalid request data"), actionGeneration);
                return;
            }
            JSONObject request = (JSONObject) data;
            String url = request.optString("url");
            String method = request.optString("method");
            boolean post = "POST".equalsIgnoreCase(method);
            if (!post && !"GET".equalsIgnoreCase(method)) {
                sendResult(id, action, buildErrorResponse("unsupported method"), actionGeneration);
                return;
            }
            if (TextUtils.isEmpty(url)) {
                sendResult(id, action, buildErrorResponse("empty url"), actionGeneration);
                return;
            }
            Map<String, String> headers = toStringMap(request.optJSONObject("headers"));
            Map<String, String> params = toStringMap(request.optJSONObject("params"));
            if (params != null && !params.isEmpty()) {
                String ts = ScodeUtil.getTimestamp();
                String scode = ScodeUtil.getScode(this, ts, ParamUtil.toParamString(params));
                params.put("ts", ts);
                params.put("scode", scode);
            }
            byte[] body = post ? request.optString("body", "").getBytes(utf8Charset) : null;
            TaskExecutor.getInstance().submit(new RequestTask(
                    this, url, body, headers, params, post, id, action, actionGeneration));
            return;
        }

        if ("getLatLng".equals(action)) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                sendResult(id, action, null, actionGeneration);
                return;
            }
            pendingLocations.add(new PendingLocation(id, action, actionGeneration));
            if (locating) return;
            locating = true;
            try {
                AMapLocationClientOption option = new AMapLocationClientOption();
                option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                option.setOnceLocation(true);
                option.setNeedAddress(true);
                option.setOffset(true);
                option.setHttpTimeOut(10000);
                locationClient = new AMapLocationClient(getApplicationContext());
                locationClient.setLocationListener(this);
                locationClient.setLocationOption(option);
                locationClient.startLocation();
                handler.postDelayed(locationTimeout, 15000);
            } catch (Throwable e) {
                deliverLocation(null);
            }
            return;
        }

        if ("getConfig".equals(action)) {
            // 只有与启动页同源的页面才能取得会话、key 与设备标识。
            Uri start = getStartUri();
            Uri page = Uri.parse(pageUrl);
            if (!TextUtils.equals(start.getScheme(), page.getScheme())
                    || !TextUtils.equals(start.getHost(), page.getHost()) || start.getPort() != page.getPort()) {
                sendResult(id, action, buildErrorResponse("untrusted page"), actionGeneration);
                return;
            }
            JSONObject responseData = new JSONObject();
            try {
                String adiu = DeviceInfo.getAdiu(getApplicationContext());
                responseData.put("adiu", adiu == null ? JSONObject.NULL : adiu);
                String loginCookie =
                        LoginManager.getInstance(getApplicationContext()).getSessionToken();
                responseData.put("login_cookie", loginCookie == null ? JSONObject.NULL : loginCookie);
                String key = AppInfo.getKey(getApplicationContext());
                responseData.put("key", key == null ? JSONObject.NULL : key);
            } catch (Throwable e) {
                // 获取失败时只返回已写入的字段。
            }
            sendResult(id, action, responseData, actionGeneration);
            return;
        }

        if ("finish".equals(action)) {
            finish();
            return;
        }

        logIgnoredMessage("unknown action");
    }

    private Map<String, String> toStringMap(JSONObject json) {
        if (json == null) return null;
        HashMap<String, String> result = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            if (value != null && value != JSONObject.NULL) {
                result.put(key, String.valueOf(value));
            }
        }
        return result;
    }

    private void deliverLocation(AMapLocation location) {
        if (destroyed || !locating) return;

        JSONObject data = null;
        if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            try {
                data = new JSONObject();
                data.put("latitude", location.getLatitude());
                data.put("longitude", location.getLongitude());
                data.put("adcode", location.getAdCode());
                data.put("city", location.getCity());
                data.put("province", location.getProvince());
            } catch (Throwable ignored) {
                data = null;
            }
        }

        List<PendingLocation> callbacks = new ArrayList<>(pendingLocations);
        pendingLocations.clear();
        stopLocating();

        for (PendingLocation callback : callbacks) {
            sendResult(callback.requestId, callback.action, data, callback.generation);
        }
    }

    private void stopLocating() {
        handler.removeCallbacks(locationTimeout);
        locating = false;
        if (locationClient != null) {
            try {
                locationClient.stopLocation();
                locationClient.unRegisterLocationListener(this);
                locationClient.onDestroy();
            } catch (Throwable ignored) {
                // 销毁已创建定位客户端失败时只释放本地引用。
            }
            locationClient = null;
        }
    }

    final void sendResult(String id, String action, Object data, int actionGeneration) {
        if (destroyed || webView == null || actionGeneration != generation) return;
        try {
            JSONObject message = new JSONObject();
            message.put("id", id);
            message.put("type", "result");
            message.put("action", action);
            message.put("data", data == null ? JSONObject.NULL : data);
            final String script = "(function(){var bridge=window.naviJsBridge;"
                    + "if(bridge&&typeof bridge.onmessage==='function'){"
                    + "bridge.onmessage({data:" + JSONObject.quote(message.toString()) + "});"
                    + "}})();";
            webView.evaluateJavascript(script, null);
        } catch (Throwable ignored) {
            // 忽略结果构建或脚本执行异常。
        }
    }

    final JSONObject buildErrorResponse(String message) {
        JSONObject response = new JSONObject();
        try {
            response.put("success", false);
            response.put("headers", JSONObject.NULL);
            response.put("body", JSONObject.NULL);
            response.put("error", TextUtils.isEmpty(message) ? "request failed" : message);
        } catch (Throwable ignored) {
        }
        return response;
    }

    static JSONObject toResponseJson(JsBridgeActivity activity, HttpResponse response)
            throws Exception {
        JSONObject result = new JSONObject();
        result.put("success", true);
        result.put("headers", toHeadersJson(response.headers));
        result.put("body", response.body == null ? JSONObject.NULL : new String(response.body, utf8Charset));
        result.put("error", JSONObject.NULL);
        return result;
    }

    private static Object toHeadersJson(Map<String, List<String>> headers) throws Exception {
        if (headers == null) return JSONObject.NULL;
        JSONObject result = new JSONObject();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (entry.getKey() != null) {
                JSONArray values = new JSONArray();
                if (entry.getValue() != null) {
                    for (String value : entry.getValue()) {
                        values.put(value == null ? JSONObject.NULL : value);
                    }
                }
                result.put(entry.getKey(), values);
            }
        }
        return result;
    }

    private static final class PendingLocation {
        final String requestId;
        final String action;
        final int generation;

        PendingLocation(String requestId, String action, int generation) {
            this.requestId = requestId;
            this.action = action;
            this.generation = generation;
        }
    }

    private static String callbackKey(String id, String action) {
        return id + '\u0000' + action;
    }

    private void logIgnoredMessage(String reason) {
        String ignored = "ignored bridge message: " + reason;
    }

    private interface ResultCallback {
        void onResult(Object data);
    }

    /** 页面切换时进入新代际，丢弃上一页的待回调请求与定位。*/
    static void resetForPage(JsBridgeActivity activity, String url) {
        if (activity.destroyed) return;
        activity.generation++;
        activity.pageUrl = url;
        activity.pendingCallbacks.clear();
        activity.pendingLocations.clear();
        activity.stopLocating();
    }
}
