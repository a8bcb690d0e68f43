package com.torvolio.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.FrameLayout;

import com.fn.sdk.FnAdSDK;
import com.fn.sdk.Loops;
import com.fn.sdk.api.AdCallback;
import com.fn.sdk.config.FnConfig;
import com.sun.net.httpserver.HttpServer;
import com.torvolio.ad.advertising.defaultAd.SplashAd.FnSplashAdListener;
import com.torvolio.ad.advertising.defaultAd.SplashAd.SplashAd;
import com.torvolio.ad.api.UpushAds;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DefaultAdsTest {
    private static HttpServer server;
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    /**
     * Started once for the class and stopped after its last test, so every test reaches the same
     * port.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(18931);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void initAdLibrary() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<?> before = FnAdSDK.getChannels();
        FnAdSDK.initFnSDK(activity, new FnConfig.Builder().appId("demo-app").build());
        // The check compares list identity, not contents, so any new list returned after init ends
        // the wait, even one with equal entries.
        Loops.idleUntil(() -> FnAdSDK.getChannels() != before);
    }

    /**
     * The proxy properties are JVM-wide, so clearing them keeps the second in-app case from
     * affecting later tests.
     */
    @After
    public void clearProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void defaultSplashIsShownInTheContainerAndCloses() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // The listener records each callback by name, and an error also records its code.
        SplashAd.getInstance().loadAd(container, activity, new FnSplashAdListener() {
            @Override public void onAdClosed() { events.add("closed"); }
            @Override public void onAdClick() { events.add("click"); }
            @Override public void onAdShow() { events.add("show"); }
            @Override public void onAdLoaded() { events.add("loaded"); }
            @Override public void onAdError(int code, String message) { events.add("error " + code); }
        });
        Loops.idleUntil(() -> events.contains("show"));
        assertTrue(container.getChildCount() > 0);
        // No click is made, so the splash must close on its own after being shown.
        Loops.idleUntil(() -> events.contains("closed"));
        // The exact list also proves there was no click and no error.
        assertEquals(List.of("loaded", "show", "closed"), events);
    }

    /**
     * Each AdCallback outcome goes into the shared events list, with failures carrying their
     * message.
     */
    private AdCallback messageCallback() {
        return new AdCallback() {
            @Override public void onFailure(String msg) { events.add("failure " + msg); }
            @Override public void onShow() { events.add("show"); }
            @Override public void onClicked() { events.add("clicked"); }
        };
    }

    @Test
    public void inAppAdIsShownWithoutProxyAndAlertInsteadWithOne() throws Exception {
        new UpushAds().showInAppAd(activity, messageCallback());
        // Waits for the first event of any kind, then expects it to be a lone "show", not a
        // failure.
        Loops.idleUntil(() -> !events.isEmpty());
        assertEquals(List.of("show"), events);

        events.clear();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "8888");
        new UpushAds().showInAppAd(activity, messageCallback());
        // Nothing is awaited here because no callback should come. Two seconds of looper time give
        // the alert its chance to appear.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("禁止代理网络使用，请更换网络", org.robolectric.Shadows.shadowOf(alert).getMessage().toString());
        // With the proxy set, none of the callback methods fired.
        assertTrue(events.isEmpty());
    }
}
