/*
 * Starts every registered channel's init model on a thread pool. init stores the context and app
 * id, then submits one task per class from the channel registry. Each task instantiates its class
 * as a ChannelSdkInterface and logs an init error if the name, version or package comes back
 * empty.
 */
package com.fn.sdk.library;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SdkInitManager {
    private static final String TAG = AdChannelLoader.class.getCanonicalName();
    private static SdkInitManager instance = null;
    private Context context;
    private String appId;
    private ExecutorService executor = Executors.newCachedThreadPool();
    private List<Class<?>> channelClasses = new ArrayList<>();

    public SdkInitManager() {
        channelClasses = com.fn.sdk.library.ChannelRegistry.getChannelClasses();
    }

    /**
     * Creates the shared instance on the first call and returns that same one afterwards; the
     * constructor is also public, so other instances can still be made.
     */
    public static SdkInitManager getInstance() {
        if (instance == null) {
            instance = new SdkInitManager();
        }

        return instance;
    }

    public void init(Context context, String appId) {
        this.context = context;
        this.appId = appId;
        initChannels();
    }

    private void initChannels() {

        // A null or empty registry list submits no tasks.
        if (channelClasses != null && channelClasses.size() > 0) {
            for (int i = 0; i < channelClasses.size(); i++)
            {
                final Class channelClass = channelClasses.get(i);
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        initChannel(channelClass);
                    }
                });
            }
        }
    }

    private void initChannel(final Class<?> channelClass) {
        Class<?> sdk;
        ChannelSdkInterface initModelImpl;
        try {
            // newInstance needs an accessible no-argument constructor. A class that is not a
            // ChannelSdkInterface throws ClassCastException, which the catch below does not cover,
            // so that task ends without logging.
            sdk = Class.forName(channelClass.getName());
            initModelImpl = (ChannelSdkInterface) sdk.newInstance();

            String sdkName = initModelImpl.getSdkName();
            String version = initModelImpl.getVersion();
            String sdkPackage = initModelImpl.getPackageName();
            initModelImpl.getChannel();

            if (TextUtils.isEmpty(sdkName) || TextUtils.isEmpty(version) || TextUtils.isEmpty(sdkPackage)) {
                AdLogger.logInitError(new AdError2(106, String.format("sdk:%s, sdkName:%s, sdkVersion:%s, sdkPackage:%s", sdk, sdkName,
                        version, sdkPackage)));
            }
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            AdLogger.logInitError(new AdError2(106, e.getMessage()));
        }
    }
}
