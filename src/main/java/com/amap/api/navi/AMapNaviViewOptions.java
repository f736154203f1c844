package com.amap.api.navi;

import android.graphics.Rect;

/**
 * Options of the navigation map: locked-mode zoom (default 18) and tilt (default 35), automatic
 * zoom (off; its range 14..18), the cross image drawn by the overlay (on; frames computed unless set)
 * and the traffic line.
 */
public class AMapNaviViewOptions {
    private int zoom = 18;
    private int tilt = 35;
    private boolean autoChangeZoom = false;
    private int minAutoZoom = 14;
    private int maxAutoZoom = 18;
    private boolean eyrieCrossDisplay = true;
    private Rect eyrieCrossLandscape;
    private Rect eyrieCrossVertical;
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
}
