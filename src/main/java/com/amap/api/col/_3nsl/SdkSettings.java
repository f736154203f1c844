package com.amap.api.col._3nsl;

/** SDK-wide settings: debug flag, overseas and industry editions. */
public class SdkSettings {
    static boolean debug;

    public static void a(boolean debugMode) {
        debug = debugMode;
    }

    public static boolean f() {
        return false;
    }

    public static boolean e() {
        return false;
    }
}
