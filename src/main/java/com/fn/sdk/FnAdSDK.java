/*
 * Fetches the app's channel items from the init server and makes ad loads wait until no fetch is
 * running. initFnSDK raises a count of inits in flight and sends the request asynchronously
 * through OkHttp. Its callback, on OkHttp's thread, ends in initDone, which lowers the count and
 * records either the items or the error. When the count reaches zero, initDone posts every task
 * that whenInitDone queued to the main thread. All shared fields are guarded by the class lock,
 * which the static synchronized getters also take.
 */
package com.fn.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fn.sdk.config.FnConfig;
import com.fn.sdk.httpapi.databean.initsdk.InitRequestResponse;
import com.fn.sdk.library.AdLogger;
import com.fn.sdk.library.ChannelDataBean;
import com.fn.sdk.library.SdkInitManager;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The ad library's entry: initFnSDK asks the init server which channel items serve the app's
 * slots. It may be called again, from any thread; loads wait for the init in flight.
 */
public class FnAdSDK {
    private static final String TAG = "FnAdSDK";
    /** The global personalised-ads switch: false asks the channels for no personalised ads. */
    public static boolean state = true;

    /**
     * One client serves every init call.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Tasks from whenInitDone held while any init is in flight; drained by initDone under the same
     * lock.
     */
    private static final List<Runnable> waiting = new ArrayList<>();
    /**
     * Stays null until an init succeeds; a later failed init leaves the previous items in place.
     */
    private static List<ChannelDataBean> channels;
    /**
     * What loads report while channels is null; each failed init overwrites it with its own
     * message.
     */
    private static String initError = "sdk not initialised";
    /**
     * Raised before the request is enqueued, so a whenInitDone call made right after initFnSDK
     * already queues its task.
     */
    private static int initsInFlight;

    public static void initFnSDK(Context context, FnConfig config) {
        // The callback keeps only the application context, so an Activity passed in is not held
        // for the life of the request.
        Context appContext = context.getApplicationContext();
        // HttpUrl.get throws IllegalArgumentException for a resource string that is not an http or
        // https URL; that happens before the count is raised.
        HttpUrl url = HttpUrl.get(appContext.getString(R.string.fn_sdk_init_url)).newBuilder()
                .addQueryParameter("appId", config.getAppId()).build();
        synchronized (FnAdSDK.class) {
            initsInFlight++;
        }
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure still finishes the init, so queued tasks run and see the
                // error.
                initDone(null, "init request failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response on every path, including the early
                // return.
                try (Response r = response) {
                    InitRequestResponse body = new Gson().fromJson(r.body().string(), InitRequestResponse.class);
                    // For an empty body Gson returns null, so the message carries the status, e.g.
                    // "init failed: HTTP 500"; parsed JSON without data reports the server's
                    // message.
                    if (body == null || body.getData() == null) {
                        initDone(null, "init failed: " + (body == null ? "HTTP " + r.code() : body.getMessage()));
                        return;
                    }
                    List<ChannelDataBean> items = new ArrayList<>();
                    for (InitRequestResponse.ItemInitSdk item : body.getData()) {
                        items.add(ChannelDataBean.fromSdkItem(item));
                    }
                    // The channel SDKs are set up before initDone posts the waiting loads.
                    SdkInitManager.getInstance().init(appContext, config.getAppId());
                    initDone(items, null);
                } catch (IOException | JsonParseException e) {
                    initDone(null, "init failed: " + e.getMessage());
                }
            }
        });
    }

    private static void initDone(List<ChannelDataBean> items, String error) {
        List<Runnable> ready;
        synchronized (FnAdSDK.class) {
            initsInFlight--;
            if (items != null) {
                channels = items;
            } else {
                AdLogger.warn(TAG, error);
                initError = error;
            }
            // With two inits in flight, the first to finish returns here and the queue waits for
            // the second.
            if (initsInFlight > 0) {
                return;
            }
            // The queue is copied and cleared inside the lock, and the tasks are posted outside
            // it.
            ready = new ArrayList<>(waiting);
            waiting.clear();
        }
        Handler main = new Handler(Looper.getMainLooper());
        for (Runnable task : ready) {
            main.post(task);
        }
    }

    /** Runs task on the main thread once no init is in flight. */
    public static void whenInitDone(Runnable task) {
        // The check and the add take the same lock as initDone's drain, so a task cannot be queued
        // after the drain and be left waiting.
        synchronized (FnAdSDK.class) {
            if (initsInFlight > 0) {
                waiting.add(task);
                return;
            }
        }
        // The task is posted, not run inline, so even a call on the main thread gets it on a later
        // loop turn.
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** The channel items of the last successful init, or null before one. */
    public static synchronized List<ChannelDataBean> getChannels() {
        return channels;
    }

    /**
     * Keeps the last failure message even after a later init succeeds.
     */
    public static synchronized String getInitError() {
        return initError;
    }
}
