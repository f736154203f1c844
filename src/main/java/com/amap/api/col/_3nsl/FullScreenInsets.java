package com.amap.api.col._3nsl;

import android.view.View;

/** Full-screen state and the system-bar insets that the navi page is padded by (none outside full screen). */
public class FullScreenInsets {
    private static boolean fullScreen;

    public static void a(View naviPage) {
    }

    public static void a(boolean full) {
        fullScreen = full;
    }

    public static int g() {
        return 0;
    }

    public static int i() {
        return 0;
    }

    public static int h() {
        return 0;
    }

    public static int f() {
        return 0;
    }

    public static boolean j() {
        return false;
    }
}
