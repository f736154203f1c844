/*
 * An immutable POI record holding an id, a position, a title and a snippet, all fixed at
 * construction.
 */
package com.amap.api.navi.model.search;

/** A POI as the search service returns it. */
public class PoiItem {
    private final String poiId;
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;

    public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
        this.poiId = poiId;
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
    }

    public String getPoiId() {
        return poiId;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Always null; no entrance point is stored.
     */
    public LatLonPoint getEnter() {
        return null;
    }

    /**
     * Always an empty string; it is not taken from the constructor values.
     */
    public String getTypeCode() {
        return "";
    }

    /**
     * Always an empty string, whatever the item was built with.
     */
    public String getParentid() {
        return "";
    }
}
