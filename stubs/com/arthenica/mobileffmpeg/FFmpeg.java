/*
 * Runs the arguments through the machine's ffmpeg program on a daemon thread, whereas
 * mobile-ffmpeg runs its bundled native library inside the app.
 */
package com.arthenica.mobileffmpeg;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Replacement for mobile-ffmpeg (not served): it hands the same arguments to the machine's
 * ffmpeg program on a background thread and passes its exit code to the callback.
 */
public class FFmpeg {

    private static final AtomicLong EXECUTIONS = new AtomicLong(3000);

    public static long executeAsync(String[] arguments, ExecuteCallback callback) {
        long executionId = EXECUTIONS.incrementAndGet();
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(arguments));
        Thread thread = new Thread(() -> {
            int returnCode;
            try {
                Process process = new ProcessBuilder(command)
                        .redirectInput(new File("/dev/null"))
                        .redirectErrorStream(true)
                        .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                        .start();
                returnCode = process.waitFor();
            } catch (IOException e) {
                returnCode = 1;
            } catch (InterruptedException e) {
                returnCode = Config.RETURN_CODE_CANCEL;
            }
            callback.apply(executionId, returnCode);
        }, "FFmpeg-" + executionId);
        thread.setDaemon(true);
        thread.start();
        return executionId;
    }
}
