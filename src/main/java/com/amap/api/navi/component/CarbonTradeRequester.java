/*
 * Sends one signed form request to the carbon-trade feedback endpoint on a TaskExecutor background
 * thread and reduces the reply to a code: 1 granted, 2 denied, 3 failure. postResult wraps that
 * code in a FeedbackResultTask posted to the main looper, which calls the matching
 * FeedbackCallback method. buildParams supplies the key, device id, timestamp and signature.
 */
package com.amap.api.navi.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.col._3nsl.ServerHosts;
import com.amap.api.col.internal.AppInfo;
import com.amap.api.col.internal.BackgroundTask;
import com.amap.api.col.internal.DeviceInfo;
import com.amap.api.col.internal.HttpResponse;
import com.amap.api.col.internal.ParamUtil;
import com.amap.api.col.internal.ScodeUtil;
import com.amap.api.col.internal.TaskExecutor;
import com.amap.api.navi.core.network.NaviHttpClient;
import com.amap.api.navi.core.network.NaviHttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 负责发起碳交易反馈请求的私有执行器
 */
final class CarbonTradeRequester {
    /** 主线程 Handler，用于把网络回调切回主线程。 */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** 应用级 Context。 */
    private final Context appContext;

    /** 创建请求器并保存应用级上下文。 */
    CarbonTradeRequester(Context context) {
        // Holds the application context when one is available and falls back to the given context
        // when getApplicationContext returns null.
        Context resolvedContext = context == null ? null : context.getApplicationContext();
        this.appContext = resolvedContext != null ? resolvedContext : context;
    }

    /**
     * 发起反馈请求，并把服务端响应映射为主线程回调。
     *
     * @param callback 反馈结果回调。
     */
    void submitFeedback(final FeedbackCallback callback) {
        // With no context, no task is submitted and no callback is posted.
        if (appContext == null) {
            return;
        }
        // 网络请求放到后台线程，避免阻塞宿主页面。
        TaskExecutor.getInstance().submit(new BackgroundTask() {
            @Override
            public void runTask() {
                // Starts as failure, so any path that never sets a code reports onRequestFailure.
                int resultCode = 3;
                try {
                    Map<String, String> params = buildParams();
                    Map<String, String> headers = new HashMap<String, String>();
                    // The parameters travel as a URL-encoded form body.
                    headers.put("Content-Type", "application/x-www-form-urlencoded");

                    String serverHost = ServerHosts.getInstance(appContext).getHost(0);
                    String requestUrl = "https://" + serverHost + "/rest/feedback/carbon_trade";
                    NaviHttpRequest request = new NaviHttpRequest(
                            appContext,
                            requestUrl,
                            null,
                            headers,
                            params
                    );
                    HttpResponse result = NaviHttpClient.execute(true, request);
                    if (result == null || result.body == null || result.body.length <= 0) {
                        // 没有结果按请求失败处理。
                        resultCode = 3;
                    } else {
                        // The body is decoded as UTF-8 JSON; a parse error lands in the catch and
                        // yields 3.
                        JSONObject jsonObject = new JSONObject(new String(result.body, "UTF-8"));
                        // status=1 映射为通过，其他值视为拒绝；缺少 status 按请求失败处理。
                        if (!jsonObject.has("status")){
                            resultCode = 3;
                        } else if ("1".equals(jsonObject.optString("status"))) {
                            resultCode = 1;
                        } else {
                            resultCode = 2;
                        }
                    }
                } catch (Throwable t) {
                    // 任意异常都映射为请求失败。
                    resultCode = 3;
                }

                // 拉反馈结果响应后，将状态切换回主线程。
                // Always posted, whatever the outcome, so exactly one callback runs per completed
                // task.
                postResult(resultCode, callback);
            }
        });
    }

    /** 构建反馈接口参数：key、adiu、ts 和 scode。 */
    private Map buildParams() {
        // The signature covers only key and adiu, because ts and scode are added after
        // toParamString has read the map.
        HashMap<String, String> params = new HashMap();
        params.put("key", AppInfo.getKey(this.appContext));
        String adiu = DeviceInfo.getAdiu(this.appContext);
        params.put("adiu", adiu == null ? "" : adiu);
        String ts = ScodeUtil.getTimestamp();
        String scode = ScodeUtil.getScode(this.appContext, ts, ParamUtil.toParamString(params));
        params.put("ts", ts);
        params.put("scode", scode);
        return params;
    }

    /** 把反馈结果切回主线程。 */
    void postResult(int resultCode, FeedbackCallback callback) {
        // mainHandler is bound to the main looper, so callbacks always run on the main thread.
        this.mainHandler.post(new FeedbackResultTask(resultCode, callback));
    }

    /** 反馈请求结果回调，均在主线程执行。 */
    interface FeedbackCallback {
        void onGranted();

        void onDenied();

        void onRequestFailure();
    }
}
