/*
 * Keeps SDK session values in one private preferences file. getInstance builds a single shared
 * store on first use, bound to the application context, and each setter writes one key with an
 * asynchronous apply. Nothing in this class reads the values back.
 */
package com.amap.api.col._3nsl;

import android.content.Context;
import android.content.SharedPreferences;

/** Session id, server time and server version, kept in preferences. */
public class SessionStore {
    private static SessionStore instance;
    private final SharedPreferences prefs;

    private SessionStore(Context context) {
        prefs = context.getSharedPreferences("amap_navi_session", Context.MODE_PRIVATE);
    }

    public static synchronized SessionStore getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context, not the caller's, means the long-lived static store
            // holds no activity.
            instance = new SessionStore(context.getApplicationContext());
        }
        return instance;
    }

    public void setSessionId(String sessionId) {
        prefs.edit().putString("session_id", sessionId).apply();
    }

    public void setServerTime(long serverTime) {
        prefs.edit().putLong("server_time", serverTime).apply();
    }

    /**
     * The key carries the SDK name, so each SdkInfo keeps its own version; for the default one the
     * key is server_ver_navi.
     */
    public void setServerVersion(String version, SdkInfo sdk) {
        prefs.edit().putString("server_ver_" + sdk.name, version).apply();
    }
}
