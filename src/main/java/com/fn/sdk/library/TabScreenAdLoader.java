/*
 * Loads a tab-screen ad from the Fox ADX SDK by reflection and opens it as soon as it arrives,
 * passing events to an InterstitialAdCallback. initHolder gets the holder from
 * FoxNativeAdHelper.getADXTabScreenVideoHolder, and loadAd requests the ad by its numeric adId. On
 * success the load callback stores screenAd and foxAdBean and calls showAd. showAd sets the win
 * price, attaches loadListener and opens the ad. There is no preload path: every valid load is
 * shown right away.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.strategy.databean.AdBean;
import com.mediamain.android.FoxSDK;
import com.mediamain.android.adx.base.FoxADXADBean;
import com.mediamain.android.adx.base.FoxADXConstant;
import com.mediamain.android.adx.response.BidResponse;
import com.mediamain.android.adx.view.tabscreen.FoxADXTabScreenAd;
import com.mediamain.android.adx.view.tabscreen.FoxADXTabScreenHolder;
import com.mediamain.android.adx.view.tabscreen.FoxADXTabScreenHolderImpl;
import com.mediamain.android.view.bean.MessageData;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TabScreenAdLoader extends BaseAdLoader<TabScreenAdLoader> {
	private String logTag = "";
	private String codeId = "";
	private String sourceId = "";
	private String posId = "";
	private Activity activity;
	private AdBean adBean;
	private InterstitialAdCallback eventListener;
	private FoxADXTabScreenHolderImpl holder;
	private FoxADXTabScreenAd screenAd;
	private FoxADXADBean foxAdBean;

	private TabScreenAdLoader() {
	}

	public TabScreenAdLoader(Activity act, String logTag,
							 String codeId,
							 String sourceId, String posId, AdBean adBean, InterstitialAdCallback lis) {
		this.activity = act;
		this.logTag = logTag;
		this.codeId = codeId;
		this.sourceId = sourceId;
		this.posId = posId;
		this.adBean = adBean;
		this.eventListener = lis;
	}

	/**
	 * Only runs while holder is null. If reflection fails, holder stays null, 106 is reported with
	 * event "6", and loadAd will later report 105.
	 */
	public TabScreenAdLoader initHolder() {
		if (holder == null) {
			try {
				adBean.setEventTime("1", System.currentTimeMillis());
				// Resolves "com.mediamain.android.view.holder.FoxNativeAdHelper" and calls its
				// static getADXTabScreenVideoHolder with a null receiver.
				Method method = findMethod(String.format("%s.%s", FoxSdkInfo.getPackageName(), "view.holder.FoxNativeAdHelper"), "getADXTabScreenVideoHolder");
				holder = (FoxADXTabScreenHolderImpl) method
						.invoke(null);
				// Sets the holder's cached flag to false, where the reward video loader sets true.
				holder.setCached(false);
			} catch (NoSuchMethodException | ClassNotFoundException e) {
				e.printStackTrace();
				reporter.reportError(adBean.getChannelId(), posId, adBean.getAppId(),
						adBean.getAdId(), 106,
						AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(),
								106, "No channel package at present "
										+ e.getMessage()), false, adBean);
				AdLogger.error(logTag,
						new AdError2(106, "No channel package at present "
								+ e.getMessage()));
				adBean.setEventTime("6", System.currentTimeMillis());
			} catch (IllegalAccessException | InvocationTargetException e) {
				e.printStackTrace();
				reporter.reportError(adBean.getChannelId(), posId, adBean.getAppId(),
						adBean.getAdId(), 106,
						AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(),
								106, "unknown error "
										+ e.getMessage()), false, adBean);
				AdLogger.error(logTag, new AdError2(
						106, "unknown error " + e.getMessage()));
				adBean.setEventTime("6", System.currentTimeMillis());
			}
		}
		return this;
	}

	/**
	 * Needs a non-null adBean and a prior initHolder. An empty adId reports 107 and stamps "6"
	 * before any holder check.
	 */
	public TabScreenAdLoader loadAd() {
		if (TextUtils.isEmpty(adBean.getAdId())) {
			reporter.reportError(adBean.getChannelId(), posId,
					adBean.getAppId(),
					adBean.getAdId(), 107,
					AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(),
							107, "adId empty error"), true, adBean);
			AdLogger.error(logTag,
					new AdError2(107, "adId empty error"));
			adBean.setEventTime("6", System.currentTimeMillis());
		} else {
			if (this.holder != null) {
				if (this.eventListener != null) {
					this.eventListener.onAdRequest(adBean);
				}
				// adId must parse as an int, for example "100" becomes 100. A value that does not
				// parse throws NumberFormatException from loadAd.
				holder.loadAd(Integer.parseInt(adBean.getAdId()), "", new FoxADXTabScreenHolder.LoadAdListener() {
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
					public void onAdGetSuccess(FoxADXTabScreenAd foxADXTabScreenAd) {
						// The loaded time is stamped before the ad or the ids are checked.
						adBean.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());
						AdLogger.debug(logTag, "onAdGetSuccess:" + foxADXTabScreenAd.getECPM());
						// The ad is stored and shown only if it is non-null and reporter.isValid
						// accepts the ids. Otherwise nothing is stored and the loaded callback is
						// skipped.
						if (foxADXTabScreenAd != null && reporter.isValid(adBean.getChannelId(), posId, adBean.getAppId(), adBean.getAdId())) {
							if (eventListener != null) {
								eventListener.onAdLoaded(adBean);
							}
							screenAd = foxADXTabScreenAd;
							foxAdBean = screenAd.getFoxADXADBean();
							// Opens immediately after the loaded callback, so a listener cannot
							// delay or block the show.
							showAd();
						}
					}

					@Override
					public void onAdCacheSuccess(FoxADXADBean foxADXADBean) {
						AdLogger.debug(logTag, "onAdCacheSuccess");
					}

					@Override
					public void onAdCacheCancel(FoxADXADBean foxADXADBean) {
						AdLogger.debug(logTag, "onAdCacheCancel");
					}

					@Override
					public void onAdCacheFail(FoxADXADBean foxADXADBean) {
						AdLogger.debug(logTag, "onAdCacheFail");
					}

					@Override
					public void onAdCacheEnd(FoxADXADBean foxADXADBean) {
						AdLogger.debug(logTag, "onAdCacheEnd");
					}
				});
			} else {
				// Without a holder, for example after a failed initHolder, it reports 105 and
				// stamps "6".
				reporter.reportError(adBean.getChannelId(), posId, adBean.getAppId(),
						adBean.getAdId(), 105,
						AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(),
								105, "ad api object null"), false, adBean);
				AdLogger.error(logTag, new AdError2(
						105, "ad api object null"));
				adBean.setEventTime("6", System.currentTimeMillis());
			}
		}
		return this;
	}

	/**
	 * Attached in showAd before the activity opens. Load failure is reported as 107 with 123
	 * inside; exposure stamps event "2".
	 */
	private FoxADXTabScreenAd.LoadAdInteractionListener loadListener = new FoxADXTabScreenAd.LoadAdInteractionListener() {
		@Override
		public void onAdLoadFailed() {
			AdLogger.debug(logTag, "onAdFailed");
			reporter.reportError(adBean.getChannelId(), posId, adBean.getAppId(), adBean.getAdId(), 107,
					AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 123, "onAdFailed"), true, adBean);
			AdLogger.error(logTag, new AdError2(
					107, String.format("onInterstitialAdLoadError: on ad error, %d, %s", 123, "onAdFailed")));

		}

		@Override
		public void onAdLoadSuccess() {
			AdLogger.debug(logTag, "onInterstitialAdLoadSuccess");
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
			adBean.setEventTime("2", System.currentTimeMillis());
			AdLogger.debug(logTag, "onAdExposure");
			if (eventListener != null) {
				eventListener.onAdExposure(adBean);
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
	 * Runs only from onAdGetSuccess, after both fields are set. The win price is the ad's own eCPM
	 * in RMB.
	 */
	private void showAd() {
		if (foxAdBean != null && screenAd != null) {
			screenAd.setWinPrice(FoxSDK.getSDKName(), screenAd.getECPM(), FoxADXConstant.CURRENCY.RMB);
			screenAd.setLoadAdInteractionListener(loadListener);
			screenAd.openActivity(foxAdBean);
		}
	}
}
