package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.navi.model.AMapTrafficStatus;

import java.util.List;

/**
 * The route's traffic as a vertical bar, start at the bottom and destination at the top: each
 * stretch in its traffic colour and in proportion to its length; the part already driven is grey.
 * The remaining distance is written above the bar.
 */
public class TrafficProgressBar extends View {
    /** Colours of the states 0 unknown, 1 smooth, 2 slow, 3 jammed, 4 badly jammed. */
    private static final int[] STATUS_COLORS = {0xFF4F7FD9, 0xFF2EB84B, 0xFFF5C518, 0xFFE53935, 0xFF8B1A1A};
    private static final int PASSED_COLOR = 0xFF9E9E9E;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int totalLength;
    private int remainLength;
    private List<AMapTrafficStatus> statuses;

    public TrafficProgressBar(Context context) {
        this(context, null);
    }

    public TrafficProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
        updateTmcBarTxtColor(false);
    }

    public void update(int totalLength, int remainLength, List<AMapTrafficStatus> statuses) {
        this.totalLength = totalLength;
        this.remainLength = remainLength;
        this.statuses = statuses;
        invalidate();
    }

    /** Light text on a dark map, dark text on a light one. */
    public void updateTmcBarTxtColor(boolean dark) {
        paint.setColor(dark ? Color.WHITE : Color.BLACK);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (totalLength <= 0) {
            return;
        }
        int textColor = paint.getColor();
        float top = paint.getTextSize() * 1.5f, bottom = getHeight(), scale = (bottom - top) / totalLength;
        canvas.drawText(String.format("%.1fkm", remainLength / 1000f), getWidth() / 2f, paint.getTextSize(), paint);
        paint.setColor(STATUS_COLORS[0]);
        canvas.drawRect(0, top, getWidth(), bottom, paint);
        float y = bottom;
        if (statuses != null) {
            for (AMapTrafficStatus status : statuses) {
                int state = status.getStatus();
                paint.setColor(STATUS_COLORS[state >= 0 && state < STATUS_COLORS.length ? state : 0]);
                float next = Math.max(top, y - status.getLength() * scale);
                canvas.drawRect(0, next, getWidth(), y, paint);
                y = next;
            }
        }
        paint.setColor(PASSED_COLOR);
        canvas.drawRect(0, bottom - Math.max(0, totalLength - remainLength) * scale, getWidth(), bottom, paint);
        paint.setColor(textColor);
    }
}
