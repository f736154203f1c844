// Map renderer stand-in: the view that shows an AMap. It draws a plain background (dark for the
// night types 3 and 6, light otherwise) with the map's visible markers, calls the custom renderer's
// onDrawFrame for each frame, tells the map's listeners onMapLoaded once it is first laid out, and
// hands touches (and taps) to the map.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.amap.api.maps.model.Marker;

public class TextureMapView extends View implements BaseMapView {
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean loaded;
    private boolean destroyed;
    private float downX;
    private float downY;

    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, AMapOptions options) {
        super(context);
    }

    public TextureMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        destroyed = true;
    }

    /** The stand-in has no world map data to load. */
    @Override
    public void loadWorldVectorMap(boolean load) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!loaded && !destroyed && w > 0 && h > 0) {
            loaded = true;
            post(map::mapLoaded);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (destroyed || map.disableRender) {
            return;
        }
        canvas.drawColor(map.mapType == 3 || map.mapType == 6 ? Color.rgb(43, 51, 64) : Color.rgb(237, 234, 226));
        paint.setColor(Color.rgb(30, 110, 230));
        for (Marker marker : map.markers) {
            if (marker.getPosition() != null) {
                PointF at = map.toScreen(marker.getPosition());
                marker.draw(canvas, at.x, at.y, paint);
            }
        }
        if (map.customRenderer != null) {
            map.customRenderer.onDrawFrame(null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        boolean tap = event.getActionMasked() == MotionEvent.ACTION_UP
                && Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop;
        map.touch(event, tap);
        return true;
    }
}
