package com.fn.sdk.library;

/** A request's settings: how many ads, their size, and whether personalised ads are asked for. */
public class AdConfig {
    private final int adCount;
    private final int adWidth;
    private final int adHeight;
    private final int personalizedState;

    public AdConfig(int adCount, int adWidth, int adHeight, int personalizedState) {
        this.adCount = adCount;
        this.adWidth = adWidth;
        this.adHeight = adHeight;
        this.personalizedState = personalizedState;
    }

    public int getAdCount() {
        return adCount;
    }

    /** Above 50 it is taken as dp; otherwise the full width is used. */
    public int getAdWidth() {
        return adWidth;
    }

    /** Width and height in dp; -1 lets the SDK choose. */
    public int[] getAdSize() {
        return new int[] {adWidth, adHeight};
    }

    /** 1 asks for personalised ads. */
    public int getPersonalizedState() {
        return personalizedState;
    }
}
