/*
 * Shows a single text line in a full-width popup. Each setInfo overload replaces that text with a
 * localized label followed by the marker's type value.
 */
package com.amap.api.col._3nsl;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.navi.R;
import com.amap.api.navi.core.DynamicStringManager;
import com.amap.api.navi.model.AMapNaviForbiddenInfo;
import com.amap.api.navi.model.AMapNaviLimitInfo;

/** Detail popup of a limit or forbidden marker tapped on the route page. */
public class LimitInfoPopup extends PopupWindow {
    private final TextView text;

    public LimitInfoPopup(Context context) {
        super(context);
        text = new TextView(context);
        text.setBackgroundColor(Color.WHITE);
        text.setTextColor(Color.DKGRAY);
        setContentView(text);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
    }

    public void setInfo(AMapNaviForbiddenInfo info) {
        // The label and the type value are joined by one space; a null info throws on the field
        // access.
        text.setText(DynamicStringManager.getString(R.string.O105487_258) + " " + info.forbiddenType);
    }

    public void setInfo(AMapNaviLimitInfo info) {
        text.setText(DynamicStringManager.getString(R.string.O105487_257) + " " + info.type);
    }
}
