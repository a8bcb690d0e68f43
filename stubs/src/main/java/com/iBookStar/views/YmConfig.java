// Stand-in for the Ym ad SDK (com.iBookStar.views): hands out the SDK's load manager.
package com.iBookStar.views;

import com.iBookStar.YmLoadManager;

public class YmConfig {

    private static final YmLoadManager LOAD_MANAGER = new YmLoadManager();

    public static YmLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
