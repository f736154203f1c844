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

    public static synchronized InnerTtsPlayer a(Context context) {
        if (instance == null) {
            instance = new InnerTtsPlayer();
        }
        return instance;
    }

    public void c() {
        started = true;
    }

    public void d() {
        started = true;
    }

    public void e() {
        started = false;
    }

    public boolean b() {
        return started && on;
    }

    public void b(int volume) {
        this.volume = volume;
    }

    public void a(boolean on) {
        this.on = on;
    }

    /** 1 speaking allowed, 0 not. */
    public int a() {
        return b() ? 1 : 0;
    }

    public void a(TTSPlayListener listener) {
        listeners.add(listener);
    }

    public void b(TTSPlayListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        if (b() && volume > 0) {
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
