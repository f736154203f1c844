/*
 * Gives each install a stable device id. It is made once, stored in private preferences, and
 * reused on later calls.
 */
package com.amap.api.col.internal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** A per-install device id, kept in preferences. */
public class DeviceInfo {
    public static String getAdiu(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("amap_navi_device", Context.MODE_PRIVATE);
        String adiu = prefs.getString("adiu", null);
        // On first use a random UUID with its dashes removed becomes the id: 32 hex characters,
        // stored for later calls.
        if (adiu == null) {
            adiu = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("adiu", adiu).apply();
        }
        return adiu;
    }

    public static String getDeviceId(Context context) {
        // The first 8 of those 32 characters.
        return getAdiu(context).substring(0, 8);
    }
}
