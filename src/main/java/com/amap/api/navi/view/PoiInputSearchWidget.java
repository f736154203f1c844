/*
 * A white, vertical header that edits a route's start, end and via points; it keeps them as
 * NaviPoi fields and leaves searching for points to its Callback. Taps on inputs, remove buttons,
 * swap, add-via and done go to that callback. initUI and setPoi take results back in. Every change
 * to the points ends in showAll, which rewrites both end inputs and rebuilds all via rows from the
 * vias list. The list is therefore the single source of what the rows show.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.navi.R;
import com.amap.api.navi.model.NaviPoi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The route page's header: back, the start input, up to max via inputs (each with a remove
 * button), the end input, and swap / add-via / done buttons. A tap on an input asks the callback
 * to search for it (input type 0 start, 1 end, 2 via with its index). Adding a via point opens
 * choose mode, in which the done button shows until tapped or setShowChooseRes is called.
 */
public class PoiInputSearchWidget extends LinearLayout {
    public interface Callback {
        void onBack();

        void onStartChooseMid();

        void onFinishChooseMid();

        void onClick(int inputType, int midIndex, NaviPoi poi);

        boolean onSwitch();

        void onSwitchFail();

        void onDelete(int midIndex, NaviPoi poi);
    }

    private final TextView startInput;
    private final TextView endInput;
    private final LinearLayout viaRows;
    private final Button switchButton;
    private final Button addViaButton;
    private final Button finishButton;
    /**
     * Holds one entry per via row in order; a null entry is a row that has no point yet.
     */
    private final List<NaviPoi> vias = new ArrayList<>();
    private NaviPoi start;
    private NaviPoi end;
    /**
     * Caps both addVia and setPoi's via indices; initUI replaces it.
     */
    private int maxVias = 3;
    private Callback callback;

    public PoiInputSearchWidget(Context context) {
        this(context, null);
    }

