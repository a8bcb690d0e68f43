/*
 * Feeds the WindMill, FnMobi and AdSdk adapters bad input and checks what each reports through
 * WmFnTestCallbacks. The bad inputs are a non-numeric ad id, a null bean, a finishing activity, a
 * callback that refuses the result, and a show before the ad is ready. run builds fresh callbacks,
 * hands them to the lambda that starts the adapter, and drains the main looper so that posted
 * callbacks land. refused does the same, but with isValid and isRequestValid answering false.
 * assertError compares the outer code given to reportError with the code and message inside the
 * JSON it carried.
 */
package com.fn.sdk.library;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fn.sdk.strategy.databean.AdBean;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.Consumer;

/** The error paths the WindMill, FnMobi and AdSdk adapters share. */
@RunWith(RobolectricTestRunner.class)
public class WmFnErrorPathsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ViewGroup content = activity.findViewById(android.R.id.content);
    private final AdBean wm = new AdBean("18", "windmill", "wm-app", "30001", "");
    private final AdBean fn = new AdBean("17", "fnmobi", "fn-app", "7001", "");
    private final AdBean dx = new AdBean("21", "adsdk", "dx-app", "9001", "");

    /**
     * The lambda receives the callbacks so it can pass the same object as both the strategy
     * callback and the ad listener.
     */
    private static WmFnTestCallbacks run(Consumer<WmFnTestCallbacks> start) {
        WmFnTestCallbacks cb = new WmFnTestCallbacks();
        start.accept(cb);
        ShadowLooper.idleMainLooper();
        return cb;
    }

    private static WmFnTestCallbacks refused(Consumer<WmFnTestCallbacks> start) {
        WmFnTestCallbacks cb = new WmFnTestCallbacks();
        // The flag is set before start, so the very first validity check is refused.
        cb.valid = false;
        start.accept(cb);
        ShadowLooper.idleMainLooper();
        return cb;
    }

    /**
     * errorJson stays null when no error was reported, so getInt then throws and the test fails
     * rather than passing silently.
     */
    private static void assertError(WmFnTestCallbacks cb, int code, int innerCode, String message) throws JSONException {
        assertEquals(code, cb.errorCode);
        assertEquals(innerCode, cb.errorJson.getInt("code"));
        assertEquals(message, cb.errorJson.getString("message"));
    }

    @Test
    public void sdkLoadErrorsAreReportedWithEachAdaptersCodes() throws JSONException {
        // "3000x" makes the placement id non-numeric, and all three WindMill adapters are expected
        // to report the same codes and message.
        AdBean wmBad = new AdBean("18", "windmill", "wm-app", "3000x", "");
        String wmMessage = "placement id is not numeric: 3000x";
        assertError(run(c -> new WindmillFullScreenAdWrapper(activity, "wm", "s", "p", "space", wmBad, c).setAdCallback(c)
                .initApi().loadAd()), 107, 600002, wmMessage);
        assertError(run(c -> new WindmillRewardAdapter(activity, "wm", "s", "c", "space", wmBad, c).setAdCallback(c)
                .createAd().startLoad()), 107, 600002, wmMessage);
        assertError(run(c -> new WindmillSplashAdapter(activity, "wm", "s", "c", content, "space", wmBad, c)
                .setAdCallback(c).createSplashAd().loadSplashAd()), 107, 600002, wmMessage);

        AdBean fnBad = new AdBean("17", "fnmobi", "fn-app", "7x", "");
        WmFnTestCallbacks feed = run(c -> new FeedAdLoader(activity, "fn", "fnmobi", "com.fnmobi.sdk", "pos", fnBad, 2, c)
                .setAdCallback(c).createAd().loadAd());
        assertError(feed, 107, 40002, "ad id is not numeric");
        // The FnMobi feed loader calls reportError before onError. Its onError message embeds the
        // inner code and text after an "[fn]" prefix.
        assertEquals(asList("onAdRequest", "reportError 107", "onError 107 [fn] onError: on ad error, 40002, ad id is not numeric"),
                feed.events);
        // The FnMobi interstitial and splash put 107 inside the JSON as well. The reward wrapper
        // instead reports 123 outside and 40002 inside, with a message naming the ad id.
        assertError(run(c -> new FnMobiInterstitialAdLoader(activity, "fn", "fnmobi", "x", "pos", fnBad, c).setAdCallback(c)
                .createAd().loadAd()), 107, 107, "ad id is not numeric");
        assertError(run(c -> new SplashAdWrapper(activity, "fn", "s", "p", content, "space", fnBad, c).setAdCallback(c)
                .initApi().loadAd()), 107, 107, "ad id is not numeric");
        assertError(run(c -> new RewardAdWrapper(activity, "fn", "p", "p", "space", fnBad, c).setAdCallback(c)
                .initApi().loadAd()), 123, 40002, "adId=7x");

        // The activity is finished before the AdSdk adapters are created, and the message they
        // report ends with its local class name.
        activity.finish();
        String finishing = "activity is finishing: " + activity.getLocalClassName();
        assertError(run(c -> new AdSdkDialogAdapter(activity, "dx", "s", "c", "space", dx, c).setAdCallback(c)
                .createDialog().loadDialog()), 107, 107, finishing);
        assertError(run(c -> new AdSdkRewardAdapter(activity, "dx", "c", "e", "space", dx, c).setAdCallback(c)
                .createReward().loadReward()), 123, 110, finishing);
    }

    @Test
    public void aRewardWithoutAnAdBeanIsReportedAs107() throws JSONException {
        // The bean is null and createAd is skipped, so startLoad alone must produce the error.
        assertError(run(c -> new WindmillRewardAdapter(activity, "wm", "s", "c", "space", null, c).setAdCallback(c)
                .startLoad()), 107, 107, "adId empty error");
    }

    @Test
    public void aRefusedResultIsNeitherAnnouncedNorShown() {
        FrameLayout container = new FrameLayout(activity);
        // A refused result leaves only onAdRequest: no onAdLoaded and no error report.
        assertEquals(asList("onAdRequest"), refused(c -> new WindmillSplashAdapter(activity, "wm", "s", "c", container,
                "space", wm, c).setAdCallback(c).createSplashAd().loadSplashAd()).events);
        assertEquals(asList("onAdRequest"), refused(c -> new SplashAdWrapper(activity, "fn", "s", "p", container,
                "space", fn, c).setAdCallback(c).initApi().loadAd()).events);
        // Neither refused splash attached anything to the shared container.
        assertEquals(0, container.getChildCount());
        assertEquals(asList("onAdRequest"), refused(c -> new WindmillFullScreenAdWrapper(activity, "wm", "s", "p", "space",
                wm, c).setAdCallback(c).initApi().loadAd()).events);
        assertEquals(asList("onAdRequest"), refused(c -> new WindmillRewardAdapter(activity, "wm", "s", "c", "space",
                wm, c).setAdCallback(c).createAd().startLoad()).events);
        assertNull(content.findViewWithTag("30001"));
        assertEquals(asList("onAdRequest"), refused(c -> new AdSdkDialogAdapter(activity, "dx", "s", "c", "space",
                dx, c).setAdCallback(c).createDialog().loadDialog()).events);
        // No dialog was created anywhere in this test.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anAdShownBeforeItIsReadyFails() throws JSONException {
        // Preload is turned on for all three beans so that a load does not show by itself.
        wm.setPreload(true);
        fn.setPreload(true);
        dx.setPreload(true);
        // getResult runs in the same synchronous call as loadAd, before the looper delivers the
        // load, so the FnMobi reward reports 123 with 40003 and the ad id.
        WmFnTestCallbacks fnCb = run(c -> new RewardAdWrapper(activity, "fn", "p", "p", "space", fn, c).setAdCallback(c)
                .initApi().loadAd().getResult());
        assertError(fnCb, 123, 40003, "adId=7001");
        // showReward is called before the AdSdk load completes, so the adapter reports 123 with
        // 110 and "ad is not loaded".
        WmFnTestCallbacks dxCb = run(c -> new AdSdkRewardAdapter(activity, "dx", "c", "e", "space", dx, c)
                .setAdCallback(c).createReward().loadReward().showReward());
        assertError(dxCb, 123, 110, "ad is not loaded");
        WmFnTestCallbacks wmCb = run(c -> new WindmillRewardAdapter(activity, "wm", "s", "c", "space", wm, c)
                .setAdCallback(c).createAd().startLoad().getResult());
        // The WindMill reward reports no error for the early getResult. Its events match a plain
        // preload, and the bean holds an event time under key "6".
        assertEquals(asList("onAdRequest", "reportEvent IS_READ", "onAdLoaded"), wmCb.events);
        assertNotNull(wm.getEventTime("6"));
    }
}
