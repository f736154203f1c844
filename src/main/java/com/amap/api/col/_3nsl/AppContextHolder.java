/*
 * Holds one shared instance that keeps the application context of whatever context it is given,
 * not the passed context itself.
 */
package com.amap.api.col._3nsl;

import android.content.Context;

/** Process-wide app context holder. */
public class AppContextHolder {
    private static final AppContextHolder instance = new AppContextHolder();
    private Context context;

    public static AppContextHolder getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }
}
