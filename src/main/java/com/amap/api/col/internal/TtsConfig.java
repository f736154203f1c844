package com.amap.api.col.internal;

/** Voice switches: inner TTS in use, navigation text still sent to listeners, and who is speaking now. */
public class TtsConfig {
    public static boolean innerTtsEnabled;
    public static boolean broadcastNavigationText;
    public static boolean innerTtsPlaying;
    public static boolean externalTtsPlaying;
}
