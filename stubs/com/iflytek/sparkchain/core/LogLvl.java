package com.iflytek.sparkchain.core;

/** Stand-in for the SDK's log levels. */
public enum LogLvl {
    INFO(2);

    private final int value;

    LogLvl(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
