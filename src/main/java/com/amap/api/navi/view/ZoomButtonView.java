/*
 * Stacks a zoom-in button ("+") above a zoom-out button (minus sign) in a vertical LinearLayout.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/** A zoom-in button above a zoom-out button. */
public class ZoomButtonView extends LinearLayout {
    private final Button zoomIn;
    private final Button zoomOut;

    public ZoomButtonView(Context context) {
        this(context, null);
    }

    public ZoomButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        zoomIn = new Button(context);
        zoomIn.setText("+");
        zoomOut = new Button(context);
        zoomOut.setText("\u2212");
        addView(zoomIn);
        addView(zoomOut);
    }

    /**
     * The view sets no click listeners itself; callers attach them through these getters.
     */
    public View getZoomInBtn() {
        return zoomIn;
    }

    public View getZoomOutBtn() {
        return zoomOut;
    }
}
