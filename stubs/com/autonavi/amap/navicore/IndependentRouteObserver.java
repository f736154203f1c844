/* Stand-in for the native navigation engine's observer of independent route calculations. */
package com.autonavi.amap.navicore;

import com.autonavi.ae.guide.CalcRouteInfo;
import com.autonavi.ae.route.Route;
import com.autonavi.ae.route.TravelRoute;

public interface IndependentRouteObserver {
    void onNewDriveRouteSuccess(Route[] routes, long id, int calcType);

    void onNewTravelRouteSuccess(TravelRoute[] routes, long id, int calcType);

    void onNewRouteError(CalcRouteInfo info);
}
