package com.arthenica.mobileffmpeg;

/** Part of the mobile-ffmpeg replacement (not served): hears how an execution ended. */
public interface ExecuteCallback {
    void apply(long executionId, int returnCode);
}
