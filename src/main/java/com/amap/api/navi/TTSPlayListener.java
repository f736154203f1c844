/*
 * Reports the start and end of speech playback with the spoken text.
 */
package com.amap.api.navi;

public interface TTSPlayListener {
    void onPlayStart(String text);

    void onPlayEnd(String text);
}
