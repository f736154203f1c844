/*
 * Shows either a bitmap or a drawn arrow, chosen by iconType. setIconBitmap sets iconType to -1,
 * so onDraw draws only the image. setIconType clears the image, so only the arrow shows.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The next turn: the engine's icon when one is given, else an arrow drawn for the icon type. */
public class NextTurnTipView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int iconType = -1;

    public NextTurnTipView(Context context) {
        this(context, null);
    }

    public NextTurnTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setIconBitmap(Bitmap bitmap) {
        iconType = -1;
        setImageBitmap(bitmap);
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
        setImageDrawable(null);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws the bitmap, if there is one, before the arrow.
        super.onDraw(canvas);
        if (iconType >= 0) {
            // The arrow spans 80% of the shorter side; a 100x60 view gives 48.
            float size = Math.min(getWidth(), getHeight()) * 0.8f;
            TurnArrow.draw(canvas, paint, getWidth() / 2f, getHeight() / 2f, size, TurnArrow.angle(iconType));
        }
    }
}
