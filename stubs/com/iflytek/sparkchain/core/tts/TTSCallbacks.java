package com.iflytek.sparkchain.core.tts;

/** Part of the SparkChain stand-in: how the synthesis engine answers. */
public interface TTSCallbacks {
    void onResult(TTS.TTSResult result, Object usrTag);

    void onError(TTS.TTSError error, Object usrTag);
}
