package com.iflytek.sparkchain.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the SparkChain stand-in: the chat history an LLM keeps and sends with each question.
 * windowMemory keeps the last n messages, tokenMemory the newest messages of at most n characters
 * in all (a character stands for a token here).
 */
public class Memory {

    private final int limit;
    private final boolean byTokens;
    private final List<String> messages = new ArrayList<>();

    private Memory(int limit, boolean byTokens) {
        this.limit = limit;
        this.byTokens = byTokens;
    }

    public static Memory windowMemory(int messages) {
        return new Memory(messages, false);
    }

    public static Memory tokenMemory(int tokens) {
        return new Memory(tokens, true);
    }

    synchronized void add(String message) {
        messages.add(message);
        while (!messages.isEmpty() && (byTokens ? length() > limit : messages.size() > limit)) {
            messages.remove(0);
        }
    }

    /** Characters of the history kept. */
    synchronized int length() {
        int length = 0;
        for (String message : messages) {
            length += message.length();
        }
        return length;
    }
}
