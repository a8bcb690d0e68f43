/*
 * Checks two rules of GdtSplashAd through the ChannelTestCallbacks recorder, which acts as both
 * request host and splash listener, so reports and listener events share one ordered list: each
 * show needs its own load, and bad input is reported by code.
 */
package com.fn.sdk.library;

import static com.fn.sdk.library.ChannelTestCallbacks.assertError;
import static com.fn.sdk.library.ChannelTestCallbacks.bean;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** BaseAdLoader2's rules, through GdtSplashAd built as F4 builds it. */
@RunWith(RobolectricTestRunner.class)
public class ChannelLoaderRulesTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout container = new FrameLayout(activity);
    private final ChannelTestCallbacks callbacks = new ChannelTestCallbacks();

    /**
     * Sets the container as the activity's content, then registers the same recorder as host and
     * as ad callback.
     */
    private GdtSplashAd splash(String packageName, String adId) {
        activity.setContentView(container);
        GdtSplashAd ad = new GdtSplashAd(activity, "gdt", "4", packageName, container, "scene-1", bean("4", "1105", adId), callbacks);
        ad.setAdCallback(callbacks);
        return ad;
    }

    @Test
    public void showNeedsAFreshLoadEachTime() throws Exception {
        GdtSplashAd ad = splash("com.qq.e", "7020391");
        ad.show();
        assertEquals(1, callbacks.events.size());
        assertError(callbacks.events.get(0), 105, 105, "ad api object null");

        callbacks.events.clear();
        // Only after load() does show() give the three listener events, and idleMainLooper must
        // run the posted callbacks before the assertion.
        ad.load().show();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onAdRequest", "onAdLoaded", "onAdExposure"), callbacks.events);

        callbacks.events.clear();
        // A second show() without a new load() fails again with 105, so one load serves one show.
        ad.show();
        assertEquals(1, callbacks.events.size());
        assertError(callbacks.events.get(0), 105, 105, "ad api object null");
    }

    @Test
    public void emptyAdIdIs107AndAMissingSdkPackage106() throws Exception {
        splash("com.qq.e", "").load().show();
        ShadowLooper.idleMainLooper();
        assertEquals(1, callbacks.events.size());
        assertError(callbacks.events.get(0), 107, 107, "adId empty error");

        callbacks.events.clear();
        // Without the SDK class the reports come at once, with no looper idle and no listener
        // event: 106 naming the missing class, then 105 because show() has no object.
        splash("com.qq.none", "7020391").load().show();
        assertEquals(2, callbacks.events.size());
        assertError(callbacks.events.get(0), 106, 106, "com.qq.none.ads.splash.SplashAD");
        assertError(callbacks.events.get(1), 105, 105, "ad api object null");
    }
}
