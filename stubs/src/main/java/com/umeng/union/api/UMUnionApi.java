// Stand-in for the Umeng union (ads) SDK's API types.
package com.umeng.union.api;

public interface UMUnionApi {

    enum AdType { NOTIFICATION, INTERSTITIAL }

    interface AdCloseListener {
        void onClosed(AdType type);
    }

    /** Show, click and failure of the union ads, for the one listener the app registers. */
    interface AdEventListener {
        void onShow(AdType type);

        void onClicked(AdType type);

        void onFailure(AdType type, String message);
    }
}
