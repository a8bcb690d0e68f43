/*
 * Builds each Baidu adapter through small helpers that set the recording host, run the create or
 * prepare step, then call loadAd. The ids are chosen so that the SDK fails, the host refuses, or
 * the price cannot be parsed. Errors reach host.errors as a code, one space, then a JSON object,
 * which codes reduces to outer/inner pairs while checking the channel name.
 */
package com.fn.sdk.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.fn.sdk.strategy.databean.AdBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

/** The Baidu adapters' shared error paths: an SDK load error, a refused result, an eCPM that is not a number. */
@RunWith(RobolectricTestRunner.class)
public class BaiduErrorPathsTest {
    /**
     * This ad id is expected to make the SDK load fail, and the splash error message quotes it
     * back.
     */
    private static final String BAD_ID = "70-26";
    private final Activity activity = BaiduTestCallbacks.activity();
    private final FrameLayout container = BaiduTestCallbacks.container(activity);
    private final BaiduTestCallbacks.Host host = new BaiduTestCallbacks.Host();
    private final BaiduTestCallbacks.Events events = new BaiduTestCallbacks.Events();

    private SplashAdLoader splash(AdBean bean) {
        SplashAdLoader loader = new SplashAdLoader(activity, "tag", "baidu", "", container, "key", bean, events);
        loader.setAdCallback(host);
        return loader.createAd().loadAd();
    }

    private BaiduInterstitialAd interstitial(AdBean bean) {
        BaiduInterstitialAd ad = new BaiduInterstitialAd(activity, "tag", "interstitial",
                BaiduTestCallbacks.API_PACKAGE, "key", bean, events);
        ad.setAdCallback(host);
        return ad.prepareRequest().loadAd();
    }

    private BaiduRewardVideoAdLoader reward(AdBean bean) {
        BaiduRewardVideoAdLoader loader = new BaiduRewardVideoAdLoader(activity, "tag", "", BaiduTestCallbacks.API_PACKAGE,
                "key", bean, events);
        loader.setAdCallback(host);
        return loader.createAd().loadAd();
    }

    private BaiduExpressAd express(AdBean bean) {
        return new BaiduExpressAd(activity, "tag", "flow", "baidu", "key", bean, 3, events)
                .setAdCallback(host).prepareRequest().loadAd();
    }

    /** Outer code and the inner code of the error JSON of each report. */
    private String codes() throws Exception {
        StringBuilder codes = new StringBuilder();
        for (String error : host.errors) {
            // The JSON begins after the first space. For example, an entry of 123 followed by a
            // JSON object with code 110 becomes "123/110 ".
            JSONObject json = new JSONObject(error.substring(error.indexOf(' ') + 1));
            assertEquals("baidu", json.getString("channelName"));
            codes.append(error, 0, error.indexOf(' ')).append('/').append(json.getInt("code")).append(' ');
        }
        // The trim drops the space left after the last pair, and no errors give an empty string.
        return codes.toString().trim();
    }

    @Test
    public void sdkLoadErrorsReachTheHostWithEachAdaptersCodes() throws Exception {
        // The content ad is made to fail through an app id containing a space, not through the bad
        // ad id.
        new BaiduCpuAd(activity, "tag", "baidu", "", container, "key", BaiduTestCallbacks.bean("bd 01", "7026512"),
                events).setAdCallback(host).prepareRequest().loadAd();
        express(BaiduTestCallbacks.bean("bd01", BAD_ID));
        interstitial(BaiduTestCallbacks.bean("bd01", BAD_ID));
        reward(BaiduTestCallbacks.bean("bd01", BAD_ID));
        splash(BaiduTestCallbacks.bean("bd01", BAD_ID));
        ShadowLooper.idleMainLooper();

        // The pairs follow call order: content, express, interstitial, reward, splash. Only four
        // onAdRequest appear because the express adapter announces no request, as its own test in
        // BaiduAdaptersTest shows. A failed load makes no bid.
        assertEquals("107/107 107/40001 107/40001 123/110 107/107", codes());
        // Index 4 is the splash, the last adapter called.
        assertTrue(host.errors.get(4).contains("invalid ad id: " + BAD_ID));
        assertEquals(Arrays.asList("onAdRequest", "onAdRequest", "onAdRequest", "onAdRequest"), events.names);
        assertEquals(-1, host.bid);
    }

    @Test
    public void aRefusedResultIsNeitherAnnouncedNorShownThoughTheRewardVideoStillBids() {
        host.valid = false;
        express(BaiduTestCallbacks.bean("bd01", "7026512"));
        interstitial(BaiduTestCallbacks.bean("bd01", "7026512"));
        ShadowLooper.idleMainLooper();
        // This is checked before the reward load, so the later 6512 can only come from the reward
        // video.
        assertEquals(-1, host.bid);
        reward(BaiduTestCallbacks.bean("bd01", "7026512"));
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("onAdRequest", "onAdRequest"), events.names);
        // The content view still has only the container, so the refused interstitial was not
        // shown.
        assertEquals(1, ((FrameLayout) activity.findViewById(android.R.id.content)).getChildCount());
        assertEquals(6512, host.bid);
        assertTrue(host.errors.isEmpty());
    }

    @Test
    public void anEcpmThatIsNotANumberMakesNoBidButTheAdIsStillShown() {
        // Ad ids that are words give a price that does not parse. No bid is made, yet the splash,
        // interstitial and reward each still record one exposure.
        splash(BaiduTestCallbacks.bean("bd01", "splash"));
        interstitial(BaiduTestCallbacks.bean("bd01", "inter"));
        reward(BaiduTestCallbacks.bean("bd01", "reward"));
        ShadowLooper.idleMainLooper();

        assertEquals(-1, host.bid);
        assertEquals(1, container.getChildCount());
        assertEquals(3, Collections.frequency(events.names, "onAdExposure"));
        assertTrue(host.errors.isEmpty());
    }
}
