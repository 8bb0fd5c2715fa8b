package com.ts.common.internal.core.utils;

/**
 * Work unit started by AsyncInitializerImpl. Its pending-results latch is sized to the number of
 * targets, so each target should report exactly once through the listener. A missing callback
 * holds the wait until the timeout, and an extra one counts down for another target.
 */
public interface AsyncInitializationTarget {
    /**
     * Starts asynchronous initialization.
     *
     * @param callback listener notified when initialization succeeds or fails.
     */
    void initialize(Listener callback);

    /**
     * Indicate whether the object was already initialized.
     *
     * @return true if initialization process invoked and possibly completed; false otherwise.
     */
    boolean wasInitialized();

    /**
     * Returns true if initialization invoked, but not completed yet.
     *
     * @return true while initialization is in progress; false otherwise.
     */
    boolean isInProgress();

    /**
     * Callbacks identify the target by class, so per-target results are tracked per class rather
     * than per instance.
     */
    interface Listener {
        /**
         * Invoked after successful completion of the target initialization.
         *
         * @param sender initialization target that has invoked this callback.
         */
        void success(Class<? extends AsyncInitializationTarget> sender);

        /**
         * Called in case of initialization failure.
         *
         * @param sender     initialization target that has invoked this callback.
         * @param resultCode initialization result code.
         */
        void failure(Class<? extends AsyncInitializationTarget> sender, int resultCode);
    }
}
