// Map renderer stand-in: options for a new map view (none are read by the stand-in).
package com.amap.api.maps;

public class AMapOptions {
}
