package com.amap.api.navi.model;

import java.util.ArrayList;
import java.util.List;

public class AMapNaviStep {
    final List<AMapNaviLink> links = new ArrayList<>();

    public List<AMapNaviLink> getLinks() {
        return links;
    }
}
