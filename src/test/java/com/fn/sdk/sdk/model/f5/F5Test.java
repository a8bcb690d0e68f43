/*
 * Runs the F5 channel the way the test class's doc describes and checks the order of its reward-ad
 * callbacks. ChannelTestCallbacks records each callback name in its events list, and the test
 * compares that list twice. The first check comes after queued main-looper work has run, and the
 * second after five more seconds of looper time. The same bean is passed to init and rewardAd, and
 * it is finally expected to report SDK version 5.3.1.
 */
package com.fn.sdk.sdk.model.f5;

import static com.fn.sdk.library.ChannelTestCallbacks.bean;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.fn.sdk.library.ChannelTestCallbacks;
import com.fn.sdk.strategy.databean.AdBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** F5 as AdChannelLoader runs it: a fresh channel, init, then the entry point. */
@RunWith(RobolectricTestRunner.class)
public class F5Test {

    @Test
    public void rewardAdAfterInitPlaysToTheReward() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelTestCallbacks callbacks = new ChannelTestCallbacks();
        AdBean bean = bean("5", "2882303761", "b3f6a91c");
        F5 channel = new F5();
        channel.init(callbacks, activity, "scene-1", bean);
        // The callbacks object is passed both as the listener and as the last argument, so every
        // callback from either role lands in the same events list.
        channel.rewardAd(callbacks, activity, null, "scene-1", bean, callbacks);
        // Runs only work that is already due, without advancing the clock, so the request, load,
        // exposure and show events must all fire with no delay.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onAdRequest", "onAdLoaded", "onAdExposure", "onAdShow"), callbacks.events);

        // Moving the looper clock 5000 ms ahead lets the delayed completion, reward and close run.
        // The list only grows, so the first four entries must still lead.
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("onAdRequest", "onAdLoaded", "onAdExposure", "onAdShow",
                "onVideoComplete", "onAdReward", "onAdClose"), callbacks.events);
        assertEquals("5.3.1", bean.getSdkVersion());
    }
}
