/*
 * A white bottom panel for choosing a route: a row of three tabs, a single-route line, a top start
 * button, text lines for the route, limits and guide, and a footer of GPS and emulator buttons. A
 * full-size loading text sits over all of it. Tabs map to route ids by position. selectRouteTab
 * asks the ISlidingCallback for a path, then marks the tab and asks for drawing. Tab and guide
 * texts read minutes and kilometres from the AMapNavi instance's calculated paths. Click handling
 * is left to the single listener given to setSlidingClickCallback.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapException;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.R;
import com.amap.api.navi.model.AMapNaviPath;

import java.util.Map;

/**
 * The route page's bottom panel: up to three route tabs (tab n holds route id 11 + n), or the
 * one route's summary, the route's details, the start buttons, and a loading/failure cover that
 * takes every tap while it shows. Clicks on the tabs, the start buttons and the cover go to the
 * click callback.
 */
public class SlidingTabLayout extends FrameLayout {
    /** Route id of the first tab; the others follow. */
    private static final int FIRST_TAB_ROUTE_ID = 12;
    /**
     * The view ids' order matches route ids: index i stands for route FIRST_TAB_ROUTE_ID + i. This
     * gives 12, 13, 14.
     */
    private static final int[] TAB_IDS = {R.id.navi_sdk_route_select_tab1, R.id.navi_sdk_route_select_tab2,
            R.id.navi_sdk_route_select_tab3};

    public interface ISlidingCallback {
        AMapNaviPath selectRoute(int routeId);

        void drawRoutes(int routeId, AMapNaviPath path);
    }

