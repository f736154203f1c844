package com.amap.api.navi.custom;

import android.graphics.Rect;
import android.os.Bundle;

import com.amap.api.col._3nsl.NaviMapController;
import com.amap.api.navi.model.AMapNaviPath;

/**
 * Forwards each call to the controller given at construction. The host method called differs from
 * the delegate method's name, so go by the call.
 */
public class NaviViewDelegate {
    /**
     * Assigned only in the constructor. When null, every setter does nothing and getters return
     * false, null or NaviViewController.defaultAnchorX.
     */
    private NaviViewController host;

    public NaviViewDelegate(NaviViewController naviViewController) {
        host = naviViewController;
    }

    public void onCreate(Bundle bundle) {
        // The field is read into a local once, and the null check and the call both use that
        // local.
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.closeView(bundle);
        }
    }

    public void onSizeChanged(int i, int i2) {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.updateLogoPosition(i, i2);
        }
    }

    /**
     * Forwards to setOverviewChecked. NaviViewController2's overview button calls this with the
     * inverse of isOverviewVisible.
     */
    public void setTrafficEnabled(boolean enabled) {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.onOverviewCheckChanged(enabled);
        }
    }

    public void setCompassEnabled(boolean enabled) {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.onScaleAutoChanged(enabled);
        }
    }

    /**
     * Forwards to setTrafficChecked. The traffic button calls this with the inverse of its own
     * flag.
     */
    public void setLaneInfoEnabled(boolean enabled) {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.onTrafficCheckChanged(enabled);
        }
    }

    public void setCameraMode(int cameraMode) {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.onStrategyChanged(cameraMode);
        }
    }

    public void setViewStyle(int viewStyle) {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.onRouteStartNaviClick(viewStyle);
        }
    }

    public void setDisplayMode(int displayMode) {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.switchParallelRoad(displayMode);
        }
    }

    public boolean isCarLocked() {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            return hostObj.dispatchNaviBackClick();
        }
        return false;
    }

    public void onStart() {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.dispatchNaviCancel();
        }
    }

    public void onStop() {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.dispatchNaviSetting();
        }
    }

    public void onRecycle() {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.getClass();
        }
    }

    public void onNaviStart() {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.stopNaviSpeaking();
        }
    }

    /**
     * Zoom-in button handler target; does nothing without a host.
     */
    public void zoomIn() {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.zoomIn();
        }
    }

    public void zoomOut() {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.zoomOut();
        }
    }

    public void onPause() {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.recoverLockMode();
        }
    }

    public void onResumeView() {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.refreshRoutePaths();
        }
    }

    public void onExit() {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.displayOverview();
        }
    }

    public void onNaviEnd() {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.updateMapAnchor();
        }
    }

    public void setCameraZoom(float f) {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.setWindowAlpha(f);
        }
    }

    public void onSaveInstanceState(Bundle bundle) {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.showSearchView(bundle);
        }
    }

    public void setCarIconType(int carIconType) {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.onDayAndNightModeChanged(carIconType);
        }
    }

    public void setNaviMode(int naviMode) {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.setNaviMode(naviMode);
        }
    }

    public NaviMapController getMapController() {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            return hostObj.getRoutePoints();
        }
        return null;
    }

    public boolean isTrafficVisible() {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            return hostObj.isArrived();
        }
        return false;
    }

    /**
     * Forwards to isRouteOverviewNow. The overview button reads it before toggling and again to
     * set its checked mark.
     */
    public boolean isOverviewVisible() {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            return hostObj.isRouteOverviewNow();
        }
        return false;
    }

    public void onDestroyView() {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.notifyScanViewButtonClick();
        }
    }

    public void onCreateView() {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.calculateRoute();
        }
    }

    public void onLowMemory() {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.showMyLocation();
        }
    }

    /**
     * Forwards to getNaviPath2. Null without a host, in which case updateProgress leaves the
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
     * Forwards to getAnchorX. Without a host it returns NaviViewController.defaultAnchorX, not
     * zero.
     */
    public double getRemainDistance() {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            return hostObj.getAnchorX();
        }
        return NaviViewController.defaultAnchorX;
    }

    public void setOverlayMode(int i) {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.reCalculateRoute(i);
        }
    }

    public void setRouteStyle(int i) {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.onBroadcastModeChanged(i);
        }
    }

    public void setRouteVisible(boolean z) {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.onListenToVoiceDuringCallChanged(z);
        }
    }

    public void setPadding(int i, int i2) {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.layoutSpeed(i, i2);
        }
    }

    public void setCameraDistance(int i) {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.onControlMusicVolumeModeChanged(i);
        }
    }

    public void setVoiceEnabled(boolean enabled) {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.applyEagleMode(enabled);
        }
    }

    public void setContentArea(Rect rect) {
        NaviViewController hostObj = host;
        if (hostObj != null) {
            hostObj.updateMapViewPadding(rect);
        }
    }
}