    public PoiInputSearchWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        Button back = addButton(bar, R.string.navi_sdk_back);
        switchButton = addButton(bar, R.string.navi_sdk_switch);
        addViaButton = addButton(bar, R.string.navi_sdk_add_via);
        finishButton = addButton(bar, R.string.navi_sdk_finish);
        // Hidden until addVia opens choose mode.
        finishButton.setVisibility(GONE);
        addView(bar);
        startInput = addInput(this);
        viaRows = new LinearLayout(context);
        viaRows.setOrientation(VERTICAL);
        addView(viaRows);
        endInput = addInput(this);
        back.setOnClickListener(v -> {
            if (callback != null) {
                callback.onBack();
            }
        });
        // Passes the field read at tap time, so the callback gets the point set most recently.
        startInput.setOnClickListener(v -> click(0, -1, start));
        endInput.setOnClickListener(v -> click(1, -1, end));
        switchButton.setOnClickListener(v -> switchEnds());
        addViaButton.setOnClickListener(v -> addVia());
        finishButton.setOnClickListener(v -> {
            setShowChooseRes();
            if (callback != null) {
                callback.onFinishChooseMid();
            }
        });
        showAll();
    }

    private Button addButton(LinearLayout parent, int textId) {
        Button button = new Button(getContext());
        button.setText(textId);
        parent.addView(button, new LayoutParams(0, -2, 1f));
        return button;
    }

    private TextView addInput(LinearLayout parent) {
        TextView input = new TextView(getContext());
        input.setPadding(24, 16, 24, 16);
        // In the vertical header an input fills the width; in a horizontal via row it takes the
        // space left beside the remove button.
        parent.addView(input, parent.getOrientation() == VERTICAL ? new LayoutParams(-1, -2) : new LayoutParams(0, -2, 1f));
        return input;
    }

    private void click(int inputType, int midIndex, NaviPoi poi) {
        if (callback != null) {
            callback.onClick(inputType, midIndex, poi);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void initUI(NaviPoi start, NaviPoi end, ArrayList<NaviPoi> vias, int maxVias) {
        this.start = start;
        this.end = end;
        this.maxVias = maxVias;
        // The caller's list is copied, so later changes to it do not reach the rows; a null list
        // leaves no via rows.
        this.vias.clear();
        if (vias != null) {
            this.vias.addAll(vias);
        }
        showAll();
    }

    /** Input type 0 start, 1 end, 2 via (midIndex 0..max-1; missing rows before it are added). */
    public void setPoi(int inputType, int midIndex, NaviPoi poi) {
        if (inputType == 0) {
            start = poi;
        } else if (inputType == 1) {
            end = poi;
        } else if (inputType == 2 && midIndex >= 0 && midIndex < maxVias) {
            // Missing rows are padded with nulls. With no vias and midIndex 2, three nulls are
            // added and entry 2 is then set, leaving rows 0 and 1 empty.
            while (vias.size() <= midIndex) {
                vias.add(null);
            }
            vias.set(midIndex, poi);
        }
        // Runs for an ignored input type or an out-of-range index as well, so the view is redrawn
        // either way.
        showAll();
    }

    /** While a route is calculated the ends cannot be swapped. */
    public void isInRouteCal(boolean calculating) {
        switchButton.setEnabled(!calculating);
    }

    /** True when the start, the end and every via input shown hold a point. */
    public boolean isAllInputItemsFilled() {
        return start != null && end != null && !vias.contains(null);
    }

    /** Leaves choose mode. */
    public void setShowChooseRes() {
        finishButton.setVisibility(GONE);
    }

    public boolean isFinishBtnVisible() {
        return finishButton.getVisibility() == VISIBLE;
    }

    private void switchEnds() {
        // Without a callback the swap always goes ahead. A callback returning false cancels it,
        // and onSwitchFail is called instead.
        if (callback != null && !callback.onSwitch()) {
            callback.onSwitchFail();
            return;
        }
        NaviPoi oldStart = start;
        start = end;
        end = oldStart;
        // Reversing the vias keeps them in driving order from the new start to the new end.
        Collections.reverse(vias);
        showAll();
    }

    private void addVia() {
        // When the cap is reached, a tap does nothing and no callback is made.
        if (vias.size() >= maxVias) {
            return;
        }
        vias.add(null);
        // Entering choose mode. The done button stays until it is tapped or setShowChooseRes hides
        // it.
        finishButton.setVisibility(VISIBLE);
        showAll();
        if (callback != null) {
            callback.onStartChooseMid();
        }
    }

    private void showAll() {
        show(startInput, start, R.string.navi_sdk_start_hint);
        show(endInput, end, R.string.navi_sdk_end_hint);
        // Old rows are dropped and rebuilt, so each row's captured index always matches its
        // current position in vias.
        viaRows.removeAllViews();
        for (int i = 0; i < vias.size(); i++) {
            final int index = i;
            LinearLayout row = new LinearLayout(getContext());
            // The row's input reads vias at tap time; input type 2 marks a via, with the row's
            // index.
            show(addInput(row), vias.get(i), R.string.navi_sdk_via_hint).setOnClickListener(v -> click(2, index, vias.get(index)));
            Button remove = new Button(getContext());
            remove.setText("\u2715");
            remove.setOnClickListener(v -> {
                NaviPoi removed = vias.remove(index);
                // The rows are rebuilt before onDelete runs, so the callback sees the shortened
                // list. Later rows move up one index.
                showAll();
                if (callback != null) {
                    callback.onDelete(index, removed);
                }
            });
            row.addView(remove);
            viaRows.addView(row);
        }
        // The add-via button is disabled once the list holds maxVias entries.
        addViaButton.setEnabled(vias.size() < maxVias);
    }

    private static TextView show(TextView input, NaviPoi poi, int hintId) {
        input.setHint(hintId);
        // A null point, or one with an empty name, shows the hint instead.
        input.setText(poi == null || TextUtils.isEmpty(poi.getName()) ? null : poi.getName());
        return input;
    }
}
