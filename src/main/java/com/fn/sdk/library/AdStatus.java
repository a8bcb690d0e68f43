/*
 * Event kinds for reportEvent; IS_READ marks a preloaded ad ready.
 */
package com.fn.sdk.library;

public class AdStatus {
    public enum AdEventKind { IS_READ, TIME }
}
