/* Stand-in for the native navigation engine's logger: nothing to initialise, flush or free. */
package com.autonavi.amap.navicore;

public class AMapNaviLogger {
    public static void nativeInit() {
    }

    public static long getTreadId() {
        return Thread.currentThread().getId();
    }

    public static void flush() {
    }

    public static void destroy() {
    }
}
