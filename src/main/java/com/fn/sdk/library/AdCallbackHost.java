package com.fn.sdk.library;

/** The request host AdChannelLauncher hands to a channel; bidding adapters bid to it. */
public interface AdCallbackHost extends AdCallback2 {
}
