package com.iflytek.sparkchain.core.its;

/** Stand-in for the SDK's translation engines. */
public enum TransType {
    ITRANS, NIUTRANS, GTRANS
}
