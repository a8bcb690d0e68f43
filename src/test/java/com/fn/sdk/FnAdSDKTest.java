/*
 * Exercises the SDK end to end under Robolectric against a local HTTP server on port 18931, which
 * is started once for the class and stopped after it. Each test first calls init, which starts SDK
 * initialization and idles the main looper until the channel list changes. It then loads a splash,
 * reward or message ad and records every listener callback as a string in events. The assertions
 * check the order of those strings, the views added to the container, posted notifications, and
 * the log lines written by the channel check.
 */
package com.fn.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.NotificationManager;
import android.widget.FrameLayout;

import com.fn.sdk.api.AdCallback;
import com.fn.sdk.api.message.FnMessageAd;
import com.fn.sdk.api.reward.FnRewardAd;
import com.fn.sdk.api.reward.FnRewardAdListener;
import com.fn.sdk.api.splash.FnSplashAd;
import com.fn.sdk.api.splash.FnSplashAdListener;
import com.fn.sdk.config.FnConfig;
import com.fn.sdk.library.ChannelDataBean;
import com.fn.sdk.library.SdkInitManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FnAdSDKTest {
    private static HttpServer server;
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity and an empty
     * events list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(18931);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    static void init(Activity activity, String appId) {
        List<ChannelDataBean> before = FnAdSDK.getChannels();
        FnAdSDK.initFnSDK(activity, new FnConfig.Builder().appId(appId).test(false).debug(true).build());
        // The wait compares by reference, so it ends only when getChannels returns a different
        // list object than it did before the call. Re-initializing with another app id, as the
        // message test does, relies on the same check.
        Loops.idleUntil(() -> FnAdSDK.getChannels() != before);
    }

    private FnSplashAdListener splashListener() {
        return new FnSplashAdListener() {
            public void onClose() { events.add("close"); }
            public void onClick() { events.add("click"); }
            public void onExposure() { events.add("exposure"); }
            public void onLoaded() { events.add("loaded"); }
            public void onError(int code, String message, String srcId) { events.add("error " + code + " " + message); }
        };
    }

    @Test
    public void initKeepsTheAppsChannelItemsAndChecksEachRegisteredChannel() throws Exception {
        ShadowLog.clear();
        init(activity, "demo-app");
        // The demo-app configuration is expected to give five channel items, and the first carries
        // the splash slot id that the next test loads.
        assertEquals(5, FnAdSDK.getChannels().size());
        assertEquals("YOUR_SPLASH_SLOT_ID", FnAdSDK.getChannels().get(0).getAdsId());
        // The sleep gives an asynchronous channel check time to log before the assertion that the
        // registered channels produced no line starting with init 106.
        Thread.sleep(300);
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.startsWith("init 106")));

        // The manager's private channelClasses list is replaced by reflection, so the next init
        // checks only IncompleteChannel and is expected to log an init 106 line that names it.
        Field classes = SdkInitManager.class.getDeclaredField("channelClasses");
        classes.setAccessible(true);
        classes.set(SdkInitManager.getInstance(), List.of(IncompleteChannel.class));
        SdkInitManager.getInstance().init(activity, "demo-app");
        Loops.idleUntil(() -> ShadowLog.getLogs().stream().anyMatch(
                l -> l.msg.startsWith("init 106") && l.msg.contains("IncompleteChannel")));
    }

    @Test
    public void splashOfASlotIsShownInTheContainerAndAFailingItemFallsThroughToTheNext() {
        init(activity, "demo-app");
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        new FnSplashAd().loadAd(activity, container, "YOUR_SPLASH_SLOT_ID", splashListener());
        Loops.idleUntil(() -> events.contains("exposure"));
        assertEquals(List.of("loaded", "exposure"), events.subList(0, 2));
        assertTrue(container.getChildCount() > 0);

        events.clear();
        FrameLayout second = new FrameLayout(activity);
        activity.setContentView(second);
        // The splash-fallback slot is expected to have a first item that fails. Seeing the same
        // loaded and exposure events and a filled container shows that loading moved on to the
        // next item.
        new FnSplashAd().loadAd(activity, second, "splash-fallback", splashListener());
        Loops.idleUntil(() -> events.contains("exposure"));
        assertEquals(List.of("loaded", "exposure"), events.subList(0, 2));
        assertTrue(second.getChildCount() > 0);
    }

    @Test
    public void aSlotWithNoItemEndsInOnError() {
        init(activity, "demo-app");
        new FnSplashAd().loadAd(activity, new FrameLayout(activity), "no-such-slot", splashListener());
        Loops.idleUntil(() -> !events.isEmpty());
        // A slot id with no configured item should produce exactly one onError, with code 104, and
        // no other callback.
        assertEquals(List.of("error 104 no ad for this slot"), events);
    }

    @Test
    public void rewardOfASlotPlaysToTheReward() {
        init(activity, "demo-app");
        FnRewardAd reward = new FnRewardAd();
        // The user id set here must come back unchanged in onReward.
        reward.setUserId("user-7");
        reward.loadAd(activity, "reward-slot", new FnRewardAdListener() {
            public void onLoaded() { events.add("loaded"); }
            public void onCached() { }
            public void onExpose() { }
            public void onClick() { }
            public void onShow() { events.add("show"); }
            public void onReward(String userId) { events.add("reward " + userId); }
            public void onClose() { }
            public void onComplete() { }
            public void onError(int code, String message, String srcId) { events.add("error " + code + " " + message); }
        });
        // The wait ends on either a reward or an error, so a failed load stops waiting early and
        // the assertion then shows the error string.
        Loops.idleUntil(() -> events.stream().anyMatch(e -> e.startsWith("reward") || e.startsWith("error")));
        assertEquals(List.of("loaded", "show", "reward user-7"), events);
    }

    private AdCallback messageCallback() {
        return new AdCallback() {
            public void onFailure(String msg) { events.add("failure " + msg); }
            public void onShow() { events.add("show"); }
            public void onClicked() { events.add("clicked"); }
        };
    }

    @Test
    public void messageAdIsShownAndClickedOrFailsWithoutAnUmengItem() throws Exception {
        init(activity, "demo-app");
        new FnMessageAd().loadAd(activity, messageCallback());
        Loops.idleUntil(() -> events.contains("show"));
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // Sending the content intent of the first posted notification acts as a tap, which should
        // lead to onClicked.
        org.robolectric.Shadows.shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
        Loops.idleUntil(() -> events.contains("clicked"));

        events.clear();
        // Re-initializing with an app id whose configuration has no message ad channel makes the
        // next message ad end in a single failure callback.
        init(activity, "no-message-app");
        new FnMessageAd().loadAd(activity, messageCallback());
        Loops.idleUntil(() -> !events.isEmpty());
        assertEquals(List.of("failure no message ad channel"), events);
    }

    /** A channel whose SDK version is unknown. */
    public static class IncompleteChannel implements com.fn.sdk.library.ChannelSdkInterface {
        public String getSdkName() { return "incomplete"; }
        /**
         * This empty version string is what the init check is expected to flag.
         */
        public String getVersion() { return ""; }
        public String getPackageName() { return "com.example.incomplete"; }
        public String getChannel() { return "99"; }
    }
}
