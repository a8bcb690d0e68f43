package com.fn.sdk.library;

import com.fn.sdk.sdk.model.f31.F31;
import com.fn.sdk.sdk.model.f4.F4;
import com.fn.sdk.sdk.model.f5.F5;

/** Channel id (an init item's channelNumber) to the channel class that serves it. */
public enum ChannelClassRegistry {
    INSTANCE;

    /** The Umeng channel, whose notification ad FnMessageAd runs without a channel class. */
    public static final String UMENG_CHANNEL_ID = "26";

    /** null for an id no channel serves. */
    public Class<?> getChannelClass(String channelId) {
        if ("4".equals(channelId)) {
            return F4.class;
        } else if ("5".equals(channelId)) {
            return F5.class;
        } else if ("31".equals(channelId)) {
            return F31.class;
        }
        return null;
    }
}
