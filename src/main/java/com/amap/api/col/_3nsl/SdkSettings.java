package com.amap.api.col._3nsl;

/** SDK-wide settings: debug flag, overseas and industry editions. */
public class SdkSettings {
    static boolean debug;

    public static void setDebug(boolean debugMode) {
        debug = debugMode;
    }

    public static boolean isOverseas() {
        return false;
    }

    public static boolean isIndustry() {
        return false;
    }
}
