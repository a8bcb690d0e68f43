/*
 * Loads a reward video ad from the Fox ADX SDK, reached by reflection, and shows it, passing
 * lifecycle events to an AdEventCallback and reporting failures through reporter with numeric
 * codes. Calls must run in order: the constructor, then initHolder to get the holder, then loadAd
 * to request the ad. When onAdGetSuccess arrives it stores videoAd and foxAdBean. A normal load
 * then opens the ad at once; a preload reports IS_READ and waits until showIfReady or getResult
 * calls openAd. Each stage stamps a time on adBean under codes such as "1", "2", "5" and "6".
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.strategy.databean.AdBean;
import com.mediamain.android.FoxSDK;
import com.mediamain.android.adx.base.FoxADXADBean;
import com.mediamain.android.adx.base.FoxADXConstant;
import com.mediamain.android.adx.response.BidResponse;
import com.mediamain.android.adx.view.rewardvideo.FoxADXRewardVideoAd;
import com.mediamain.android.adx.view.rewardvideo.FoxADXRewardVideoHolder;
import com.mediamain.android.adx.view.rewardvideo.FoxADXRewardVideoHolderImpl;
import com.mediamain.android.view.bean.MessageData;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Holds one ad request. adBean, posId and eventListener come from the constructor and are read by
 * every callback below.
 */
public class FoxRewardVideoAdLoader extends BaseAdLoader<FoxRewardVideoAdLoader> implements AdResultProvider{
	private String logTag = "";
	private String codeId = "";
	private String sourceId = "";
	private String posId = "";
	private Activity activity;
	private AdBean adBean;
	private AdEventCallback eventListener;
	private FoxADXRewardVideoAd videoAd;
	private FoxADXRewardVideoHolderImpl holder;
	private FoxADXADBean foxAdBean;

	/**
	 * The loader itself, kept so the anonymous load listener can pass the outer instance, not the
	 * listener, to reporter.reportEvent.
	 */
	private FoxRewardVideoAdLoader self;

	/**
	 * Asking for the result is not passive: it goes through showIfReady and may open a preloaded
	 * ad.
	 */
	@Override
	public Object getResult() {
		return showIfReady();
	}

	private FoxRewardVideoAdLoader() {
	}

	public FoxRewardVideoAdLoader(Activity act, String logTag, String codeId,
	                            String sourceId, String posId, AdBean adBean, AdEventCallback lis) {
		this.activity = act;
		this.logTag = logTag;
		this.codeId = codeId;
		this.sourceId = sourceId;
		this.posId = posId;
		this.adBean = adBean;
		this.eventListener = lis;
		self = this;
		// Starts with loaded cleared, the same state a failed initHolder or loadAd puts it back
		// to.
		reset();
	}

	private volatile boolean loaded = false;

	private void reset(){
		this.loaded = false;
		this.ready = false;
	}

