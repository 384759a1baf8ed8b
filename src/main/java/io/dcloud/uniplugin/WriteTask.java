package io.dcloud.uniplugin;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * One chunk for the play thread: the audio to write and the JS callback to answer once it is
 * written.
 */
public class WriteTask {
    public final UniJSCallback callback;
    public final byte[] audioData;

    public WriteTask(UniJSCallback callback, byte[] audioData) {
        this.callback = callback;
        this.audioData = audioData;
    }
}
