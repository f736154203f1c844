package com.amap.api.col._3nsl;

import com.amap.api.navi.custom.NaviViewOptions;

/** The route strategy held in the options (field routeStrategy, default 10). */
public class RouteStrategy {
    public static int get(NaviViewOptions options) {
        return options.routeStrategy;
    }

    /** Options read from the strategy: nothing to load beyond the field itself. */
    public static void load(NaviViewOptions options) {
    }
}
