package com.iflytek.sparkchain.core;

/** Part of the SparkChain stand-in: how the LLM engines answer. */
public interface LLMCallbacks {
    void onLLMResult(LLMResult result, Object usrContext);

    void onLLMEvent(LLMEvent event, Object usrContext);

    void onLLMError(LLMError error, Object usrContext);
}
