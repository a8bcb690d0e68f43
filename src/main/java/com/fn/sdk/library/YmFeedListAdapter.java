/*
 * Requests a list of native feed ads from the channel SDK and turns each ad into an inflated item
 * view wrapped in an FnFlowData for the caller. loadScene must run first: it builds a YmScene by
 * reflection from the ad id and a count clamped to the range 1 to 3. loadFeedList then passes that
 * scene to the SDK load manager. When ads arrive and the reporter accepts the ids, each ad gets
 * its own view with an icon, title, description, button label, and either a media view or a poster
 * image. All beans then go to FeedAdCallback.onAdLoaded in one list. Show, click and error events
 * of single items are forwarded together with the matching bean.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fn.sdk.R;
import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.strategy.databean.AdBean;
import com.iBookStar.YmFeedListNativeAd;
import com.iBookStar.YmLoadManager;
import com.iBookStar.YmScene;
import com.iBookStar.views.YmConfig;
import com.iBookStar.views.YmMediaAdView;

import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class YmFeedListAdapter extends BaseAdLoader<YmFeedListAdapter> implements AdResultProvider {

    private Activity activity;
    private AdBean adData;
    private FeedAdCallback feedCallback;
    private YmScene scene;
    private List<YmFeedListNativeAd> feedAds;

    private String slotId = "";
    private String logTag = "";
    private String extraId = "";
    private String positionId = "";

    /**
     * Defaults to 1 and is overwritten by the constructor. loadScene clamps it in place, so
     * afterwards the field holds the clamped value.
     */
    private int adCount = 1;

    /**
     * Returns the adapter itself, not the loaded ads. The ads only reach the caller through
     * FeedAdCallback.
     */
    @Override
    public Object getResult() {

        return self();
    }

    private YmFeedListAdapter() {
    }

    public YmFeedListAdapter(Activity activity, String logTag, String slotId, String extraId, String positionId, AdBean adBean, int adCount, FeedAdCallback feedCallback) {

        this.activity = activity;
        this.logTag = logTag;
        this.slotId = slotId;
        this.extraId = extraId;
        this.positionId = positionId;
        this.adData = adBean;
        this.adCount = adCount;
        this.feedCallback = feedCallback;
    }

    public YmFeedListAdapter loadScene() {

        if (feedAds == null) {
            try {

                adData.setEventTime("1", System.currentTimeMillis());

                // The builder is created through findClass and newInstance, so a missing builder
                // class ends in the ClassNotFoundException catch below.
                YmScene.Builder builder = (YmScene.Builder) findClass(String.format("%s.%s", "com.iBookStar", "YmScene$Builder")).newInstance();
                // The ad id is passed unchanged as the position id. An empty id is only rejected
                // later, by loadFeedList.
                builder.setPosId(adData.getAdId());

                // The requested ad count is kept between 1 and 3
                if (adCount <= 0) {

                    adCount = 1;
                }

                if (adCount > 3) {

                    adCount = 3;

                }

                // With adCount 0 the scene asks for 1 ad, with 5 it asks for 3, and with 2 it asks
                // for 2.
                builder.setAdCount(adCount);
                scene = builder.build();

            } catch (ClassNotFoundException e) {


                // Every catch reports code 106 and leaves scene null, so loadFeedList then takes
                // its 105 branch.
                reporter.reportError(adData.getChannelId(), positionId, adData.getAppId(), adData.getAdId(), 106, AdErrorBuilder.build(adData.getChannelName(), adData.getChannelId(), 106, "No channel package at present " + e.getMessage()), false, adData);
                adData.setEventTime("6", System.currentTimeMillis());

            } catch (NoSuchMethodException e) {

                reporter.reportError(adData.getChannelId(), positionId, adData.getAppId(), adData.getAdId(), 106, AdErrorBuilder.build(adData.getChannelName(), adData.getChannelId(), 106, "Channel interface error " + e.getMessage()), false, adData);
                adData.setEventTime("6", System.currentTimeMillis());


            } catch (IllegalAccessException | InvocationTargetException e) {

                reporter.reportError(adData.getChannelId(), positionId, adData.getAppId(), adData.getAdId(), 106, AdErrorBuilder.build(adData.getChannelName(), adData.getChannelId(), 106, "unknown error " + e.getMessage()), false, adData);
                adData.setEventTime("6", System.currentTimeMillis());


            } catch (InstantiationException e) {
                e.printStackTrace();
                reporter.reportError(adData.getChannelId(), positionId, adData.getAppId(), adData.getAdId(), 106, AdErrorBuilder.build(adData.getChannelName(), adData.getChannelId(), 106, "class init error " + e.getMessage()), false, adData);
                adData.setEventTime("6", System.currentTimeMillis());
            }

        }

        return self();
    }

    public YmFeedListAdapter loadFeedList() {

        // A null adData or an empty ad id goes to the final else branch. A valid id with no scene
        // goes to the 105 branch.
        if (adData != null && !TextUtils.isEmpty(adData.getAdId())) {

            if (scene != null) {


                if (feedCallback != null) {

                    // onAdRequest fires only after both checks pass, right before the asynchronous
                    // request.
                    feedCallback.onAdRequest(adData);
                }


                (YmConfig.getLoadManager()).loadFeedListNativeAd(scene, new YmLoadManager.FeedListNativeAdListener() {

                    @Override
                    public void onError(int code, String errMsg) {

                        AdLogger.info(logTag, "onAdLoadFailed");
                        // The SDK's code and message go into the built error. The report uses 123
                        // and the log uses 107.
                        reporter.reportError(adData.getChannelId(), positionId, adData.getAppId(), adData.getAdId(), 123, AdErrorBuilder.build(adData.getChannelName(), adData.getChannelId(), code, errMsg), true, adData);
                        AdLogger.error(logTag, new AdError2(107, String.format("onError: on ad error, %d, %s", code, errMsg)));
                        adData.setEventTime("6", System.currentTimeMillis());
                    }

                    @Override
                    public void onFeedListNativeAdLoad(List<YmFeedListNativeAd> list) {

                        // The loaded time is stamped for every delivered list, including one the
                        // reporter then rejects.
                        adData.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());

                        // When isValid returns false, the ads are dropped without any callback.
                        if (reporter.isValid(adData.getChannelId(), positionId, adData.getAppId(), adData.getAdId())) {

                            AdLogger.info(logTag, "onADLoad");
                            try {

                                // Beans are collected here and handed over only after every ad in
                                // the list has been processed.
                                List<FnFlowData> flowBeans = new ArrayList<>();

                                for (int i = 0; i < list.size(); i++) {

                                    // Each ad gets a fresh copy of the same layout, inflated
                                    // without a parent, so no two items share views.
                                    View flowView = LayoutInflater.from(activity).inflate(R.layout.fn_bd_feedlist_item_video_ad, null);

                                    final ImageView logoView = flowView.findViewById(R.id.img_logo);
                                    final ImageView posterView = flowView.findViewById(R.id.img_poster);
                                    final TextView titleView = flowView.findViewById(R.id.text_title);
                                    final TextView descView = flowView.findViewById(R.id.text_desc);
                                    final Button downloadButton = flowView.findViewById(R.id.btn_download);
                                    final YmMediaAdView mediaAdView = flowView.findViewById(R.id.sdk_adview);

                                    // new URL throws MalformedURLException for a bad icon address,
                                    // which ends the whole loop in the catch below. The icon
                                    // itself loads asynchronously and is set on the UI thread. A
                                    // failed load leaves the logo empty.
                                    ImageLoader.load(new URL(list.get(i).getIconUrl()), 0, 0,
                                            new ImageLoader.ImageLoadCallback() {

                                                @Override
                                                public void onSuccess(final Bitmap bitmap) {

                                                    activity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            logoView.setImageBitmap(bitmap);
                                                        }
                                                    });

                                                }

                                                @Override
                                                public void onFail(String errMsg) {

                                                }
                                            });


                                    titleView.setText(list.get(i).getTitle());
                                    descView.setText(list.get(i).getDesc());

                                    // isAppAd chooses between the two fixed button labels.
                                    if (list.get(i).isAppAd()) {

                                        downloadButton.setText("下载");

                                    } else {

                                        downloadButton.setText("浏览");
                                    }

                                    // These five views are registered as click targets. The media
                                    // view is not among them.
                                    List<View> clickList = new ArrayList<>();
                                    clickList.add(logoView);
                                    clickList.add(posterView);
                                    clickList.add(titleView);
                                    clickList.add(descView);
                                    clickList.add(downloadButton);
                                    list.get(i).attach(activity);

                                    // Positions are 1-based, so the first ad in the list gets
                                    // position 1 and the third gets 3.
                                    final FnFlowData flowBean = new FnFlowData<>(9);
                                    flowBean.setAds(list.get(i));
                                    flowBean.setPosition(i + 1);
                                    flowBeans.add(flowBean);
                                    // setViews stores whatever bindView returns. The listener
                                    // captures this item's final flowBean, so exposure and click
                                    // callbacks name the exact item that fired.
                                    flowBean.setViews(

                                            list.get(i).bindView(flowView, clickList, new YmFeedListNativeAd.FeedListNativeAdInteractionListener() {
                                                @Override
                                                public void onAdShow() {

                                                    if (feedCallback != null) {

                                                        feedCallback.onAdExposure(flowBean, adData);
                                                    }
                                                }

                                                @Override
                                                public void onAdClick() {

                                                    if (feedCallback != null) {

                                                        feedCallback.onAdClick(flowBean, adData);
                                                    }

                                                }

                                                @Override
                                                public void onAdError() {

                                                    if (feedCallback != null) {

                                                        // An item error goes to the callback with the ad id
                                                        // and code 110. It is not sent to the reporter.
                                                        feedCallback.onError(adData.getAdId(), 110, "ad load failed");
                                                    }
                                                }
                                            })

                                    );


                                    // Video ads hide the poster and bind the media view. All other
                                    // ads show the poster and load its image.
                                    if (list.get(i).isVideoAd()) {

                                        posterView.setVisibility(View.GONE);
                                        list.get(i).bindMediaView(mediaAdView);

                                    } else {

                                        posterView.setVisibility(View.VISIBLE);

                                        // A bad image address also throws here and ends the loop,
                                        // just like a bad icon address.
                                        ImageLoader.load(new URL(list.get(i).getImageUrl()), 0, 0,
                                                new ImageLoader.ImageLoadCallback() {
                                                    @Override
                                                    public void onSuccess(final Bitmap bitmap) {

                                                        activity.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // The visibility check skips a bitmap that arrives
                                                                // after the poster has been hidden.
                                                                if (posterView.getVisibility() == View.VISIBLE) {


                                                                    posterView.setImageBitmap(bitmap);
                                                                }
                                                            }
                                                        });

                                                    }

                                                    @Override
                                                    public void onFail(String errMsg) {

                                                    }
                                                });
                                    }


                                }

                                // Reached only when every URL parsed. An empty list still produces
                                // onAdLoaded with an empty bean list.
                                if (feedCallback != null) {


                                    feedCallback.onAdLoaded(flowBeans, adData);
                                }


                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                                // Beans built before the failing ad are discarded. For example,
                                // with three ads and a bad icon address on the second, the first
                                // bean is built but never delivered, and the caller sees only this
                                // 107 report.
                                reporter.reportError(adData.getChannelId(), positionId, adData.getAppId(), adData.getAdId(), 107, AdErrorBuilder.build(adData.getChannelName(), adData.getChannelId(), 107, "image url error " + e.getMessage()), true, adData);
                                adData.setEventTime("6", System.currentTimeMillis());
                            }

                        }

                    }
                });


            } else {


                // Reached when loadScene was not called or its reflective build failed.
                reporter.reportError(adData.getChannelId(), positionId, adData.getAppId(), adData.getAdId(), 105, AdErrorBuilder.build(adData.getChannelName(), adData.getChannelId(), 105, "ad api object null"), false, adData);
                AdLogger.error(logTag, new AdError2(105, "ad api object null"));
                adData.setEventTime("6", System.currentTimeMillis());
            }

        } else {


            reporter.reportError(adData.getChannelId(), positionId, adData.getAppId(), adData.getAdId(), 107, AdErrorBuilder.build(adData.getChannelName(), adData.getChannelId(), 107, "adId empty error"), true, adData);
            AdLogger.error(logTag, new AdError2(107, "adId empty error"));
            adData.setEventTime("6", System.currentTimeMillis());
        }


        return self();
    }


    /**
     * Returns this typed as the concrete adapter, so chained calls keep the subclass type.
     */
    public YmFeedListAdapter self() {
        return this;
    }


}
