/*
 * Recomputes the cross-image layout for the view's orientation and size, but only while the view
 * is active, the cross widget is enabled and lane zoom-in is off.
 */
package com.amap.api.navi.custom;

class LayoutRunnable implements Runnable {
    final NaviMapView view;

    LayoutRunnable(NaviMapView naviMapView) {
        this.view = naviMapView;
    }

    @Override
    public void run() {
        if (view.activated && view.widgetCrossEnabled && !view.laneNaviZoomIn) {
            int w = view.getWidth();
            int h = view.getHeight();
            // Skipped until the view has a non-zero size.
            if (w > 0 && h > 0) {
                view.updateCrossLayout(view.isLandscape(), w, h);
            }
        }
    }
}
