package com.amap.api.col._3nsl;

import android.content.Context;

import com.amap.api.navi.AMapNaviAppLangOptions;
import com.amap.api.navi.model.NaviLatLng;

import java.io.File;

/** Navigation settings and helpers: paths, coordinates and distances. */
public class z7 {
    /** Custom cloud control on. */
    public static boolean c = false;
    /** Extra native-init info. */
    public static String a = "";
    /** TTS voice path. */
    public static String i = "";
    /** Special voice package in use. */
    public static boolean j = false;
    /** Engine log level mask and record storage. */
    public static int d = 0;
    public static int e = 0;

    /** The SDK's folder of that name under the app's files, created when missing. */
    public static String a(Context context, String dirName) {
        File dir = new File(context.getFilesDir(), "amap/" + dirName);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /** App language options; none set. */
    public static AMapNaviAppLangOptions a() {
        return null;
    }

    public static boolean a(NaviLatLng p) {
        return p != null && p.getLatitude() >= -90 && p.getLatitude() <= 90 && p.getLongitude() >= -180
                && p.getLongitude() <= 180 && !(p.getLatitude() == 0 && p.getLongitude() == 0);
    }

    /** Great-circle distance in metres. */
    public static float a(NaviLatLng from, NaviLatLng to) {
        double lat1 = Math.toRadians(from.getLatitude()), lat2 = Math.toRadians(to.getLatitude());
        double dLat = lat2 - lat1, dLon = Math.toRadians(to.getLongitude() - from.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (float) (2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(h))));
    }

    /** Engine calculation type to the public one: the engine's travel types are already public values. */
    public static int e(int engineType) {
        return engineType;
    }
}
