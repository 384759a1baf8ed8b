package com.iflytek.sparkchain.core;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stand-in for the SparkChain LLM engines. No model runs here. A text LLM answers with the
 * question itself, streamed in a few pieces (status 0 first, 1 between, 2 last), and counts a
 * character as a token: the prompt is the system prompt, the history its memory keeps and the
 * question. An image LLM answers a blank grey-scale PGM image of the size it was made with.
 */
public class LLM extends EngineBase {

    private static final int PIECES = 3;
    private static final long PIECE_MS = 20;

    private final Memory memory;
    private final int width;
    private final int height;
    private LLMCallbacks callbacks;
    private String systemPrompt = "";
    private volatile int session;

    LLM(Memory memory, int width, int height) {
        this.memory = memory;
        this.width = width;
        this.height = height;
    }

    public void registerLLMCallbacks(LLMCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void addSystemPrompt(String prompt) {
        systemPrompt = prompt;
    }

    public int arun(String input) {
        return arun(input, null);
    }

    public int arun(String input, Object usrTag) {
        if (!initialised()) {
            return ERR_NOT_INIT;
        }
        LLMCallbacks cb = callbacks;
        int current = ++session;
        String sid = newSid();
        if (TextUtils.isEmpty(input)) {
            post(() -> cb.onLLMError(new LLMError(ERR_PARAM, "input is empty", sid), usrTag));
        } else if (width > 0) {
            LLMResult image = new LLMResult(null, blankImage(), 2, sid, raw("", 2), input.length(), 0);
            post(() -> cb.onLLMResult(image, usrTag));
        } else {
            streamText(input, usrTag, cb, current, sid);
        }
        return 0;
    }

    public int stop() {
        session++;
        return 0;
    }

    private void streamText(String input, Object usrTag, LLMCallbacks cb, int current, String sid) {
        int length = input.length();
        int prompt = systemPrompt.length() + (memory == null ? 0 : memory.length()) + length;
        int pieces = Math.min(PIECES, length);
        for (int i = 0; i < pieces; i++) {
            String piece = input.substring(i * length / pieces, (i + 1) * length / pieces);
            int status = i == pieces - 1 ? 2 : i == 0 ? 0 : 1;
            LLMResult result = new LLMResult(piece, null, status, sid, raw(piece, status), prompt, length);
            post(() -> {
                if (session != current) {
                    return;
                }
                cb.onLLMResult(result, usrTag);
                if (status == 2 && memory != null) {
                    // The question, then the reply, which is the question itself here.
                    memory.add(input);
                    memory.add(input);
                }
                pause(PIECE_MS);
            });
        }
    }

    private static String raw(String content, int status) {
        JSONObject raw = new JSONObject();
        raw.put("role", "assistant");
        raw.put("content", content);
        raw.put("status", status);
        return raw.toJSONString();
    }

    private byte[] blankImage() {
        byte[] header = ("P5\n" + width + " " + height + "\n255\n").getBytes(StandardCharsets.US_ASCII);
        byte[] image = Arrays.copyOf(header, header.length + width * height);
        Arrays.fill(image, header.length, image.length, (byte) 0xff);
        return image;
    }
}
