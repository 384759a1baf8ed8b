package com.iflytek.sparkchain.core;

/** Part of the SparkChain stand-in: the LLM's settings, which only the vendor's cloud uses. */
public class LLMConfig {

    public static LLMConfig builder() {
        return new LLMConfig();
    }

    public LLMConfig domain(String domain) {
        return this;
    }

    public LLMConfig url(String url) {
        return this;
    }

    public LLMConfig maxToken(int maxToken) {
        return this;
    }
}
