// Stand-in for the FoxADX ad SDK (com.mediamain.android): the splash view. showAd paints the served ad and reports
// exposure; a click on it reports a click, its skip control (its only child) reports a jump click, and the
// countdown ends in onAdTimeOut.
package com.mediamain.android.adx.view.splash;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mediamain.android.adx.base.FoxADXADBean;
import com.mediamain.android.adx.base.FoxADXConstant;

public class FoxADXShView extends FrameLayout {

    /** The countdown before the splash times out, in milliseconds. */
    public static final long SHOW_MILLIS = 3000;

    private final FoxADXADBean bean;
    private FoxADXSplashAd.LoadAdInteractionListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            listener.onAdTimeOut();
        }
    };

    FoxADXShView(Context context, FoxADXADBean bean) {
        super(context);
        this.bean = bean;
    }

    public void setWinPrice(String sdkName, int price, FoxADXConstant.CURRENCY currency) {
        // The win notice goes to the SDK's server, which the stand-in does not have.
    }

    public int getECPM() {
        return bean.getEcpm();
    }

    public void setAdListener(FoxADXSplashAd.LoadAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity, FoxADXADBean adBean) {
        if (adBean != bean) {
            listener.onAdLoadFailed();
            return;
        }
        setBackgroundColor(Color.rgb(200, (bean.getSlotId() * 37) & 0xff, 60));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        });
        TextView skip = new TextView(getContext());
        skip.setText("Skip");
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(countdown);
                listener.onAdJumpClick();
            }
        });
        addView(skip);
        listener.onAdLoadSuccess();
        listener.onAdExposure();
        handler.postDelayed(countdown, SHOW_MILLIS);
    }

    public void destroy() {
        handler.removeCallbacks(countdown);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
