package com.amap.api.col._3nsl;

import android.content.Context;
import android.content.res.Resources;

/** The SDK's resources: those of the app it is built into. */
public class d8 {
    /** Theme id, 0 = default. */
    public static int f = 0;

    public static Resources a(Context context) {
        return context.getResources();
    }
}
