package com.ts.mobile.sdk.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Future settled once by complete() or reject(). Each listener is notified once with the outcome;
 * a listener added after settling is notified at once. Later complete or reject calls are ignored.
 */
public class PromiseFuture<T, E> implements ObservableFuture<T, E> {
    private final List<Listener<T, E>> mListeners = new ArrayList<>();
    private boolean mSettled;
    private boolean mRejected;
    private T mResult;
    private E mError;

    public void complete(T result) {
        settle(false, result, null);
    }

    public void reject(E error) {
        settle(true, null, error);
    }

    @Override
    public void addListener(Listener<T, E> listener) {
        synchronized (this) {
            if (!mSettled) {
                mListeners.add(listener);
                return;
            }
        }
        notifyListener(listener);
    }

    private void settle(boolean rejected, T result, E error) {
        List<Listener<T, E>> listeners;
        synchronized (this) {
            if (mSettled) {
                return;
            }
            mSettled = true;
            mRejected = rejected;
            mResult = result;
            mError = error;
            // Listeners run outside the lock and are dropped so that each is called only once.
            listeners = new ArrayList<>(mListeners);
            mListeners.clear();
        }
        for (Listener<T, E> listener : listeners) {
            notifyListener(listener);
        }
    }

    private void notifyListener(Listener<T, E> listener) {
        if (mRejected) {
            listener.onReject(mError);
        } else {
            listener.onComplete(mResult);
        }
    }
}
