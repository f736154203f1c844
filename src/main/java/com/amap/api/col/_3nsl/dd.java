package com.amap.api.col._3nsl;

import android.util.Log;
/** Hidden SDK literals: they stay encoded (no decoder is written here). */
public class dd {
    public static String b(String encoded) {
        return encoded;
    }

    public static String a(Throwable t) {
        return Log.getStackTraceString(t);
    }
}
