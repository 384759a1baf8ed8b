package com.iflytek.aikit.core;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.sparkchain.core.VoiceDetector;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the vendor's on-device wake-up engine, AIKit (not served, and its keyword spotting
 * is not rebuilt here). initEntry accepts any non-empty appId, apiKey and apiSecret. It can't
 * tell words apart: each run of voice written to a started handle is one wake-up, answered with
 * the first keyword loaded and the ms at which the run began. Voice is found as the SparkChain
 * stand-in finds it.
 */
public class AiHelper {

    /** Missing credentials. */
    public static final int ERR_AUTH = 18100;
    /** initEntry has not succeeded. */
    public static final int ERR_NOT_INIT = 18101;
    /** The data file can't be read, or no such data was loaded or specified. */
    public static final int ERR_DATA = 18102;
    /** A null or ended handle. */
    public static final int ERR_HANDLE = 18103;
    static final int GAP_MS = 200;

    private static final AiHelper INSTANCE = new AiHelper();

    private final Map<String, AiListener> listeners = new ConcurrentHashMap<>();
    private final Map<String, List<String>> loaded = new ConcurrentHashMap<>();
    private final AtomicInteger handles = new AtomicInteger();
    private final ExecutorService callbackThread = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "AiHelper-callbacks");
        thread.setDaemon(true);
        return thread;
    });
    private CoreListener coreListener;
    private volatile boolean authorised;
    private volatile List<String> keywords;

    public static AiHelper getInst() {
        return INSTANCE;
    }

    public synchronized void registerListener(CoreListener listener) {
        coreListener = listener;
    }

    public void registerListener(String ability, AiListener listener) {
        listeners.put(ability, listener);
    }

    public synchronized int initEntry(Context context, BaseLibrary.Params params) {
        authorised = !TextUtils.isEmpty(params.appId) && !TextUtils.isEmpty(params.apiKey)
                && !TextUtils.isEmpty(params.apiSecret);
        int code = authorised ? 0 : ERR_AUTH;
        if (coreListener != null) {
            coreListener.onAuthStateChange(ErrType.AUTH, code);
        }
        return code;
    }

    /** Loads the request's keyword file: one keyword a line, ";" dropped. */
    public int loadData(String ability, AiRequest request) {
        if (!authorised) {
            return ERR_NOT_INIT;
        }
        List<String> words = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(Paths.get(request.textPath), StandardCharsets.UTF_8)) {
                String word = line.replace(";", "").trim();
                if (!word.isEmpty()) {
                    words.add(word);
                }
            }
        } catch (IOException e) {
            return ERR_DATA;
        }
        loaded.put(request.textKey + "#" + request.textIndex, words);
        return 0;
    }

    public int specifyDataSet(String ability, String key, int[] indexes) {
        List<String> words = new ArrayList<>();
        for (int index : indexes) {
            List<String> set = loaded.get(key + "#" + index);
            if (set == null) {
                return ERR_DATA;
            }
            words.addAll(set);
        }
        keywords = words;
        return 0;
    }

    public AiHandle start(String ability, AiRequest request, Object usrContext) {
        if (keywords == null) {
            return new AiHandle(ability, 0, ERR_DATA, usrContext);
        }
        return new AiHandle(ability, handles.incrementAndGet(), 0, usrContext);
    }

    public int write(AiRequest request, AiHandle handle) {
        if (handle == null || handle.ended || handle.code != 0) {
            return ERR_HANDLE;
        }
        byte[] data = request.audio.data == null ? new byte[0] : request.audio.data;
        AiStatus status = request.audio.status == null ? AiStatus.CONTINUE : request.audio.status;
        synchronized (handle) {
            for (int off = 0; off < data.length; off += VoiceDetector.FRAME_BYTES) {
                int length = Math.min(VoiceDetector.FRAME_BYTES, data.length - off);
                if (handle.detector.frame(data, off, length) == VoiceDetector.BEGIN) {
                    wakeUp(handle, handle.detector.last()[0], status);
                }
            }
        }
        return 0;
    }

    private void wakeUp(AiHandle handle, int beginMs, AiStatus status) {
        List<String> words = keywords;
        JSONObject value = new JSONObject();
        value.put("keyword", words.isEmpty() ? "" : words.get(0));
        value.put("begin", beginMs);
        AiResponse response = new AiResponse("func_wake_up",
                value.toJSONString().getBytes(StandardCharsets.UTF_8), status.getValue());
        AiListener listener = listeners.get(handle.ability);
        if (listener != null) {
            callbackThread.execute(() -> listener.onResult(handle.id,
                    Collections.singletonList(response), handle.usrContext));
        }
    }

    public int end(AiHandle handle) {
        if (handle == null) {
            return ERR_HANDLE;
        }
        handle.ended = true;
        return 0;
    }

    /** Releases the engine: authorisation, data, and the listeners, which initAee registers again. */
    public synchronized int unInit() {
        coreListener = null;
        listeners.clear();
        authorised = false;
        loaded.clear();
        keywords = null;
        return 0;
    }
}
