// Stand-in for the Umeng union (ads) SDK: a notification ad posted to the status bar and an
// interstitial shown as a dialog, with their show, click, failure and close events.
package com.umeng.union;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.umeng.union.api.UMUnionApi;

public class UMUnionSdk {
    private static final String CHANNEL = "umeng_union_ads";
    private static final int NOTIFICATION_ID = 0x55;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static UMUnionApi.AdEventListener eventListener;
    private static Context clickReceiverContext;

    public static void setAdEventListener(UMUnionApi.AdEventListener listener) {
        eventListener = listener;
    }

    /**
     * In this stub the notification is fixed, built locally and posted with no ad request, unlike
     * the real union SDK, which fetches the ad it shows from its servers.
     */
    public static void loadNotificationAd() {
        MAIN.post(UMUnionSdk::showNotification);
    }

    /**
     * In this stub the interstitial is a fixed local dialog shown with no ad request, unlike the
     * real union SDK, which loads the ad from its servers first.
     */
    public static void loadInterstitialAd(Activity activity, UMUnionApi.AdCloseListener closeListener) {
        MAIN.post(() -> showInterstitial(activity, closeListener));
    }

    private static void showNotification() {
        Context app;
        try {
            app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            fail(UMUnionApi.AdType.NOTIFICATION, "no application: " + e);
            return;
        }
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        if (!manager.areNotificationsEnabled()) {
            fail(UMUnionApi.AdType.NOTIFICATION, "notifications are disabled");
            return;
        }
        String action = app.getPackageName() + ".UMENG_NOTIFICATION_AD_CLICK";
        if (clickReceiverContext != app) {
            app.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (eventListener != null) {
                        eventListener.onClicked(UMUnionApi.AdType.NOTIFICATION);
                    }
                }
            }, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
            clickReceiverContext = app;
        }
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Ads", NotificationManager.IMPORTANCE_DEFAULT));
        PendingIntent click = PendingIntent.getBroadcast(app, 0, new Intent(action).setPackage(app.getPackageName()),
                PendingIntent.FLAG_IMMUTABLE);
        manager.notify(NOTIFICATION_ID, new Notification.Builder(app, CHANNEL)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle("Ad")
                .setContentText("Notification ad")
                .setContentIntent(click)
                .setAutoCancel(true)
                .build());
        if (eventListener != null) {
            eventListener.onShow(UMUnionApi.AdType.NOTIFICATION);
        }
    }

    private static void showInterstitial(Activity activity, UMUnionApi.AdCloseListener closeListener) {
        if (activity == null || activity.isFinishing()) {
            fail(UMUnionApi.AdType.INTERSTITIAL, "no activity to show in");
            return;
        }
        Dialog dialog = new Dialog(activity);
        TextView adView = new TextView(activity);
        adView.setText("Ad");
        adView.setGravity(Gravity.CENTER);
        adView.setTextColor(Color.WHITE);
        adView.setBackgroundColor(Color.rgb(0x33, 0x66, 0x99));
        adView.setMinimumHeight(400);
        adView.setOnClickListener(v -> {
            if (eventListener != null) {
                eventListener.onClicked(UMUnionApi.AdType.INTERSTITIAL);
            }
        });
        dialog.setContentView(adView);
        dialog.setOnDismissListener(d -> closeListener.onClosed(UMUnionApi.AdType.INTERSTITIAL));
        dialog.show();
        if (eventListener != null) {
            eventListener.onShow(UMUnionApi.AdType.INTERSTITIAL);
        }
    }

    private static void fail(UMUnionApi.AdType type, String message) {
        if (eventListener != null) {
            eventListener.onFailure(type, message);
        }
    }
}
