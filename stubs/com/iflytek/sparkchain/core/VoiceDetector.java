package com.iflytek.sparkchain.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the SparkChain stand-in: where voice is in 16 kHz mono 16-bit PCM. Nothing here
 * recognises words. A 40 ms frame is voiced when its mean absolute sample passes LEVEL, and a
 * segment of voice ends once gapMs of audio has passed without voice.
 */
public class VoiceDetector {

    public static final int FRAME_BYTES = 1280;
    public static final int LEVEL = 1000;
    public static final int NONE = 0;
    public static final int BEGIN = 1;
    public static final int END = 2;

    private final int gapMs;
    private final List<int[]> segments = new ArrayList<>();
    private boolean inSegment;
    private int ms;

    public VoiceDetector(int gapMs) {
        this.gapMs = gapMs;
    }

    /**
     * Takes the next frame of audio: BEGIN when a segment starts with it, END when it closes the
     * open segment, else NONE.
     */
    public int frame(byte[] data, int offset, int length) {
        int samples = length / 2;
        long sum = 0;
        for (int i = offset; i + 1 < offset + length; i += 2) {
            sum += Math.abs((short) ((data[i] & 0xff) | (data[i + 1] << 8)));
        }
        int start = ms;
        ms += length / 32;
        if (samples > 0 && sum / samples > LEVEL) {
            if (inSegment) {
                last()[1] = ms;
                return NONE;
            }
            inSegment = true;
            segments.add(new int[]{start, ms});
            return BEGIN;
        }
        if (inSegment && ms - last()[1] >= gapMs) {
            inSegment = false;
            return END;
        }
        return NONE;
    }

    /** Milliseconds of audio taken so far. */
    public int position() {
        return ms;
    }

    /** Milliseconds since voice was last heard, or -1 before any voice. */
    public int silence() {
        return segments.isEmpty() ? -1 : ms - last()[1];
    }

    /** True while a segment is open, that is until gapMs without voice closes it. */
    public boolean inSegment() {
        return inSegment;
    }

    /** Each segment as {begin, end} in ms; the last may still be open. */
    public List<int[]> segments() {
        return segments;
    }

    public int[] last() {
        return segments.get(segments.size() - 1);
    }
}
