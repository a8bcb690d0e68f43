/*
 * Requests a notification ad from the Umeng union SDK through reflection and passes its results to
 * an InterstitialAdCallback. register must run first: it calls UMConfigure.getInitStatus to check
 * that the SDK is present, and only then installs adCallback on the AdManager singleton.
 * loadNotification then calls UMUnionSdk.loadNotificationAd with no arguments. Results come back
 * only through adCallback: failures are reported, a show becomes an exposure, and a click becomes
 * a click.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.api.AdCallback;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotificationAdLoader extends BaseAdLoader<NotificationAdLoader>  implements AdResultProvider{
	private String logTag = "";
	private String codeId = "";
	private String sourceId = "";
	private String posId = "";
	private Activity activity;
	private AdBean adBean;
	private InterstitialAdCallback eventListener;

	private NotificationAdLoader() {
	}

	@Override
	public Object getResult() {
		// Returns this loader with no side effect, unlike FoxRewardVideoAdLoader, whose getResult
		// may open an ad.
		return self();
	}

	public NotificationAdLoader(Activity act, String logTag,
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
	 * If the Umeng class or method is missing, or the call fails, it reports 106 and does not
	 * install adCallback, so no notification events reach this loader.
	 */
	public NotificationAdLoader register() {
		try {
			// Fails when the Umeng SDK is not bundled with the app
			Method method = findMethod("com.umeng.commonsdk.UMConfigure", "getInitStatus");
			// The return value is ignored; the call only proves that the static method exists and
			// can be invoked.
			method.invoke(null);
			AdManager.getInstance().setAdCallback(adCallback);
		} catch (NoSuchMethodException | ClassNotFoundException e) {
			e.printStackTrace();
			reporter.reportError(adBean.getChannelId(), posId, adBean.getAppId(),
					adBean.getAdId(), 106,
					AdErrorBuilder.build(adBean.getChannelName(),
							adBean.getChannelId(), 106, "No channel package at present " + e.getMessage()), false, adBean);
			AdLogger.error(logTag,
					new AdError2(106, "No channel package at present " + e.getMessage()));
		} catch (IllegalAccessException | InvocationTargetException e) {
			e.printStackTrace();
			reporter.reportError(adBean.getChannelId(), posId, adBean.getAppId(),
					adBean.getAdId(), 106,
					AdErrorBuilder.build(adBean.getChannelName(),
							adBean.getChannelId(), 106,
							"unknown error " + e.getMessage()), false, adBean);
			AdLogger.error(logTag, new AdError2(
					106, "unknown error " + e.getMessage()));
		}
		return this;
	}

	/**
	 * adBean must be non-null. An empty adId reports 107 and skips the SDK call.
	 */
	public NotificationAdLoader loadNotification() {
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
				// onAdRequest fires before the reflective lookup, so a request is signalled even
				// when the lookup then fails.
				if (this.eventListener != null) {
					this.eventListener.onAdRequest(adBean);
				}
				Method method = findMethod("com.umeng.union.UMUnionSdk", "loadNotificationAd");
				method.invoke(null);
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

	public NotificationAdLoader self() {
		return this;
	}

	/**
	 * Built when the object is created, so register can install it. A failure is reported as 107
	 * with 123 inside; a show counts as an exposure only when reporter.isValid accepts the ids.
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
