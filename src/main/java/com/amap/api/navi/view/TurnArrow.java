package com.amap.api.navi.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/** The arrow the direction, turn and lane widgets draw, pointing by a turn icon type. */
final class TurnArrow {
    private TurnArrow() {
    }

    /**
     * Degrees clockwise from straight ahead for a turn icon type: 2 left, 3 right, 4 left-front,
     * 5 right-front, 6 left-back, 7 right-back, 8 U-turn; 9 (straight) and any other type point
     * ahead.
     */
    static float angle(int iconType) {
        switch (iconType) {
            case 2: return -90f;
            case 3: return 90f;
            case 4: return -45f;
            case 5: return 45f;
            case 6: return -135f;
            case 7: return 135f;
            case 8: return 180f;
            default: return 0f;
        }
    }

    /** An arrow of the given size centred on (cx, cy), turned by degrees clockwise. */
    static void draw(Canvas canvas, Paint paint, float cx, float cy, float size, float degrees) {
        float h = size / 2;
        Path path = new Path();
        path.moveTo(cx, cy - h);
        path.lineTo(cx + h * 0.7f, cy);
        path.lineTo(cx + h * 0.25f, cy);
        path.lineTo(cx + h * 0.25f, cy + h);
        path.lineTo(cx - h * 0.25f, cy + h);
        path.lineTo(cx - h * 0.25f, cy);
        path.lineTo(cx - h * 0.7f, cy);
        path.close();
        canvas.save();
        canvas.rotate(degrees, cx, cy);
        canvas.drawPath(path, paint);
        canvas.restore();
    }
}
