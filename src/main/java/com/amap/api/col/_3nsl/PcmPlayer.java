package com.amap.api.col._3nsl;

import android.content.Context;

import com.autonavi.ae.guide.CorePlayTask;
import com.autonavi.ae.guide.CoreTTSInfo;

/** Plays the engine's PCM voice data; there is no audio output here, so it only follows the calls. */
public class PcmPlayer {
    public PcmPlayer(Context context, VoiceManager voice) {
    }

    public void startPcm(CorePlayTask task) {
    }

    public void playPcm(CoreTTSInfo info, CorePlayTask task) {
    }

    public void finishPcm(CorePlayTask task) {
    }
}
