/* Stand-in for the statistics service's event: it keeps the event's JSON for bg to send. */
package com.amap.api.col._3nsl;

import android.content.Context;

public class ag {
    final String eventId;
    String json;

    public ag(Context context, String sdk, String version, String eventId) {
        this.eventId = eventId;
    }

    public void a(String json) {
        this.json = json;
    }
}
