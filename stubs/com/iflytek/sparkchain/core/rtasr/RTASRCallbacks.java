package com.iflytek.sparkchain.core.rtasr;

/** Part of the SparkChain stand-in: how the real-time transcription engine answers. */
public interface RTASRCallbacks {
    void onResult(RTASR.RtAsrResult result, Object usrTag);

    void onError(RTASR.RtAsrError error, Object usrTag);

    void onBeginOfSpeech();

    void onEndOfSpeech();
}
