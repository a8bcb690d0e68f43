package com.fn.sdk.library;

/** Marker of the ad-kind listeners; its type tells AdChannelLoader which ad to start. */
public interface AdListener {
}
