package com.amap.api.col._3nsl;

import android.content.Context;

/** Cloud-control switches, kept in preferences; a key never set gives the default. */
public class ConfigStore {
    static final String PREFS = "amap_navi_config";

    public static boolean getBoolean(Context context, String key, boolean def) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, def);
    }

    public static int getInt(Context context, String key, int def) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(key, def);
    }
}
