/* Stand-in for the statistics service: an event keeps its JSON, and sending it writes it to the log, not to a server. */
package com.amap.api.col.navi;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/** One statistics event of the navigation SDK, and its sending to the statistics service. */
public class StatisticsReporter {
    /** The eagle-map statistic is still to be sent in this process. */
    public static boolean reportPending = true;

    final String eventId;
    String json;

    public StatisticsReporter(Context context, String sdk, String version, String eventId) {
        this.eventId = eventId;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public static void send(StatisticsReporter event, Context context) {
        Log.d("AMapNaviStats", event.eventId + " " + event.json);
    }

    public static void report(Context context, String code, JSONObject json) {
        StatisticsReporter event = new StatisticsReporter(context, "navi", "11.3.100", code);
        event.setJson(json.toString());
        send(event, context);
    }
}
