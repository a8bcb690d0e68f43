/*
 * Runs CloudCodeInterstitialAd through init, load, click and close on a Robolectric activity, and
 * checks both the listener events and that the ad view replaces the top content view and is then
 * removed.
 */
package com.fn.sdk.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.view.View;

import com.fn.sdk.strategy.databean.AdBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudCodeInterstitialAdTest {

    @Test
    public void theInterstitialIsLoadedShownClickedAndClosed() {
        MixedChannelTestCallbacks callbacks = new MixedChannelTestCallbacks();
        Activity activity = MixedChannelTestCallbacks.activity();
        // Taken before loading so the test can show that the ad covers this view and that closing
        // brings it back.
        View before = MixedChannelTestCallbacks.topContentView(activity);
        AdBean bean = new AdBean("13", "cloudcode", "cc-app", "slot_3001", "");

        new CloudCodeInterstitialAd(activity, "cc", "unit", "com.alibaba.sdk.android.cloudcode", "scene-c", bean, callbacks)
                .setAdCallback(callbacks).initAd().loadAd();
        idleMainLooper();
        View ad = MixedChannelTestCallbacks.topContentView(activity);
        assertNotSame(before, ad);
        ad.performClick();
        ArrayList<View> close = new ArrayList<>();
        // The close control is found by its content description "close", not by tag, and get(0)
        // fails if there is none.
        ad.findViewsWithText(close, "close", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        close.get(0).performClick();

        // Closing must remove the ad view, leaving the first view on top again.
        assertEquals(before, MixedChannelTestCallbacks.topContentView(activity));
        assertEquals(List.of("onAdRequest", "onAdLoaded", "onAdExposure", "onAdClick", "onAdClose"), callbacks.events);
    }
}
