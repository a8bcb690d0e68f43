/*
 * Drives the Pangle, AnyThink, Wannuosili and CloudCode adapters with inputs that fail and checks
 * what the host receives. Each adapter gets its own MixedChannelTestCallbacks, which records
 * errors as "error outer/inner": outer is the code passed to reportError and inner is the "code"
 * in the error JSON. Each test builds its adapters, then runs idleMainLooper once so that all
 * posted callbacks reach the recorders before the asserts run.
 */
package com.fn.sdk.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.widget.FrameLayout;

import com.fn.sdk.strategy.databean.AdBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The error paths the Pangle, AnyThink, Wannuosili and CloudCode adapters share. */
@RunWith(RobolectricTestRunner.class)
public class MixedChannelErrorTest {
    /**
     * A package name no SDK is installed under, so the adapters' SDK lookup fails before any
     * request is made.
     */
    private static final String MISSING = "com.example.missing";
    private final Activity activity = MixedChannelTestCallbacks.activity();
    private final FrameLayout container = new FrameLayout(activity);

    /**
     * Ad ids the fake SDKs reject make each adapter report outer code 107 with the SDK's own code
     * inside. Banner gives 40006 and Wannuosili gives 120. CloudCode puts 107 in the JSON as well,
     * and the SDK's 40002 appears only as the "code:40002,msg:" prefix of the message. Every list
     * starts with onAdRequest, so the request is announced before the error.
     */
    @Test
    public void sdkLoadErrorsReachTheHostAs107WithTheSdkCodeInTheErrorJson() {
        MixedChannelTestCallbacks banner = new MixedChannelTestCallbacks();
        new BannerExpressLoader(activity, "banner", "7", "com.bytedance.sdk.openadsdk", container, "s", bean("7", "no-number"), banner)
                .setAdCallback(banner).initAd().loadAd();
        MixedChannelTestCallbacks reward = new MixedChannelTestCallbacks();
        new WannuosiliRewardVideoAd(activity, "wn", "unit", "com.wannuosili.sdk", "s", bean("15", "x1"), reward)
                .setAdCallback(reward).initAdManager().loadAd();
        MixedChannelTestCallbacks interstitial = new MixedChannelTestCallbacks();
        new CloudCodeInterstitialAd(activity, "cc", "unit", "com.alibaba.sdk.android.cloudcode", "s", bean("13", "bad id"), interstitial)
                .setAdCallback(interstitial).initAd().loadAd();
        idleMainLooper();

        assertEquals(List.of("onAdRequest", "error 107/40006"), banner.events);
        assertEquals(List.of("onAdRequest", "error 107/120"), reward.events);
        assertEquals(List.of("onAdRequest", "error 107/107"), interstitial.events);
        assertTrue(interstitial.lastError.optString("message").startsWith("code:40002,msg:"));
    }

    @Test
    public void anyThinkStringErrorCodesBecomeTheInnerCode() {
        MixedChannelTestCallbacks splash = new MixedChannelTestCallbacks();
        new AnythinkSplashAd(activity, "splash", "unit", "10", container, "s", bean("10", "nope"), splash)
                .setAdCallback(splash).initAd().loadAd();
        MixedChannelTestCallbacks reward = new MixedChannelTestCallbacks();
        new AnythinkRewardVideoAd(activity, "reward", "unit", "10", "s", bean("10", "nope"), reward)
                .setAdCallback(reward).initAd().loadAd();
        idleMainLooper();

        assertEquals(List.of("onAdRequest", "error 107/2002"), splash.events);
        assertEquals(List.of("onAdRequest", "error 107/2002"), reward.events);
    }

    @Test
    public void aMissingSdkPackageIs106AndLeavesNothingToLoad() {
        MixedChannelTestCallbacks banner = new MixedChannelTestCallbacks();
        new BannerExpressLoader(activity, "banner", "7", MISSING, container, "s", bean("7", "945100003"), banner)
                .setAdCallback(banner).initAd().loadAd();
        MixedChannelTestCallbacks draw = new MixedChannelTestCallbacks();
        new DrawFeedLoader(activity, "draw", "7", MISSING, "s", bean("7", "945100004"), 1, draw)
                .setAdCallback(draw).initAd().loadAd();
        MixedChannelTestCallbacks reward = new MixedChannelTestCallbacks();
        new WannuosiliRewardVideoAd(activity, "wn", "unit", MISSING, "s", bean("15", "2002"), reward)
                .setAdCallback(reward).initAdManager().loadAd();
        MixedChannelTestCallbacks interstitial = new MixedChannelTestCallbacks();
        new CloudCodeInterstitialAd(activity, "cc", "unit", MISSING, "s", bean("13", "slot_3002"), interstitial)
                .setAdCallback(interstitial).initAd().loadAd();
        idleMainLooper();

        for (MixedChannelTestCallbacks callbacks : List.of(banner, draw, reward)) {
            assertEquals(List.of("error 106/106", "error 105/105"), callbacks.events);
        }
        assertEquals(List.of("error 106/106"), interstitial.events);
        assertTrue(interstitial.lastError.optString("message").contains(MISSING + ".InterstitialAdLoader"));
    }

    /**
     * Label and app id come from the channel: bean("7", "x") has label "label-7" and app "app-7".
     * Every bean carries user id "user-1".
     */
    private static AdBean bean(String channelId, String adId) {
        AdBean bean = new AdBean(channelId, "label-" + channelId, "app-" + channelId, adId, "key");
        bean.setUserId("user-1");
        return bean;
    }
}
