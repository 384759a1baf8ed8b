package io.dcloud.uniplugin.example;

import android.media.AudioRecord;

import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The host's microphone under Robolectric: plays 16 kHz mono 16-bit PCM as the source of every
 * AudioRecord, silence after it. A read blocks until its audio would have been recorded, as on a
 * phone, timed from that recorder's first read; the audio plays once across all recorders.
 */
public class Microphone implements ShadowAudioRecord.AudioRecordSourceProvider {

    private static final long BYTES_PER_SECOND = 32000;

    private final byte[] pcm;
    /** For each recorder: the time of its first read in ns, and the bytes it has read. */
    private final Map<AudioRecord, long[]> clocks = new WeakHashMap<>();
    private int position;

    public Microphone(byte[] pcm) {
        this.pcm = pcm;
    }

    @Override
    public ShadowAudioRecord.AudioRecordSource get(AudioRecord record) {
        return new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                return read(record, data, offset, size);
            }
        };
    }

    private int read(AudioRecord record, byte[] data, int offset, int size) {
        long due;
        synchronized (this) {
            long[] clock = clocks.computeIfAbsent(record, r -> new long[]{System.nanoTime(), 0});
            clock[1] += size;
            due = clock[0] + clock[1] * 1_000_000_000L / BYTES_PER_SECOND;
            int n = Math.max(0, Math.min(size, pcm.length - position));
            System.arraycopy(pcm, position, data, offset, n);
            Arrays.fill(data, offset + n, offset + size, (byte) 0);
            position += n;
        }
        long wait = due - System.nanoTime();
        if (wait > 0) {
            try {
                Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return size;
    }
}