    /**
     * Sized by TAB_IDS, so the tab views and route ids stay index-aligned.
     */
    private final TextView[] tabs = new TextView[TAB_IDS.length];
    private final LinearLayout tabRow;
    private final TextView singleRouteInfo;
    private final Button topNaviButton;
    private final TextView routeInfo;
    private final TextView limitForbiddenInfo;
    private final TextView guideInfo;
    private final Button gpsNaviButton;
    private final Button emulatorNaviButton;
    private final TextView loading;
    private ISlidingCallback slidingCallback;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        tabRow = new LinearLayout(context);
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = new TextView(context);
            tabs[i].setId(TAB_IDS[i]);
            tabs[i].setGravity(Gravity.CENTER);
            tabs[i].setPadding(8, 16, 8, 16);
            // A zero width with weight 1 shares the row equally among the visible tabs.
            tabRow.addView(tabs[i], new LinearLayout.LayoutParams(0, -2, 1f));
        }
        content.addView(tabRow);
        singleRouteInfo = addText(content, View.NO_ID);
        topNaviButton = addButton(content, R.id.navi_sdk_route_select_info_navi, R.string.navi_sdk_start_navi);
        routeInfo = addText(content, View.NO_ID);
        limitForbiddenInfo = addText(content, View.NO_ID);
        guideInfo = addText(content, View.NO_ID);
        LinearLayout footer = new LinearLayout(context);
        gpsNaviButton = addButton(footer, R.id.navi_sdk_route_select_foot_gpsnavi_btn, R.string.navi_sdk_start_navi);
        emulatorNaviButton = addButton(footer, R.id.navi_sdk_route_select_foot_emulatornavi_btn, R.string.navi_sdk_emulator_navi);
        content.addView(footer);
        addView(content);
        // Added to the FrameLayout after the content, so it is drawn on top of it.
        loading = addText(this, R.id.navi_sdk_route_select_loading_refresh_layout);
        loading.setGravity(Gravity.CENTER);
        loading.setBackgroundColor(Color.WHITE);
        // Matching the parent makes the cover hide the whole panel. Because it also gets the click
        // listener, taps on it are consumed rather than reaching the views below.
        loading.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        loading.setVisibility(GONE);
    }

    private TextView addText(ViewGroup parent, int id) {
        TextView text = new TextView(getContext());
        text.setId(id);
        text.setTextColor(Color.DKGRAY);
        parent.addView(text);
        return text;
    }

    private Button addButton(LinearLayout parent, int id, int textId) {
        Button button = new Button(getContext());
        button.setId(id);
        button.setText(textId);
        parent.addView(button, parent.getOrientation() == LinearLayout.VERTICAL ? new LinearLayout.LayoutParams(-1, -2)
                : new LinearLayout.LayoutParams(0, -2, 1f));
        return button;
    }

    public void setSlidingClickCallback(View.OnClickListener listener) {
        // One listener serves all seven views, so it has to tell them apart by view id.
        for (View view : new View[] {tabs[0], tabs[1], tabs[2], topNaviButton, gpsNaviButton, emulatorNaviButton, loading}) {
            view.setOnClickListener(listener);
        }
    }

    public void setSlidingCallback(ISlidingCallback callback) {
        slidingCallback = callback;
    }

    public void showLoading() {
        // The same cover shows the failure text; showLoading resets it to the loading text.
        loading.setText(R.string.navi_sdk_loading);
        loading.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        loading.setVisibility(GONE);
    }

    public boolean isLoadingShowing() {
        return loading.getVisibility() == VISIBLE;
    }

    /** The cover shows the message and offers a retry by a tap. */
    public void showFailedLoading(String message) {
        loading.setText(getContext().getString(R.string.navi_sdk_retry, message));
        loading.setVisibility(VISIBLE);
    }

    /**
     * Selects the route of the tab with this view id through the callback and marks the tab.
     * Returns the route's path, or null (tab unchanged) when the id is no tab or selection fails.
     */
    public AMapNaviPath selectRouteTab(int viewId) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == viewId) {
                // For example, the id of the second tab gives i = 1 and route 13.
                int routeId = FIRST_TAB_ROUTE_ID + i;
                // With no callback set, the result is null and no tab changes.
                AMapNaviPath path = slidingCallback == null ? null : slidingCallback.selectRoute(routeId);
                if (path != null) {
                    for (TextView tab : tabs) {
                        // Only the chosen tab is marked selected and blue; all others go back to
                        // dark grey.
                        tab.setSelected(tab == tabs[i]);
                        tab.setTextColor(tab == tabs[i] ? Color.BLUE : Color.DKGRAY);
                    }
                    // This line is reached only with a non-null path, which implies a callback was
                    // set.
                    slidingCallback.drawRoutes(routeId, path);
                }
                return path;
            }
        }
        return null;
    }

    public void setGuideData(String start, String end, int routeId) {
        // The summary is empty when no path exists for routeId, so the guide then shows only the
        // start and the end.
        guideInfo.setText(getContext().getString(R.string.navi_sdk_guide, start, end, routeSummary(routeId)));
    }

    public void updateRouteInfo(String info) {
        routeInfo.setText(info);
    }

    /** Null hides the line. */
    public void updateLimitForbiddenInfo(String info) {
        limitForbiddenInfo.setText(info);
        // An empty string keeps the line shown; only null hides it.
        limitForbiddenInfo.setVisibility(info == null ? GONE : VISIBLE);
    }

    public void setMultipleRouteLayoutVisible(boolean visible) {
        tabRow.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSingleRouteLayoutVisible(boolean visible) {
        singleRouteInfo.setVisibility(visible ? VISIBLE : GONE);
    }

    public void updateSingleRouteInfo(String info) {
        singleRouteInfo.setText(info);
    }

    /** Shows the tabs whose routes are among the given ids, each with its time and length. */
    public void updateRouteTable(int[] routeIds) {
        for (int i = 0; i < tabs.length; i++) {
            int routeId = FIRST_TAB_ROUTE_ID + i;
            boolean shown = false;
            for (int id : routeIds) {
                // A tab is shown if its route id appears anywhere in routeIds; an empty array
                // hides all three.
                shown |= id == routeId;
            }
            tabs[i].setVisibility(shown ? VISIBLE : GONE);
            // The text is refreshed for hidden tabs too, and becomes "" when the route has no
            // path.
            tabs[i].setText(routeSummary(routeId));
        }
    }

    /** Time and length of a calculated route, or "" when there is none. */
    private String routeSummary(int routeId) {
        try {
            // getInstance may throw AMapException; that case yields an empty summary, as does a
            // missing map or path.
            Map<Integer, AMapNaviPath> paths = AMapNavi.getInstance(getContext()).getNaviPaths();
            AMapNaviPath path = paths == null ? null : paths.get(routeId);
            // Seconds are rounded up to whole minutes, and metres are shown as kilometres. For
            // example, 61 s and 2500 m give 2 and 2.5.
            return path == null ? "" : getContext().getString(R.string.navi_sdk_route_summary,
                    (path.getAllTime() + 59) / 60, path.getAllLength() / 1000f);
        } catch (AMapException e) {
            return "";
        }
    }

    public Button getTopNaviButton() {
        return topNaviButton;
    }
}
