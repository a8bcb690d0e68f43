package com.fn.sdk.library;

import java.util.ArrayList;
import java.util.List;

/** The channel classes SdkInitManager checks: those ChannelClassRegistry serves. */
public class ChannelRegistry {

    public static List<Class<?>> getChannelClasses() {
        return new ArrayList<>(ChannelClassRegistry.INSTANCE.getChannelClasses());
    }
}
