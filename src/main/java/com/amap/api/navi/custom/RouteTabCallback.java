/*
 * Connects the route tab strip to the owning route-select view: choosing a tab delegates to the
 * owner's selectRoute, and drawRoutes does nothing.
 */
package com.amap.api.navi.custom;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.view.SlidingTabLayout;

class RouteTabCallback implements SlidingTabLayout.ISlidingCallback {
    final RouteSelectView owner;

    RouteTabCallback(RouteSelectView owner) {
        this.owner = owner;
    }

    @Override 
    public AMapNaviPath selectRoute(int id) {
        return this.owner.selectRoute(id);
    }

    @Override 
    public void drawRoutes(int id, AMapNaviPath path) {
    }
}
