/*
 * Wraps one text view in a wrap-content popup. It swaps the text for either a fixed restriction
 * message or an incident count, and close() only dismisses.
 */
package com.amap.api.col._3nsl;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.navi.R;
import com.amap.api.navi.model.AMapRestrictionInfo;
import com.amap.api.navi.model.AMapTrafficIncidentInfo;

import java.util.List;

/** The route's restriction / traffic-incident popup. */
public class RestrictionPopup extends PopupWindow {
    private final TextView text;

    public RestrictionPopup(Context context) {
        super(context);
        text = new TextView(context);
        text.setBackgroundColor(Color.WHITE);
        text.setTextColor(Color.DKGRAY);
        setContentView(text);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The info argument is not read, so every restriction shows the same text.
     */
    public void showRestriction(AMapRestrictionInfo info) {
        text.setText(R.string.navi_sdk_restriction_tip);
    }

    public void showIncidents(List<AMapTrafficIncidentInfo> incidents) {
        // The list size fills the string's format argument, so three incidents give the tip with
        // 3. A null list throws.
        text.setText(text.getContext().getString(R.string.navi_sdk_incident_tip, incidents.size()));
    }

    public void close() {
        dismiss();
    }
}
