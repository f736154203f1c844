/*
 * Connects a navi page view tree to NaviActionListener callbacks and redraws it from NaviState.
 * Click handlers are wired once in the constructor but do nothing until update() has taken the
 * listener from a state, which also fires onViewReady once. update() copies the paused and
 * broadcast mode values from the state, so later clicks can pick the right action. The generic
 * popup and the strategy popup are dismissed together before a new generic popup opens and on
 * destroy.
 */
package com.amap.api.col._3nsl;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.col.navi.NaviViewUtil;
import com.amap.api.navi.R;
import com.amap.api.navi.custom.NaviActionListener;
import com.amap.api.navi.custom.NaviViewOptions;
import com.amap.api.navi.custom.NaviWidgetType;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.view.DriveWayView;
import com.amap.api.navi.view.NextTurnTipView;
import com.amap.api.navi.view.TrafficButtonView;

import java.util.Locale;

/**
 * Binds the navi page layout (amap_navi_lbs_navi_view): shows the state the presenter hands over and
 * turns clicks into NaviActionListener events. Back shows an exit confirmation first (showExitConfirm()).
 */
public class NaviViewBinder {
    /**
     * Emulator speed labels, indexed by the speed level minus one.
     */
    private static final int[] SPEEDS_KMH = {40, 80, 120};
    private final View root;
    private final StrategyPopup strategyPopup;
    private NaviActionListener actions;
    private PopupWindow popup;
    private boolean paused;
    private int broadcastMode;

    public NaviViewBinder(Context context, View root, StrategyPopup.SettingsListener settingsListener) {
        this.root = root;
        this.strategyPopup = new StrategyPopup(context, true);
        strategyPopup.setSettingsListener(settingsListener);
        click(R.id.navi_sdk_exit_btn, () -> showExitConfirm());
        // Only the confirm button leaves. The exit button just reveals the confirmation, and
        // cancel hides it again along with any popup.
        click(R.id.navi_sdk_exit_ok, () -> actions.onBackClick(true));
        click(R.id.navi_sdk_exit_cancel, () -> dismissAll());
        click(R.id.navi_sdk_preference_btn, () -> actions.onPreferenceClick());
        click(R.id.navi_sdk_more_btn, () -> actions.onMoreClick());
        click(R.id.navi_sdk_refresh_btn, () -> actions.onRefreshClick());
        click(R.id.navi_sdk_parallel_road_btn, () -> actions.onParallelRoadClick());
        click(R.id.navi_sdk_elevated_road_btn, () -> actions.onElevatedRoadClick());
        click(R.id.navi_sdk_locate_btn, () -> actions.onMapModeClick());
        click(R.id.navi_sdk_overview_btn, () -> actions.onGuideModeClick());
        click(R.id.navi_sdk_emulator_speed_btn, () -> actions.onEmulatorSpeedClick());
        // The action follows the running state seen in the last update(): a paused route gets
        // onResumeClick, a running one gets onPauseClick.
        click(R.id.navi_sdk_pause_btn, () -> {
            if (paused) {
                actions.onResumeClick();
            } else {
                actions.onPauseClick();
            }
        });
        // One tap sends both traffic callbacks, in this order.
        click(R.id.navi_sdk_traffic_btn, () -> {
            actions.onTrafficClick();
            actions.onTrafficToggleClick();
        });
        // Voice on (2) and muted (3) take turns.
        click(R.id.navi_sdk_broadcast_btn, () -> actions.onBroadcastModeSelected(broadcastMode == 3 ? 2 : 3));
    }

    /**
     * Every click is dropped while no listener is set, which is before the first update() that
     * carries a listener and after destroy(). Each id must exist in root, or setOnClickListener
     * throws.
     */
    private void click(int id, Runnable action) {
        root.findViewById(id).setOnClickListener(v -> {
            if (actions != null) {
                action.run();
            }
        });
    }

    private <T extends View> T find(int id) {
        return root.findViewById(id);
    }

