/*
 * Covers the content, express feed, interstitial, reward video and splash adapters. Each is built
 * with the shared activity, container, recording host and listener from BaiduTestCallbacks. Every
 * test idles the main looper after loading so that callbacks posted there are delivered. It then
 * checks the recorded event names, the bid price, key and bidder kept by the host, and the views
 * placed in the container or the activity's content view. For ad id 7026512, the expected bid is
 * 6512.
 */
package com.fn.sdk.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.CpuAdView;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.baidu.mobads.sdk.api.SplashAd;
import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.strategy.databean.AdBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** Each Baidu adapter run as its caller runs it: host and listener set, then its steps in order. */
@RunWith(RobolectricTestRunner.class)
public class BaiduAdaptersTest {
    /**
     * These fields are created again for each test, so recorded events and bids never carry over
     * between tests.
     */
    private final Activity activity = BaiduTestCallbacks.activity();
    private final FrameLayout container = BaiduTestCallbacks.container(activity);
    private final BaiduTestCallbacks.Host host = new BaiduTestCallbacks.Host();
    private final BaiduTestCallbacks.Events events = new BaiduTestCallbacks.Events();

    @Test
    public void cpuAdPutsTheContentViewInTheContainerAndForwardsImpressionsAndClicks() {
        AdBean bean = BaiduTestCallbacks.bean("bd01", "7026512");
        new BaiduCpuAd(activity, "BaiduCpuAd", "baidu", "", container, "cpuKey", bean, events)
                .setAdCallback(host).prepareRequest().loadAd();
        ShadowLooper.idleMainLooper();

        ViewGroup view = (ViewGroup) container.getChildAt(0);
        assertTrue(view instanceof CpuAdView);
        // The CpuAdView placed in the container must be the same object that the listener's
        // FnCpuData returns from getViews.
        assertSame(view, events.cpuData.getViews());
        // The expected events show the first child acting as the content item (click gives
        // onContentClick then onLpContentStatus) and the second as the ad item (click gives
        // onAdClick).
        view.getChildAt(0).performClick();
        view.getChildAt(1).performClick();
        assertEquals(Arrays.asList("onAdRequest", "onAdLoaded", "onContentImpression bd01-1022-1",
                "onAdImpression bd01-1022-ad", "onContentClick", "onLpContentStatus", "onAdClick"), events.names);
        // The adapter keeps a 16-character outer user id under cpu_outer_id in the funeng
        // preferences and passes the same id as userId in the landing-page status map.
        String userId = activity.getSharedPreferences("funeng", Context.MODE_PRIVATE).getString("cpu_outer_id", "");
        assertEquals(16, userId.length());
        assertEquals(userId, events.lpStatus.get("userId"));
        assertTrue(host.errors.isEmpty());
    }

    @Test
    public void expressAdDeliversEachFeedAdAsFlowDataWithItsOneBasedPosition() {
        AdBean bean = BaiduTestCallbacks.bean("bd01", "7026512");
        // Three feed ads are requested. Each is expected as FnFlowData of type 8 with a one-based
        // position, so item 0 has position 1 and item 2 has position 3, and each has its own view.
        new BaiduExpressAd(activity, "BaiduExpressAd", "flow", "baidu", "feedKey", bean, 3, events)
                .setAdCallback(host).prepareRequest().loadAd();
        ShadowLooper.idleMainLooper();

        assertEquals(3, events.flowData.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(i + 1, events.flowData.get(i).getPosition());
            assertEquals(8, events.flowData.get(i).getType());
        }
        assertNotSame(events.flowData.get(0).getViews(), events.flowData.get(1).getViews());
        View first = (View) events.flowData.get(0).getViews();
        // Exposure is expected only after the view is attached and the looper has run.
        container.addView(first);
        ShadowLooper.idleMainLooper();
        first.performClick();
        first.performLongClick();
        // Cancelling the long-click dialog records nothing. Choosing item 1 after the second long
        // click closes the ad and adds onAdClose.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onAdLoaded", "onAdExposure", "onAdClick"), events.names);
        first.performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onAdLoaded", "onAdExposure", "onAdClick", "onAdClose"), events.names);
        // Every exposure, click and close event must carry the flow data whose view is the
        // attached first view.
        for (FnFlowData data : events.flowEvents) {
            assertSame(first, data.getViews());
        }
    }

