package com.amap.api.navi;

import android.content.Context;

import com.amap.api.navi.core.NaviCoreEngine;

/** Navigation settings bound to the engine for the life of one AMapNavi. */
public class NaviSetting {
    private NaviCoreEngine engine;
    /** The app's privacy notice: whether it holds the SDK's terms, shown, agreed. */
    private static boolean privacyContained, privacyShown, privacyAgreed;

    public NaviSetting(Context context, NaviCoreEngine engine) {
        this.engine = engine;
    }

    public void destroy() {
        engine = null;
    }

    public boolean isScreenAlwaysBright() {
        return true;
    }

    /** 0: the remaining time is shown as a duration. */
    public int getEtaShowMode() {
        return 0;
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyContained = isContains;
        privacyShown = isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }
}
