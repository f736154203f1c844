// Map renderer stand-in: Web-Mercator projection to pixels of the whole world at zoom level 20
// (256 px tiles), x growing east and y growing south.
package com.autonavi.amap.mapcore;

public class MapProjection {
    /** Width (and height) of the world in pixels at zoom 20. */
    public static final double WORLD_SIZE = 256.0 * (1 << 20);

    public static void lonlat2Geo(double lon, double lat, IPoint point) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, lat))));
        point.x = (int) Math.round((lon + 180.0) / 360.0 * WORLD_SIZE);
        point.y = (int) Math.round((0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * WORLD_SIZE);
    }
}
