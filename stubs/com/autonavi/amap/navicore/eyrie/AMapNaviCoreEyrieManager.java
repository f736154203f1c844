// Native engine stand-in: the overlay's resource tables. The stand-in overlay has no resources of
// its own: no image names by id, and no ids with an English variant.
package com.autonavi.amap.navicore.eyrie;

public class AMapNaviCoreEyrieManager {
    public String getResourceIdImageJson() {
        return "{}";
    }

    public String getI18NResourceIdImageJson() {
        return "[]";
    }
}
