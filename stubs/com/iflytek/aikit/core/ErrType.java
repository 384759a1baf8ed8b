package com.iflytek.aikit.core;

/** Part of the AIKit stand-in: what a core state change is about. */
public enum ErrType {
    AUTH
}
