// Stand-in for the Xlx speech-voice ad SDK (com.xlx.speech.voicereadsdk), not the real SDK.
package com.xlx.speech.voicereadsdk.bean;

public class VoiceConfig {
    private final String appId;
    private final String appSecret;

    private VoiceConfig(Builder builder) {
        appId = builder.appId;
        appSecret = builder.appSecret;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public static class Builder {
        private String appId;
        private String appSecret;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public VoiceConfig build() {
            return new VoiceConfig(this);
        }
    }
}
