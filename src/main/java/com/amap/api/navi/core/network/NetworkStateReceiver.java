/*
 * Logs each broadcast it receives under the Network module, with the intent's action, and changes
 * no state.
 */
package com.amap.api.navi.core.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amap.api.navi.core.FullLinkLogger;

/** Notes connectivity changes in the navigation log. */
public class NetworkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        FullLinkLogger.logWithModule("Network", "connectivity changed: " + intent.getAction());
    }
}
