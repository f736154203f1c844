package com.amap.api.col._3nsl;

import android.content.Context;

/**
 * Server hosts: 0 = REST, 1 = TSAPI. System properties amap.rest.host and amap.tsapi.host point
 * them elsewhere (e.g. at a server on this machine).
 */
public class vc {
    private static final vc instance = new vc();

    public static vc b(Context context) {
        return instance;
    }

    public String a(int type) {
        return type == 1 ? System.getProperty("amap.tsapi.host", "tsapi.amap.com")
                : System.getProperty("amap.rest.host", "restsdk.amap.com");
    }
}
