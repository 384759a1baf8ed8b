package com.iflytek.aikit.core;

/** Part of the AIKit stand-in: hears how initEntry's authorisation ended, 0 for success. */
public interface CoreListener {
    void onAuthStateChange(ErrType type, int code);
}
