/*
 * Holds voice state in plain fields: an enabled flag that starts true, a volume, and a list of TTS
 * play listeners. Most methods only set or read these fields, and k and f do nothing.
 */
package com.amap.api.col._3nsl;

import android.content.Context;

import com.amap.api.navi.TTSPlayListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Engine-side voice state: whether speaking is allowed, volume, switch and play listeners. */
public class VoiceManager {
    /** Speaking allowed. */
    public boolean b = true;
    private boolean enabled = true;
    private int volume;
    /**
     * A copy-on-write list, so listeners can be added or removed while another thread walks the
     * list.
     */
    private final List<TTSPlayListener> listeners = new CopyOnWriteArrayList<>();

    public VoiceManager(Context context) {
    }

    /** Stops what is being spoken. */
    public void k() {
    }

    /**
     * Drops every registered listener at once.
     */
    public void e() {
        listeners.clear();
    }

    public void f() {
    }

    /**
     * Reports the flag last set by a(boolean), which is true until then.
     */
    public boolean h() {
        return enabled;
    }

    public void a(boolean enabled) {
        this.enabled = enabled;
    }

    public void a(int volume) {
        this.volume = volume;
    }

    public void a(TTSPlayListener listener) {
        listeners.add(listener);
    }

    public void b(TTSPlayListener listener) {
        listeners.remove(listener);
    }
}
