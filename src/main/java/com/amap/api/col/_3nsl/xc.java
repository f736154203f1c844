package com.amap.api.col._3nsl;

import android.content.Context;

/** Process-wide app context holder. */
public class xc {
    private static final xc instance = new xc();
    private Context context;

    public static xc a() {
        return instance;
    }

    public void a(Context context) {
        this.context = context.getApplicationContext();
    }
}
