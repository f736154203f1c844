package com.amap.api.navi;

/** Told by the built-in navigation page when the user leaves it (1 = navigation exited). */
public interface INaviInfoCallback {
    void onExitPage(int type);
}
