package com.iflytek.sparkchain.core;

import com.iflytek.sparkchain.core.common.ApiType;

/** Stand-in for the SDK's init settings: the credentials and the options the modules set. */
public class SparkChainConfig {

    String appID;
    String apiKey;
    String apiSecret;

    public static SparkChainConfig builder() {
        return new SparkChainConfig();
    }

    public SparkChainConfig appID(String appID) {
        this.appID = appID;
        return this;
    }

    public SparkChainConfig apiKey(String apiKey) {
        this.apiKey = apiKey;
        return this;
    }

    public SparkChainConfig apiSecret(String apiSecret) {
        this.apiSecret = apiSecret;
        return this;
    }

    /**
     * This stub drops the service region, log level and uid passed to these three setters, which
     * the SDK applies at init.
     */
    public SparkChainConfig apiType(ApiType apiType) {
        return this;
    }

    public SparkChainConfig logLevel(int logLevel) {
        return this;
    }

    public SparkChainConfig uid(String uid) {
        return this;
    }
}
