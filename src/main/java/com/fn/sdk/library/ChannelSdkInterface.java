package com.fn.sdk.library;

/** What a channel says of its SDK; SdkInitManager checks that none of it is empty. */
public interface ChannelSdkInterface {
    String getSdkName();

    String getVersion();

    String getPackageName();

    String getChannel();
}
