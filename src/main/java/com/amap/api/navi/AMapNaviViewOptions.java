/*
 * Holds the navigation map's options as plain fields with getters, plus a block of getters that
 * return fixed values and read no state. Only zoom, tilt, auto zoom on or off, and the traffic
 * line can be changed here. The auto-zoom range and the cross-image frames have getters only. The
 * route-overlay and voice settings objects are created once per options instance, and every call
 * returns that same object.
 */
package com.amap.api.navi;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import com.amap.api.navi.enums.MapStyle;
import com.amap.api.navi.model.RouteOverlayOptions;

/**
 * Options of the navigation map: locked-mode zoom (default 18) and tilt (default 35), automatic
 * zoom (off; its range 14..18), the cross image drawn by the overlay (on; frames computed unless set)
 * and the traffic line.
 */
public class AMapNaviViewOptions {
    /**
     * Zoom of the locked-car view; setZoom stores any int without a range check.
     */
    private int zoom = 18;
    /**
     * Tilt of the locked-car view; setTilt stores any int without a range check.
     */
    private int tilt = 35;
    /**
     * Only this part of auto zoom has a setter. No member here changes minAutoZoom or maxAutoZoom,
     * so the range stays 14..18.
     */
    private boolean autoChangeZoom = false;
    private int minAutoZoom = 14;
    private int maxAutoZoom = 18;
    /**
     * No member here assigns this, so isEyrieCrossDisplay always returns true.
     */
    private boolean eyrieCrossDisplay = true;
    /**
     * Nothing in this class assigns either frame, so getEyrieCrossLandscape and
     * getEyrieCrossVertical both return null.
     */
    private Rect eyrieCrossLandscape;
    private Rect eyrieCrossVertical;
    /**
     * The one field the fixed-value getters below read: isTrafficLine returns it, and
     * setTrafficLine changes it.
     */
    private boolean trafficLine = true;

    public int getZoom() {
        return zoom;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public int getTilt() {
        return tilt;
    }

    public void setTilt(int tilt) {
        this.tilt = tilt;
    }

    public boolean isAutoChangeZoom() {
        return autoChangeZoom;
    }

    public int getMinAutoZoom() {
        return minAutoZoom;
    }

    public int getMaxAutoZoom() {
        return maxAutoZoom;
    }

    public boolean isEyrieCrossDisplay() {
        return eyrieCrossDisplay;
    }

    public Rect getEyrieCrossLandscape() {
        return eyrieCrossLandscape;
    }

    public Rect getEyrieCrossVertical() {
        return eyrieCrossVertical;
    }

    public void setTrafficLine(boolean trafficLine) {
        this.trafficLine = trafficLine;
    }

    // The navigation screen's own settings: defaults only; the screen reads them.
    private final RouteOverlayOptions routeOverlayOptions = new RouteOverlayOptions();
    /**
     * Final, so getVoiceAssistSettings returns the same instance on every call, and its getters
     * return constants.
     */
    private final VoiceAssistSettings voiceAssistSettings = new VoiceAssistSettings();

    /**
     * From here down, each getter returns a constant, except those returning the two settings
     * objects or trafficLine. The vehicle type is always DRIVER and every bitmap is null.
     */
    public AmapNaviType getAMapNaviType() { return AmapNaviType.DRIVER; }
    public Bitmap getCarBitmap() { return null; }
    public Bitmap getStartMarker() { return null; }
    public Bitmap getEndMarker() { return null; }
    public Bitmap getWayMarker() { return null; }
    public Bitmap getMonitorMarker() { return null; }
    public Bitmap getFourCornersBitmap() { return null; }
    public String getCustomMapStylePath() { return null; }
    public int getLeaderLineColor() { return Color.RED; }
    /**
     * Always 7000, as a long, whatever the other options hold.
     */
    public long getLockMapDelayed() { return 7000L; }
    public double getMapCenter_X() { return 0; }
    public double getMapCenter_Y() { return 0; }
    public MapStyle getMapStyle() { return MapStyle.DAY; }
    public int getNaviMode() { return 0; }
    /**
     * Always 10, independent of any other option here.
     */
    public int getRouteStrategy() { return 10; }
    public RouteOverlayOptions getRouteOverlayOptions() { return routeOverlayOptions; }
    public VoiceAssistSettings getVoiceAssistSettings() { return voiceAssistSettings; }
    public boolean isAfterRouteAutoGray() { return false; }
    public boolean isAutoDrawRoute() { return true; }
    public boolean isAutoLockCar() { return true; }
    public boolean isCompassEnabled() { return true; }
    public boolean isDrawBackUpOverlay() { return true; }
    public boolean isEagleMapVisible() { return false; }
    public boolean isFullScreenMode() { return false; }
    public boolean isLaneInfoShow() { return true; }
    public boolean isLayoutVisible() { return true; }
    public boolean isLeaderLineEnabled() { return false; }
    public boolean isNaviArrowVisible() { return true; }
    public boolean isRestrictAreaInfoStatus() { return false; }
    public boolean isRouteListButtonShow() { return true; }
    public boolean isSecondActionVisible() { return true; }
    public boolean isSettingMenuEnabled() { return true; }
    public boolean isShowCameraDistance() { return true; }
    public boolean isShowNaviPopTips() { return true; }
    public boolean isShowRouteStrategyPreferencePanel() { return true; }
    public boolean isShowSettingsPanel() { return true; }
    public boolean isStopTtsWhenNaviExit() { return true; }
    public boolean isTrafficBarEnabled() { return true; }
    public boolean isTrafficLayerEnabled() { return true; }
    /**
     * The only is-getter in this block backed by a field, so setTrafficLine changes what it
     * returns.
     */
    public boolean isTrafficLine() { return trafficLine; }
    public boolean isWidgetOverSpeedPulseEffective() { return true; }

    /**
     * Turns auto zoom on or off; the 14..18 range stays as it is.
     */
    public void setAutoChangeZoom(boolean autoChangeZoom) {
        this.autoChangeZoom = autoChangeZoom;
    }

    /** Voice settings of the navigation screen. */
    public static class VoiceAssistSettings {
        /**
         * Voice is always enabled and listening during calls always off. The music volume mode is
         * always 0.
         */
        public boolean isEnabled() { return true; }
        public boolean isListenToVoiceDuringCall() { return false; }
        public int getControlMusicVolumeMode() { return 0; }
    }
}
