package com.iflytek.sparkchain.core;

/** Part of the SparkChain stand-in: an engine's error answer. */
public class SparkError {

    private final int code;
    private final String errMsg;
    private final String sid;

    public SparkError(int code, String errMsg, String sid) {
        this.code = code;
        this.errMsg = errMsg;
        this.sid = sid;
    }

    public int getCode() {
        return code;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getSid() {
        return sid;
    }
}
