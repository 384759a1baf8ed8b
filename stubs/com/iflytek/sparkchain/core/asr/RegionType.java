package com.iflytek.sparkchain.core.asr;

/** Stand-in for the SDK's engine regions: the EU node and the Chinese LLM engines. */
public enum RegionType {
    EU_TYPE(1), CN_LLM_TYPE(2);

    private final int value;

    RegionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
