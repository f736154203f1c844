/*
 * The banner text joins a restriction line and an incident line, each kept in a field. Each setter
 * updates its own line and calls show, which joins the non-null lines, restarts the hide timer and
 * reports the change to visible. finish clears both lines and reports hiding. destroy drops the
 * pending timer and the listener.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.amap.api.navi.R;
import com.amap.api.navi.model.AMapRestrictionInfo;
import com.amap.api.navi.model.AMapTrafficIncidentInfo;

import java.util.List;

/**
 * A banner over the route page telling of driving restrictions and traffic incidents on the
 * route. It shows on each call, may hide itself after the given seconds, and tells its listener
 * when it shows and hides.
 */
public class ForbiddenTipView extends TextView {
    public interface TipVisibleListener {
        void onTipShow();

        void onTipHide();
    }

    /**
     * A single Runnable instance, so that removeCallbacks cancels exactly the pending auto-hide.
     */
    private final Runnable hide = this::finish;
    private TipVisibleListener listener;
    private String restrictionText;
    private String incidentText;

    public ForbiddenTipView(Context context) {
        this(context, null);
    }

    public ForbiddenTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFFFF3CD);
        setTextColor(0xFF5C4400);
        setPadding(24, 16, 24, 16);
    }

    public void setForbiddenTipListener(TipVisibleListener listener) {
        this.listener = listener;
    }

    public void setRestrictionInfo(AMapRestrictionInfo info, int seconds, boolean autoHide) {
        // The info argument is not read; every call sets the same fixed restriction text.
        restrictionText = getContext().getString(R.string.navi_sdk_restriction_tip);
        show(seconds, autoHide);
    }

    public void setTrafficIncidentInfo(List<AMapTrafficIncidentInfo> incidents, int seconds, boolean autoHide) {
        // An empty list clears the incident line; otherwise the list size fills the format, for
        // example 3 incidents. A null list throws.
        incidentText = incidents.isEmpty() ? null : getContext().getString(R.string.navi_sdk_incident_tip, incidents.size());
        show(seconds, autoHide);
    }

    private void show(int seconds, boolean autoHide) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[] {restrictionText, incidentText}) {
            if (part != null) {
                // Adds a newline only between parts, so a single part shows with no leading line
                // break.
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        if (text.length() == 0) {
            // When both lines are null, nothing changes: the banner keeps its current text,
            // visibility and timer.
            return;
        }
        setText(text);
        setAlpha(1f);
        // Cancels any earlier timer, so that an older deadline cannot cut a new show short.
        removeCallbacks(hide);
        if (autoHide) {
            // Converts seconds to milliseconds as a long; 5 gives 5000.
            postDelayed(hide, seconds * 1000L);
        }
        // The listener fires only when the view changes to visible, not on every text update.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            if (listener != null) {
                listener.onTipShow();
            }
        }
    }

    /** Hides the banner now. */
    public void finish() {
        removeCallbacks(hide);
        restrictionText = null;
        incidentText = null;
        if (getVisibility() != GONE) {
            setVisibility(GONE);
            if (listener != null) {
                listener.onTipHide();
            }
        }
    }

    /**
     * Does not hide the view or clear its text; it only stops the timer and further listener
     * callbacks.
     */
    public void destroy() {
        removeCallbacks(hide);
        listener = null;
    }
}
