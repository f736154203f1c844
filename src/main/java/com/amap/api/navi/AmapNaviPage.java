package com.amap.api.navi;

/** The built-in navigation page's shared settings: live traffic on the route page and the exit callback. */
public class AmapNaviPage {
    private static final AmapNaviPage INSTANCE = new AmapNaviPage();
    private boolean trafficEnable = true;
    private INaviInfoCallback callback;

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    public boolean isTrafficEnable() {
        return trafficEnable;
    }

    public INaviInfoCallback getCallback() {
        return callback;
    }
}
