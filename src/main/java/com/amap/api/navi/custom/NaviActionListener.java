package com.amap.api.navi.custom;

import android.view.View;

/** What the user does on the navi page's controls; the page's view binder raises these. */
public interface NaviActionListener {
    void onBroadcastModeSelected(int mode);

    void onBackClick(boolean navi);

    void onPreferenceClick();

    void onPreferenceDismiss();

    void onMapModeClick();

    void onViewReady();

    void onParallelRoadClick();

    void onMoreClick();

    void onNaviInfoUpdated();

    void onGuideModeClick();

    void onPauseClick();

    void onResumeClick();

    void onTrafficToggleClick();

    void onRefreshClick();

    void onTrafficClick();

    void showPopup(View contentView, Runnable onDismiss);

    void onLocationClick(boolean myLocation);

    void onEmulatorSpeedClick();

    void onElevatedRoadClick();
}
