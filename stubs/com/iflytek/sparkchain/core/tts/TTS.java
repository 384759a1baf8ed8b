/*
 * Holds each synthesis answer as final bytes, status, ced and sid, and gives errors a SparkError
 * subtype.
 */
package com.iflytek.sparkchain.core.tts;

import com.iflytek.sparkchain.core.EngineBase;
import com.iflytek.sparkchain.core.SparkError;

/** Part of the SparkChain stand-in: the synthesis engines' answers. */
public abstract class TTS extends EngineBase {

    public static class TTSResult {
        private final byte[] data;
        private final int status;
        private final String ced;
        private final String sid;

        TTSResult(byte[] data, int status, String ced, String sid) {
            this.data = data;
            this.status = status;
            this.ced = ced;
            this.sid = sid;
        }

        public byte[] getData() {
            return data;
        }

        public int getLen() {
            return data.length;
        }

        public int getStatus() {
            return status;
        }

        public String getCed() {
            return ced;
        }

        public String getSid() {
            return sid;
        }
    }

    public static class TTSError extends SparkError {
        public TTSError(int code, String errMsg, String sid) {
            super(code, errMsg, sid);
        }
    }
}
