/*
 * Drives the AdSdk dialog and reward adapters directly. One WmFnTestCallbacks recorder serves as
 * both the adapter's listener and its ad callback, and the tests compare the event names it
 * records. The dialog test finds the ad view by its tag, clicks the ad and then its close child,
 * and expects the dialog to be dismissed. The reward test loads a preload-marked bean, which
 * should report IS_READ, onAdLoaded and onVideoCached. It then shows the reward and expects the
 * full playback events.
 */
package com.fn.sdk.library;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdSdkAdaptersTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final WmFnTestCallbacks cb = new WmFnTestCallbacks();
    /**
     * Each test instance builds its own bean, so setPreload in the reward test does not carry over
     * to the dialog test.
     */
    private final AdBean bean = new AdBean("21", "adsdk", "dx-app", "9001", "");

    @Test
    public void dialogIsCreatedLoadedAndShown() {
        new AdSdkDialogAdapter(activity, "dx", "slot", "config", "space-1", bean, cb)
                .setAdCallback(cb).createDialog().loadDialog();
        ShadowLooper.idleMainLooper();
        assertEquals(asList("onAdRequest", "onAdLoaded", "onAdExposure"), cb.events);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View ad = dialog.getWindow().getDecorView().findViewWithTag("AdSdk dialog");
        ad.performClick();
        ad.findViewWithTag("close").performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(asList("onAdRequest", "onAdLoaded", "onAdExposure", "onAdClick", "onAdClose"), cb.events);
    }

    @Test
    public void rewardIsCreatedLoadedThenShownToTheReward() {
        bean.setPreload(true);
        AdSdkRewardAdapter adapter = new AdSdkRewardAdapter(activity, "dx", "config", "extra", "space-1", bean, cb)
                .setAdCallback(cb).createReward().loadReward();
        ShadowLooper.idleMainLooper();
        assertEquals(asList("onAdRequest", "reportEvent IS_READ", "onAdLoaded", "onVideoCached"), cb.events);
        adapter.showReward();
        // Five seconds of main-looper time should cover the whole playback through onAdClose,
        // after which no view tagged AdSdk reward video remains in the content view.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(asList("onAdRequest", "reportEvent IS_READ", "onAdLoaded", "onVideoCached", "onAdShow",
                "onVideoComplete", "onAdReward", "onAdClose"), cb.events);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertNull(content.findViewWithTag("AdSdk reward video"));
    }
}
