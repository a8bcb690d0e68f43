package com.fn.sdk.library;

/** An adapter that bids its eCPM to the host and hears the auction's result. */
public abstract class AdBiddingBase extends BaseAdLoader<AdBiddingBase> {

    public abstract Object onBidResult(boolean win, int a, int b);
}
