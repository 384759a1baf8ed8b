package com.iflytek.sparkchain.core.tts;

/**
 * Stand-in for the SparkChain online synthesis engine. Speech is made in the vendor's cloud and
 * nothing here speaks: it streams silent audio whose length follows the text, BYTES_PER_CHAR
 * bytes a character, one chunk a character (status 1, the last 2), with the characters covered so
 * far. stop ends the stream.
 */
public class OnlineTTS extends TTS {

    public static final int BYTES_PER_CHAR = 3200;
    private static final long CHUNK_MS = 20;

    private TTSCallbacks callbacks;
    private volatile int session;

    public OnlineTTS(String vcn) {
    }

    public void vcn(String vcn) {
    }

    public void speed(int speed) {
    }

    public void pitch(int pitch) {
    }

    public void volume(int volume) {
    }

    public void aue(String aue) {
    }

    public void sfl(int sfl) {
    }

    public void bgs(int bgs) {
    }

    public void registerCallbacks(TTSCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public int aRun(String text) {
        if (!initialised()) {
            return ERR_NOT_INIT;
        }
        TTSCallbacks cb = callbacks;
        int current = ++session;
        String sid = newSid();
        int length = text.length();
        for (int i = 1; i <= length; i++) {
            TTSResult chunk = new TTSResult(new byte[BYTES_PER_CHAR], i < length ? 1 : 2, String.valueOf(i), sid);
            post(() -> {
                if (session == current) {
                    cb.onResult(chunk, null);
                    pause(CHUNK_MS);
                }
            });
        }
        return 0;
    }

    public int stop() {
        session++;
        return 0;
    }
}
