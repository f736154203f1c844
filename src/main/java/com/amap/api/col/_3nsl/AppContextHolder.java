package com.amap.api.col._3nsl;

import android.content.Context;

/** Process-wide app context holder. */
public class AppContextHolder {
    private static final AppContextHolder instance = new AppContextHolder();
    private Context context;

    public static AppContextHolder a() {
        return instance;
    }

    public void a(Context context) {
        this.context = context.getApplicationContext();
    }
}
