package com.iflytek.sparkchain.core;

/** Part of the SparkChain stand-in: a translation, source and target text. */
public class TransResult {

    private final String src;
    private final String dst;
    private final int status;

    public TransResult(String src, String dst, int status) {
        this.src = src;
        this.dst = dst;
        this.status = status;
    }

    public String getSrc() {
        return src;
    }

    public String getDst() {
        return dst;
    }

    public int getStatus() {
        return status;
    }
}
