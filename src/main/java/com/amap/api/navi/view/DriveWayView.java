/*
 * Draws one square cell per lane. loadDriveWayBitmap stores the lanes and requests a new layout
 * and a redraw. onMeasure sizes the view to the lane count times laneSize, and onDraw paints the
 * strip and one TurnArrow per lane.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.amap.api.navi.model.AMapLaneInfo;

/** Lanes side by side on a dark strip, each with its direction; the route's lanes in white. */
public class DriveWayView extends LinearLayout {
    private static final int LANE_DP = 32;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float laneSize;
    private AMapLaneInfo laneInfo;

    public DriveWayView(Context context) {
        this(context, null);
    }

    public DriveWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 32 dp to pixels; at density 2, each lane is 64 px square.
        laneSize = LANE_DP * context.getResources().getDisplayMetrics().density;
        // A LinearLayout skips onDraw by default; without this line the lanes would never be
        // painted.
        setWillNotDraw(false);
    }

    /** Shows the given lanes; the view is as wide as their number. */
    public void loadDriveWayBitmap(AMapLaneInfo laneInfo) {
        this.laneInfo = laneInfo;
        requestLayout();
        invalidate();
    }

    private int laneCount() {
        return laneInfo == null ? 0 : laneInfo.laneTypes.length;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs. With null info or no lanes, both sides are 0, so the
        // view takes no space.
        setMeasuredDimension((int) (laneSize * laneCount()), laneCount() == 0 ? 0 : (int) laneSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFF1B3A5C);
        for (int i = 0; i < laneCount(); i++) {
            // If recommended is shorter than laneTypes, the extra lanes are drawn grey instead of
            // throwing.
            boolean onRoute = i < laneInfo.recommended.length && laneInfo.recommended[i];
            paint.setColor(onRoute ? Color.WHITE : Color.GRAY);
            TurnArrow.draw(canvas, paint, laneSize * (i + 0.5f), laneSize / 2, laneSize * 0.7f,
                    TurnArrow.angle(laneInfo.laneTypes[i]));
        }
    }
}
