package com.amap.api.navi.model;

import java.util.ArrayList;
import java.util.List;

public class AMapNaviStep {
    final List<AMapNaviLink> links = new ArrayList<>();

    public List<AMapNaviLink> getLinks() {
        return links;
    }

    /** Traffic lights on the step; the engine stand-in has none. */
    public int getTrafficLightNumber() {
        return 0;
    }
}
