/*
 * Loads an interstitial ad through the Umeng union SDK by reflection, using the same
 * register-then-load order as NotificationAdLoader. register checks UMConfigure.getInitStatus and,
 * if that succeeds, installs adCallback on the AdManager singleton. loadAd calls
 * UMUnionSdk.loadInterstitialAd with the stored activity and closeListener. Close events arrive
 * through closeListener; failure, show and click arrive through adCallback.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.api.AdCallback;
import com.fn.sdk.strategy.databean.AdBean;
import com.umeng.union.api.UMUnionApi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UmengInterstitialAdLoader extends BaseAdLoader<UmengInterstitialAdLoader> {
	private String logTag = "";
	private String codeId = "";
	private String sourceId = "";
	private String posId = "";
	private Activity activity;
	private AdBean adBean;
	private InterstitialAdCallback eventListener;

	private UmengInterstitialAdLoader() {
	}

	public UmengInterstitialAdLoader(Activity act, String logTag,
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
	 * On a missing class or method, or a failed call, it reports 106 and leaves adCallback
	 * uninstalled, so show and click events cannot reach this loader.
	 */
	public UmengInterstitialAdLoader register() {
		try {
			// Fails when the Umeng SDK is not bundled with the app
			Method method = findMethod("com.umeng.commonsdk.UMConfigure", "getInitStatus");
			// The result is discarded; the call only confirms that the Umeng SDK can be reached.
			method.invoke(null);
			AdManager.getInstance().setAdCallback(adCallback);
		} catch (NoSuchMethodException | ClassNotFoundException e) {
			e.printStackTrace();
			reporter.reportError(adBean.getChannelId(), posId, adBean.getAppId(),
					adBean.getAdId(), 106,
					AdErrorBuilder.build(adBean.getChannelName(),
							adBean.getChannelId(), 106,
							"No channel package at present "
									+ e.getMessage()), false, adBean);
			AdLogger.error(logTag,
					new AdError2(106,
							"No channel package at present "
									+ e.getMessage()));
		} catch (IllegalAccessException | InvocationTargetException e) {
			e.printStackTrace();
			reporter.reportError(adBean.getChannelId(), posId, adBean.getAppId(),
					adBean.getAdId(), 106,
					AdErrorBuilder.build(adBean.getChannelName(),
							adBean.getChannelId(), 106,
							"unknown error "
									+ e.getMessage()), false, adBean);
			AdLogger.error(logTag, new AdError2(
					106, "unknown error " + e.getMessage()));
		}
		return this;
	}

	/**
	 * adBean must be non-null. An empty adId reports 107 and no request is made.
	 */
	public UmengInterstitialAdLoader loadAd() {
		if (TextUtils.isEmpty(adBean.getAdId())) {
			reporter.reportError(adBean.getChannelId(), posId,
					adBean.getAppId(),
					adBean.getAdId(), 107,
					AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(),
							107, "adId empty error"), true, adBean);
			AdLogger.error(logTag,
					new AdError2(107, "adId empty error"));
		} else {
			try {
				if (this.eventListener != null) {
					// onAdRequest fires before the lookup, so a request is signalled even when the
					// SDK is missing.
					this.eventListener.onAdRequest(adBean);
				}
				// The lookup asks for parameters (Activity, UMUnionApi.AdCloseListener), and
				// invoke passes the stored activity and closeListener in that order.
				Method method = findMethod("com.umeng.union.UMUnionSdk", "loadInterstitialAd", Activity.class, UMUnionApi.AdCloseListener.class);
				method.invoke(null, activity, closeListener);
			} catch (Exception e1) {
				reporter.reportError(adBean.getChannelId(), posId, adBean.getAppId(),
						adBean.getAdId(), 105,
						AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(),
								105, "ad api object null"), false, adBean);
				AdLogger.error(logTag, new AdError2(
						105, "ad api object null"));
			}
		}
		return this;
	}


	/**
	 * Ignores adType and passes every close on as onAdClose.
	 */
	UMUnionApi.AdCloseListener closeListener = new UMUnionApi.AdCloseListener() {

		@Override
		public void onClosed(UMUnionApi.AdType adType) {
			AdLogger.debug(logTag, "onAdDismissed");
			if (eventListener != null) {
				eventListener.onAdClose(adBean);
			}
		}
	};

	/**
	 * A failure is reported as 107 with 123 inside. A show counts as an exposure only when
	 * reporter.isValid accepts the ids; clicks are always passed on.
	 */
	final AdCallback adCallback = new AdCallback() {

		@Override
		public void onFailure(String msg) {
			AdLogger.debug(logTag, "onAdFailed");
			reporter.reportError(adBean.getChannelId(), posId, adBean.getAppId(), adBean.getAdId(), 107,
					AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 123, msg), true, adBean);
			AdLogger.error(logTag, new AdError2(
					107, String.format("onInterstitialAdLoadError: on ad error, %d, %s", 123, msg)));
		}

		@Override
		public void onShow() {
			AdLogger.debug(logTag, "onInterstitialAdLoadSuccess");
			if (reporter.isValid(adBean.getChannelId(), posId,
					adBean.getAppId(), adBean.getAdId())) {
				if (eventListener != null) {
					eventListener.onAdExposure(adBean);
				}
			}
		}


		@Override
		public void onClicked() {
			AdLogger.debug(logTag, "onAdClick");
			if (eventListener != null) {
				eventListener.onAdClick(adBean);
			}
		}
	};
}
