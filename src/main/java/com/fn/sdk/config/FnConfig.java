/*
 * Immutable settings built through Builder; build copies the builder's values, so later builder
 * calls do not change a built config. Only appId has a getter.
 */
package com.fn.sdk.config;

/** The ad library's start settings: the app id, and test and debug switches. */
public class FnConfig {
    private final String appId;
    private final boolean test;
    private final boolean debug;

    private FnConfig(Builder builder) {
        this.appId = builder.appId;
        this.test = builder.test;
        this.debug = builder.debug;
    }

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        /**
         * Defaults to an empty string; test and debug default to false.
         */
        private String appId = "";
        private boolean test;
        private boolean debug;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder test(boolean test) {
            this.test = test;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public FnConfig build() {
            return new FnConfig(this);
        }
    }
}
