package com.amap.api.col._3nsl;

import android.content.Context;

/**
 * Server hosts: 0 = REST, 1 = TSAPI. The system property navi.server.host ("host:port") points
 * both at another server (e.g. one on this machine).
 */
public class vc {
    private static final vc instance = new vc();

    public static vc b(Context context) {
        return instance;
    }

    public String a(int type) {
        return System.getProperty("navi.server.host", type == 1 ? "tsapi.amap.com" : "restsdk.amap.com");
    }
}
