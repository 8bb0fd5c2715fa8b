/*
 * Runs the registered asynchronous initialization targets once on demand and reports one combined
 * result to listeners. wasInitialized(true) starts an InitializationTask when no run is in
 * progress and none has succeeded. onPreExecute starts every target with one shared callback that
 * counts down a latch, doInBackground waits for the latch, and onPostExecute derives
 * mWasInitialized from the critical-results map, then notifies and clears the queued listeners.
 * Listeners added after a success are called at once, while a failed run leaves mWasInitialized
 * false, so a later wasInitialized(true) can start another run.
 */
package com.ts.common.internal.core.utils;

import android.os.AsyncTask;

import com.ts.common.api.SDKBase;
import com.ts.common.internal.core.external_authenticators.AsyncAuthenticatorInitializer;
import com.ts.common.internal.core.logger.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

public class AsyncInitializerImpl implements AsyncInitializer {

    private static final String TAG = Log.getLogTag(AsyncInitializerImpl.class);

    /** Maximal length of time that initialization should take. */
    private static final int INITIALIZATION_TARGETS_WAIT_TIMEOUT = 8; // sec
    /**
     * Set by execute() and cleared only in onPostExecute, so repeated wasInitialized(true) calls
     * during a run do not start a second task.
     */
    private boolean mInProgress = false;
    private List<SDKBase.InitializationListener> mListeners = new ArrayList<>();
    private boolean mWasInitialized = false;
    /**
     * True only while onPostExecute calls the listeners; removeListener checks it.
     */
    private boolean mIsIterating = false;
    /**
     * Every target here is started in onPreExecute, and the list's size sets the latch count.
     */
    private List<AsyncInitializationTarget> mInitializationTargets = new ArrayList<>(3);
    /** Critical initialization targets results. Every success changes its value to true. */
    private Map<Class<?>, Boolean> mCriticals = new HashMap<>(1);

    @Inject
    public AsyncInitializerImpl(
            @Named("FACE_SERVER") AsyncAuthenticatorInitializer faceServerAuthInitializer) {
        // The target is also registered as critical with false, so a run counts as failed unless
        // this target reports success before onPostExecute.
        mInitializationTargets.add(faceServerAuthInitializer);
        mCriticals.put(faceServerAuthInitializer.getClass(), false);
    }

    @Override
    public void addListener(SDKBase.InitializationListener listener) {
        // After a success the listener is called on the caller's thread and is not stored;
        // otherwise it waits in mListeners for the end of the next run.
        if (mWasInitialized) {
            // Invoke initialized() immediately.
            listener.initialized();
        } else {
            // Even if currently not tracking initialized = true state, register for later.
            mListeners.add(listener);
        }
    }

    @Override
    public void removeListener(SDKBase.InitializationListener listener) {
        // mIsIterating blocks removal while onPostExecute notifies the listeners.
        if (!mIsIterating) {
            mListeners.remove(listener);
        } else {
            throw new IllegalStateException("Can't remove while iterating! Don't call removeListener() from initialized() -> " + listener);
        }
    }

    @Override
    public boolean wasInitialized(boolean startInitialization) {
        // The return value is read right after scheduling, so the first call that starts a run
        // still returns false; the result reaches callers only through listeners.
        if (!mWasInitialized && startInitialization && !mInProgress) {
            execute();
        }

        return mWasInitialized;
    }

    private void execute() {
        mInProgress = true;

        InitializationTask initTask = new InitializationTask();
        // Runs on AsyncTask's shared thread pool rather than the default serial executor, so the
        // latch wait does not hold back other serially executed AsyncTasks.
        initTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class InitializationTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Created in onPreExecute before any target is started, so every callback finds it set.
         */
        private CountDownLatch mLatch;

        /**
         * Both methods synchronize on this listener, so callbacks arriving from different threads
         * update mCriticals one at a time.
         */
        AsyncInitializationTarget.Listener mInitializationListener = new AsyncInitializationTarget.Listener() {
            @Override
            public synchronized void success(Class<? extends AsyncInitializationTarget> sender) {
                Log.d(TAG, "initialization success: " + sender.getSimpleName());
                // The key is the sender's class, which must equal the target's getClass()
                // registered in the constructor; senders not in the map only count down the latch.
                if (mCriticals.containsKey(sender)) {
                    mCriticals.put(sender, true);
                }

                mLatch.countDown();
            }

            @Override
            public synchronized void failure(Class<? extends AsyncInitializationTarget> sender, int resultCode) {
                Log.e(TAG, String.format(Locale.US, "initialization failure: %s (%d)", sender.getSimpleName(), resultCode));
                if (mCriticals.containsKey(sender)) {
                    mCriticals.put(sender, false);
                }

                mLatch.countDown();
            }
        };

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Start asynchronous initializers.
            mLatch = new CountDownLatch(mInitializationTargets.size());
            // With the single registered target the latch starts at 1, and one success or failure
            // callback releases doInBackground.
            for (AsyncInitializationTarget target : mInitializationTargets) {
                Log.d(TAG, "invoking initialization for: " + target.getClass().getSimpleName());
                target.initialize(mInitializationListener);
            }

        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // Returns true once every target has called back, or false after 8 seconds with
                // the remaining count still above zero.
                if (mLatch.await(INITIALIZATION_TARGETS_WAIT_TIMEOUT, TimeUnit.SECONDS)) {
                    Log.d(TAG, "All initialization targets completed");
                    return true;
                } else {
                    Log.e(TAG, String.format(Locale.US, "initialization timed out (%d elements are pending)", mLatch.getCount()));
                }
            } catch (InterruptedException e) {
                Log.e(TAG, "Initialization was interrupted!");
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // Example: the face-server target times out, so its entry keeps false from the
            // constructor, and every listener gets failedToInitialize. If it had called success,
            // the map would hold only true and the run counts as initialized.
            mInProgress = false;
            // Validate all critical targets were initialized successfully.
            mWasInitialized = !mCriticals.containsValue(false);

            mIsIterating = true;
            // Cleared before the calls so each listener is notified at most once per run, and one
            // that adds itself again from its callback waits for the next run.
            List<SDKBase.InitializationListener> listeners = new ArrayList<>(mListeners);
            mListeners.clear();
            for(SDKBase.InitializationListener listener : listeners) {
                if (mWasInitialized) {
                    listener.initialized();
                } else {
                    // Listeners always receive 0 here; the target's resultCode appears only in the
                    // failure log.
                    listener.failedToInitialize(0);
                }
            }
            mIsIterating = false;
        }
    }
}
