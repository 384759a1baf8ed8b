package io.dcloud.uniplugin;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * One read of the record loop: the JS callback that receives the frame and the frame's status
 * (1 first, 2 middle, 3 last).
 */
public class AudioRecordTask {
    public final UniJSCallback callback;
    public final byte[] audio;
    public final int status;

    public AudioRecordTask(UniJSCallback callback, byte[] audio, int status) {
        this.callback = callback;
        this.audio = audio;
        this.status = status;
    }
}
