// Stand-in for the Qumeng ad SDK (com.qumeng.advlib): written from this project's calls, not the real SDK.
package com.qumeng.advlib.core;

import android.content.Context;

/** The SDK's settings: the application context it runs in. */
public class QMConfig {

    private final Context context;

    private QMConfig(Context context) {
        this.context = context;
    }

    public static class Builder {

        public Builder() {
        }

        public QMConfig build(Context context) {
            return new QMConfig(context.getApplicationContext());
        }
    }
}
