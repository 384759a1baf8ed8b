package com.iflytek.sparkchain.core.rtasr;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.sparkchain.core.Recognizer;
import com.iflytek.sparkchain.core.SparkError;
import com.iflytek.sparkchain.core.TransResult;
import com.iflytek.sparkchain.core.VoiceDetector;
import com.iflytek.sparkchain.core.asr.RegionType;

/**
 * Stand-in for the SparkChain real-time transcription engine. The transcription runs in the
 * vendor's cloud and nothing here turns speech into words; from the PCM written to it, it answers
 * a result (status 1) for each segment of voice once the segment ends, whose raw result gives the
 * segment's begin and end in ms. stop answers the final result (status 3) and ends the session.
 */
public class RTASR extends Recognizer {

    private static final int GAP_MS = 200;

    private RTASRCallbacks callbacks;

    /**
     * The apiKey and region, like the arguments of the setters below, are ignored in this stub;
     * the SDK uses them for the connection and the session.
     */
    public RTASR(String apiKey) {
    }

    public RTASR(String apiKey, RegionType regionType) {
    }

    public void lang(String lang) {
    }

    public void targetLang(String targetLang) {
    }

    public void pd(String pd) {
    }

    public void roleType(int roleType) {
    }

    public void setParams(String key, Object value) {
    }

    public void OstDwa(String dwa) {
    }

    public void OstSpkdia(int spkdia) {
    }

    public void OstDomain(String domain) {
    }

    public void OstAccent(String accent) {
    }

    public void registerCallbacks(RTASRCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    protected int gapMs() {
        return GAP_MS;
    }

    @Override
    protected void onFrame(int event) {
        if (event == VoiceDetector.BEGIN) {
            post(callbacks::onBeginOfSpeech);
        } else if (event == VoiceDetector.END) {
            answerSegment();
        }
    }

    public synchronized int stop() {
        if (!open) {
            return 0;
        }
        open = false;
        if (detector.inSegment()) {
            answerSegment();
        }
        answer(3, "");
        return 0;
    }

    private void answerSegment() {
        JSONObject raw = new JSONObject();
        raw.put("begin", detector.last()[0]);
        raw.put("end", detector.last()[1]);
        post(callbacks::onEndOfSpeech);
        answer(1, raw.toJSONString());
    }

    private void answer(int status, String rawResult) {
        RTASRCallbacks cb = callbacks;
        RtAsrResult result = new RtAsrResult(rawResult, status, sid);
        Object tag = usrTag;
        post(() -> cb.onResult(result, tag));
    }

    public static class RtAsrResult {
        private final String rawResult;
        private final int status;
        private final String sid;

        RtAsrResult(String rawResult, int status, String sid) {
            this.rawResult = rawResult;
            this.status = status;
            this.sid = sid;
        }

        /**
         * Always empty here, where the SDK gives the transcribed text.
         */
        public String getData() {
            return "";
        }

        public String getRawResult() {
            return rawResult;
        }

        public int getStatus() {
            return status;
        }

        public String getSid() {
            return sid;
        }

        /**
         * The texts are empty in this stub; with a target language set, the SDK carries the
         * translation.
         */
        public TransResult getTransResult() {
            return new TransResult("", "", status);
        }
    }

    public static class RtAsrError extends SparkError {
        public RtAsrError(int code, String errMsg, String sid) {
            super(code, errMsg, sid);
        }
    }
}
