package com.fn.sdk.library;

import com.fn.sdk.sdk.model.f31.F31;
import com.fn.sdk.sdk.model.f4.F4;
import com.fn.sdk.sdk.model.f5.F5;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** Channel id (an init item's channelNumber) to the channel class that serves it. */
public enum ChannelClassRegistry {
    INSTANCE;

    /** The Umeng channel, whose notification ad FnMessageAd runs without a channel class. */
    public static final String UMENG_CHANNEL_ID = "26";

    private final Map<String, Class<?>> channelClasses = new LinkedHashMap<>();

    ChannelClassRegistry() {
        channelClasses.put(GdtConfig.getChannel(), F4.class);
        channelClasses.put(F5Config.getChannel(), F5.class);
        channelClasses.put(QumengConfig.getChannel(), F31.class);
    }

    /** null for an id no channel serves. */
    public Class<?> getChannelClass(String channelId) {
        return channelClasses.get(channelId);
    }

    /** Every registered channel class, in the order registered. */
    Collection<Class<?>> getChannelClasses() {
        return channelClasses.values();
    }
}
