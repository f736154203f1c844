/*
 * A single shared receiver that forwards time-tick, time-set and time-zone broadcasts to a list of
 * callbacks. The list is guarded by the instance's lock. The first added callback registers the
 * receiver on the application context, and removing the last one unregisters it.
 */
package com.amap.api.navi.view.statusbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its callbacks when the minute turns or the clock or time zone is changed. It listens only
 * while it has callbacks.
 */
public class TimeChangeBroadcastReceiver extends BroadcastReceiver {
    public interface OnTimeChangeCallBack {
        void onTimeUpdate();
    }

    /**
     * One shared instance, so registration happens once, however many callers there are.
     */
    private static final TimeChangeBroadcastReceiver INSTANCE = new TimeChangeBroadcastReceiver();
    private final List<OnTimeChangeCallBack> callbacks = new ArrayList<>();

    public static TimeChangeBroadcastReceiver getInstance() {
        return INSTANCE;
    }

    public synchronized void addOnTimeChangeCallBack(Context context, OnTimeChangeCallBack callback) {
        // Null and duplicate callbacks are ignored, so one callback is never notified twice.
        if (callback == null || callbacks.contains(callback)) {
            return;
        }
        if (callbacks.isEmpty()) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            // The application context is used, so the registration outlives the caller's context.
            // ACTION_TIME_TICK reaches only receivers registered in code, as here.
            context.getApplicationContext().registerReceiver(this, filter);
        }
        callbacks.add(callback);
    }

    public synchronized void removeOnTimeChangeCallBack(Context context, OnTimeChangeCallBack callback) {
        // Removing a callback that was never added changes nothing, so there is no unregister
        // without a matching register.
        if (callbacks.remove(callback) && callbacks.isEmpty()) {
            context.getApplicationContext().unregisterReceiver(this);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        List<OnTimeChangeCallBack> current;
        synchronized (this) {
            // Callbacks run on a copy made under the lock. They can then add or remove callbacks
            // without disturbing this loop.
            current = new ArrayList<>(callbacks);
        }
        for (OnTimeChangeCallBack callback : current) {
            callback.onTimeUpdate();
        }
    }
}
