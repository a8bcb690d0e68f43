/*
 * Each test sets the container as the content view and calls init on the shared bean, then calls
 * one entry point. It compares the ChannelTestCallbacks events after draining the main looper.
 * Splash and reward end by themselves after simulated time. The interstitial closes through the
 * view found under "qm_close". A flow ad, which this channel lacks, is reported as error 106.
 */
package com.fn.sdk.sdk.model.f31;

import static com.fn.sdk.library.ChannelTestCallbacks.assertError;
import static com.fn.sdk.library.ChannelTestCallbacks.bean;
import static com.fn.sdk.library.ChannelTestCallbacks.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.FrameLayout;

import com.fn.sdk.library.ChannelTestCallbacks;
import com.fn.sdk.strategy.databean.AdBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** F31 as AdChannelLoader runs it: a fresh channel, init, then the entry point (BaseAdChannel's). */
@RunWith(RobolectricTestRunner.class)
public class F31Test {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout container = new FrameLayout(activity);
    private final ChannelTestCallbacks callbacks = new ChannelTestCallbacks();
    private final AdBean bean = bean("31", "qm-app-7", "8201447");
    private final F31 channel = new F31();

    private void init() {
        activity.setContentView(container);
        // init runs before any entry point in every test here.
        channel.init(callbacks, activity, "scene-1", bean);
    }

    @Test
    public void splashIsShownInTheContainerAndEndsByItself() {
        init();
        channel.splashAd(callbacks, activity, container, "scene-1", bean, callbacks);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onAdRequest", "onAdLoaded", "onAdExposure"), callbacks.events);
        assertEquals(1, container.getChildCount());

        // Three simulated seconds let the splash end by itself, which reports onAdClose and
        // empties the container.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("onAdRequest", "onAdLoaded", "onAdExposure", "onAdClose"), callbacks.events);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void interstitialOpensOverTheActivityUntilClosed() {
        init();
        channel.interstitialAd(callbacks, activity, container, "scene-1", bean, callbacks);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onAdRequest", "onAdLoaded", "onAdExposure"), callbacks.events);

        // The close click reports onAdClose synchronously, with no looper idle, and the close view
        // is gone afterwards.
        find(activity, "qm_close").performClick();
        assertEquals(Arrays.asList("onAdRequest", "onAdLoaded", "onAdExposure", "onAdClose"), callbacks.events);
        assertNull(find(activity, "qm_close"));
    }

    @Test
    public void rewardVideoPlaysToTheReward() {
        init();
        channel.rewardAd(callbacks, activity, container, "scene-1", bean, callbacks);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onAdRequest", "onAdLoaded", "onAdExposure", "onAdShow"), callbacks.events);

        // Five simulated seconds play the video through to completion, reward and close.
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("onAdRequest", "onAdLoaded", "onAdExposure", "onAdShow",
                "onVideoComplete", "onAdReward", "onAdClose"), callbacks.events);
    }

    @Test
    public void flowAdWhichTheChannelLacksIs106() throws Exception {
        init();
        // The flow call produces exactly one event: an error carrying 106 both outside and inside
        // the JSON.
        channel.flowAd(callbacks, activity, container, "scene-1", bean, callbacks.feed(new ArrayList<>()));
        ShadowLooper.idleMainLooper();
        assertEquals(1, callbacks.events.size());
        assertError(callbacks.events.get(0), 106, 106, "no flow ad");
    }
}
