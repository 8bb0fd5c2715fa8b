package com.ts.common.internal.core.utils;

import com.ts.common.api.SDKBase;

/**
 * Listeners added before completion are held until the outcome is known. Passing true to
 * wasInitialized is what starts the work if it has not already begun.
 */
public interface AsyncInitializer {

    /**
     * Adds a new listener for initialization callbacks.
     *
     * @param listener a listener that will receive a callback upon initialization completion.
     */
    void addListener(SDKBase.InitializationListener listener);

    /**
     * Removes initialization listener that was previously added.
     *
     * @param listener the listener to remove.
     */
    void removeListener(SDKBase.InitializationListener listener);

    /**
     * Indicates whether the SDK objects initialized successfully.
     *
     * @param startInitialization whether should start initialization in case it wasn't already
     *                            invoked.
     * @return true if all SDK objects successfully initialized; false otherwise.
     */
    boolean wasInitialized(boolean startInitialization);
}
