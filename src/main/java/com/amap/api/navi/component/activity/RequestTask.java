/*
 * Runs one HTTP request made by the web page as a background task, then returns the outcome to the
 * page. runTask builds the request from the fields captured when the page's call was handled and
 * sends it as POST or GET. It converts the response, or any thrown error, into the
 * success/headers/body/error JSON shape and posts delivery back to the main thread.
 */
package com.amap.api.navi.component.activity;

import android.text.TextUtils;

import com.amap.api.col.internal.BackgroundTask;
import com.amap.api.col.internal.HttpResponse;
import com.amap.api.navi.core.network.NaviHttpClient;
import com.amap.api.navi.core.network.NaviHttpRequest;

import java.util.Map;

import org.json.JSONObject;

class RequestTask extends BackgroundTask {

    final JsBridgeActivity activity;
    final String url;
    final byte[] body;
    final Map headers;
    final Map params;
    final boolean isPost;
    final String requestId;
    final String action;
    /**
     * This is the page generation at the time of the call. sendResult drops the reply if the page
     * has since reloaded or the activity was destroyed.
     */
    final int generation;

    RequestTask(JsBridgeActivity activity, String url, byte[] body, Map headers, Map params, boolean isPost,
                String requestId, String action, int generation) {
        this.activity = activity;
        this.url = url;
        this.body = body;
        this.headers = headers;
        this.params = params;
        this.isPost = isPost;
        this.requestId = requestId;
        this.action = action;
        this.generation = generation;
    }

    /**
     * 在后台执行页面发起的请求，并在主线程把结果回传给页面。
     */
    @Override
    public void runTask() {
        JSONObject response;
        try {
            NaviHttpRequest request = new NaviHttpRequest(activity.getApplicationContext(), url, body, headers, params);
            HttpResponse result = NaviHttpClient.execute(isPost, request);
            response = result == null
                    ? activity.buildErrorResponse("empty response")
                    : JsBridgeActivity.toResponseJson(activity, result);
        } catch (Throwable e) {
            // An exception without a message reports its class name instead, so a bare
            // NullPointerException yields the error "NullPointerException".
            String message = TextUtils.isEmpty(e.getMessage()) ? e.getClass().getSimpleName() : e.getMessage();
            response = activity.buildErrorResponse(message);
        }
        final JSONObject finalResponse = response;
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                activity.sendResult(requestId, action, finalResponse, generation);
            }
        });
    }
}
