package com.iflytek.sparkchain.core.common;

/** Stand-in for the SDK's service regions: China and overseas. */
public enum ApiType {
    TYPE_CH, TYPE_SG
}
