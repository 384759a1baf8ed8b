package com.iflytek.sparkchain.core.raasr;

import com.iflytek.sparkchain.core.EngineBase;
import com.iflytek.sparkchain.core.SparkError;
import com.iflytek.sparkchain.core.asr.RegionType;

import java.io.File;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * Stand-in for the SparkChain file transcription engine. Transcription runs in the vendor's cloud
 * and nothing here recognises words. uploadAsync reads the local file and creates an order
 * (status CREATED) whose durations are the file's length in ms as 16 kHz mono 16-bit PCM;
 * getResultOnceAsync answers that order as DONE with an empty result. stop drops pending answers.
 */
public class RAASR extends EngineBase {

    public static final int CREATED = 0;
    public static final int DONE = 4;

    private final Map<String, Long> orders = new ConcurrentHashMap<>();
    private RAASRCallbacks callbacks;
    private String taskType;
    private volatile int generation;

    /**
     * The apiKey and region, like the arguments of the setters below except OstTaskType, are
     * ignored in this stub; the SDK sends them with the order.
     */
    public RAASR(String apiKey) {
    }

    public RAASR(String apiKey, RegionType regionType) {
    }

    public void roleType(int roleType) {
    }

    public void roleNum(int roleNum) {
    }

    public void pd(String pd) {
    }

    public void language(String language) {
    }

    public void transLanguage(String transLanguage) {
    }

    public void resultType(String resultType) {
    }

    public void setParams(String key, Object value) {
    }

    public void OstTaskType(String taskType) {
        this.taskType = taskType;
    }

    public void OstVsppOn(int vsppOn) {
    }

    public void OstSpeakerNum(int speakerNum) {
    }

    public void registerCallbacks(RAASRCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public int uploadAsync(String audioPath, String taskId, Object usrContext) {
        if (!initialised()) {
            return ERR_NOT_INIT;
        }
        answer(cb -> {
            File file = new File(audioPath);
            if (!file.isFile()) {
                cb.onError(new RaAsrError(ERR_FILE, "file not found: " + audioPath, null, 1), usrContext);
                return;
            }
            String orderId = UUID.randomUUID().toString().replace("-", "");
            // This counts 32 bytes a ms at 16 kHz 16-bit mono, so a 320000-byte file gives 10000
            // ms; the SDK reports the length the cloud measured.
            long duration = file.length() / 32;
            orders.put(orderId, duration);
            cb.onResult(new RaAsrResult(orderId, CREATED, duration, taskType, newSid()), usrContext);
        });
        return 0;
    }

    public int getResultOnceAsync(String orderId, Object usrContext) {
        if (!initialised()) {
            return ERR_NOT_INIT;
        }
        answer(cb -> {
            Long duration = orders.get(orderId);
            if (duration == null) {
                cb.onError(new RaAsrError(ERR_ORDER, "no such order: " + orderId, orderId, 2), usrContext);
            } else {
                // This stub answers DONE at once, where the SDK answers the order's current state,
                // which may still be in progress.
                cb.onResult(new RaAsrResult(orderId, DONE, duration, taskType, newSid()), usrContext);
            }
        });
        return 0;
    }

    public int stop() {
        generation++;
        return 0;
    }

    private void answer(Consumer<RAASRCallbacks> work) {
        RAASRCallbacks cb = callbacks;
        int current = generation;
        post(() -> {
            if (generation == current) {
                work.accept(cb);
            }
        });
    }

    public static class RaAsrResult {
        private final String orderId;
        private final int status;
        private final long duration;
        private final String taskType;
        private final String sid;

        RaAsrResult(String orderId, int status, long duration, String taskType, String sid) {
            this.orderId = orderId;
            this.status = status;
            this.duration = duration;
            this.taskType = taskType;
            this.sid = sid;
        }

        public int getCode() {
            return 0;
        }

        public int getStatus() {
            return status;
        }

        public String getOstTaskStatus() {
            return String.valueOf(status);
        }

        public String getOrderId() {
            return orderId;
        }

        public String getOstTaskId() {
            return orderId;
        }

        public String getOstTaskType() {
            return taskType;
        }

        public String getOstSid() {
            return sid;
        }

        /**
         * Empty here; the SDK gives the transcript the cloud made.
         */
        public String getOrderResult() {
            return "";
        }

        public RaAsrTransResult[] getTransResult() {
            return new RaAsrTransResult[0];
        }

        public long getOriginalDuration() {
            return duration;
        }

        public long getRealDuration() {
            return duration;
        }

        /** The time the cloud would take, in ms: here a tenth of the audio's length. */
        public int getTaskEstimateTime() {
            return (int) (duration / 10);
        }
    }

    /** A translated sentence. Nothing here translates, so results carry none. */
    public static class RaAsrTransResult {
    }

    public static class RaAsrError extends SparkError {
        private final String orderId;
        private final int failType;

        RaAsrError(int code, String errMsg, String orderId, int failType) {
            super(code, errMsg, null);
            this.orderId = orderId;
            this.failType = failType;
        }

        public String getOrderId() {
            return orderId;
        }

        public int getFailType() {
            return failType;
        }
    }
}
