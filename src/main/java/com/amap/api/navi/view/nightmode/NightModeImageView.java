/*
 * An ImageView subclass with no behaviour of its own; both constructors only defer to ImageView.
 */
package com.amap.api.navi.view.nightmode;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image button of the route page. */
public class NightModeImageView extends ImageView {
    public NightModeImageView(Context context) {
        this(context, null);
    }

    public NightModeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
