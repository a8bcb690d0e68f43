package com.fn.sdk.library;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Base of every adapter: the callback it reports through, and the lookups that reach a channel
 * SDK by name, so that a missing SDK ends in a checked exception the adapter reports.
 */
public abstract class BaseAdLoader<T> {
    protected AdCallback2 reporter;

    /** Call before the first step: an adapter without it fails on its first report. */
    @SuppressWarnings("unchecked")
    public T setAdCallback(AdCallback2 callback) {
        this.reporter = callback;
        return (T) this;
    }

    protected Method findMethod(String className, String methodName, Class<?>... parameterTypes)
            throws ClassNotFoundException, NoSuchMethodException {
        return Class.forName(className).getMethod(methodName, parameterTypes);
    }

    protected Constructor<?> findConstructor(String className, Class<?>... parameterTypes)
            throws ClassNotFoundException, NoSuchMethodException {
        return Class.forName(className).getConstructor(parameterTypes);
    }

    protected Class<?> findClass(String className)
            throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException {
        return Class.forName(className);
    }
}
