package com.iflytek.sparkchain.core.asr;

import com.iflytek.sparkchain.core.Recognizer;
import com.iflytek.sparkchain.core.SparkError;
import com.iflytek.sparkchain.core.VoiceDetector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the SparkChain dictation and LLM recognition engine. The recognition runs in the
 * vendor's cloud and nothing here turns speech into words; what it computes from the PCM written
 * to it is where voice is. About once a second of audio it answers a partial result (status 1).
 * Once voice was heard and then vadEos ms pass without voice, or on stop, it answers the final
 * result (status 2) and the session ends.
 */
public class ASR extends Recognizer {

    private static final int DEFAULT_VAD_EOS = 2000;
    private static final int DEFAULT_VGAP = 200;
    private static final int PARTIAL_MS = 1000;

    private AsrCallbacks callbacks;
    private int vadEos = DEFAULT_VAD_EOS;
    private int vgap = DEFAULT_VGAP;

    private int nextPartial;

    public ASR() {
    }

    /**
     * The language, domain, accent and region given here and to the setters below are ignored in
     * this stub; the SDK sends them as the session's parameters.
     */
    public ASR(String language, String domain, String accent) {
    }

    public ASR(String language, String domain, String accent, RegionType regionType) {
    }

    public void language(String language) {
    }

    public void domain(String domain) {
    }

    public void accent(String accent) {
    }

    public void vadEos(int vadEos) {
        this.vadEos = vadEos;
    }

    public void vgap(int vgap) {
        this.vgap = vgap;
    }

    public void vinfo(boolean vinfo) {
    }

    public void dwa(String dwa) {
    }

    public void ptt(int ptt) {
    }

    public void smth(int smth) {
    }

    public void nunum(int nunum) {
    }

    public void ln(String ln) {
    }

    public void region(int region) {
    }

    public void registerCallbacks(AsrCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public synchronized int start(Object usrTag) {
        nextPartial = PARTIAL_MS;
        return super.start(usrTag);
    }

    @Override
    protected int gapMs() {
        return vgap;
    }

    @Override
    protected void onFrame(int event) {
        if (event == VoiceDetector.BEGIN && detector.segments().size() == 1) {
            post(callbacks::onBeginOfSpeech);
        }
        if (detector.silence() >= vadEos) {
            finish();
        } else if (detector.position() >= nextPartial) {
            nextPartial += PARTIAL_MS;
            answer(1);
        }
    }

    public synchronized int stop(boolean immediate) {
        if (open) {
            finish();
        }
        return 0;
    }

    private void finish() {
        open = false;
        post(callbacks::onEndOfSpeech);
        answer(2);
    }

    private void answer(int status) {
        AsrCallbacks cb = callbacks;
        ASRResult result = result(status);
        Object tag = usrTag;
        post(() -> cb.onResult(result, tag));
    }

    private ASRResult result(int status) {
        List<Vad> vads = new ArrayList<>();
        for (int[] segment : detector.segments()) {
            vads.add(new Vad(segment[0], segment[1]));
        }
        int begin = vads.isEmpty() ? -1 : vads.get(0).getBegin();
        int end = vads.isEmpty() ? -1 : vads.get(vads.size() - 1).getEnd();
        return new ASRResult(begin, end, status, sid, vads);
    }

    public static class ASRResult {
        private final int begin;
        private final int end;
        private final int status;
        private final String sid;
        private final List<Vad> vads;

        ASRResult(int begin, int end, int status, String sid, List<Vad> vads) {
            this.begin = begin;
            this.end = end;
            this.status = status;
            this.sid = sid;
            this.vads = vads;
        }

        public int getBegin() {
            return begin;
        }

        public int getEnd() {
            return end;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Always empty in this stub; the SDK gives the text recognised so far.
         */
        public String getBestMatchText() {
            return "";
        }

        public String getSid() {
            return sid;
        }

        public List<Vad> getVads() {
            return vads;
        }

        /**
         * Always empty here, where the SDK lists the recognised phrases.
         */
        public List<Transcription> getTranscriptions() {
            return Collections.emptyList();
        }
    }

    public static class ASRError extends SparkError {
        public ASRError(int code, String errMsg, String sid) {
            super(code, errMsg, sid);
        }
    }
}
