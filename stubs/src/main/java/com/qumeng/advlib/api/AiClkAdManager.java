// Stand-in for the Qumeng ad SDK (com.qumeng.advlib): written from this project's calls, not the real SDK.
package com.qumeng.advlib.api;

import com.qumeng.advlib.core.QMConfig;

/** The SDK's manager: init keeps the config, which every ad load needs. */
public class AiClkAdManager {

    private static final AiClkAdManager INSTANCE = new AiClkAdManager();

    private volatile QMConfig config;

    private AiClkAdManager() {
    }

    public static AiClkAdManager getInstance() {
        return INSTANCE;
    }

    public void init(QMConfig config) {
        this.config = config;
    }

    QMConfig getConfig() {
        return config;
    }
}
