/*
 * Runs F4 through each entry point it offers: splash, banner, reward, full-screen video, flow,
 * draw, and an interstitial started by AdRequestHost. A final test covers a failed init. Close
 * controls are found under the "gdt_close" tag. Flow and draw items report their exposure only
 * once their view is added to the container, which the tests check by asserting before and after
 * addView. The last test shows that an empty app id fails init with 106, and a later splash load
 * then reports 102 without attaching anything.
 */
package com.fn.sdk.sdk.model.f4;

import static com.fn.sdk.library.ChannelTestCallbacks.assertError;
import static com.fn.sdk.library.ChannelTestCallbacks.bean;
import static com.fn.sdk.library.ChannelTestCallbacks.find;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fn.sdk.api.draw.FnDrawData;
import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.library.AdRequestHost;
import com.fn.sdk.library.ChannelTestCallbacks;
import com.fn.sdk.strategy.databean.AdBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** F4 (GDT) as AdChannelLoader runs it: a fresh channel, init, then the entry point. */
@RunWith(RobolectricTestRunner.class)
public class F4Test {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout container = new FrameLayout(activity);
    private final ChannelTestCallbacks callbacks = new ChannelTestCallbacks();
    private final AdBean bean = bean("4", "1110455", "7020391");

    /**
     * The container is set as the content view before init, and a new F4 is built for each test.
     */
    private F4 initialised() {
        activity.setContentView(container);
        F4 channel = new F4();
        channel.init(callbacks, activity, "scene-1", bean);
        return channel;
    }

    @Test
    public void splashIsShownInTheContainerAndEndsByItself() {
        initialised().splashAd(callbacks, activity, container, "scene-1", bean, callbacks);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onAdRequest", "onAdLoaded", "onAdExposure"), callbacks.events);
        assertEquals(1, container.getChildCount());

        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("onAdRequest", "onAdLoaded", "onAdExposure", "onAdClose"), callbacks.events);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void bannerIsAttachedToTheContainerUntilClosed() {
        initialised().bannerAd(callbacks, activity, container, "scene-1", bean, callbacks);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onAdRequest", "onAdLoaded", "onAdExposure"), callbacks.events);
        assertEquals(1, container.getChildCount());

        // The banner click is recorded before the close, and closing removes the banner from the
        // container.
        container.getChildAt(0).performClick();
        find(activity, "gdt_close").performClick();
        assertEquals(Arrays.asList("onAdRequest", "onAdLoaded", "onAdExposure", "onAdClick", "onAdClose"), callbacks.events);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void rewardVideoPlaysToTheReward() {
        initialised().rewardAd(callbacks, activity, container, "scene-1", bean, callbacks);
        ShadowLooper.idleMainLooper();
        // Here onVideoCached follows onAdLoaded, and onAdShow comes before onAdExposure.
        assertEquals(Arrays.asList("onAdRequest", "onAdLoaded", "onVideoCached", "onAdShow", "onAdExposure"), callbacks.events);

        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("onAdRequest", "onAdLoaded", "onVideoCached", "onAdShow", "onAdExposure",
                "onVideoComplete", "onAdReward", "onAdClose"), callbacks.events);
    }

    @Test
    public void interstitialUnderTheRequestHostOpensOnePageUntilItsCloseMark() {
        activity.setContentView(container);
        // AdRequestHost gets the activity, the container, a one-bean list, the recorder's config,
        // an interstitial listener and an error lambda, which records "onError" plus the code. No
        // onError appears in the expected events.
        new AdRequestHost(activity, container, Arrays.asList(bean), callbacks.config, callbacks.interstitial(),
                (code, message, srcId) -> callbacks.events.add("onError " + code)).start();
        ShadowLooper.idleMainLooper();
        // Under the host the interstitial reports onAdOpened rather than onAdLoaded.
        assertEquals(Arrays.asList("onAdRequest", "onAdOpened", "onAdExposure", "onVideoCached"), callbacks.events);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The interstitial page is added to the content view beside the container, giving two
        // children. Closing it brings the count back to one.
        assertEquals(2, content.getChildCount());

        find(activity, "gdt_close").performClick();
        assertEquals(Arrays.asList("onAdRequest", "onAdOpened", "onAdExposure", "onVideoCached", "onAdClose"), callbacks.events);
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void flowAdDeliversTheConfiguredCountOfItems() {
        List<FnFlowData> items = new ArrayList<>();
        initialised().flowAd(callbacks, activity, container, "scene-1", bean, callbacks.feed(items));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onAdRequest", "loaded [1, 2]"), callbacks.events);

        // Adding the first item's view reports onAdExposure synchronously, with no looper idle.
        container.addView((View) items.get(0).getViews());
        assertEquals(Arrays.asList("onAdRequest", "loaded [1, 2]", "onAdExposure"), callbacks.events);
    }

    @Test
    public void fullScreenVideoIsShownUntilClosed() {
        initialised().fullScreenVideoAd(callbacks, activity, container, "scene-1", bean, callbacks);
        ShadowLooper.idleMainLooper();
        find(activity, "gdt_close").performClick();
        assertEquals(Arrays.asList("onAdRequest", "onAdLoaded", "onAdExposure", "onAdClose"), callbacks.events);
    }

    @Test
    public void drawAdDeliversItemsAndNamesTheOneExposedOrClicked() {
        List<FnDrawData> items = new ArrayList<>();
        initialised().drawAd(callbacks, activity, container, "scene-1", bean, callbacks.draw(items));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onAdRequest", "loaded [1, 2]"), callbacks.events);

        // getItem yields the second item's view. Its exposure and click events carry 2, which
        // names the item.
        View second = (View) items.get(1).getItem();
        container.addView(second);
        second.performClick();
        assertEquals(Arrays.asList("onAdRequest", "loaded [1, 2]", "onAdExposure 2", "onAdClick 2"), callbacks.events);
    }

    @Test
    public void emptyAppIdIs106AndALoadBeforeAGoodInitIs102() throws Exception {
        activity.setContentView(container);
        F4 channel = new F4();
        // Only init gets the empty app id. The splash then uses the good bean, but it still
        // reports 102 because init had failed.
        channel.init(callbacks, activity, "scene-1", bean("4", "", "7020391"));
        channel.splashAd(callbacks, activity, container, "scene-1", bean, callbacks);
        ShadowLooper.idleMainLooper();
        assertEquals(2, callbacks.events.size());
        assertError(callbacks.events.get(0), 106, 106, "appId empty error");
        assertError(callbacks.events.get(1), 102, 102, "sdk init error");
        // Neither failure attached a view to the container.
        assertEquals(0, container.getChildCount());
    }
}
