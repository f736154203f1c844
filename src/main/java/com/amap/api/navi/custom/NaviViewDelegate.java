/*
 * Gives widget controllers such as LazyWidgetController a narrow handle on the navigation view
 * controller. host is set only by the constructor, so a delegate built with null drops every call.
 * Methods returning a value then give false, null or the default anchor instead.
 */
package com.amap.api.navi.custom;

import android.graphics.Rect;
import android.os.Bundle;

import com.amap.api.col._3nsl.NaviMapController;
import com.amap.api.navi.model.AMapNaviPath;

/**
 * Forwards each call to the controller given at construction, mostly to the method of the same
 * name.
 */
public class NaviViewDelegate {
    /**
     * Never reassigned after construction; every method checks it for null before use.
     */
    private NaviViewController host;

    public NaviViewDelegate(NaviViewController naviViewController) {
        host = naviViewController;
    }

    public void closeView(Bundle bundle) {
        // Reading host once into a local means the null check and the call use the same reference;
        // the other methods follow the same pattern.
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.closeView(bundle);
        }
    }

    public void updateLogoPosition(int left, int bottom) {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.updateLogoPosition(left, bottom);
        }
    }

    /**
     * LazyWidgetController's overview button calls this with the inverse of isOverviewVisible.
     */
    public void onOverviewCheckChanged(boolean enabled) {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.onOverviewCheckChanged(enabled);
        }
    }

    public void onScaleAutoChanged(boolean enabled) {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.onScaleAutoChanged(enabled);
        }
    }

    /**
     * The traffic button calls this with the inverse of its own flag.
     */
    public void onTrafficCheckChanged(boolean enabled) {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.onTrafficCheckChanged(enabled);
        }
    }

    public void onStrategyChanged(int strategy) {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.onStrategyChanged(strategy);
        }
    }

    public void onRouteStartNaviClick(int naviType) {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.onRouteStartNaviClick(naviType);
        }
    }

    public void switchParallelRoad(int type) {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.switchParallelRoad(type);
        }
    }

    /**
     * Returns the host's answer, or false without a host.
     */
    public boolean dispatchNaviBackClick() {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            return hostObj.dispatchNaviBackClick();
        }
        return false;
    }

    public void dispatchNaviCancel() {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.dispatchNaviCancel();
        }
    }

    public void dispatchNaviSetting() {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.dispatchNaviSetting();
        }
    }

    /**
     * Touches the host only through getClass, so nothing is forwarded.
     */
    public void ignoreEvent() {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.getClass();
        }
    }

    public void stopNaviSpeaking() {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.stopNaviSpeaking();
        }
    }

    /**
     * Reached from the zoom-in button wired in LazyWidgetController.setZoomButtonView.
     */
    public void zoomIn() {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.zoomIn();
        }
    }

    /**
     * Reached from the zoom-out button wired in LazyWidgetController.setZoomButtonView.
     */
    public void zoomOut() {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.zoomOut();
        }
    }

    public void recoverLockMode() {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.recoverLockMode();
        }
    }

    public void refreshRoutePaths() {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.refreshRoutePaths();
        }
    }

    public void displayOverview() {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.displayOverview();
        }
    }

    public void updateMapAnchor() {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.updateMapAnchor();
        }
    }

    /**
     * No range check is made here; alpha goes to the host as given.
     */
    public void setWindowAlpha(float alpha) {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.setWindowAlpha(alpha);
        }
    }

    public void showSearchView(Bundle bundle) {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.showSearchView(bundle);
        }
    }

    public void onDayAndNightModeChanged(int mode) {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.onDayAndNightModeChanged(mode);
        }
    }

    public void setNaviMode(int naviMode) {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.setNaviMode(naviMode);
        }
    }

    /**
     * Forwards to getRoutePoints, whose result has the map controller type; null without a host.
     */
    public NaviMapController getMapController() {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            return hostObj.getRoutePoints();
        }
        return null;
    }

    /**
     * False without a host, so callers see "not arrived".
     */
    public boolean isArrived() {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            return hostObj.isArrived();
        }
        return false;
    }

    /**
     * Forwards to isRouteOverviewNow. LazyWidgetController reads it before and after flipping
     * overview; without a host it returns false, so a click requests true and the button is then
     * set unchecked.
     */
    public boolean isOverviewVisible() {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            return hostObj.isRouteOverviewNow();
        }
        return false;
    }

    public void notifyScanViewButtonClick() {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.notifyScanViewButtonClick();
        }
    }

    public void calculateRoute() {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.calculateRoute();
        }
    }

    public void showMyLocation() {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.showMyLocation();
        }
    }

    /**
     * Forwards to getCurrentNaviPath. Null without a host, in which case updateProgress leaves the
     * progress bar untouched.
     */
    public AMapNaviPath getNaviPath() {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            return hostObj.getCurrentNaviPath();
        }
        return null;
    }

    /**
     * Without a host it returns NaviViewController.defaultAnchorX, not zero.
     */
    public double getAnchorX() {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            return hostObj.getAnchorX();
        }
        return NaviViewController.defaultAnchorX;
    }

    /**
     * Unlike calculateRoute, this passes a strategy value to the host.
     */
    public void reCalculateRoute(int strategy) {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.reCalculateRoute(strategy);
        }
    }

    public void onBroadcastModeChanged(int mode) {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.onBroadcastModeChanged(mode);
        }
    }

    public void onListenToVoiceDuringCallChanged(boolean listen) {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.onListenToVoiceDuringCallChanged(listen);
        }
    }

    public void layoutSpeed(int left, int top) {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.layoutSpeed(left, top);
        }
    }

    public void onControlMusicVolumeModeChanged(int mode) {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.onControlMusicVolumeModeChanged(mode);
        }
    }

    public void applyEagleMode(boolean enabled) {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.applyEagleMode(enabled);
        }
    }

    public void updateMapViewPadding(Rect rect) {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.updateMapViewPadding(rect);
        }
    }
}
