/*
 * Runs the Wannuosili reward video adapter twice, once without preload and once with it, and
 * checks the callback order it reports. Without preload the loaded ad plays on its own. With
 * preload the adapter first reports a ready event and waits until getResult is called on the ready
 * provider. In both runs, a click on the top content view and fifteen simulated seconds carry the
 * video through to the reward and the close.
 */
package com.fn.sdk.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;

import com.fn.sdk.strategy.databean.AdBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WannuosiliRewardVideoAdTest {

    @Test
    public void aLoadedAdIsShownAtOnceOrForAPreloadOnGetResultAndPlaysToTheReward() {
        for (boolean preload : new boolean[] {false, true}) {
            MixedChannelTestCallbacks callbacks = new MixedChannelTestCallbacks();
            Activity activity = MixedChannelTestCallbacks.activity();
            AdBean bean = new AdBean("15", "wannuosili", "wn-app", "2001", "");
            bean.setPreload(preload);
            bean.setUserId("user-7");
            bean.setMediaExtra("coins");

            WannuosiliRewardVideoAd ad = new WannuosiliRewardVideoAd(activity, "wn", "unit", "com.wannuosili.sdk",
                    "scene-w", bean, callbacks).setAdCallback(callbacks).initAdManager().loadAd();
            // idleMainLooper runs only the tasks already due, so the load callbacks posted to the
            // main thread arrive before the assertion.
            idleMainLooper();
            List<String> expected = new ArrayList<>(List.of("onAdRequest", "onAdLoaded"));
            if (preload) {
                // With preload the ready event falls between onAdRequest and onAdLoaded, so it is
                // inserted at index 1.
                expected.add(1, "ready IS_READ");
                assertEquals(expected, callbacks.events);
                // The provider passed with the ready event must be this same adapter instance, and
                // getResult on it returns the adapter.
                assertSame(ad, callbacks.readyAd.getResult());
                idleMainLooper();
            }
            MixedChannelTestCallbacks.topContentView(activity).performClick();
            // Moves the looper clock fifteen seconds ahead so the delayed playback tasks fire in
            // order.
            idleMainLooper(15, TimeUnit.SECONDS);

            expected.addAll(List.of("onAdExposure", "onAdShow", "onAdClick", "onVideoComplete", "onAdReward", "onAdClose"));
            assertEquals("preload " + preload, expected, callbacks.events);
        }
    }
}