    /** Shows the state: remaining distance and time, next turn, lanes, emulator controls, traffic. */
    public void update(NaviState state, double anchorX) {
        // The listener is taken only once. A later state with a different listener does not
        // replace it, and onViewReady fires only on that first take. After destroy() clears it,
        // the next update that carries a listener takes it again.
        if (actions == null && state.getListener() != null) {
            actions = state.getListener();
            actions.onViewReady();
        }
        InnerNaviInfo info = state.getNaviInfo();
        if (info != null) {
            int metres = info.getPathRetainDistance();
            // Distances of 1000 m and up show one decimal in km, so 1530 gives "1.5 km". Shorter
            // distances show whole metres, so 850 gives "850 m".
            String left = metres >= 1000 ? String.format(Locale.ROOT, "%.1f km", metres / 1000f) : metres + " m";
            ((TextView) find(R.id.navi_sdk_remain_info)).setText(left + "  " + NaviViewUtil.formatDuration(info.getPathRetainTime()));
            NextTurnTipView turn = find(R.id.navi_sdk_next_turn_icon);
            turn.setIconType(info.getIconType());
        }
        DriveWayView lanes = find(R.id.navi_sdk_drive_way);
        if (state.getLaneInfo() != null) {
            lanes.loadDriveWayBitmap(state.getLaneInfo());
            lanes.setVisibility(View.VISIBLE);
        } else {
            lanes.setVisibility(View.GONE);
        }
        // Navi type 2 is the emulator, and only then is the speed bar visible.
        boolean emulator = state.getNaviType() == 2;
        find(R.id.navi_sdk_emulator_bar).setVisibility(emulator ? View.VISIBLE : View.GONE);
        // paused and broadcastMode are kept for the click handlers. The button labels below clamp
        // the speed level minus one to 0..2, so level 2 shows "80 km/h" and level 7 shows "120
        // km/h".
        paused = !state.isRunning();
        broadcastMode = state.getBroadcastMode();
        ((Button) find(R.id.navi_sdk_pause_btn)).setText(paused ? R.string.navi_sdk_continue : R.string.navi_sdk_pause);
        ((Button) find(R.id.navi_sdk_emulator_speed_btn)).setText(SPEEDS_KMH[Math.max(0, Math.min(2, state.getEmulatorSpeed() - 1))] + " km/h");
        ((TrafficButtonView) find(R.id.navi_sdk_traffic_btn)).setIsTrafficOpen(state.isTraffic());
        ((Button) find(R.id.navi_sdk_broadcast_btn)).setText(state.getBroadcastMode() == 3 ? R.string.navi_sdk_mute : R.string.navi_sdk_broadcast);
        // Each button shows only when the status exists and its own flag is non-zero; a null
        // status hides both.
        boolean parallel = state.getParallelRoadStatus() != null && state.getParallelRoadStatus().getmParallelRoadStatusFlag() != 0;
        boolean elevated = state.getParallelRoadStatus() != null && state.getParallelRoadStatus().getmElevatedRoadStatusFlag() != 0;
        find(R.id.navi_sdk_parallel_road_btn).setVisibility(parallel ? View.VISIBLE : View.GONE);
        find(R.id.navi_sdk_elevated_road_btn).setVisibility(elevated ? View.VISIBLE : View.GONE);
        TextView service = find(R.id.navi_sdk_service_area);
        // The badge shows the number of service areas, so two areas give "2". A null or empty
        // array hides it.
        boolean areas = state.getServiceAreas() != null && state.getServiceAreas().length > 0;
        service.setVisibility(areas ? View.VISIBLE : View.GONE);
        if (areas) {
            service.setText(String.valueOf(state.getServiceAreas().length));
        }
    }

    public void setOptions(NaviViewOptions options) {
        strategyPopup.setOptions(options);
    }

    /**
     * Only makes the notice visible; its text stays whatever it was last set to.
     */
    public void showRouteNotice(AMapNaviRouteNotifyData data) {
        find(R.id.navi_sdk_route_notice).setVisibility(View.VISIBLE);
    }

    public void showRouteNotice(long routeId, long segmentId, int eventId, String description) {
        TextView notice = find(R.id.navi_sdk_route_notice);
        notice.setText(description);
        notice.setVisibility(View.VISIBLE);
    }

    /**
     * Both black-card types map to the same card view; types not listed return null.
     */
    public View getWidget(NaviWidgetType type) {
        switch (type) {
            case PortraitBlackCard:
            case LandscapeBlackCard:
                return find(R.id.navi_sdk_navi_card);
            case ParallelRoad:
                return find(R.id.navi_sdk_parallel_road_btn);
            case DriverWay:
                return find(R.id.navi_sdk_drive_way);
            case ServiceArea:
                return find(R.id.navi_sdk_service_area);
            case RoadName:
                return find(R.id.navi_sdk_road_name);
            case LandscapeFooter:
                return find(R.id.navi_sdk_footer);
            case Refresh:
                return find(R.id.navi_sdk_refresh_btn);
            case Overview:
                return find(R.id.navi_sdk_overview_btn);
            case TrafficStatus:
                return find(R.id.navi_sdk_traffic_bar);
            case Broadcast:
                return find(R.id.navi_sdk_broadcast_btn);
            case Emulator:
                return find(R.id.navi_sdk_emulator_bar);
            default:
                return null;
        }
    }

    public void showPopup(View content, Runnable onDismiss) {
        // Any earlier popup, including the strategy popup, is closed first so only one shows.
        // Dismissing the earlier generic popup runs its own onDismiss.
        dismissPopups();
        popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOnDismissListener(() -> {
            if (onDismiss != null) {
                onDismiss.run();
            }
        });
        popup.showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The dismiss listener is set on each show, replacing the one from any earlier call.
     */
    public void showStrategyPopup(PopupWindow.OnDismissListener onDismiss) {
        strategyPopup.setOnDismissListener(onDismiss);
        strategyPopup.showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The myLocation flag is not read; the same map-mode action is sent either way.
     */
    public void onLocationClick(boolean myLocation) {
        if (actions != null) {
            actions.onMapModeClick();
        }
    }

    public void dismissPopups() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
        // The strategy popup is dismissed even when it is not showing.
        strategyPopup.dismiss();
    }

    /** Back: closes the popup and the exit confirmation. */
    public void dismissAll() {
        dismissPopups();
        find(R.id.navi_sdk_exit_confirm).setVisibility(View.GONE);
    }

    /** Asks to confirm the exit. */
    public void showExitConfirm() {
        find(R.id.navi_sdk_exit_confirm).setVisibility(View.VISIBLE);
    }

    /**
     * After this, clicks are ignored until an update() supplies a listener again.
     */
    public void destroy() {
        dismissPopups();
        actions = null;
    }
}
