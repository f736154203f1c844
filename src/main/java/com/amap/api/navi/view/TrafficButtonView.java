package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.amap.api.navi.R;

/**
 * The live-traffic switch. It shows the state it is given and does not switch itself on a click:
 * its click listener decides.
 */
public class TrafficButtonView extends ToggleButton {
    public TrafficButtonView(Context context) {
        this(context, null);
    }

    public TrafficButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextOn(context.getString(R.string.navi_sdk_traffic_on));
        setTextOff(context.getString(R.string.navi_sdk_traffic_off));
        setText(getTextOff());
    }

    @Override
    public void toggle() {
    }

    public void setIsTrafficOpen(boolean open) {
        setChecked(open);
    }

    public boolean getIsTrafficOpen() {
        return isChecked();
    }
}
