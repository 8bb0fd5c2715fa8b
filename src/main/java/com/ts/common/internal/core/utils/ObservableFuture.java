package com.ts.common.internal.core.utils;

import java.util.concurrent.Future;

/**
 * A Future that also reports its outcome to listeners.
 */
public interface ObservableFuture<V> extends Future<V> {

    /**
     * A listener added after the outcome is known is called at once.
     */
    void addListener(Listener<V> listener);

    interface Listener<V> {
        void onComplete(V result);

        void onReject(Throwable error);
    }
}
