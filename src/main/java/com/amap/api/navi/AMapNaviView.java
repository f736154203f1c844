package com.amap.api.navi;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;
import com.amap.api.navi.core.DynamicStringManager;
import com.amap.api.navi.custom.NaviViewController;

/**
 * The navigation view: the map with the route page, the navi page and the search page above it.
 * Everything is done by its NaviViewController; this view hands on its lifecycle, layout,
 * configuration and back presses, and the options and listener of the app.
 */
public class AMapNaviView extends FrameLayout {
    private final NaviViewController controller;

    public AMapNaviView(Context context) {
        this(context, null);
    }

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The controller's and the route page's texts are read when their classes load.
        DynamicStringManager.init(context.getApplicationContext());
        controller = new NaviViewController(this);
    }

    public void onCreate(Bundle bundle) {
        controller.onCreate(bundle, null, null);
    }

    /** As onCreate(Bundle), on the given activity, opening on the given page. */
    public void onCreate(Bundle bundle, Activity activity, AmapPageType pageType) {
        controller.onCreate(bundle, activity, pageType);
    }

    public void onResume() {
        controller.resumeView();
    }

    public void onPause() {
        controller.pauseView();
    }

    public void onDestroy() {
        controller.destroyView();
    }

    public void onSaveInstanceState(Bundle bundle) {
        controller.onSaveInstanceState(bundle);
    }

    /** true: the back press closes the whole view. */
    public boolean onBackPressed() {
        return controller.handleBackPressed();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        controller.handleConfigurationChanged();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        controller.layoutViews(left, top, right, bottom);
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        controller.setViewListener(listener);
    }

    public void setViewOptions(AMapNaviViewOptions options) {
        controller.setViewOptions(options);
    }

    public AMapNaviViewOptions getViewOptions() {
        return controller.getViewOptions();
    }

    public AMap getMap() {
        return controller.getMap();
    }

    public void displayOverview() {
        controller.displayOverview();
    }

    public void recoverLockMode() {
        controller.recoverLockMode();
    }

    public void setCarOverlayVisible(boolean visible) {
        controller.setCarOverlayVisible(visible);
    }

    public void setNaviMode(int mode) {
        controller.setNaviMode(mode);
    }

    public int getNaviMode() {
        return controller.getNaviMode();
    }

    public void setShowMode(int mode) {
        controller.setShowMode(mode);
    }

    public void setShowTrafficLightView(boolean show) {
        controller.setShowTrafficLightView(show);
    }

    public void zoomIn() {
        controller.zoomIn();
    }

    public void zoomOut() {
        controller.zoomOut();
    }

    public double getAnchorX() {
        return controller.getAnchorX();
    }

    public double getAnchorY() {
        return controller.getAnchorY();
    }

    public boolean isOrientationLandscape() {
        return controller.isOrientationLandscape();
    }

    public boolean isRouteOverviewNow() {
        return controller.isRouteOverviewNow();
    }

    /** The enlarged junction (cross image) is shown. */
    public boolean isShowRoadEnlarge() {
        return controller.isCrossImageVisible();
    }

    /** Start and end markers, and the route's map icons (traffic lights, tolls, forbidden turns). */
    public void setRouteMarkerVisible(boolean start, boolean end, boolean mapIcons) {
        controller.setRouteMarkerVisible(start, end, mapIcons, mapIcons, mapIcons);
    }

    public void setTrafficLightsVisible(boolean visible) {
        controller.setTrafficLightsVisible(visible);
    }
}
