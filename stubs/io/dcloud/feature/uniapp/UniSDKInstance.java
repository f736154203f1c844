// Stand-in for the plugin host runtime (io.dcloud.feature.uniapp): the page instance a plugin runs in.
package io.dcloud.feature.uniapp;

import android.content.Context;

import java.util.Map;
import java.util.function.BiConsumer;

public class UniSDKInstance {
    private final Context context;
    private final BiConsumer<String, Map<String, Object>> events;

    /** @param events receives each component event (name, params) the page would see. */
    public UniSDKInstance(Context context, BiConsumer<String, Map<String, Object>> events) {
        this.context = context;
        this.events = events;
    }

    public Context getContext() {
        return context;
    }

    public void fireEvent(String name, Map<String, Object> params) {
        events.accept(name, params);
    }
}
