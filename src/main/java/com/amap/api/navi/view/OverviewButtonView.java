/*
 * A toggle button that starts unchecked with the overview label and switches to the exit-overview
 * label when checked, both texts taken from string resources.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.amap.api.navi.R;

/** The overview switch: checked while the whole route is shown. */
public class OverviewButtonView extends ToggleButton {
    public OverviewButtonView(Context context) {
        this(context, null);
    }

    public OverviewButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextOn(context.getString(R.string.navi_sdk_overview_exit));
        setTextOff(context.getString(R.string.navi_sdk_overview));
        // The label is set to the off text by hand so the unchecked button shows it from the
        // start.
        setText(getTextOff());
    }
}
