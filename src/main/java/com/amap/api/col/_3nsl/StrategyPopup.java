/*
 * A popup that lists route strategies as radio buttons. When it is built for the navi page, it
 * also shows six check boxes that report changes to a SettingsListener. setOptions binds a
 * NaviViewOptions and checks its strategy; picking a button writes the chosen strategy back into
 * those options and restarts the countdown. The countdown is one static counter shared by every
 * popup: setCountdown sets it, tickCountdown lowers it by one down to 0, and getCountdown reads
 * it.
 */
package com.amap.api.col._3nsl;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.amap.api.navi.R;
import com.amap.api.navi.custom.NaviViewOptions;
import com.amap.api.navi.enums.MapStyle;

/**
 * The route-preference popup: one choice per strategy, written into the options' strategy field.
 * On the navi page it also holds the settings: night map, eagle map, automatic scale, voice during
 * calls, lowering music while speaking, and north-up.
 * A shared countdown (setCountdown resets it, tickCountdown ticks it, getCountdown reads it) closes it when it reaches 0.
 */
public class StrategyPopup extends PopupWindow {
    /**
     * Each value is also the id of its radio button, so the checked id is the strategy itself.
     * LABELS must keep the same order and length, since index n pairs STRATEGIES[n] with
     * LABELS[n].
     */
    static final int[] STRATEGIES = {10, 12, 13, 14};
    static final int[] LABELS = {R.string.navi_sdk_strategy_recommended, R.string.navi_sdk_strategy_avoid_congestion,
            R.string.navi_sdk_strategy_no_highway, R.string.navi_sdk_strategy_avoid_toll};
    /**
     * Static, so all popups share one countdown, which starts at 10.
     */
    private static int countdown = 10;
    private final RadioGroup group;
    private NaviViewOptions options;
    private SettingsListener settings;

    public StrategyPopup(Context context, boolean inNavi) {
        super(context);
        group = new RadioGroup(context);
        group.setOrientation(LinearLayout.VERTICAL);
        for (int n = 0; n < STRATEGIES.length; n++) {
            RadioButton choice = new RadioButton(context);
            choice.setId(STRATEGIES[n]);
            choice.setText(LABELS[n]);
            choice.setTextColor(Color.DKGRAY);
            group.addView(choice);
        }
        // Runs both for user picks and for group.check in setOptions. Before setOptions the
        // options are null, so only the countdown is reset.
        group.setOnCheckedChangeListener((g, id) -> {
            if (options != null) {
                options.routeStrategy = id;
            }
            setCountdown(10);
        });
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.addView(group);
        if (inNavi) {
            // These lambdas call settings without a null check; toggle runs them only once a
            // listener is set, so boxes changed before setSettingsListener have no effect.
            toggle(content, R.string.navi_sdk_setting_night, on -> settings.onMapStyleChanged(on ? MapStyle.NIGHT : MapStyle.DAY));
            toggle(content, R.string.navi_sdk_setting_eagle, on -> settings.onEagleChanged(on));
            toggle(content, R.string.navi_sdk_setting_scale_auto, on -> settings.onScaleAutoChanged(on));
            toggle(content, R.string.navi_sdk_setting_voice_during_call, on -> settings.onListenToVoiceDuringCallChanged(on));
            // A checked box sends mode 1 and an unchecked one sends 0; the north-up box below
            // sends camera mode 1 or 0 the same way.
            toggle(content, R.string.navi_sdk_setting_music_volume, on -> settings.onControlMusicVolumeModeChanged(on ? 1 : 0));
            toggle(content, R.string.navi_sdk_setting_north_up, on -> settings.onCameraModeChanged(on ? 1 : 0));
        }
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
    }

    /**
     * Appends one labelled check box below what content already holds, so the order of the toggle
     * calls is the order on screen.
     */
    private void toggle(LinearLayout content, int label, java.util.function.Consumer<Boolean> change) {
        CheckBox box = new CheckBox(content.getContext());
        box.setText(label);
        box.setTextColor(Color.DKGRAY);
        box.setOnCheckedChangeListener((b, on) -> {
            if (settings != null) {
                change.accept(on);
            }
        });
        content.addView(box);
    }

    public void setSettingsListener(SettingsListener settings) {
        this.settings = settings;
    }

    /**
     * options must be non-null, since its strategy is read at once. Checking a strategy other than
     * the one already checked runs the group's listener, which writes the same strategy back and
     * sets the countdown to 10.
     */
    public void setOptions(NaviViewOptions options) {
        this.options = options;
        group.check(options.routeStrategy);
    }

    /**
     * Stops at 0, so extra ticks leave it at 0; from 10, ten ticks reach 0.
     */
    public static void tickCountdown() {
        if (countdown > 0) {
            countdown--;
        }
    }

    public static int getCountdown() {
        return countdown;
    }

    public static void setCountdown(int seconds) {
        countdown = seconds;
    }

    /** Settings events of the navi page. */
    public interface SettingsListener {
        void onMapStyleChanged(MapStyle mapStyle);

        void onBroadcastModeChanged(int broadcastMode);

        void onControlMusicVolumeModeChanged(int mode);

        void onEagleChanged(boolean open);

        void onListenToVoiceDuringCallChanged(boolean listen);

        void onScaleAutoChanged(boolean auto);

        void onCameraModeChanged(int cameraMode);
    }
}
