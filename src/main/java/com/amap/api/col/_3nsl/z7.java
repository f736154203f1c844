package com.amap.api.col._3nsl;

import com.amap.api.col.navi.ResourceProvider;
import com.amap.api.navi.R;
import com.amap.api.col.navi.NaviViewUtil;
import com.amap.api.navi.model.NaviPoi;
import android.view.WindowManager;
import android.view.View;
import android.app.Activity;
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

    /** Screen kept on while navigating (b), released when the page goes (a). */
    public static void a(Activity activity) {
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static void b(Activity activity) {
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /** A duration in seconds as text: "1 h 5 min" or "5 min". */
    public static String d(int seconds) {
        int minutes = (seconds + 59) / 60;
        return minutes >= 60 ? minutes / 60 + " h " + minutes % 60 + " min" : minutes + " min";
    }

    /** A point that can be routed to: it has a coordinate. */
    public static boolean a(NaviPoi poi) {
        return poi != null && poi.getCoordinate() != null;
    }

    /** The map anchor's vertical share: the default when the view has no height yet. */
    public static double a(Context context, View view, int height, double defaultY) {
        return defaultY;
    }

    /** The guidance card's size on the page: its width in landscape, its height in portrait. */
    public static int a(Context context, View card, boolean landscape) {
        if (card != null) {
            return landscape ? card.getWidth() : card.getHeight();
        }
        return landscape ? NaviViewUtil.dp2px(context, 180) : (int) ResourceProvider.getResources(context).getDimension(R.dimen.navi_header_height_p);
    }
}
