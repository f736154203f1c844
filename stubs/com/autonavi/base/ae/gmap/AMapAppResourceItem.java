// Map renderer stand-in: an image the app hands to the map engine (raw pixels and how to show them).
package com.autonavi.base.ae.gmap;

public class AMapAppResourceItem {
    private byte[] data;
    private int imageWidth;
    private int imageHeight;
    private long size;
    private boolean preAlpha;
    private float imageScale;
    private int resourceType;

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setImageWidth(int width) {
        this.imageWidth = width;
    }

    public void setImageHeight(int height) {
        this.imageHeight = height;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }

    public void setPreAlpha(boolean preAlpha) {
        this.preAlpha = preAlpha;
    }

    public void setImageScale(float scale) {
        this.imageScale = scale;
    }

    public void setResourceType(int type) {
        this.resourceType = type;
    }
}
