package com.amap.api.col.navi;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.WindowInsets;

/** The system's navigation bar at the bottom of the screen. */
public class SystemBarHelper {
    public static boolean hasBottomBar() {
        Resources system = Resources.getSystem();
        int id = system.getIdentifier("config_showNavigationBar", "bool", "android");
        return id != 0 && system.getBoolean(id);
    }

    /** The bar's height as the view's window reports it, 0 before the view is attached. */
    public static int getBottomBarHeight(Context context, View view) {
        WindowInsets insets = view.getRootWindowInsets();
        return insets == null ? 0 : insets.getInsets(WindowInsets.Type.navigationBars()).bottom;
    }
}
