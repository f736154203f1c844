// Map renderer stand-in: a line on the map; the code here only passes it on to click listeners.
package com.amap.api.maps.model;

public final class Polyline {
}
