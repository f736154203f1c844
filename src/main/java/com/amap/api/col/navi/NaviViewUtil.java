package com.amap.api.col.navi;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Insets;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNaviAppLangOptions;
import com.amap.api.navi.R;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPoi;

import java.io.File;
import java.util.Locale;

/**
 * Navigation settings and helpers: the engine's config flags, the SDK's folders, coordinates and
 * distances, and layout helpers of the navigation views (dp, insets of the window, direction).
 */
public class NaviViewUtil {
    /** Custom cloud control on. */
    public static boolean customCloudControlEnabled = false;
    /** Extra native-init info. */
    public static String nativeInitExtraInfo = "";
    /** TTS voice path. */
    public static String ttsVoicePath = "";
    /** Special voice package in use. */
    public static boolean useSpecialVoicePackage = false;
    /** Engine log level mask and record storage. */
    public static int engineLogLevelMask = 0;
    public static int engineRecordStorage = 0;
    /** Left and right display-cutout insets of the window last asked by getTopInset. */
    private static int leftInset, rightInset;

    /** A touch going down on the map closes the soft keyboard of the activity. */
    public static void handleMapTouch(Activity activity, AMap map, MotionEvent event) {
        View focus = activity == null ? null : activity.getCurrentFocus();
        if (focus != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            activity.getSystemService(InputMethodManager.class).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Height covered at the top of the view's window: the status bar (in portrait) and the display
     * cutout. Also records the cutout's left and right insets. 0 before the view is attached.
     */
    public static int getTopInset(Context context, View view, boolean landscape) {
        WindowInsets insets = view.getRootWindowInsets();
        if (insets == null) {
            return 0;
        }
        Insets cutout = insets.getInsets(WindowInsets.Type.displayCutout());
        leftInset = cutout.left;
        rightInset = cutout.right;
        return landscape ? cutout.top : insets.getInsets(WindowInsets.Type.statusBars() | WindowInsets.Type.displayCutout()).top;
    }

    public static int getLeftInset() {
        return leftInset;
    }

    public static int getRightInset() {
        return rightInset;
    }

    /** The display cutout's height at the bottom of the view's window. */
    public static int getBottomInset(Context context, View view) {
        WindowInsets insets = view.getRootWindowInsets();
        return insets == null ? 0 : insets.getInsets(WindowInsets.Type.displayCutout()).bottom;
    }

    /** The system navigation bar's height (its landscape size when asked), 0 without one. */
    public static int getBottomOffset(Context context, boolean landscape) {
        if (!SystemBarHelper.hasBottomBar()) {
            return 0;
        }
        Resources system = Resources.getSystem();
        int id = system.getIdentifier(landscape ? "navigation_bar_height_landscape" : "navigation_bar_height", "dimen", "android");
        return id == 0 ? 0 : system.getDimensionPixelSize(id);
    }

    /** The activity a context belongs to, through any wrappers; null for another context. */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** A navigation point as a map point; the flag (coordinates to be checked) makes no difference here. */
    public static LatLng toLatLng(NaviLatLng point, boolean check) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /** The SDK's folder of that name under the app's files, created when missing. */
    public static String getSdkDir(Context context, String dirName) {
        File dir = new File(context.getFilesDir(), "amap/" + dirName);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /** App language options; none set. */
    public static AMapNaviAppLangOptions getAppLangOptions() {
        return null;
    }

    public static boolean isValidCoordinate(NaviLatLng p) {
        return p != null && p.getLatitude() >= -90 && p.getLatitude() <= 90 && p.getLongitude() >= -180
                && p.getLongitude() <= 180 && !(p.getLatitude() == 0 && p.getLongitude() == 0);
    }

    /** Great-circle distance in metres. */
    public static float distance(NaviLatLng from, NaviLatLng to) {
        double lat1 = Math.toRadians(from.getLatitude()), lat2 = Math.toRadians(to.getLatitude());
        double dLat = lat2 - lat1, dLon = Math.toRadians(to.getLongitude() - from.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (float) (2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(h))));
    }

    /** Engine calculation type to the public one: the engine's travel types are already public values. */
    public static int toCalcRouteType(int engineType) {
        return engineType;
    }

    /** Screen kept on while navigating (keepScreenOn), released when the page goes (releaseScreenOn). */
    public static void releaseScreenOn(Activity activity) {
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static void keepScreenOn(Activity activity) {
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /** A duration in seconds as text: "1 h 5 min" or "5 min". */
    public static String formatDuration(int seconds) {
        int minutes = (seconds + 59) / 60;
        return minutes >= 60 ? minutes / 60 + " h " + minutes % 60 + " min" : minutes + " min";
    }

    /** A point that can be routed to: it has a coordinate. */
    public static boolean isRoutable(NaviPoi poi) {
        return poi != null && poi.getCoordinate() != null;
    }

    /** The map anchor's vertical share: the default when the view has no height yet. */
    public static double getAnchorY(Context context, View view, int height, double defaultY) {
        return defaultY;
    }

    /** The guidance card's size on the page: its width in landscape, its height in portrait. */
    public static int getCardSize(Context context, View card, boolean landscape) {
        if (card != null) {
            return landscape ? card.getWidth() : card.getHeight();
        }
        return landscape ? dp2px(context, 180) : (int) ResourceProvider.getResources(context).getDimension(R.dimen.navi_header_height_p);
    }
}
