// Map renderer stand-in: a marker on the map. The map draws the visible ones (icon, or a dot without
// one) and hands taps on them to its marker click listeners; remove() takes it off the map.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

public final class Marker {
    private final List<Marker> owner;
    private final MarkerOptions options;
    private LatLng position;
    private boolean visible = true;
    private Object object;

    public Marker(List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        this.options = options;
        this.position = options.position;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void remove() {
        owner.remove(this);
    }

    /** Where the marker is drawn when its point is at (x, y); empty when it is hidden. */
    public RectF bounds(float x, float y) {
        if (!visible || position == null) {
            return new RectF();
        }
        Bitmap bitmap = options.icon != null ? options.icon.bitmap : null;
        float w = bitmap != null ? bitmap.getWidth() : 16;
        float h = bitmap != null ? bitmap.getHeight() : 16;
        float left = x - w * options.anchorU;
        float top = y - h * options.anchorV;
        return new RectF(left, top, left + w, top + h);
    }

    public void draw(Canvas canvas, float x, float y, Paint paint) {
        RectF rect = bounds(x, y);
        if (rect.isEmpty()) {
            return;
        }
        Bitmap bitmap = options.icon != null ? options.icon.bitmap : null;
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, rect.left, rect.top, paint);
        } else {
            canvas.drawOval(rect, paint);
        }
    }
}
