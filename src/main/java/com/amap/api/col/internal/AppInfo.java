/*
 * Reads the app's API key from the manifest meta-data and builds a log tag from the package name.
 * Any failure turns into an empty key rather than an exception.
 */
package com.amap.api.col.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** The app's API key (manifest meta-data com.amap.api.v2.apikey) and log tag. */
public class AppInfo {
    public static String getKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // A missing meta-data bundle and a missing key both end as "".
            String key = meta == null ? null : meta.getString("com.amap.api.v2.apikey");
            return key == null ? "" : key;
        } catch (Throwable t) {
            return "";
        }
    }

    public static String getLogTag(Context context) {
        return "navi_" + context.getPackageName();
    }
}
