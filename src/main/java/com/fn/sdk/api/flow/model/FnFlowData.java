package com.fn.sdk.api.flow.model;

/** One feed ad handed to the app: its view (or ad object), type code and 1-based position. */
public class FnFlowData<T> {
    private final int type;
    private int position;
    private T views;
    private Object ads;

    public FnFlowData(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** 1-based; 0 when unset (event wrappers). */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public T getViews() {
        return views;
    }

    public void setViews(T views) {
        this.views = views;
    }

    public Object getAds() {
        return ads;
    }

    public void setAds(Object ads) {
        this.ads = ads;
    }
}
