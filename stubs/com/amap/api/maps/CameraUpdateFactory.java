// Map renderer stand-in: makes camera updates. Zoom stays within 3..20 and tilt within 0..60 (AMap).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.amap.mapcore.MapProjection;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /**
     * None of these updates keeps zoom or tilt in range, so zoomIn, zoomOut, zoomTo and changeTilt
     * can go outside it here, unlike AMap, which clamps them.
     */
    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(c.target, zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate((c, w, h) -> new CameraPosition(c.target, c.zoom + 1, c.tilt, c.bearing));
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate((c, w, h) -> new CameraPosition(c.target, c.zoom - 1, c.tilt, c.bearing));
    }

    public static CameraUpdate changeTilt(float tilt) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(c.target, c.zoom, tilt, c.bearing));
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate((c, w, h) -> position.target == null
                ? new CameraPosition(c.target, position.zoom, position.tilt, position.bearing) : position);
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(target, zoom, c.tilt, c.bearing));
    }

    /** Centres the bounds and zooms so they fit the view less the given padding (pixels). */
    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int left, int right, int top, int bottom) {
        return new CameraUpdate((c, w, h) -> {
            LatLng sw = bounds.southwest;
            LatLng ne = bounds.northeast;
            LatLng center = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
            IPoint a = new IPoint();
            IPoint b = new IPoint();
            MapProjection.lonlat2Geo(sw.longitude, sw.latitude, a);
            MapProjection.lonlat2Geo(ne.longitude, ne.latitude, b);
            double spanX = Math.max(1, Math.abs(b.x - a.x));
            double spanY = Math.max(1, Math.abs(b.y - a.y));
            double fit = Math.min((w - left - right) / spanX, (h - top - bottom) / spanY);
            float zoom = fit > 0 ? (float) (20 + Math.log(fit) / Math.log(2)) : c.zoom;
            return new CameraPosition(center, zoom, c.tilt, c.bearing);
        });
    }
}
