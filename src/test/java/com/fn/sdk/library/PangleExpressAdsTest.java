/*
 * Runs the Pangle express banner and draw adapters against the fake SDK, with one
 * MixedChannelTestCallbacks as host and listener. The banner test drives clicks and a dislike on
 * the attached view. The draw test drives a click, then a pause and resume of the activity
 * lifecycle. Each test checks the resulting view tree and the exact order of recorded events.
 */
package com.fn.sdk.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.fn.sdk.strategy.databean.AdBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PangleExpressAdsTest {
    private static final String PANGLE = "com.bytedance.sdk.openadsdk";
    private final MixedChannelTestCallbacks callbacks = new MixedChannelTestCallbacks();

    /**
     * The banner is attached as the container's only child, and exposure is recorded before
     * loaded. The dislike control is found by its "dislike" content description. Clicking it
     * removes the banner and reports onAdClose.
     */
    @Test
    public void theRenderedBannerIsAttachedAndADislikeRemovesItAndReportsTheClose() {
        Activity activity = MixedChannelTestCallbacks.activity();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        AdBean bean = new AdBean("7", "pangle", "5101001", "945100001", "");

        new BannerExpressLoader(activity, "banner", "7", PANGLE, container, "scene-b", bean, callbacks)
                .setAdCallback(callbacks).initAd().loadAd();
        idleMainLooper();
        assertEquals(1, container.getChildCount());
        container.getChildAt(0).performClick();
        ArrayList<View> dislike = new ArrayList<>();
        container.findViewsWithText(dislike, "dislike", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        dislike.get(0).performClick();

        assertEquals(0, container.getChildCount());
        assertEquals(List.of("onAdRequest", "onAdExposure", "onAdLoaded", "onAdClick", "onAdClose"), callbacks.events);
    }

    @Test
    public void drawAdsArriveAsFnDrawDataShowClickAndTheirVideoPausesResumesAndCompletesWithTheActivity() {
        // The controller is kept so the test can pause and resume the activity and reach both ads'
        // videos through the lifecycle.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        AdBean bean = new AdBean("7", "pangle", "5101001", "945100002", "");

        new DrawFeedLoader(controller.get(), "draw", "7", PANGLE, "scene-d", bean, 2, callbacks)
                .setAdCallback(callbacks).initAd().loadAd();
        idleMainLooper();
        // Only the first item's express view is put on screen, so exposure and click are recorded
        // for item 1 alone. Video start, pause, resume and complete are recorded for both items.
        View first = ((TTNativeExpressAd) callbacks.drawData.get(0).getItem()).getExpressAdView();
        controller.get().setContentView(first);
        first.performClick();
        controller.pause();
        controller.resume();
        // Advancing the clock by fifteen seconds lets both videos play to their completion events.
        idleMainLooper(15, TimeUnit.SECONDS);

        assertEquals(2, callbacks.drawData.size());
        assertEquals(4, callbacks.drawData.get(1).getType());
        assertTrue(callbacks.drawData.get(1).getItem() instanceof TTNativeExpressAd);
        assertEquals(List.of("onAdRequest", "onAdLoaded 2", "onVideoStart 1", "onVideoStart 2",
                "onAdExposure 1", "onAdClick 1", "onVideoPause 1", "onVideoPause 2", "onVideoResume 1", "onVideoResume 2",
                "onVideoComplete 1", "onVideoComplete 2"), callbacks.events);
    }
}
