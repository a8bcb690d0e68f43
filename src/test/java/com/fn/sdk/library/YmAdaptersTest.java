/*
 * Runs the Ym feed, interstitial, splash and reward adapters against OctopusYmFoxTestCallbacks,
 * which records short event words such as "request" and "loaded". Each test loads through
 * setAdCallback, loadScene and the type's own load method, then idles the main looper. It then
 * checks the recorded words and the views placed in the activity or container. Splash and reward
 * need simulated time to end by themselves, while the interstitial ends on a click.
 */
package com.fn.sdk.library;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fn.sdk.R;
import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.strategy.databean.AdBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class YmAdaptersTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final OctopusYmFoxTestCallbacks host = new OctopusYmFoxTestCallbacks();

    @Test
    public void feedItemsAreBoundIntoTheItemLayoutAndDeliveredAsFlowData() throws InterruptedException {
        AdBean bean = new AdBean("27", "Ym", "ym-app", "7001", "");
        // Two items are expected back, and each gets its own exposure event.
        new YmFeedListAdapter(activity, "ym", "slot", "extra", "ym-key", bean, 2, host)
                .setAdCallback(host).loadScene().loadFeedList();
        ShadowLooper.idleMainLooper();

        assertEquals(asList("request", "loaded", "exposure", "exposure"), host.events);
        assertEquals(2, host.items.size());
        FnFlowData first = host.items.get(0);
        FnFlowData second = host.items.get(1);
        // The first item carries type 9, and the two items carry positions 1 and 2 in delivery
        // order.
        assertEquals(9, first.getType());
        assertEquals(asList(1, 2), asList(first.getPosition(), second.getPosition()));
        View view = (View) first.getViews();
        assertEquals("Ym ad 7001-1", ((TextView) view.findViewById(R.id.text_title)).getText().toString());
        // The first item and the video item get different button labels, and the video item hides
        // its poster image.
        assertEquals("下载", ((TextView) view.findViewById(R.id.btn_download)).getText().toString());
        View video = (View) second.getViews();
        assertEquals("浏览", ((TextView) video.findViewById(R.id.btn_download)).getText().toString());
        assertEquals(View.GONE, video.findViewById(R.id.img_poster).getVisibility());

        ImageView poster = view.findViewById(R.id.img_poster);
        // The poster drawable arrives asynchronously. The loop therefore sleeps 10 ms and drains
        // the looper up to 500 times, about five seconds at most, until the drawable appears.
        for (int i = 0; i < 500 && poster.getDrawable() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(poster.getDrawable());
        view.findViewById(R.id.text_desc).performClick();
        // A click on the description view is recorded as the fifth event, after request, loaded
        // and the two exposures.
        assertEquals("click", host.events.get(4));
    }

    @Test
    public void interstitialIsReadyShownAndClosed() {
        AdBean bean = new AdBean("27", "Ym", "ym-app", "7002", "");
        new YmInterstitialAdapter(activity, "ym", "slot", "extra", "ym-key", bean, host)
                .setAdCallback(host).loadScene().loadInterstitial();
        ShadowLooper.idleMainLooper();

        ViewGroup content = activity.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(asList("request", "loaded", "exposure", "close"), host.events);
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void splashIsShownInTheContainerUntilItCloses() {
        FrameLayout container = new FrameLayout(activity);
        // The container becomes the content view so the splash is attached to the window.
        activity.setContentView(container);
        AdBean bean = new AdBean("27", "Ym", "ym-app", "7003", "");
        new SplashAdAdapter(activity, "ym", "ym-app", "scene", container, "ym-key", bean, host)
                .setAdCallback(host).loadScene().loadAd();
        ShadowLooper.idleMainLooper();
        assertEquals(asList("request", "loaded", "exposure"), host.events);
        assertEquals(1, container.getChildCount());

        // Three simulated seconds end the splash by itself, without any click.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(asList("request", "loaded", "exposure", "close"), host.events);
    }

    @Test
    public void rewardAdPlaysOnLoadAndRewards() {
        AdBean bean = new AdBean("27", "Ym", "ym-app", "7004", "");
        new RewardAdAdapter(activity, "ym", "ym-app", "scene", "ym-key", bean, host)
                .setAdCallback(host).loadScene().loadAd();
        ShadowLooper.idleMainLooper();
        // One further simulated second lets playback reach completion, reward and close.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(asList("request", "loaded", "exposure", "complete", "reward", "close"), host.events);
    }
}
