/* Stand-in for the location service's network fix type. */
package com.autonavi.aps.amapapi.model;

import com.amap.api.location.AMapLocation;

public class AMapLocationServer extends AMapLocation {
    public AMapLocationServer(String provider) {
        super(provider);
    }
}
