// Stand-in for the FoxADX ad SDK (com.mediamain.android): hands out a new holder for each ad kind.
package com.mediamain.android.view.holder;

import com.mediamain.android.adx.view.rewardvideo.FoxADXRewardVideoHolderImpl;
import com.mediamain.android.adx.view.splash.FoxADXSplashHolderImpl;
import com.mediamain.android.adx.view.tabscreen.FoxADXTabScreenHolderImpl;

public class FoxNativeAdHelper {

    public static FoxADXSplashHolderImpl getADXSplashHolder() {
        return new FoxADXSplashHolderImpl();
    }

    public static FoxADXTabScreenHolderImpl getADXTabScreenVideoHolder() {
        return new FoxADXTabScreenHolderImpl();
    }

    public static FoxADXRewardVideoHolderImpl getADXRewardVideoHolder() {
        return new FoxADXRewardVideoHolderImpl();
    }
}
