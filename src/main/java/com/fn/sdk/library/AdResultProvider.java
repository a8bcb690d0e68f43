package com.fn.sdk.library;

/** A loaded ad held back until the host asks for it: getResult() shows it. */
public interface AdResultProvider {
    Object getResult();
}