    @Test
    public void interstitialBidsItsEcpmAndIsShownOnAWonBidButNotOnALostOne() {
        BaiduInterstitialAd ad = new BaiduInterstitialAd(activity, "BaiduInterstitialAd", "interstitial",
                BaiduTestCallbacks.API_PACKAGE, "interKey", BaiduTestCallbacks.bean("bd01", "7026512"), events);
        ad.setAdCallback(host);
        ad.prepareRequest().loadAd();
        ShadowLooper.idleMainLooper();

        // Loading alone bids 6512 under the adapter's key, with the adapter itself as bidder, but
        // shows nothing: the content view still holds only the container.
        assertEquals(6512, host.bid);
        assertEquals("interKey", host.bidKey);
        assertSame(ad, host.bidder);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());

        // A lost bid shows nothing. A won bid adds the interstitial as a second child of the
        // content view. Clicking its first child records a click, and clicking its second child
        // closes it and removes it again.
        ad.onBidResult(false, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(1, content.getChildCount());
        ad.onBidResult(true, 6512, 6512);
        ShadowLooper.idleMainLooper();
        ViewGroup shown = (ViewGroup) content.getChildAt(1);
        shown.getChildAt(0).performClick();
        shown.getChildAt(1).performClick();
        assertEquals(1, content.getChildCount());
        assertEquals(Arrays.asList("onAdRequest", "onAdLoaded", "onAdExposure", "onAdClick", "onAdClose"), events.names);
    }

    @Test
    public void rewardVideoIsPreloadedBidShownThroughGetResultAndRewards() {
        AdBean bean = BaiduTestCallbacks.bean("bd01", "7026512");
        bean.setPreload(true);
        // With answer set, the host settles the bid as won at once. Because the host calls
        // getResult on the IS_READ event, the preloaded video is shown without any show call from
        // the test.
        host.answer = true;
        BaiduRewardVideoAdLoader loader = new BaiduRewardVideoAdLoader(activity, "BaiduRewardVideoAdLoader", "",
                BaiduTestCallbacks.API_PACKAGE, "rewardKey", bean, events);
        loader.setAdCallback(host);
        loader.createAd().loadAd();
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList(AdStatus.AdEventKind.IS_READ), host.events);
        assertEquals(6512, host.bid);
        assertEquals(Arrays.asList("onAdRequest", "onAdLoaded", "onAdShow", "onAdExposure"), events.names);
        // Idling for the SDK's play time lets the video finish, reward and close.
        ShadowLooper.idleMainLooper(RewardVideoAd.PLAY_MILLIS, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("onAdRequest", "onAdLoaded", "onAdShow", "onAdExposure", "onVideoComplete",
                "onAdReward", "onAdClose"), events.names);
        assertTrue(host.errors.isEmpty());
    }

    @Test
    public void splashIsShownInTheContainerBidsAndIsDismissed() {
        host.answer = true;
        SplashAdLoader loader = new SplashAdLoader(activity, "SplashAdLoader", "baidu", "", container, "splashKey",
                BaiduTestCallbacks.bean("bd01", "7026512"), events);
        loader.setAdCallback(host);
        loader.createAd().loadAd();
        ShadowLooper.idleMainLooper();

        assertEquals(1, container.getChildCount());
        assertEquals(6512, host.bid);
        assertEquals("splashKey", host.bidKey);
        container.getChildAt(0).performClick();
        // Idling for the splash display time is expected to dismiss it and empty the container.
        ShadowLooper.idleMainLooper(SplashAd.DISPLAY_MILLIS, TimeUnit.MILLISECONDS);
        assertEquals(0, container.getChildCount());
        assertEquals(Arrays.asList("onAdRequest", "onAdLoaded", "onAdExposure", "onAdClick", "onAdClose"),
                events.names);
    }
}
