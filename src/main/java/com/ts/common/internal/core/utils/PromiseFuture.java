package com.ts.common.internal.core.utils;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Future settled by complete() or reject(). Listeners fire on the outcome, or immediately when
 * added afterwards. State changes happen under the object's monitor, while isDone and isCancelled
 * read the volatile fields without it.
 */
public class PromiseFuture<V> implements ObservableFuture<V> {
    private V result;
    private Throwable resultThrowable;

    private volatile boolean cancelled;
    private volatile boolean done;

    private LinkedList<Listener<V>> listeners;

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        synchronized (this) {
            // A completed future cannot be cancelled. Cancelling wakes blocked get() calls, which
            // then throw InterruptedException.
            if (done) {
                return false;
            } else {
                cancelled = true;
                notifyAll();
                return true;
            }
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isDone() {
        return done;
    }

    @Override
    public V get() throws InterruptedException, ExecutionException {
        synchronized (this) {
            // Waits in a loop until the future is settled or cancelled, so a spurious wakeup does
            // not end the wait.
            while (!isDone() && !cancelled) {
                wait();
            }

            if (cancelled) {
                throw new InterruptedException();
            } else if (resultThrowable != null) {
                throw new ExecutionException(resultThrowable);
            } else {
                return result;
            }
        }
    }

    @Override
    public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        synchronized (this) {
            long deadline = System.nanoTime() + unit.toNanos(timeout);
            for (long left = unit.toNanos(timeout); !isDone() && !cancelled && left > 0; left = deadline - System.nanoTime()) {
                TimeUnit.NANOSECONDS.timedWait(this, left);
            }

            if (cancelled) {
                throw new InterruptedException();
            } else if (resultThrowable != null) {
                throw new ExecutionException(resultThrowable);
            } else if (!isDone()) {
                throw new TimeoutException();
            } else {
                return result;
            }
        }
    }

    /**
     * Completes the future with the given value and notifies the listeners.
     *
     * @param value the result of the future
     * @throws InterruptedException if the future was cancelled
     */
    public void complete(V value) throws InterruptedException {
        LinkedList<Listener<V>> localListeners = null;

        synchronized (this) {
            // Cancellation wins: completing a cancelled future throws and stores no value.
            if (cancelled) {
                throw new InterruptedException();
            }

            result = value;
            done = true;
            notifyAll();

            // Snapshot the listeners so they are notified outside the lock
            if (listeners != null) {
                // Cloned so listener code runs without the lock. A listener added during dispatch
                // then cannot disturb the iteration.
                localListeners = (LinkedList<Listener<V>>) listeners.clone();
            }
        }

        if (localListeners != null) {
            for (Listener<V> listener : localListeners) {
                listener.onComplete(result);
            }
        }
    }

    public void reject(Throwable throwable) {
        synchronized (this) {

            if (cancelled) {
                // reject() declares no checked exceptions, so cancellation is wrapped in an
                // unchecked exception.
                throw new RuntimeException(new InterruptedException());
            }

            // A rejected future is done as well. get() and the listeners tell it from a completed
            // one by resultThrowable.
            resultThrowable = throwable;
            done = true;
            notifyAll();
        }

        dispatchResultToAllListeners();
    }

    @Override
    public void addListener(Listener<V> listener) {
        boolean shouldDispatchCallback = false;

        synchronized (this) {
            if (listeners == null) {
                listeners = new LinkedList<>();
            }

            listeners.add(listener);

            // A listener added after the outcome is both stored and called at once, outside the
            // lock.
            if (isDone() || resultThrowable != null) {
                shouldDispatchCallback = true;
            }
        }

        if (shouldDispatchCallback) {
            dispatchResultToListener(listener);
        }
    }

    private void dispatchResultToAllListeners() {
        List<Listener<V>> localListeners;

        synchronized (this) {
            if (listeners == null) {
                return;
            }

            localListeners = (List<Listener<V>>) listeners.clone();
        }

        // Dispatch results to all listeners
        for (Listener<V> listener : localListeners) {
            dispatchResultToListener(listener);
        }
    }

    private void dispatchResultToListener(Listener<V> listener) {
        // Rejection takes precedence over a completed value.
        Throwable throwable = resultThrowable;
        if (throwable != null) {
            listener.onReject(throwable);
        } else if (isDone()) {
            listener.onComplete(result);
        }
    }
}
