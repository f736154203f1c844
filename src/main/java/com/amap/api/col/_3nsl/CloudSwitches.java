package com.amap.api.col._3nsl;

import android.content.Context;

/** Cloud feature switches read at start; the operation-record switch stays off unless configured. */
public class CloudSwitches {
    private static boolean optRecord;

    public static void a(Context context) {
        optRecord = ConfigStore.getBoolean(context, "opt_record_able", false);
    }

    public static void b(Context context) {
    }

    public static void c(Context context) {
    }

    public static void d(Context context) {
    }

    public static boolean c() {
        return optRecord;
    }

    /** Over-speed pulse on the speed widget is allowed. */
    public static boolean d() {
        return true;
    }

    /** Restricted areas may be drawn on the route page. */
    public static boolean e() {
        return true;
    }
}
