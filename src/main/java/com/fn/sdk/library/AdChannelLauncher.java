/*
 * Hands one ad slot to the adapter class registered for its channel. start logs the channel name
 * and scene, looks up a class in ChannelClassRegistry by the adBean's channel id, and passes that
 * class with the callback host, activity, scene, container, adBean and stat listener to
 * AdChannelLoader.launch.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

public class AdChannelLauncher {
    private static final String TAG = AdChannelLauncher.class.getSimpleName();

    Activity activity;
    ViewGroup container;
    AdBean adBean;
    AdConfig strategy;
    AdCallbackHost callbackHost;
    AdListener statListener;
    String scene = "";
    int priority = 99;

    private AdChannelLauncher() {
    }

    public AdChannelLauncher(AdCallbackHost callbackHost, String scene, Activity activity, ViewGroup container, AdBean adBean, AdConfig strategy, AdListener statListener) {
        this.activity = activity;
        this.adBean = adBean;
        this.strategy = strategy;
        this.callbackHost = callbackHost;
        this.container = container;
        this.statListener = statListener;
        this.scene = scene;
    }

    /**
     * 开始加载渠道广告
     */
    public void start() {
        launchChannel();
    }

    //启动相关渠道广告
    private void launchChannel() {
        AdLogger.verbose(TAG, String.format("ad channelName [%s] ad start [%s]", adBean.getChannelName(), scene));
        // 拟启动子渠道
        Class channelClass = ChannelClassRegistry.INSTANCE.getChannelClass(adBean.getChannelId());
        AdChannelLoader.launch(callbackHost, channelClass, activity, scene, container, adBean, statListener);
    }

}
