package com.iflytek.sparkchain.core;

/** Part of the SparkChain stand-in: an LLM's error answer. */
public class LLMError extends SparkError {

    public LLMError(int code, String errMsg, String sid) {
        super(code, errMsg, sid);
    }

    public int getErrCode() {
        return getCode();
    }
}
