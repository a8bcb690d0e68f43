// Stand-in for the Sigmob ad SDK (com.sigmob.windad), not the real SDK.
package com.sigmob.windad;

import android.content.Context;
import android.text.TextUtils;

/** Keeps the options it was started with; ads load only after a start with an app id and key. */
public class WindAds {
    private static final WindAds ads = new WindAds();
    private WindAdOptions options;

    public static WindAds sharedAds() {
        return ads;
    }

    public boolean startWithOptions(Context context, WindAdOptions options) {
        boolean valid = context != null && options != null && !TextUtils.isEmpty(options.getAppId())
                && !TextUtils.isEmpty(options.getAppKey());
        this.options = valid ? options : null;
        return valid;
    }

    /** The options of the last valid start, or null. */
    public WindAdOptions getOptions() {
        return options;
    }
}
