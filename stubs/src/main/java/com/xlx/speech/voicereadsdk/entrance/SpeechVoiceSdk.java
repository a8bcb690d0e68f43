// Stand-in for the Xlx speech-voice ad SDK (com.xlx.speech.voicereadsdk), not the real SDK.
package com.xlx.speech.voicereadsdk.entrance;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xlx.speech.voicereadsdk.bean.AdSlot;
import com.xlx.speech.voicereadsdk.bean.VoiceConfig;

/**
 * init keeps the config; the ad manager (getAdManger) loads a voice ad for a slot on the main looper (an error
 * before init or for a slot without user or resource id) and shows the loaded ad as a plain view over the
 * activity: show, then after PLAY_MILLIS reward verify and close. The reward amount comes from the resource id.
 */
public class SpeechVoiceSdk {
    public static final long PLAY_MILLIS = 3000;
    private static final SpeechVoiceSdk manager = new SpeechVoiceSdk();
    private VoiceConfig config;
    private AdSlot loaded;

    public static void init(Context context, VoiceConfig config) {
        manager.config = config;
    }

    public static SpeechVoiceSdk getAdManger() {
        return manager;
    }

    public void loadVoiceAd(Context context, AdSlot slot, VoiceAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = null;
            if (config == null || TextUtils.isEmpty(config.getAppId()) || TextUtils.isEmpty(config.getAppSecret())) {
                listener.onAdLoadError(1001, "sdk is not initialised");
            } else if (TextUtils.isEmpty(slot.getUserId()) || TextUtils.isEmpty(slot.getResourceId())) {
                listener.onAdLoadError(1002, "user id or resource id is empty");
            } else {
                loaded = slot;
                listener.onAdLoadSuccess(amount(slot), 1, 0);
            }
        });
    }

    private static float amount(AdSlot slot) {
        return (Math.abs(slot.getResourceId().hashCode()) % 1000) / 10f;
    }

    public void showVoiceAd(Activity activity, VoiceAdListener listener) {
        AdSlot slot = loaded;
        loaded = null;
        if (slot == null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdError(1003));
            return;
        }
        TextView ad = new TextView(activity);
        ad.setText("Speech voice ad " + slot.getResourceId());
        ad.setBackgroundColor(Color.rgb(0x00, 0x79, 0x6b));
        ViewGroup content = activity.findViewById(android.R.id.content);
        new Handler(Looper.getMainLooper()).post(() -> {
            content.addView(ad, new FrameLayout.LayoutParams(-1, -1));
            listener.onAdShow();
        });
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            listener.onRewardVerify("coin", amount(slot), 0);
            content.removeView(ad);
            listener.onAdClose();
        }, PLAY_MILLIS);
    }
}
