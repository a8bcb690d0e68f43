/*
 * Checks the Octopus interstitial and preloaded reward adapters through to display. Both use a
 * fully set-up activity, and both share one OctopusYmFoxTestCallbacks as host and listener. Each
 * test asserts on the recorded events and on what the adapter added to the activity's content
 * frame.
 */
package com.fn.sdk.library;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OctopusAdaptersTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ViewGroup content = activity.findViewById(android.R.id.content);
    private final OctopusYmFoxTestCallbacks host = new OctopusYmFoxTestCallbacks();

    /**
     * The interstitial adds itself as child 0 of the content frame. A click on that view records
     * "click". A click on its first child records "close" and takes the view off the content
     * frame, which leaves it empty.
     */
    @Test
    public void interstitialIsLoadedAndShownOverTheActivity() {
        AdBean bean = new AdBean("41", "Octopus", "oc-app", "10201", "");
        new InterstitialAdAdapter(activity, "octopus", "oc-app", "scene", "oc-key", bean, host)
                .setAdCallback(host).createAd().loadAd();
        ShadowLooper.idleMainLooper();

        assertNotNull(bean.getEventTime("22"));
        View ad = content.getChildAt(0);
        ad.performClick();
        ((ViewGroup) ad).getChildAt(0).performClick();
        assertEquals(asList("request", "exposure", "click", "close"), host.events);
        assertEquals(0, content.getChildCount());
    }

    /**
     * With preload set, loading only reports IS_READ and stops, so nothing is attached yet.
     * Calling getResult on the held source shows the ad. Advancing the main looper clock by one
     * second then delivers exposure and reward.
     */
    @Test
    public void preloadedRewardVideoIsHeldThenShownThroughGetResultAndRewards() {
        AdBean bean = new AdBean("41", "Octopus", "oc-app", "10202", "");
        bean.setPreload(true);
        new RewardVideoAdAdapter(activity, "octopus", "oc-app", "scene", "oc-key", bean, host)
                .setAdCallback(host).createAd().loadAd();
        ShadowLooper.idleMainLooper();
        assertEquals(asList("request", "ready:IS_READ", "loaded"), host.events);
        assertEquals(0, content.getChildCount());

        host.ready.getResult();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(asList("request", "ready:IS_READ", "loaded", "exposure", "reward"), host.events);
    }
}
