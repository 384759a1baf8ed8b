package com.iflytek.aikit.core;

/** Part of the AIKit stand-in: a request to an ability, with a data file or a piece of audio. */
public class AiRequest {

    String textKey;
    String textPath;
    int textIndex;
    AiAudio audio;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final AiRequest request = new AiRequest();

        public Builder customText(String key, String path, int index) {
            request.textKey = key;
            request.textPath = path;
            request.textIndex = index;
            return this;
        }

        public Builder param(String key, Object value) {
            return this;
        }

        public Builder payload(AiAudio audio) {
            request.audio = audio;
            return this;
        }

        public AiRequest build() {
            return request;
        }
    }
}
