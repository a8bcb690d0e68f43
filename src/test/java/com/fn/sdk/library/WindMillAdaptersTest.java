/*
 * Drives the WindMill interstitial, reward and splash adapters through load, show, click and close
 * under Robolectric. It checks the call order that WmFnTestCallbacks records and which views are
 * attached to or removed from the activity's content view. Both interstitial wrappers share one
 * check: each shows on load, and after closing it loads once more but does not show again. The
 * reward adapter shows on load and can be started a second time. With preload set, it instead
 * waits for getResult on the provider reported with the ready event. JUnit creates a new instance
 * for each test, so every test starts with a fresh activity, callback recorder and bean.
 */
package com.fn.sdk.library;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fn.sdk.strategy.databean.AdBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WindMillAdaptersTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The interstitial and reward views are attached here, and the tests find them by tag.
     */
    private final ViewGroup content = activity.findViewById(android.R.id.content);
    private final WmFnTestCallbacks cb = new WmFnTestCallbacks();
    /**
     * The ad id "30001" is also the tag that the shown ad view carries, which is how the tests
     * locate it.
     */
    private final AdBean bean = new AdBean("18", "windmill", "wm-app", "30001", "");

    /** Shown on load, clicked, closed through its button, then loaded and shown again as the adapter reloads. */
    private void assertInterstitialRunsAndReloadsWithoutShowingAgain() {
        ShadowLooper.idleMainLooper();
        assertEquals(asList("onAdRequest", "onAdLoaded", "onAdExposure"), cb.events);
        View ad = content.findViewWithTag("30001");
        ad.performClick();
        // Closing through the child tagged "close" must detach the ad view at once, before any
        // looper idle.
        ad.findViewWithTag("close").performClick();
        assertNull(ad.getParent());
        // The trailing onAdLoaded after onAdClose is the reload. No second onAdExposure follows,
        // and no view with the ad tag is left attached.
        ShadowLooper.idleMainLooper();
        assertEquals(asList("onAdRequest", "onAdLoaded", "onAdExposure", "onAdClick", "onAdClose",
                "onAdLoaded"), cb.events);
        assertNull(content.findViewWithTag("30001"));
    }

    @Test
    public void interstitialWrapperShowsClosesAndLoadsAgain() {
        new WindmillFullScreenAdWrapper(activity, "wm", "slot", "placement", "space-1", bean, cb)
                .setAdCallback(cb).initApi().loadAd();
        assertInterstitialRunsAndReloadsWithoutShowingAgain();
    }

    @Test
    public void interstitialWrapperV2ShowsClosesAndLoadsAgain() {
        new WindmillInterstitialAdWrapper(activity, "wm", "slot", "placement", "space-1", bean, cb)
                .setAdCallback(cb).initApi().loadAd();
        assertInterstitialRunsAndReloadsWithoutShowingAgain();
    }

    @Test
    public void rewardShowsOnLoadAndPlaysToTheRewardAndAgainOnASecondLoad() {
        WindmillRewardAdapter reward = new WindmillRewardAdapter(activity, "wm", "slot", "config", "space-1", bean, cb)
                .setAdCallback(cb).createAd().startLoad();
        ShadowLooper.idleMainLooper();
        assertEquals(asList("onAdRequest", "onAdLoaded", "onAdShow"), cb.events);
        content.findViewWithTag("30001").performClick();
        // Five simulated seconds let playback run to completion, reward and close, after which the
        // view is gone.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(asList("onAdRequest", "onAdLoaded", "onAdShow", "onAdClick", "onVideoComplete", "onAdReward",
                "onAdClose"), cb.events);
        // By the end of the playback the bean holds an event time under key "5".
        assertNotNull(bean.getEventTime("5"));
        assertNull(content.findViewWithTag("30001"));

        // Clearing the events lets the second load on the same adapter instance be compared from
        // scratch.
        cb.events.clear();
        reward.startLoad();
        ShadowLooper.idleMainLooper();
        assertEquals(asList("onAdRequest", "onAdLoaded", "onAdShow"), cb.events);
        assertNotNull(content.findViewWithTag("30001"));
    }

    @Test
    public void preloadedRewardWaitsForGetResult() {
        bean.setPreload(true);
        new WindmillRewardAdapter(activity, "wm", "slot", "config", "space-1", bean, cb)
                .setAdCallback(cb).createAd().startLoad();
        ShadowLooper.idleMainLooper();
        // With preload the ready event comes before onAdLoaded, and nothing is attached until
        // getResult is called.
        assertEquals(asList("onAdRequest", "reportEvent IS_READ", "onAdLoaded"), cb.events);
        assertNull(content.findViewWithTag("30001"));
        // cb.ready was stored by reportEvent. Calling getResult here starts the show, and no click
        // is needed, so onAdClick is absent from the expected list.
        cb.ready.getResult();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(asList("onAdRequest", "reportEvent IS_READ", "onAdLoaded", "onAdShow", "onVideoComplete",
                "onAdReward", "onAdClose"), cb.events);
    }

    @Test
    public void splashShowsInTheContainerAndCloses() {
        FrameLayout container = new FrameLayout(activity);
        // The splash is placed in the container it is given, not in the content view.
        new WindmillSplashAdapter(activity, "wm", "slot", "config", container, "space-1", bean, cb)
                .setAdCallback(cb).createSplashAd().loadSplashAd();
        ShadowLooper.idleMainLooper();
        assertEquals(asList("onAdRequest", "onAdLoaded", "onAdExposure"), cb.events);
        container.findViewWithTag("30001").performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(asList("onAdRequest", "onAdLoaded", "onAdExposure", "onAdClick", "onAdClose"), cb.events);
        // Closing the splash empties the container.
        assertEquals(0, container.getChildCount());
    }
}
