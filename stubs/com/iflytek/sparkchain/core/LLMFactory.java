package com.iflytek.sparkchain.core;

/** Part of the SparkChain stand-in: makes the LLM engines. */
public class LLMFactory {

    public static LLM textGeneration(LLMConfig config) {
        return new LLM(null, 0, 0);
    }

    public static LLM textGeneration(LLMConfig config, Memory memory) {
        return new LLM(memory, 0, 0);
    }

    public static LLM imageGeneration(int width, int height, LLMConfig config) {
        return new LLM(null, width, height);
    }
}
