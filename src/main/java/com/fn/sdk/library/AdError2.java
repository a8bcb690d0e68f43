/*
 * Pairs a code with a message; toString gives e.g. "106: no splash ad", which AdLogger writes.
 */
package com.fn.sdk.library;

/** An error code with its message. */
public class AdError2 {
    private final int code;
    private final String message;

    public AdError2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
