/*
 * The whole layout is built in code: a bar holding a back button, the keyword field and a search
 * button, above a vertical list of result rows. restoreState loads which input is being edited,
 * and search fills the list with one tappable row per result. A tap builds a NaviPoi, sets it on
 * the delegate's map controller and closes the page with a bundle. setCallback must have run
 * before any row is tapped, because pick uses the callback without a null check; back checks for
 * it.
 */
package com.amap.api.navi.custom;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.col._3nsl.NaviMapController;
import com.amap.api.col._3nsl.t6;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.R;
import com.amap.api.navi.model.NaviPoi;
import com.amap.api.navi.model.search.PoiItem;

/**
 * The POI search page (page 3). It opens with the route page's request ("content", "hint",
 * "input_type" 0 start / 1 end / 2 way point, "input_type_mid" way index); a keyword lists the
 * matching POIs of the POI search service, and a pick puts the POI into that input and returns to
 * the route page, which then plans again.
 */
public class PoiSearchPage extends NaviCustomView {
    private final EditText input;
    private final LinearLayout results;
    /**
     * May stay null until setCallback; only handleBackPressed guards against that.
     */
    private NaviViewDelegate callback;
    /**
     * 0 means the start point, 1 the end point, and any other value a way point chosen by
     * inputTypeMid.
     */
    private int inputType;
    private int inputTypeMid;

    public PoiSearchPage(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        Button back = new Button(context);
        back.setText(R.string.navi_sdk_back);
        back.setOnClickListener(v -> handleBackPressed());
        input = new EditText(context);
        input.setSingleLine(true);
        Button search = new Button(context);
        search.setText(R.string.navi_sdk_search);
        search.setOnClickListener(v -> search(input.getText().toString().trim()));
        bar.addView(back);
        // Width 0 with weight 1 gives the input all the bar width left between the two buttons.
        bar.addView(input, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(search);
        results = new LinearLayout(context);
        results.setOrientation(LinearLayout.VERTICAL);
        page.addView(bar);
        page.addView(results);
        addView(page);
    }

    public void setCallback(NaviViewDelegate callback) {
        this.callback = callback;
    }

    public void restoreState(Bundle bundle) {
        // Old rows are cleared even for a null bundle, which leaves inputType and inputTypeMid as
        // they were. Missing int keys read 0, so a bundle without input_type targets the start
        // point.
        results.removeAllViews();
        if (bundle != null) {
            inputType = bundle.getInt("input_type");
            inputTypeMid = bundle.getInt("input_type_mid");
            input.setText(bundle.getString("content", ""));
            input.setHint(bundle.getString("hint", ""));
        }
    }

    /** Focuses the keyword input and opens the keyboard. */
    public void focusInput() {
        input.requestFocus();
        // getSystemService(Class) needs API level 23 or later; a null service just skips opening
        // the keyboard.
        InputMethodManager keyboard = getContext().getSystemService(InputMethodManager.class);
        if (keyboard != null) {
            keyboard.showSoftInput(input, 0);
        }
    }

    void search(String keyword) {
        // Rows from the previous search are removed first, so only the latest results show.
        results.removeAllViews();
        for (PoiItem poi : new t6(getContext()).searchByKeyword(keyword)) {
            TextView row = new TextView(getContext());
            row.setText(poi.getTitle());
            row.setTextColor(Color.DKGRAY);
            row.setTextSize(18);
            row.setPadding(24, 24, 24, 24);
            // Each row's listener captures its own poi, so a tap picks the row that was touched.
            row.setOnClickListener(v -> pick(poi));
            results.addView(row);
        }
    }

    private void pick(PoiItem poi) {
        NaviPoi chosen = new NaviPoi(poi.getTitle(), new LatLng(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude()), poi.getPoiId());
        NaviMapController points = callback.getMapController();
        // For example, inputType 2 with inputTypeMid 1 sets way 2, while inputTypeMid 2 or any
        // other value sets way 3.
        if (inputType == 0) {
            points.setStart(chosen);
        } else if (inputType == 1) {
            points.setEnd(chosen);
        } else if (inputTypeMid == 0) {
            points.setWay1(chosen);
        } else if (inputTypeMid == 1) {
            points.setWay2(chosen);
        } else {
            points.setWay3(chosen);
        }
        Bundle back = new Bundle();
        // The type pair goes back with the result so the route page can tell which input changed.
        back.putInt("input_type", inputType);
        back.putInt("input_type_mid", inputTypeMid);
        back.putBoolean("needRecalculate", true);
        callback.closeView(back);
    }

    /** Back returns to the route page. */
    public boolean handleBackPressed() {
        if (callback != null) {
            callback.closeView(null);
        }
        // Always true, so the back press counts as handled even when no callback is set.
        return true;
    }
}
