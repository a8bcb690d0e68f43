/*
 * Runs each adapter kind through KsTestCallbacks.start and follows it to the end: load, show, user
 * clicks, and closing after looper time. Assertions read the recorder's event list, where item
 * events carry the item's position after "#". They also read the activity's content, where the
 * full-screen, interstitial and reward kinds put their ad page.
 */
package com.fn.sdk.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fn.sdk.strategy.databean.AdBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** Each Kuaishou adapter run as its caller runs it, against the com.kwad.sdk stand-in. */
@RunWith(RobolectricTestRunner.class)
public class KsAdaptersTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ViewGroup content = activity.findViewById(android.R.id.content);
    private final KsTestCallbacks cb = new KsTestCallbacks();
    /**
     * A numeric ad id, which the adapters need; KsAdapterErrorsTest shows that a non-number gives
     * 106.
     */
    private final AdBean bean = new AdBean("12", "Kuaishou", "ks-app-7", "90017", "");

    /**
     * Fails unless exactly one view is on the content, so it also checks that the ad added a
     * single page.
     */
    private View adPage() {
        assertEquals(1, content.getChildCount());
        return content.getChildAt(0);
    }

    @Test
    public void feedAdsArriveAsFlowDataViewsAndReportExposureClickAndDislike() {
        KsTestCallbacks.start("feed", activity, null, bean, cb);
        ShadowLooper.idleMainLooper();
        // Feed passes a null container because the items come back as views; two items arrive, and
        // the first has type 2.
        assertEquals(List.of("onAdRequest", "onAdLoaded:2"), cb.events);
        assertEquals(2, cb.feed.get(0).getType());
        View second = (View) cb.feed.get(1).getViews();
        // the host's width of 320 is taken as dp
        assertEquals((int) (320 * activity.getResources().getDisplayMetrics().density), second.getLayoutParams().width);

        content.addView(second);
        second.performClick();
        // The dislike control closes the item, which is written as onAdClose#2 for the second
        // item.
        second.findViewWithTag("ks_dislike").performClick();
        assertEquals(List.of("onAdRequest", "onAdLoaded:2", "onAdExposure#2", "onAdClick#2", "onAdClose#2"), cb.events);
    }

    @Test
    public void fullScreenVideoShowsInLandscapeWhenAskedPlaysToTheEndAndCloses() {
        // Orientation 2 asks for landscape; the test checks that the activity switches while the
        // video plays and goes back to unspecified after it closes.
        bean.setScreenOrientation(2);
        KsTestCallbacks.start("fullscreen", activity, null, bean, cb);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("onAdRequest", "onAdLoaded", "onVideoStart"), cb.events);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        adPage().performClick();

        // Five seconds of looper time play the video to its end, and then the page closes and is
        // removed.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(List.of("onAdRequest", "onAdLoaded", "onVideoStart", "onAdClick", "onVideoComplete", "onAdClose"), cb.events);
        assertEquals(0, content.getChildCount());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }

    @Test
    public void interstitialShowsOnArrivalAndReportsClickAndClose() {
        KsTestCallbacks.start("interstitial", activity, null, bean, cb);
        ShadowLooper.idleMainLooper();
        // The interstitial shows as soon as it arrives, so exposure is written without any show
        // call.
        assertEquals(List.of("onAdRequest", "onAdLoaded", "onAdExposure"), cb.events);
        adPage().performClick();
        adPage().findViewWithTag("ks_close").performClick();
        assertEquals(List.of("onAdRequest", "onAdLoaded", "onAdExposure", "onAdClick", "onAdClose"), cb.events);
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void rewardVideoShowsOnLoadAndRewardsAtTheEnd() {
        KsTestCallbacks.start("reward", activity, null, bean, cb);
        ShadowLooper.idleMainLooper();
        adPage().performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(List.of("onAdRequest", "onAdLoaded", "onAdShow", "onAdClick", "onVideoComplete", "onAdReward", "onAdClose"), cb.events);
        // Without preload no ready object is handed to the host.
        assertNull(cb.ready);
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void preloadedRewardVideoIsHeldUntilTheHostAsksForTheResult() {
        bean.setPreload(true);
        KsTestCallbacks.start("reward", activity, null, bean, cb);
        ShadowLooper.idleMainLooper();
        // With preload the host gets IS_READ, and nothing is put on screen until getResult().
        assertEquals(List.of("onAdRequest", "reportEvent:IS_READ", "onAdLoaded"), cb.events);
        assertEquals(0, content.getChildCount());

        // getResult() returns the reward loader itself and starts the show.
        assertTrue(cb.ready.getResult() instanceof RewardVideoLoader);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(List.of("onAdRequest", "reportEvent:IS_READ", "onAdLoaded", "onAdShow", "onVideoComplete", "onAdReward", "onAdClose"), cb.events);
    }

    @Test
    public void splashViewIsAddedToTheContainerAndSkipOrItsEndClosesIt() {
        FrameLayout container = new FrameLayout(activity);
        content.addView(container);
        KsTestCallbacks.start("splash", activity, container, bean, cb);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("onAdRequest", "onAdLoaded", "onAdExposure"), cb.events);
        assertEquals(1, container.getChildCount());
        // A click does not close the splash; the close comes from the timer within the next three
        // seconds.
        container.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(List.of("onAdRequest", "onAdLoaded", "onAdExposure", "onAdClick", "onAdClose"), cb.events);
        assertEquals(0, container.getChildCount());

        cb.events.clear();
        // The same container is used again, which works only because the first close left it
        // empty.
        KsTestCallbacks.start("splash", activity, container, bean, cb);
        ShadowLooper.idleMainLooper();
        // Skipping writes onAdClose with no onAdClick before it.
        container.getChildAt(0).findViewWithTag("ks_skip").performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(List.of("onAdRequest", "onAdLoaded", "onAdExposure", "onAdClose"), cb.events);
        assertEquals(0, container.getChildCount());
    }
}
