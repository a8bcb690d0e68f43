/*
 * Drives four adapters on a Robolectric activity (feed, interstitial, splash and preloaded reward)
 * and runs the main looper so posted callbacks and timed closes happen. Events and delivered items
 * are read from a WmFnTestCallbacks recorder. Ad views are found by the ad id "7001", which they
 * carry as their tag.
 */
package com.fn.sdk.library;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.strategy.databean.AdBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FnMobiAdaptersTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ViewGroup content = activity.findViewById(android.R.id.content);
    private final WmFnTestCallbacks cb = new WmFnTestCallbacks();
    /**
     * JUnit creates a new test instance for each test, so the setPreload(true) in one test does
     * not reach the others.
     */
    private final AdBean bean = new AdBean("17", "fnmobi", "fn-app", "7001", "");

    @Test
    public void feedItemsArriveAsFnFlowData() {
        new FeedAdLoader(activity, "fn", "fnmobi", "com.fnmobi.sdk", "pos-1", bean, 3, cb)
                .setAdCallback(cb).createAd().loadAd();
        ShadowLooper.idleMainLooper();
        assertEquals(asList("onAdRequest", "onAdLoaded"), cb.events);
        // Three items arrive for the count of 3 passed in. Each has type 3, the positions run from
        // 1 to 3, and every view is tagged with the ad id.
        assertEquals(3, cb.feed.size());
        for (int i = 0; i < 3; i++) {
            FnFlowData item = cb.feed.get(i);
            assertEquals(3, item.getType());
            assertEquals(i + 1, item.getPosition());
            assertEquals("7001", ((View) item.getViews()).getTag());
        }
        // Exposure is written only once the item's view is added to the content, not when it
        // loads.
        content.addView((View) cb.feed.get(0).getViews());
        assertEquals(asList("onAdRequest", "onAdLoaded", "onAdExposure"), cb.events);
    }

    @Test
    public void interstitialLoadsShowsIsClickedAndCloses() {
        new FnMobiInterstitialAdLoader(activity, "fn", "fnmobi", "extra", "pos-1", bean, cb)
                .setAdCallback(cb).createAd().loadAd();
        ShadowLooper.idleMainLooper();
        View ad = content.findViewWithTag("7001");
        ad.performClick();
        ad.findViewWithTag("close").performClick();
        assertEquals(asList("onAdRequest", "onAdLoaded", "onAdExposure", "onAdClick", "onAdClose"), cb.events);
        // The close control removes the ad view from its parent.
        assertNull(ad.getParent());
    }

    @Test
    public void splashShowsInTheContainerAndIsDismissed() {
        FrameLayout container = new FrameLayout(activity);
        new SplashAdWrapper(activity, "fn", "slot", "placement", container, "space-1", bean, cb)
                .setAdCallback(cb).initApi().loadAd();
        ShadowLooper.idleMainLooper();
        assertEquals(asList("onAdRequest", "onAdLoaded", "onAdExposure"), cb.events);
        assertSame(container, container.findViewWithTag("7001").getParent());
        // Running the looper three seconds ahead lets the splash close by itself, which writes
        // onAdClose and empties the container.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(asList("onAdRequest", "onAdLoaded", "onAdExposure", "onAdClose"), cb.events);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void preloadedRewardIsShownThroughGetResultToTheReward() {
        bean.setPreload(true);
        new RewardAdWrapper(activity, "fn", "placement", "place", "space-1", bean, cb)
                .setAdCallback(cb).initApi().loadAd();
        ShadowLooper.idleMainLooper();
        // With preload on, the adapter writes IS_READ and onAdLoaded but shows nothing until the
        // host calls getResult() on the ready object.
        assertEquals(asList("onAdRequest", "reportEvent IS_READ", "onAdLoaded"), cb.events);
        assertNull(content.findViewWithTag("7001"));
        cb.ready.getResult();
        // Five seconds of looper time take the video from show through completion, reward and
        // close, and the view is gone again afterwards.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(asList("onAdRequest", "reportEvent IS_READ", "onAdLoaded", "onAdShow", "onAdExposure",
                "onVideoComplete", "onAdReward", "onAdClose"), cb.events);
        assertNull(content.findViewWithTag("7001"));
    }
}
