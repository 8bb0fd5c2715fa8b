/*
 * Detects which of two face libraries, Cognitec and Zannah, are on the classpath and initializes
 * the present ones in parallel on a two-thread pool. Each library's outcome is marked on its
 * FaceServerAuthenticator and passed to an optional per-type callback. It is then posted to the
 * main thread, where a pending counter decides the overall result. The first success reports
 * success to the listener. Failure is reported only when every present library has failed or none
 * is present. Support is held in a static flag, so it is shared by all instances.
 */
package com.ts.common.internal.core.external_authenticators.face.cognitec;

import android.content.Context;
import android.os.Handler;

import com.cognitec.jfrsdk.AnnotatedImage;
import com.ts.common.internal.core.external_authenticators.AsyncAuthenticatorInitializer;
import com.ts.common.internal.core.external_authenticators.face.FaceAuthenticatorInitDoneCallback;
import com.ts.common.internal.core.external_authenticators.face.zannah.ImageSamplingSampleZannahFeatureChallenge;
import com.ts.common.internal.core.external_authenticators.face.zannah.ZannahFaceDetectionDriver;
import com.ts.common.internal.core.logger.Log;
import com.ts.common.internal.core.utils.AsyncInitializationTarget;
import com.ts.common.internal.core.utils.ObservableFuture;
import com.ts.common.internal.core.utils.PromiseFuture;
import com.ts.common.internal.ui.utils.image.challenge.ImageSamplingJpegChallenge;
import com.ts.common.zannah.Zannah;
import com.ts.common.zannah.android.ZannahAndroid;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

/**
 * This class is used for initialization of the face authenticators and their challenges.
 */
public class FaceServerAuthenticatorInitializer implements AsyncAuthenticatorInitializer {

    //====================================================================================
    // Logger

    private static final String TAG = Log.getLogTag(FaceServerAuthenticatorInitializer.class);

    //====================================================================================
    // Implementation

    private static boolean sIsSupported;

    static {
        sIsSupported = false;
    }

    /**
     * Injected after the constructor has run, so the constructor cannot use it.
     */
    @Inject
    Context mContext;

    // Referencing a class here probes whether its library is on the classpath
    public static Class<?> mProbeClass;

    private Handler mHandler;
    private Runnable mSuccess;
    private Runnable mFailure;

    private FaceServerAuthenticator mCognitec;

    private FaceServerAuthenticator mZannah;

    private AtomicBoolean mInProgress = new AtomicBoolean(false);

    private boolean mWasInitialized = false;

    /**
     * Counts libraries whose outcome has not yet been posted. It is changed only in the
     * main-thread runnables and in initialize.
     */
    private int mCounter = 0;

    @Inject
    public FaceServerAuthenticatorInitializer() {
        createCognitectAuthenticator();
        createZannahAuthenticator();
    }

    private void createZannahAuthenticator() {
        boolean isPresent;

        try {
            // Touching the class literal loads the class, which throws NoClassDefFoundError when
            // the library is absent. The field is cleared again right after.
            mProbeClass = ZannahAndroid.class;
            isPresent = true;
            mProbeClass = null;
        } catch (NoClassDefFoundError e) {
            isPresent = false;
            Log.w(TAG, "Zannah is not found");
        }

        mZannah = new FaceServerAuthenticator(isPresent, false, Type.ZANNAH);
    }

    private void createCognitectAuthenticator() {
        boolean isPresent;

        try {
            mProbeClass = AnnotatedImage.class;
            isPresent = true;
            mProbeClass = null;
        } catch (NoClassDefFoundError e) {
            isPresent = false;
            Log.w(TAG, "Cognitec is not found");
        }

        mCognitec = new FaceServerAuthenticator(isPresent, false, Type.COGNITEC);
    }

