package com.velrotor.amap.util;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * Sends events to JS callbacks that stay registered.
 */
public class CallbackUtil {

    /**
     * Sends {type, data} and keeps the callback alive. "data" is left out when data is null, and
     * nothing is sent when no callback is set.
     */
    public static void onKeepAliveCallback(String type, Object data, UniJSCallback callback) {
        if (callback != null) {
            JSONObject json = new JSONObject();
            json.put("type", type);
            if (data != null) {
                json.put("data", data);
            }
            callback.invokeAndKeepAlive(json);
        }
    }
}
