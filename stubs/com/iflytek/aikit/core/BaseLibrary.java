package com.iflytek.aikit.core;

/** Part of the AIKit stand-in: the engine's init settings. */
public class BaseLibrary {

    public static class Params {
        String appId;
        String apiKey;
        String apiSecret;

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private final Params params = new Params();

            public Builder appId(String appId) {
                params.appId = appId;
                return this;
            }

            public Builder apiKey(String apiKey) {
                params.apiKey = apiKey;
                return this;
            }

            public Builder apiSecret(String apiSecret) {
                params.apiSecret = apiSecret;
                return this;
            }

            /**
             * This stub ignores the device id, ability and workDir, which the AIKit SDK uses at
             * initEntry.
             */
            public Builder customDeviceId(String deviceId) {
                return this;
            }

            public Builder ability(String ability) {
                return this;
            }

            public Builder workDir(String workDir) {
                return this;
            }

            public Params build() {
                return params;
            }
        }
    }
}
