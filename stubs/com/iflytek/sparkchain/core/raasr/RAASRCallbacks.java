package com.iflytek.sparkchain.core.raasr;

/** Part of the SparkChain stand-in: how the file transcription engine answers. */
public interface RAASRCallbacks {
    void onResult(RAASR.RaAsrResult result, Object usrContext);

    void onError(RAASR.RaAsrError error, Object usrContext);

    void onProcess(double percent, double processTime, double transTime, double duration, Object usrContext);
}
