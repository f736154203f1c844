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
import android.view.inputmethod.InputMethodManager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;

import java.util.Locale;

/** Layout helpers of the navigation views: dp, insets of the window, direction and coordinates. */
public class NaviViewUtil {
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
}
