package com.iflytek.sparkchain.core;

/** Part of the SparkChain stand-in: one streamed piece of an LLM's answer. */
public class LLMResult {

    private final String content;
    private final byte[] image;
    private final int status;
    private final String sid;
    private final String raw;
    private final int promptTokens;
    private final int completionTokens;

    LLMResult(String content, byte[] image, int status, String sid, String raw, int promptTokens,
              int completionTokens) {
        this.content = content;
        this.image = image;
        this.status = status;
        this.sid = sid;
        this.raw = raw;
        this.promptTokens = promptTokens;
        this.completionTokens = completionTokens;
    }

    public String getContent() {
        return content;
    }

    public byte[] getImage() {
        return image;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Fixed at assistant in this stub, whereas the SDK takes the role from the cloud's answer.
     */
    public String getRole() {
        return "assistant";
    }

    public String getSid() {
        return sid;
    }

    public String getRaw() {
        return raw;
    }

    public int getPromptTokens() {
        return promptTokens;
    }

    public int getCompletionTokens() {
        return completionTokens;
    }

    public int getTotalTokens() {
        return promptTokens + completionTokens;
    }
}
