package com.amap.api.col._3nsl;

import android.content.Context;

/** Day/night helper; nothing to prepare. */
public class x7 {
    public static void a(Context context) {
    }
}
