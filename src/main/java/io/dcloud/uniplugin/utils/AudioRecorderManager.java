package io.dcloud.uniplugin.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

/**
 * The one microphone recorder that every recognition feature shares. It records 16 kHz mono
 * 16-bit PCM on its own thread and hands each 1280-byte (40 ms) frame, tagged with the type given
 * to startRecord, and the frame's volume to the registered callback.
 */
public class AudioRecorderManager {

    private static final String TAG = "AudioRecorderManager";
    private static final int SAMPLE_RATE = 16000;
    private static final int FRAME_SIZE = 1280;

    private static AudioRecorderManager instance;

    private volatile AudioDataCallback callback;
    private volatile int type;
    private AudioRecord audioRecord;
    private Thread recordThread;

    public interface AudioDataCallback {
        void onAudioData(byte[] data, int size, int type);

        void onAudioVolume(double volume, int size);
    }

    public static synchronized AudioRecorderManager getInstance() {
        if (instance == null) {
            instance = new AudioRecorderManager();
        }
        return instance;
    }

    public void registerCallBack(AudioDataCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts recording for the given type. While a recording runs, only its type changes.
     */
    public synchronized void startRecord(int type) {
        this.type = type;
        if (recordThread != null) {
            return;
        }
        int bufferSize = Math.max(FRAME_SIZE * 4, AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        record.startRecording();
        audioRecord = record;
        recordThread = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                byte[] frame = new byte[FRAME_SIZE];
                int read = record.read(frame, 0, FRAME_SIZE);
                // A frame read while stopRecord interrupts is still handed on: it is the last one.
                if (read <= 0) {
                    break;
                }
                AudioDataCallback cb = callback;
                if (cb != null) {
                    cb.onAudioData(frame, read, this.type);
                    cb.onAudioVolume(volumeOf(frame, read), read);
                }
            }
        }, "AudioRecorderManager");
        recordThread.start();
        Log.d(TAG, "开始录音 type=" + type);
    }

    /**
     * Stops the recording thread and releases the recorder.
     */
    public synchronized void stopRecord() {
        if (recordThread == null) {
            return;
        }
        recordThread.interrupt();
        if (recordThread != Thread.currentThread()) {
            try {
                recordThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        recordThread = null;
        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
        Log.d(TAG, "停止录音");
    }

    /** Decibels of the frame's mean square sample. */
    private static double volumeOf(byte[] frame, int size) {
        long sum = 0;
        int samples = size / 2;
        for (int i = 0; i < samples; i++) {
            short s = (short) ((frame[2 * i] & 0xff) | (frame[2 * i + 1] << 8));
            sum += s * s;
        }
        return samples == 0 || sum == 0 ? 0 : 10 * Math.log10((double) sum / samples);
    }
}
