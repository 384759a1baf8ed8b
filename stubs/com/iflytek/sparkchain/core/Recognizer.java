package com.iflytek.sparkchain.core;

/**
 * Part of the SparkChain stand-in: a recognition engine's session, fed 16-bit PCM, in which a
 * VoiceDetector finds where voice is. start opens it; write takes audio while it is open.
 */
public abstract class Recognizer extends EngineBase {

    protected boolean open;
    protected VoiceDetector detector;
    protected String sid;
    protected Object usrTag;

    public synchronized int start(Object usrTag) {
        if (!initialised()) {
            return ERR_NOT_INIT;
        }
        if (open) {
            return ERR_BUSY;
        }
        open = true;
        detector = new VoiceDetector(gapMs());
        sid = newSid();
        this.usrTag = usrTag;
        return 0;
    }

    public synchronized int write(byte[] data) {
        if (!open) {
            return ERR_NO_SESSION;
        }
        for (int off = 0; off < data.length && open; off += VoiceDetector.FRAME_BYTES) {
            onFrame(detector.frame(data, off, Math.min(VoiceDetector.FRAME_BYTES, data.length - off)));
        }
        return 0;
    }

    /** Milliseconds without voice that end a segment. */
    protected abstract int gapMs();

    /** Hears what the frame just taken did: VoiceDetector.BEGIN, END or NONE. */
    protected abstract void onFrame(int event);
}
