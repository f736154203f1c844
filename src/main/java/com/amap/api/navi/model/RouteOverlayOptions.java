/*
 * Fixed drawing options for the route line. Each getter returns a constant, and there are no
 * setters or state.
 */
package com.amap.api.navi.model;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.autonavi.ae.maps.CoreRouteDashedLineColor;
import com.autonavi.ae.maps.CoreRoutePassLineColor;
import com.autonavi.ae.maps.CoreRouteTrafficStatusColor;

import java.util.List;

/** How the route is drawn: defaults only (0 line width keeps the map's own width; null keeps its colours). */
public class RouteOverlayOptions {
    public float getLineWidth() { return 0f; }
    public Bitmap getArrowOnTrafficRoute() { return null; }
    /**
     * Opaque white in ARGB.
     */
    public int getArrowColor() { return 0xFFFFFFFF; }
    /**
     * ARGB with a 0xFF alpha, so the colour is fully opaque.
     */
    public int getArrowSideColor() { return 0xFF2B6ADB; }
    public boolean isTurnArrowIs3D() { return false; }
    public CoreRouteDashedLineColor getDashedLineColor() { return null; }
    public CoreRoutePassLineColor getRouteGreyColor() { return null; }
    public List<CoreRouteTrafficStatusColor> getRouteStatusColor() { return null; }
    public boolean isShowCameOnRoute() { return true; }
    public Rect getRect() { return null; }
}
