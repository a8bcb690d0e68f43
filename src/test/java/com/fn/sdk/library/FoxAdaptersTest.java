/*
 * Covers three adapters on a Robolectric activity (splash, tab screen and preloaded reward video),
 * with OctopusYmFoxTestCallbacks writing events as short words such as "request" and "loaded".
 * Each test runs the main looper to let posted work happen, and runs it further ahead where an ad
 * closes by itself.
 */
package com.fn.sdk.library;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.fn.sdk.strategy.databean.AdBean;
import com.mediamain.android.adx.view.splash.FoxADXShView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FoxAdaptersTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final OctopusYmFoxTestCallbacks host = new OctopusYmFoxTestCallbacks();

    @Test
    public void splashViewIsShownInTheContainerAndDismissed() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        AdBean bean = new AdBean("26", "Fox", "fox-app", "3301", "");
        new FoxSplashAdapter(activity, "fox", "slot", "extra", container, "fox-key", bean, host)
                .setAdCallback(host).loadSplash().loadAd();
        ShadowLooper.idleMainLooper();
        // The container's first child must be the SDK's own splash view type, not just any view.
        assertTrue(container.getChildAt(0) instanceof FoxADXShView);
        assertEquals(asList("request", "loaded", "exposure"), host.events);

        // After three seconds of looper time the splash closes by itself.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(asList("request", "loaded", "exposure", "close"), host.events);
    }

    @Test
    public void tabScreenOpensAsSoonAsItArrives() {
        AdBean bean = new AdBean("26", "Fox", "fox-app", "3302", "");
        new TabScreenAdLoader(activity, "fox", "code", "source", "fox-key", bean, host)
                .setAdCallback(host).initHolder().loadAd();
        ShadowLooper.idleMainLooper();

        // The tab screen is never asked to show, yet it reports exposure right after loading.
        assertEquals(asList("request", "loaded", "exposure"), host.events);
    }

    @Test
    public void preloadedRewardVideoIsHeldThenShownAndRewards() {
        AdBean bean = new AdBean("26", "Fox", "fox-app", "3303", "");
        bean.setPreload(true);
        new FoxRewardVideoAdLoader(activity, "fox", "code", "source", "fox-key", bean, host)
                .setAdCallback(host).initHolder().loadAd();
        ShadowLooper.idleMainLooper();
        // Preload holds the video: the host gets "ready:IS_READ" before "loaded", and there is no
        // exposure until getResult().
        assertEquals(asList("request", "ready:IS_READ", "loaded"), host.events);

        host.ready.getResult();
        // One second of looper time is enough for exposure, reward and close.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(asList("request", "ready:IS_READ", "loaded", "exposure", "reward", "close"), host.events);
    }
}
