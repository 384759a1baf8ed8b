package com.iflytek.sparkchain.core;

import android.content.Context;
import android.text.TextUtils;

/**
 * Stand-in for the vendor's SparkChain SDK (its cloud engines are not served). init accepts any
 * non-empty appID, apiKey and apiSecret; the engines refuse to start until it has.
 */
public class SparkChain {

    private static final SparkChain INSTANCE = new SparkChain();

    private volatile boolean initialised;

    public static SparkChain getInst() {
        return INSTANCE;
    }

    public int init(Context context, SparkChainConfig config) {
        initialised = !TextUtils.isEmpty(config.appID) && !TextUtils.isEmpty(config.apiKey)
                && !TextUtils.isEmpty(config.apiSecret);
        return initialised ? 0 : EngineBase.ERR_PARAM;
    }

    public int unInit() {
        initialised = false;
        return 0;
    }

    boolean isInitialised() {
        return initialised;
    }
}
