/*
 * Covers the failure and edge paths of the Octopus, Ym and FoxADX adapters. All tests share one
 * host that records "error:outer:inner" strings. eventsOf clears the host, runs one adapter start,
 * drains the main looper and returns a snapshot. That lets several adapters be checked one after
 * another in a single test without their events mixing.
 */
package com.fn.sdk.library;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fn.sdk.strategy.databean.AdBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OctopusYmFoxErrorPathsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ViewGroup container = new FrameLayout(activity);
    private final OctopusYmFoxTestCallbacks host = new OctopusYmFoxTestCallbacks();

    /**
     * Every bean is on channel "99" with app "app-1"; only the ad id and the preload flag vary
     * between cases.
     */
    private static AdBean bean(String adId, boolean preload) {
        AdBean bean = new AdBean("99", "label", "app-1", adId, "");
        bean.setPreload(preload);
        return bean;
    }

    private List<String> eventsOf(Runnable start) {
        // The host is shared by all calls in a test, so events must be cleared first. The copy
        // returned stays fixed when the next call clears the list again.
        host.events.clear();
        start.run();
        ShadowLooper.idleMainLooper();
        return new ArrayList<>(host.events);
    }

    /**
     * Outer codes differ by adapter for the same id "bad-id". The Octopus interstitial gives
     * 107/123. The Octopus reward gives 123/40001, and the Ym feed, Ym interstitial, splash and
     * reward adapters give 123/20001. The three Fox adapters take the numeric id "0" and give
     * 107/30001.
     */
    @Test
    public void sdkLoadErrorsReachTheHostWithTheOuterAndTheSdkCode() {
        AdBean bad = bean("bad-id", false);
        AdBean zero = bean("0", false);
        assertEquals(asList("request", "error:107:123"), eventsOf(() -> new InterstitialAdAdapter(activity, "t",
                "app", "scene", "key", bad, host).setAdCallback(host).createAd().loadAd()));
        assertEquals(asList("request", "error:123:40001"), eventsOf(() -> new RewardVideoAdAdapter(activity, "t",
                "app", "scene", "key", bad, host).setAdCallback(host).createAd().loadAd()));
        assertEquals(asList("request", "error:123:20001"), eventsOf(() -> new YmFeedListAdapter(activity, "t",
                "slot", "extra", "key", bad, 1, host).setAdCallback(host).loadScene().loadFeedList()));
        assertEquals(asList("request", "error:123:20001"), eventsOf(() -> new YmInterstitialAdapter(activity, "t",
                "slot", "extra", "key", bad, host).setAdCallback(host).loadScene().loadInterstitial()));
        assertEquals(asList("request", "error:123:20001"), eventsOf(() -> new SplashAdAdapter(activity, "t",
                "app", "scene", container, "key", bad, host).setAdCallback(host).loadScene().loadAd()));
        assertEquals(asList("request", "error:123:20001"), eventsOf(() -> new RewardAdAdapter(activity, "t",
                "app", "scene", "key", bad, host).setAdCallback(host).loadScene().loadAd()));
        assertEquals(asList("request", "error:107:30001"), eventsOf(() -> new FoxSplashAdapter(activity, "t",
                "slot", "extra", container, "key", zero, host).setAdCallback(host).loadSplash().loadAd()));
        assertEquals(asList("request", "error:107:30001"), eventsOf(() -> new TabScreenAdLoader(activity, "t",
                "code", "source", "key", zero, host).setAdCallback(host).initHolder().loadAd()));
        assertEquals(asList("request", "error:107:30001"), eventsOf(() -> new FoxRewardVideoAdLoader(activity, "t",
                "code", "source", "key", zero, host).setAdCallback(host).initHolder().loadAd()));
    }

    /**
     * Each Fox adapter announces the request before reading the id as a number. For "fox-1" the
     * NumberFormatException escapes loadAd, so three "request" events are recorded and no error is
     * reported.
     */
    @Test
    public void foxAdIdThatIsNotANumberEndsTheLoadWithNumberFormatException() {
        AdBean bad = bean("fox-1", false);
        FoxSplashAdapter splash = new FoxSplashAdapter(activity, "t", "slot", "extra", container, "key", bad, host)
                .setAdCallback(host).loadSplash();
        TabScreenAdLoader tab = new TabScreenAdLoader(activity, "t", "code", "source", "key", bad, host)
                .setAdCallback(host).initHolder();
        FoxRewardVideoAdLoader reward = new FoxRewardVideoAdLoader(activity, "t", "code", "source", "key", bad, host)
                .setAdCallback(host).initHolder();

        assertThrows(NumberFormatException.class, splash::loadAd);
        assertThrows(NumberFormatException.class, tab::loadAd);
        assertThrows(NumberFormatException.class, reward::loadAd);
        ShadowLooper.idleMainLooper();
        assertEquals(asList("request", "request", "request"), host.events);
    }

    /**
     * getResult runs straight after loadAd, before the looper is drained, so no ad is ready to
     * show. Draining afterwards still delivers request, IS_READ and loaded, but nothing is added
     * to the content frame.
     */
    @Test
    public void preloadedAdAskedForBeforeItIsReadyShowsNothing() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(asList("request", "ready:IS_READ", "loaded"), eventsOf(() -> new RewardVideoAdAdapter(activity,
                "t", "app", "scene", "key", bean("10202", true), host).setAdCallback(host).createAd().loadAd().getResult()));
        assertEquals(asList("request", "ready:IS_READ", "loaded"), eventsOf(() -> new RewardAdAdapter(activity,
                "t", "app", "scene", "key", bean("7004", true), host).setAdCallback(host).loadScene().loadAd().getResult()));
        assertEquals(asList("request", "ready:IS_READ", "loaded"), eventsOf(() -> new FoxRewardVideoAdLoader(activity,
                "t", "code", "source", "key", bean("3303", true), host).setAdCallback(host).initHolder().loadAd().getResult()));
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void ymFeedItemErrorReachesTheListenerAsAnErrorNotAClick() {
        // The activity is finished before loading. The Ym feed then loads its items but reports
        // item error 110 through onError, recorded as "feedError:110".
        activity.finish();
        assertEquals(asList("request", "loaded", "feedError:110"), eventsOf(() -> new YmFeedListAdapter(activity, "t",
                "slot", "extra", "key", bean("7001", false), 1, host).setAdCallback(host).loadScene().loadFeedList()));
    }
}
