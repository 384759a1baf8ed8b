package com.iflytek.sparkchain.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Part of the SparkChain stand-in: what its engines share. Each engine answers on its own
 * background thread, in order, as the SDK's cloud sessions do.
 */
public abstract class EngineBase {

    /** The SDK is not initialised. */
    public static final int ERR_NOT_INIT = 18001;
    /** Missing credentials or input. */
    public static final int ERR_PARAM = 18002;
    /** A session of this engine is already open. */
    public static final int ERR_BUSY = 18003;
    /** No session of this engine is open. */
    public static final int ERR_NO_SESSION = 18004;
    /** The file can't be read. */
    public static final int ERR_FILE = 18005;
    /** No such order. */
    public static final int ERR_ORDER = 18006;

    private static final AtomicLong SIDS = new AtomicLong();

    private final ExecutorService callbackThread = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, getClass().getSimpleName() + "-callbacks");
        thread.setDaemon(true);
        return thread;
    });

    protected static boolean initialised() {
        return SparkChain.getInst().isInitialised();
    }

    protected String newSid() {
        return getClass().getSimpleName().toLowerCase() + String.format("%06d", SIDS.incrementAndGet());
    }

    protected void post(Runnable answer) {
        callbackThread.execute(answer);
    }

    /** Spaces streamed answers out as a cloud session does. */
    protected static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
