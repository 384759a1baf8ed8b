package com.iflytek.sparkchain.core.asr;

/** Part of the SparkChain stand-in: how the dictation engine answers. */
public interface AsrCallbacks {
    void onResult(ASR.ASRResult result, Object usrTag);

    void onError(ASR.ASRError error, Object usrTag);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onRecordVolume(double volume, int size);
}
