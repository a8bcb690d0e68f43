package com.fn.sdk.library;

import com.fn.sdk.sdk.model.f31.F31;
import com.fn.sdk.sdk.model.f4.F4;
import com.fn.sdk.sdk.model.f5.F5;

import java.util.Arrays;
import java.util.List;

/** The channel classes SdkInitManager checks. */
public class ChannelRegistry {

    public static List<Class<?>> getChannelClasses() {
        return Arrays.asList(F4.class, F5.class, F31.class);
    }
}
