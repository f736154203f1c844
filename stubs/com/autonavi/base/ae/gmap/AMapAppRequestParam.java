// Map renderer stand-in: the map engine asks the app for an image (type 1 a drawable, 2 an SVG asset)
// by URL. The stand-in map never asks; the request is made by whoever plays the engine.
package com.autonavi.base.ae.gmap;

public class AMapAppRequestParam {
    private final String url;
    private final int resourceType;
    private final ResourceCallback callback;

    public AMapAppRequestParam(String url, int resourceType, ResourceCallback callback) {
        this.url = url;
        this.resourceType = resourceType;
        this.callback = callback;
    }

    public String getUrl() {
        return url;
    }

    public int getResourceType() {
        return resourceType;
    }

    public ResourceCallback getCallback() {
        return callback;
    }
}
