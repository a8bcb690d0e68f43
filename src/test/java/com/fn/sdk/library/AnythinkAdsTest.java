/*
 * Runs the Anythink splash and reward video adapters under Robolectric, using
 * MixedChannelTestCallbacks as both listener and ad callback and comparing the event names it
 * records. For the splash, one view is expected in the container, a click on it is forwarded, and
 * the splash then removes itself and reports onAdClose. For the reward video, a click on the top
 * content view is recorded before the video completes, rewards and closes.
 */
package com.fn.sdk.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.widget.FrameLayout;

import com.fn.sdk.strategy.databean.AdBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AnythinkAdsTest {
    private final MixedChannelTestCallbacks callbacks = new MixedChannelTestCallbacks();
    private final Activity activity = MixedChannelTestCallbacks.activity();

    @Test
    public void theSplashIsShownInTheContainerAndClosesItself() {
        FrameLayout container = new FrameLayout(activity);
        AdBean bean = new AdBean("10", "anythink", "a5f1000001", "b5f1a2b3c4d5e6", "key-1");

        new AnythinkSplashAd(activity, "splash", "unit", "10", container, "scene-s", bean, callbacks)
                .setAdCallback(callbacks).initAd().loadAd();
        idleMainLooper();
        assertEquals(1, container.getChildCount());
        container.getChildAt(0).performClick();
        // Three seconds of looper time after the click should be enough for the splash to end on
        // its own and empty the container.
        idleMainLooper(3, TimeUnit.SECONDS);

        assertEquals(0, container.getChildCount());
        assertEquals(List.of("onAdRequest", "onAdLoaded", "onAdClick", "onAdClose"), callbacks.events);
    }

    @Test
    public void theRewardVideoPlaysToTheReward() {
        AdBean bean = new AdBean("10", "anythink", "a5f1000001", "b5f1a2b3c4d5e7", "key-1");

        new AnythinkRewardVideoAd(activity, "reward", "unit", "10", "scene-r", bean, callbacks)
                .setAdCallback(callbacks).initAd().loadAd();
        idleMainLooper();
        MixedChannelTestCallbacks.topContentView(activity).performClick();
        // Fifteen seconds of looper time should let the video play through to its reward and
        // close.
        idleMainLooper(15, TimeUnit.SECONDS);

        assertEquals(List.of("onAdRequest", "onAdLoaded", "onAdShow", "onAdClick", "onVideoComplete", "onAdReward",
                "onAdClose"), callbacks.events);
    }
}
