/*
 * Serves as the base class for fingerprint-backed cryptography providers and drives a
 * FingerprintPromptController for the visible prompt. setPromptController must run before cancel
 * or any dialog method, because those dereference the controller and the cancel delegate it
 * creates. Cancellation flows from cancel into the delegate. The delegate records whether the
 * cancel was implicit and then forwards onCancel to an optional internal listener, which the
 * controller also reaches through the same delegate.
 */
package com.ts.common.internal.core.external_authenticators;

import android.content.Context;

import com.ts.common.api.core.encryption.Encryptor;
import com.ts.common.internal.core.external_authenticators.device.native_bio.BiometricCryptographyProvider;
import com.ts.common.internal.core.logger.Log;
import com.ts.mobile.sdk.FingerprintPromptController;
import com.ts.mobile.sdk.FingerprintPromptControllerListener;
import com.ts.sdk.R;

public abstract class FingerprintCryptographyProvider extends BiometricCryptographyProvider {

    private static final String TAG = Log.getLogTag(FingerprintCryptographyProvider.class);

    /**
     * Registered as the controller's listener. It forwards onCancel to the internal listener only
     * when one has been set. It also keeps the implicit flag and an optional context describing
     * the last cancellation.
     */
    public static class PromptControllerCancelDelegate implements FingerprintPromptControllerListener {

        public interface CancelContext {
        }

        private FingerprintPromptControllerListener mInternalListener;
        private boolean mIsImplicit;
        protected CancelContext mCancelContext;

        public void setInternalCancelListener(FingerprintPromptControllerListener listener) {
            mInternalListener = listener;
        }

        @Override
        public void onCancel() {
            if (mInternalListener != null) {
                mInternalListener.onCancel();
            }
        }

        /**
         * The one-argument form always clears any previously stored cancel context to null.
         */
        public void setImplicitCancel(boolean isImplicit) {
            setImplicitCancel(isImplicit, null);
        }

        public void setImplicitCancel(boolean isImplicit, CancelContext cancelContext) {
            mIsImplicit = isImplicit;
            mCancelContext = cancelContext;
        }

        public boolean isImplicitCancel() {
            return mIsImplicit;
        }

        public CancelContext getCancelContext() {
            return mCancelContext;
        }
    }

    protected PromptControllerCancelDelegate mCancelDelegate;
    protected FingerprintPromptController mPromptController;

    public FingerprintCryptographyProvider(Context context) {
        super(context);
    }

    /**
     * Only replaces mContext; the encryptor argument is not stored by this method.
     */
    public void init(Context context, Encryptor encryptor) {
        mContext = context;
    }

    /**
     * Each call creates a fresh delegate, so an internal cancel listener attached to the previous
     * delegate is no longer reached.
     */
    public void setPromptController(FingerprintPromptController controller) {
        mPromptController = controller;
        mCancelDelegate = new PromptControllerCancelDelegate();
        mPromptController.setListener(mCancelDelegate);
    }

    /**
     * The implicit flag is set before onCancel fires so the listener can read isImplicitCancel,
     * and this also resets the cancel context to null. The prompt is hidden only after the
     * listener has run.
     */
    @Override
    public void cancel(final boolean implicit) {
        Log.d(TAG, "cancellation is requested");
        mCancelDelegate.setImplicitCancel(implicit);
        mCancelDelegate.onCancel();
        mPromptController.hide();
    }

    /**
     * Always throws when called.
     */
    @Deprecated
    protected boolean isOneshotOperation() {
        throw new UnsupportedOperationException("Should not get here");
    }

    /**
     * Shows dialog, which requires to touch fingerprint sensor.
     */
    protected void showFingerprintDialog() {
        mPromptController.show();
        mPromptController.setTitle(mContext.getString(R.string._TS_fingerprint_dialog_touch_description));

        String localizedHintMsg = getInitPromptInfo().getLocalizedPrompt();
        if (localizedHintMsg == null) {
            localizedHintMsg = mContext.getString(R.string._TS_fingerprint_dialog_touch_hint);
        }
        mPromptController.setPrompt(localizedHintMsg, false);
    }

    /**
     * Passes true as the prompt flag, where the normal hints pass false.
     */
    protected void showTooManyAttemptsDialog() {
        mPromptController.setTitle(mContext.getString(R.string._TS_fingerprint_dialog_locked_description));
        mPromptController.setPrompt(mContext.getString(R.string._TS_fingerprint_dialog_locked_hint), true);
    }

    protected void hintBadFingerprint() {
        mPromptController.setPrompt(mContext.getString(R.string._TS_fingerprint_dialog_bad_fingerprint_hint), true);
    }

    /**
     * hint must be non-null because toString is called on it.
     */
    protected void updateHintText(CharSequence hint) {
        mPromptController.setPrompt(hint.toString(), false);
    }

}
