package com.amap.api.col._3nsl;

/** SDK-wide settings: debug flag, app language, overseas and industry editions. */
public class pc {
    static boolean debug;

    public static void a(boolean debugMode) {
        debug = debugMode;
    }

    /** App language type: 0 = Chinese. */
    public static int c() {
        return 0;
    }

    public static boolean f() {
        return false;
    }

    public static boolean e() {
        return false;
    }
}
