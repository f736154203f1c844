/*
 * Keeps a lazily created singleton that forwards navigation texts to registered TTSPlayListeners.
 * A text is passed on only when the player has been started, is switched on and has a volume above
 * zero. destroy() drops the singleton, so the next getInstance call builds a fresh player with
 * default state.
 */
package com.amap.api.col._3nsl;

import android.content.Context;

import com.amap.api.col.internal.InnerTtsListener;
import com.amap.api.navi.SimpleNaviListener;
import com.amap.api.navi.TTSPlayListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The SDK's own voice player: speaks navigation texts while started and switched on. */
public class InnerTtsPlayer extends SimpleNaviListener implements InnerTtsListener {
    private static InnerTtsPlayer instance;
    private final List<TTSPlayListener> listeners = new CopyOnWriteArrayList<>();
    private boolean started;
    private boolean on = true;
    private int volume = 100;

    /**
     * The context argument is not used; synchronized keeps two threads from each creating a
     * player.
     */
    public static synchronized InnerTtsPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new InnerTtsPlayer();
        }
        return instance;
    }

    public void init() {
        started = true;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isEnabled() {
        return started && on;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    /** 1 speaking allowed, 0 not. */
    public int getVoiceState() {
        return isEnabled() ? 1 : 0;
    }

    public void addListener(TTSPlayListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TTSPlayListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        // No audio is produced: each listener gets onPlayStart and onPlayEnd back to back for the
        // same text. With volume 0, after stop(), or after setOn(false), listeners hear nothing.
        if (isEnabled() && volume > 0) {
            for (TTSPlayListener l : listeners) {
                l.onPlayStart(text);
                l.onPlayEnd(text);
            }
        }
    }

    public synchronized void destroy() {
        listeners.clear();
        started = false;
        instance = null;
    }
}
