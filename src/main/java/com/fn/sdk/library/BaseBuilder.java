package com.fn.sdk.library;

/** Base of the library's builders. */
public abstract class BaseBuilder<T> {
}
