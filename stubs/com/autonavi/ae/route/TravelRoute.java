/* Stand-in for the native navigation engine's walk, ride and electric-bike route. */
package com.autonavi.ae.route;

public class TravelRoute extends Route {
    public int getRouteType() {
        return type;
    }
}
