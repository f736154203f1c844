package com.amap.api.col._3nsl;

import android.view.View;

/** Full-screen state and the system-bar insets that the navi page is padded by (none outside full screen). */
public class FullScreenInsets {
    private static boolean fullScreen;

    public static void attach(View naviPage) {
    }

    public static void setFullScreen(boolean full) {
        fullScreen = full;
    }

    public static int getLeft() {
        return 0;
    }

    public static int getTop() {
        return 0;
    }

    public static int getRight() {
        return 0;
    }

    public static int getBottom() {
        return 0;
    }

    public static boolean j() {
        return false;
    }
}