	/**
	 * Gets the holder only once, since a non-null holder skips the whole block. If any reflection
	 * step fails, holder stays null, error 106 is reported with event "6", and a later loadAd then
	 * reports 105.
	 */
	public FoxRewardVideoAdLoader initHolder(){
		if (holder == null) {
			try {
				adBean.setEventTime("1", System.currentTimeMillis());
				// Builds the class name "com.mediamain.android.view.holder.FoxNativeAdHelper" from
				// FoxSdkInfo. The method is static, so invoke gets a null receiver.
				Method method = findMethod(String.format("%s.%s", FoxSdkInfo.getPackageName(), "view.holder.FoxNativeAdHelper"), "getADXRewardVideoHolder");
				holder = (FoxADXRewardVideoHolderImpl) method
						.invoke(null);
				// Marks the holder as cached with true; TabScreenAdLoader passes false at this
				// step.
				holder.setCached(true);
			} catch (ClassNotFoundException e) {
				reset();
				reporter.reportError(adBean.getChannelId(), posId, adBean.getAppId(),
						adBean.getAdId(), 106,
						AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(),
								106,
								"No channel package at present "
										+ e.getMessage()), false, adBean);
				adBean.setEventTime("6", System.currentTimeMillis());
			} catch (NoSuchMethodException e) {
				reset();
				reporter.reportError(adBean.getChannelId(), posId, adBean.getAppId(),
						adBean.getAdId(), 106,
						AdErrorBuilder.build(adBean.getChannelName(),
								adBean.getChannelId(), 106,
								"Channel interface error "
										+ e.getMessage()), false, adBean);
				adBean.setEventTime("6", System.currentTimeMillis());
			} catch (IllegalAccessException | InvocationTargetException e) {
				reset();
				reporter.reportError(adBean.getChannelId(), posId, adBean.getAppId(),
						adBean.getAdId(), 106,
						AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(),
								106,
								"unknown error " + e.getMessage()), false, adBean);
				adBean.setEventTime("6", System.currentTimeMillis());
			}
		}
		return this;
	}

	/**
	 * Needs initHolder to have run first. Without a holder it reports 105 and requests nothing.
	 */
	public FoxRewardVideoAdLoader loadAd() {
		if (adBean != null && !TextUtils.isEmpty(adBean.getAdId())) {
			if(holder != null) {
				if (this.eventListener != null) {
					this.eventListener.onAdRequest(adBean);
				}
				// adId must parse as a decimal int, for example "12345" becomes 12345. A value
				// such as "12a" makes Integer.parseInt throw NumberFormatException out of loadAd.
				holder.loadAd(Integer.parseInt(adBean.getAdId()), "", new FoxADXRewardVideoHolder.LoadAdListener() {
					@Override
					public void servingSuccessResponse(BidResponse bidResponse) {
						AdLogger.debug(logTag, "servingSuccessResponse");
					}

					@Override
					public void onError(int errorCode, String errMsg) {
						reporter.reportError(adBean.getChannelId(), posId, adBean.getAppId(), adBean.getAdId(), 107,
								AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), errorCode, errMsg), true, adBean);
						AdLogger.error(logTag, new AdError2(
								107, String.format("onError: on ad error, %d, %s", errorCode, errMsg)));

					}

					@Override
					public void onAdGetSuccess(FoxADXRewardVideoAd foxADXRewardVideoAd) {
						// The loaded time is stamped before the validity check, so it is recorded
						// even when the ad is then ignored.
						adBean.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());
						loaded = true;
						videoAd = foxADXRewardVideoAd;
						foxAdBean = videoAd.getFoxADXADBean();
						// If reporter.isValid rejects these ids, the ad stays stored, but no
						// loaded callback, no open and no event "6" follow.
						if (reporter.isValid(adBean.getChannelId(), posId,
								adBean.getAppId(), adBean.getAdId())) {
							if (videoAd != null) {
								// A normal load opens the ad here. A preload only signals loaded,
								// and the ad waits in videoAd and foxAdBean for showIfReady.
								if (!adBean.isPreload()) {
									AdLogger.debug(logTag, "onVideoDownloadSuccess-isCanPreload");
									if (eventListener != null) {
										eventListener.onAdLoaded(adBean);
									}
									openAd();
								} else {
									// Preloaded: mark as ready instead of showing right away
									AdLogger.debug(logTag, "onVideoDownloadSuccess-isCanPreload22222");
									reporter.reportEvent(self, AdStatus.AdEventKind.IS_READ, 0L,
											adBean.getChannelId(), posId, adBean.getAppId(),
											adBean.getAdId());
									if (eventListener != null) {
										eventListener.onAdLoaded(adBean);
									}
								}
							} else {
								reporter.reportError(adBean.getChannelId(), posId,
										adBean.getAppId(), adBean.getAdId(), 107,
										AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(),
												110, "onVideoReady: video ad no ready, try again"), true, adBean);
							}
							// Event "6" is stamped after the branches above, whether the ad was
							// opened, kept for later or reported as not ready.
							adBean.setEventTime("6", System.currentTimeMillis());
						}
					}

					@Override
					public void onAdCacheSuccess(FoxADXADBean foxADXADBean) {
						AdLogger.debug(logTag, "onAdCacheSuccess");
					}

					@Override
					public void onAdCacheCancel(String s) {

					}

					@Override
					public void onAdCacheFail(String s) {
						AdLogger.debug(logTag, "onAdCacheFail");
					}

					@Override
					public void onAdCacheEnd(String s) {
						AdLogger.debug(logTag, "onAdCacheEnd");
					}
				});
			}else {
				reset();
				reporter.reportError(adBean.getChannelId(), posId, adBean.getAppId(),
						adBean.getAdId(), 105,
						AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(),
								105, "ad api object null"), false, adBean);
				AdLogger.error(logTag, new AdError2(
						105, "ad api object null"));
			}
		} else {
			reset();
			reporter.reportError(adBean.getChannelId(), posId, adBean.getAppId(),
					adBean.getAdId(), 107,
					AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(),
							107, "adId empty error"), true, adBean);
			AdLogger.error(logTag,
					new AdError2(107, "adId empty error"));
			adBean.setEventTime("6", System.currentTimeMillis());
		}
		return this;
	}

	/**
	 * Attached to the video ad in openAd, so it only hears events from an ad that was opened. A
	 * load failure is reported as 107 on the outer call and 110 inside, with event "6".
	 */
	private FoxADXRewardVideoAd.LoadVideoAdInteractionListener loadListener = new FoxADXRewardVideoAd.LoadVideoAdInteractionListener() {
		@Override
		public void onAdLoadFailed() {
			AdLogger.debug(logTag, "onAdLoadFailed");
			reporter.reportError(adBean.getChannelId(), posId, adBean.getAppId(), adBean.getAdId(), 123,
					AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 110, "ad load failed"), true, adBean);
			AdLogger.error(logTag, new AdError2(
					107, String.format("onError: on ad error, %d, %s", 110, "ad load failed")));
			adBean.setEventTime("6", System.currentTimeMillis());
		}

		@Override
		public void onAdLoadSuccess() {
			AdLogger.debug(logTag, "onAdLoadSuccess");
		}

		@Override
		public void onAdClick() {
			AdLogger.debug(logTag, "onAdClick");
			if (eventListener != null) {
				eventListener.onAdClick(adBean);
			}
		}

		@Override
		public void onAdExposure() {
			// Exposure stamps event "2" before the callback runs.
			adBean.setEventTime("2", System.currentTimeMillis());
			AdLogger.debug(logTag, "onAdExposure");
			if (eventListener != null) {
				eventListener.onAdExposure(adBean);
			}
		}

		@Override
		public void onAdTimeOut() {
			AdLogger.debug(logTag, "onAdTimeOut");
		}

		@Override
		public void onAdJumpClick() {
			AdLogger.debug(logTag, "onAdJumpClick");
		}

		@Override
		public void onAdReward(boolean b) {
			// The reward stamps event "5". The boolean argument is ignored, so every onAdReward
			// call passes on a reward.
			adBean.setEventTime("5", System.currentTimeMillis());
			AdLogger.debug(logTag, "onReward");
			if (eventListener != null) {
				eventListener.onAdReward(adBean);
			}
		}

		@Override
		public void onAdCloseClick() {
			AdLogger.debug(logTag, "onAdCloseClick");
			if (eventListener != null) {
				eventListener.onAdClose(adBean);
			}
		}

		@Override
		public void onAdActivityClose(String msg) {
			AdLogger.debug(logTag, "onAdActivityClose");
		}

		@Override
		public void onAdMessage(MessageData md) {
			AdLogger.debug(logTag, "onAdMessage");
		}
	};

	/**
	 * Does nothing without a holder. If the ad has not arrived yet, openAd only logs, and a
	 * preloaded ad then needs another call here once it is loaded.
	 */
	public FoxRewardVideoAdLoader showIfReady() {
		if (holder != null) {
			openAd();
		}
		return this;
	}

	private volatile boolean ready = false;

	private void openAd(){
		// Both are set together in onAdGetSuccess. If either is missing, no ad has arrived yet, or
		// it was opened already.
		if (foxAdBean != null && videoAd != null) {
			// The listener is attached before openActivity so the first exposure and click events
			// reach loadListener.
			videoAd.setLoadVideoAdInteractionListener(loadListener);
			// Reports the ad's own eCPM as the winning price, in RMB, under the Fox SDK name.
			videoAd.setWinPrice(FoxSDK.getSDKName(), videoAd.getECPM(), FoxADXConstant.CURRENCY.RMB);
			videoAd.openActivity(foxAdBean);
			// videoAd stays set, but with foxAdBean null every later openAd call falls to the else
			// branch until a new load succeeds.
			foxAdBean = null;
		}else {
			AdLogger.debug(logTag, "wait ad loading");
		}
	}
}
