package com.iflytek.aikit.core;

/** Part of the AIKit stand-in: a piece of audio written to a handle. */
public class AiAudio {

    byte[] data;
    AiStatus status;

    public static AiAudio get(String encoding) {
        return new AiAudio();
    }

    public AiAudio data(byte[] data) {
        this.data = data;
        return this;
    }

    public AiAudio status(AiStatus status) {
        this.status = status;
        return this;
    }

    public AiAudio valid() {
        return this;
    }
}
