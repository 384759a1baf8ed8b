package com.iflytek.sparkchain.core.its;

/** Part of the SparkChain stand-in: how the translation engine answers. */
public interface ITSCallbacks {
    void onResult(ITS.ITSResult result, Object usrTag);

    void onError(ITS.ITSError error, Object usrTag);
}
