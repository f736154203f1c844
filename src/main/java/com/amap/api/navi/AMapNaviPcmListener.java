package com.amap.api.navi;

import com.amap.api.navi.model.AMapNaviPcmInfo;
import com.amap.api.navi.model.AMapNaviTtsDropInfo;

/**
 * pcm数据回调。
 *
 */
public interface AMapNaviPcmListener {

    /**
     * TTS开始播报时对应的回调。
     * @param pcmInfo 当前播放的tts信息。
     */
    void onPcmPlayStart(AMapNaviPcmInfo pcmInfo);

    /**
     * TTS播报进度对应的回调。
     * @param pcmInfo 当前播放的tts信息。
     */
    void onPcmPlayProgress(AMapNaviPcmInfo pcmInfo);

    /**
     * TTS播报结束时对应的回调。
     * @param pcmInfo 当前播放的tts信息。
     */
    void onPcmPlayFinished(AMapNaviPcmInfo pcmInfo);

    /**
     * TTS信息被丢弃时对应的回调。
     * @param ttsDropInfo TTS丢弃信息。
     */
    void onTtsDrop(AMapNaviTtsDropInfo ttsDropInfo);
}
