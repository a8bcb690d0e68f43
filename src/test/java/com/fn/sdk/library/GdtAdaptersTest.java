/*
 * Builds three adapters (GdtFullScreenAd, GdtInterstitialAdAdapter and GdtNativeFlowAd) with the
 * same arguments and ChannelTestCallbacks recorder, then checks the event order on success and the
 * error codes on bad input. The success paths need idleMainLooper before their assertions. The
 * error paths report at once, so their checks follow the load call directly. Views are found on
 * the activity by tag.
 */
package com.fn.sdk.library;

import static com.fn.sdk.library.ChannelTestCallbacks.assertError;
import static com.fn.sdk.library.ChannelTestCallbacks.bean;
import static com.fn.sdk.library.ChannelTestCallbacks.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.fn.sdk.api.flow.model.FnFlowData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The three GDT adapters, built and started as F4 does (its sdk name, channel and GDT package). */
@RunWith(RobolectricTestRunner.class)
public class GdtAdaptersTest {

    /**
     * Package name given to the adapters; the error test swaps in one that lacks the SDK classes.
     */
    private static final String GDT = "com.qq.e";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ChannelTestCallbacks callbacks = new ChannelTestCallbacks();

    @Test
    public void fullScreenAdIsShownWhenAcceptedAndItsEventsReachTheCallback() {
        GdtFullScreenAd ad = new GdtFullScreenAd(activity, "gdt", "4", GDT, "scene-1", bean("4", "1105", "7020391"), callbacks);
        ad.setAdCallback(callbacks);
        // createAd() must come before loadAd(); the error test shows that loadAd() alone reports
        // 105.
        ad.createAd().loadAd();
        ShadowLooper.idleMainLooper();

        View close = find(activity, "gdt_close");
        ((View) close.getParent()).performClick();
        close.performClick();
        assertEquals(Arrays.asList("onAdRequest", "onAdLoaded", "onAdExposure", "onAdClick", "onAdClose"), callbacks.events);
        // Closing removes the ad's views from the activity.
        assertNull(find(activity, "gdt_close"));
    }

    @Test
    public void interstitialShowsAndBidsToTheHost() {
        GdtInterstitialAdAdapter ad = new GdtInterstitialAdAdapter(activity, "gdt", "4", GDT, "scene-1", bean("4", "1105", "7020391"), callbacks);
        ad.setAdCallback(callbacks);
        ad.loadAd().execute();
        ShadowLooper.idleMainLooper();

        // The bid value is not fixed, so it is read at its expected index and then checked to be a
        // positive integer with no leading zero.
        String bid = callbacks.events.get(3);
        // The interstitial writes onAdOpened where the others write onAdLoaded, and its bid comes
        // after exposure but before onVideoCached.
        assertEquals(Arrays.asList("onAdRequest", "onAdOpened", "onAdExposure", bid, "onVideoCached"), callbacks.events);
        assertTrue(bid, bid.matches("bid [1-9][0-9]*"));
    }

    @Test
    public void nativeFlowDeliversItemsWithOneBasedPositions() {
        List<FnFlowData> items = new ArrayList<>();
        // Asks for two items and passes a feed listener that stores them in items.
        GdtNativeFlowAd ad = new GdtNativeFlowAd(activity, "gdt", "4", GDT, "scene-1", bean("4", "1105", "7020391"), 2, callbacks.feed(items));
        ad.setAdCallback(callbacks);
        ad.loadAd().execute();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onAdRequest", "loaded [1, 2]"), callbacks.events);

        FrameLayout feed = new FrameLayout(activity);
        activity.setContentView(feed);
        // Positions start at 1, so index 1 holds the item at position 2; adding its view writes
        // exposure before the click.
        View view = (View) items.get(1).getViews();
        feed.addView(view);
        view.performClick();
        assertEquals(Arrays.asList("onAdRequest", "loaded [1, 2]", "onAdExposure", "onAdClick"), callbacks.events);
    }

    @Test
    public void emptyAdIdIs107AndAMissingSdkObjectIs105() throws Exception {
        GdtFullScreenAd fullScreen = new GdtFullScreenAd(activity, "gdt", "4", GDT, "scene-1", bean("4", "1105", ""), callbacks);
        fullScreen.setAdCallback(callbacks);
        // An empty ad id is refused with 107 before any request, so no onAdRequest is written.
        fullScreen.loadAd();
        assertEquals(1, callbacks.events.size());
        assertError(callbacks.events.get(0), 107, 107, "adId empty error");

        callbacks.events.clear();
        fullScreen = new GdtFullScreenAd(activity, "gdt", "4", GDT, "scene-1", bean("4", "1105", "7020391"), callbacks);
        fullScreen.setAdCallback(callbacks);
        // Without createAd() there is no SDK object, so loadAd() reports 105 at once.
        fullScreen.loadAd();
        assertEquals(1, callbacks.events.size());
        assertError(callbacks.events.get(0), 105, 105, "ad api object null");

        // a package without the GDT SDK: the wrapper is not built (106) and has nothing to load (105)
        callbacks.events.clear();
        GdtInterstitialAdAdapter interstitial = new GdtInterstitialAdAdapter(activity, "gdt", "4", "com.qq.none", "scene-1", bean("4", "1105", "7020391"), callbacks);
        interstitial.setAdCallback(callbacks);
        interstitial.loadAd().execute();
        // Here onAdRequest sits between the two errors: 106 comes while the adapter is built, and
        // 105 comes after the request starts.
        assertEquals(3, callbacks.events.size());
        assertError(callbacks.events.get(0), 106, 106, "com.qq.none.ads.interstitial2.UnifiedInterstitialAD");
        assertEquals("onAdRequest", callbacks.events.get(1));
        assertError(callbacks.events.get(2), 105, 105, "ad api object null");
    }

    @Test
    public void fullScreenNoFillIs105WithTheSdkErrorInTheJson() throws Exception {
        GdtFullScreenAd ad = new GdtFullScreenAd(activity, "gdt", "4", GDT, "scene-1", bean("4", "1105", "pos-x"), callbacks);
        ad.setAdCallback(callbacks);
        // The ad id "pos-x" makes the SDK answer with its own error: the outer code stays 105
        // while the JSON carries the SDK's code 4001 and its message.
        ad.createAd().loadAd();
        ShadowLooper.idleMainLooper();
        assertEquals("onAdRequest", callbacks.events.get(0));
        assertError(callbacks.events.get(1), 105, 4001, "invalid posId [pos-x]");
        assertEquals(2, callbacks.events.size());
    }
}
