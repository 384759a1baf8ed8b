package com.iflytek.aikit.core;

/** Part of the AIKit stand-in: where a piece of audio stands in its stream. */
public enum AiStatus {
    BEGIN(0), CONTINUE(1), END(2);

    private final int value;

    AiStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
