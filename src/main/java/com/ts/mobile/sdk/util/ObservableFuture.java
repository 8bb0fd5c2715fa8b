package com.ts.mobile.sdk.util;

/**
 * A future whose outcome, a value of type T or an error of type E, is reported to listeners.
 */
public interface ObservableFuture<T, E> {
    /**
     * Adds a listener; one added after the outcome is notified at once.
     */
    void addListener(Listener<T, E> listener);

    interface Listener<T, E> {
        void onComplete(T result);

        void onReject(E error);
    }
}
