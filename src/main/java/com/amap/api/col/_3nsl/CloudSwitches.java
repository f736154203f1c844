package com.amap.api.col._3nsl;

import android.content.Context;

/** Cloud feature switches read at start; the operation-record switch stays off unless configured. */
public class CloudSwitches {
    private static boolean optRecord;

    public static void load(Context context) {
        optRecord = ConfigStore.getBoolean(context, "opt_record_able", false);
    }

    public static void b(Context context) {
    }

    public static void c(Context context) {
    }

    public static void d(Context context) {
    }

    public static boolean isOptRecordEnabled() {
        return optRecord;
    }

    /** Over-speed pulse on the speed widget is allowed. */
    public static boolean isOverSpeedPulseEnabled() {
        return true;
    }

    /** Restricted areas may be drawn on the route page. */
    public static boolean isRestrictAreaEnabled() {
        return true;
    }
}
