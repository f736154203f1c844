package com.amap.api.col._3nsl;

import android.content.Context;
import android.media.MediaPlayer;

/** Plays a navigation ring (a raw resource); release() releases the player. */
public class RingPlayer {
    private MediaPlayer player;

    public void play(Context context, int resId) {
        release();
        player = MediaPlayer.create(context, resId);
        if (player != null) {
            player.start();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
