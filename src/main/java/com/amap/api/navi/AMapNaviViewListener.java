package com.amap.api.navi;

/** Events of the navigation view: page changes, user actions on its pages and map-mode changes; all but the show mode may be left out. */
public interface AMapNaviViewListener {
    /** The show mode changed (1 car locked, 2 overview, 3 free). */
    void onNaviViewShowMode(int showMode);

    default void onStopSpeaking() {
    }

    default void onViewTypeChanged(AmapPageType pageType) {
    }

    default void onScanViewButtonClick() {
    }

    default void onAMapNaviViewExit() {
    }

    /** true: the app handles the back click itself and the page exits without asking. */
    default boolean onNaviBackClick() {
        return false;
    }

    default void onNaviCancel() {
    }

    default void onNaviSetting() {
    }

    default void onLockMap(boolean locked) {
    }

    default void onNaviViewLoaded() {
    }

    /** 3 night, 4 day. */
    default void onMapTypeChanged(int mapType) {
    }

    default void onNaviMapMode(int naviMode) {
    }

    default void onDayAndNightModeChanged(int mode) {
    }

    default void onBroadcastModeChanged(int mode) {
    }

    default void onStrategyChanged(int strategy) {
    }

    default void onScaleAutoChanged(boolean auto) {
    }

    default void onControlMusicVolumeModeChanged(int mode) {
    }

    default void onListenToVoiceDuringCallChanged(boolean listen) {
    }

    default void onEagleChanged(boolean open) {
    }

    default void onNaviRouteHighlightChange(long pathId, int state) {
    }
}
