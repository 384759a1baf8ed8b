package com.iflytek.sparkchain.core.its;

import android.text.TextUtils;

import com.iflytek.sparkchain.core.EngineBase;
import com.iflytek.sparkchain.core.SparkError;
import com.iflytek.sparkchain.core.TransResult;

/**
 * Stand-in for the SparkChain text translation engine. Translation runs in the vendor's cloud and
 * nothing here translates: the answer gives the text as both source and target, with the
 * languages as set.
 */
public class ITS extends EngineBase {

    private ITSCallbacks callbacks;
    private String from;
    private String to;

    /**
     * The engine type is ignored in this stub; the SDK picks its translation service by it.
     */
    public ITS(TransType type) {
    }

    public ITS(String from, String to, TransType type) {
        this.from = from;
        this.to = to;
    }

    public void fromlanguage(String from) {
        this.from = from;
    }

    public void tolanguage(String to) {
        this.to = to;
    }

    public void resId(String resId) {
    }

    public void registerCallbacks(ITSCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public int arun(String text, Object usrTag) {
        if (!initialised()) {
            return ERR_NOT_INIT;
        }
        ITSCallbacks cb = callbacks;
        String sid = newSid();
        // The target equals the source here, so asking for "hello" in any language answers
        // "hello"; the SDK's answer carries the translated text.
        ITSResult result = new ITSResult(new TransResult(text, text, 2), from, to, sid);
        post(() -> {
            if (TextUtils.isEmpty(text)) {
                cb.onError(new ITSError(ERR_PARAM, "text is empty", sid), usrTag);
            } else {
                cb.onResult(result, usrTag);
            }
        });
        return 0;
    }

    public static class ITSResult {
        private final TransResult transResult;
        private final String from;
        private final String to;
        private final String sid;

        ITSResult(TransResult transResult, String from, String to, String sid) {
            this.transResult = transResult;
            this.from = from;
            this.to = to;
            this.sid = sid;
        }

        public TransResult getTransResult() {
            return transResult;
        }

        public int getStatus() {
            return transResult.getStatus();
        }

        public String getFrom() {
            return from;
        }

        public String getTo() {
            return to;
        }

        public String getSid() {
            return sid;
        }
    }

    public static class ITSError extends SparkError {
        public ITSError(int code, String errMsg, String sid) {
            super(code, errMsg, sid);
        }
    }
}