    /**
     * Example with both libraries present: the counter starts at 2. A Cognitec failure brings it
     * to 1 and reports nothing. A Zannah success then brings it to 0 and reports success. If
     * Zannah also failed, that second failure at 0 would report failure.
     */
    @Override
    public void initialize(final AsyncInitializationTarget.Listener listener) {
        mInProgress.set(true);
        // This is set at the start, so it is true while initialization is still running.
        mWasInitialized = true;

        ImageSamplingJpegChallenge.registerChallenge();

        // Support is static, so a second call, even from another instance, succeeds at once
        // without starting any work.
        if (sIsSupported) {
            mInProgress.set(false);
            listener.success(getClass());
            return;
        }

        ExecutorService pool = Executors.newFixedThreadPool(2);

        // Results are posted to the main looper, so counter changes and listener calls happen on
        // the main thread.
        mHandler = new Handler(mContext.getMainLooper());
        mSuccess = new Runnable() {
            @Override
            public void run() {
                --mCounter;
                // Only the first success reaches the listener. Later results only lower the
                // counter.
                if (!sIsSupported) {
                    mInProgress.set(false);
                    sIsSupported = true;
                    listener.success(FaceServerAuthenticatorInitializer.class);
                }
            }
        };

        mFailure = new Runnable() {
            @Override
            public void run() {
                --mCounter;
                if (!sIsSupported && mCounter == 0) {
                    mInProgress.set(false);
                    listener.failure(FaceServerAuthenticatorInitializer.class, 0);
                }
            }
        };

        // Both counts are taken before any task starts, so a posted result cannot see zero while
        // another library is still pending.
        if (mCognitec.isPresent()) {
            ++mCounter;
        }

        if (mZannah.isPresent()) {
            ++mCounter;
        }

        if (mCognitec.isPresent()) {
            pool.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        PromiseFuture<Boolean> result = new PromiseFuture<>();

                        result.addListener(new ObservableFuture.Listener<Boolean>() {

                            @Override
                            public void onComplete(Boolean result) {
                                // The FIR challenge is registered only when Cognitec
                                // initialization succeeds.
                                ImageSamplingSampleFaceVacsFIRChallenge.registerChallenge();

                                processInitResult(mCognitec, true);
                            }

                            @Override
                            public void onReject(Throwable throwable) {
                                Log.e(TAG, "Can't initialize Cognitec.", throwable);

                                processInitResult(mCognitec, false);
                            }
                        });

                        // Settles the result asynchronously once the models are ready. A second
                        // initialization throws here and is reported as a failure by the catch
                        // below.
                        CognitecLocalFaceDetectionDriver.initInstance(mContext, result);
                    } catch (Exception e) {
                        Log.e(TAG, "Can't initialize Cognitec.", e);

                        processInitResult(mCognitec, false);
                    }
                }
            });
        }

        if (mZannah.isPresent()) {
            pool.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        ZannahFaceDetectionDriver.initInstance(mContext);

                        // A Zannah is checked out and returned at once, so any exception from that
                        // step marks the library as failed before its challenge is registered.
                        Zannah zannah = ZannahFaceDetectionDriver.getInstance().checkoutZannah();
                        ZannahFaceDetectionDriver.getInstance().checkinZannah(zannah);

                        ImageSamplingSampleZannahFeatureChallenge.registerChallenge();

                        processInitResult(mZannah, true);
                    } catch (Exception e) {
                        Log.e(TAG, "Can't initialize Zannah.", e);

                        processInitResult(mZannah, false);
                    }
                }
            });
        }

        // The started tasks still run; the threads end after them.
        pool.shutdown();

        // With neither library present no result will come, so failure is reported now.
        if (mCounter == 0) {
            mInProgress.set(false);
            listener.failure(FaceServerAuthenticatorInitializer.class, 0);
        }
    }

    @Override
    public boolean wasInitialized () {
        return mWasInitialized;
    }

    @Override
    public boolean isInProgress() {
        return mInProgress.get();
    }

    @Override
    public boolean isSupported() {
        return sIsSupported;
    }

    public enum Type {
        ZANNAH,
        COGNITEC
    }

    /**
     * Holds one library's presence, its type and whether its initialization has finished. The
     * finished flag is set after a success or a failure alike.
     */
    public class FaceServerAuthenticator {
        private boolean mIsPresent;
        private boolean mWasInitialized;
        private Type mType;
        public FaceServerAuthenticator(boolean isPresent, boolean wasInitialized, Type type) {
            this.mIsPresent = isPresent;
            this.mWasInitialized = wasInitialized;
            this.mType = type;
        }
        public boolean isPresent() {
            return this.mIsPresent;
        }
        public boolean wasInitialized() {
            return this.mWasInitialized;
        }
        public void setWasInitialized(boolean initValue) {
            mWasInitialized = initValue;
        }
    }

    private FaceAuthenticatorInitDoneCallback mInitCallback;

    public void setAuthenticatorInitDoneCallback(FaceAuthenticatorInitDoneCallback initCallback) {
        this.mInitCallback = initCallback;
    }

    /**
     * Reports only whether the library was found on the classpath, not whether it initialized.
     */
    public boolean isAuthenticatorSupported(Type type) {

        switch (type) {
            case ZANNAH:
                return mZannah.isPresent();
            case COGNITEC:
                return mCognitec.isPresent();
            default:
                return false;
        }
    }

    /**
     * Becomes true after either outcome, so it does not show success.
     */
    public boolean wasAuthenticatorInitFinished(Type type) {
        switch (type) {
            case ZANNAH:
                return mZannah.wasInitialized();
            case COGNITEC:
                return mCognitec.wasInitialized();
            default:
                return false;
        }
    }

    /**
     * Runs on a pool thread or a future listener's thread, so the per-type callback is called
     * there. Only the overall result is moved to the main thread. It relies on initialize having
     * set the handler and runnables first.
     */
    private void processInitResult(final FaceServerAuthenticator faceServerAuthenticator, boolean isSuccess) {
        faceServerAuthenticator.setWasInitialized(true);

        // The field is read once, so a callback swapped mid-call is not half used.
        FaceAuthenticatorInitDoneCallback initCallback = mInitCallback;
        if (initCallback != null) {
            if (isSuccess) {
                initCallback.onAuthenticatorInitSucess(faceServerAuthenticator.mType);
            } else {
                initCallback.onAuthenticatorInitFail(faceServerAuthenticator.mType);
            }
        }

        Runnable runnable = isSuccess ? mSuccess : mFailure;
        mHandler.post(runnable);
    }

}
