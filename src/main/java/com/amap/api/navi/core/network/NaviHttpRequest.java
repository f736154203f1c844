package com.amap.api.navi.core.network;

import android.content.Context;

import java.util.Map;

/** One HTTP request: URL, body (may be null), headers and query parameters. */
public class NaviHttpRequest {
    final Context context;
    final String url;
    final byte[] body;
    final Map<String, String> headers;
    final Map<String, String> params;

    public NaviHttpRequest(Context context, String url, byte[] body, Map<String, String> headers, Map<String, String> params) {
        this.context = context;
        this.url = url;
        this.body = body;
        this.headers = headers;
        this.params = params;
    }
}
