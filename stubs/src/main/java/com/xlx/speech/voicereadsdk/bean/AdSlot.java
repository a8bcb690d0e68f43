// Stand-in for the Xlx speech-voice ad SDK (com.xlx.speech.voicereadsdk), not the real SDK.
package com.xlx.speech.voicereadsdk.bean;

public class AdSlot {
    private final String userId;
    private final String resourceId;

    private AdSlot(Builder builder) {
        userId = builder.userId;
        resourceId = builder.resourceId;
    }

    public String getUserId() {
        return userId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public static class Builder {
        private String userId;
        private String resourceId;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder resourceId(String resourceId) {
            this.resourceId = resourceId;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
