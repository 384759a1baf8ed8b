package com.iflytek.sparkchain.core.asr;

/** Part of the SparkChain stand-in: one segment of voice, in ms from the session's start. */
public class Vad {

    private final int begin;
    private final int end;

    public Vad(int begin, int end) {
        this.begin = begin;
        this.end = end;
    }

    public int getBegin() {
        return begin;
    }

    public int getEnd() {
        return end;
    }
}
