package com.amap.api.col._3nsl;

import android.content.Context;
import android.media.MediaPlayer;

/** Plays a navigation ring (a raw resource); a() releases the player. */
public class RingPlayer {
    private MediaPlayer player;

    public void a(Context context, int resId) {
        a();
        player = MediaPlayer.create(context, resId);
        if (player != null) {
            player.start();
        }
    }

    public void a() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
