package com.amap.api.col._3nsl;

import android.content.Context;

/**
 * Server hosts: 0 = REST, 1 = TSAPI. The system property navi.server.host ("host:port") points
 * both at another server (e.g. one on this machine).
 */
public class ServerHosts {
    private static final ServerHosts instance = new ServerHosts();

    public static ServerHosts getInstance(Context context) {
        return instance;
    }

    public String getHost(int type) {
        return System.getProperty("navi.server.host", type == 1 ? "tsapi.amap.com" : "restsdk.amap.com");
    }
}
