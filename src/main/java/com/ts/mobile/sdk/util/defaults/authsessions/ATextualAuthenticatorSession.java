/*
 * Supplies the shared behaviour of the default single-input dialog sessions: a view whose context
 * builds every dialog, a remembered dialog that endSession dismisses, and an error dialog that
 * resolves to the default recovery. Subclasses should call setDialog with each dialog they show,
 * since only the last one passed is dismissed. startSession ignores its arguments, and
 * promiseRecovery is static so the multi-step base can reuse it.
 */
package com.ts.mobile.sdk.util.defaults.authsessions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;

import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorRecovery;
import com.ts.mobile.sdk.AuthenticatorDescription;
import com.ts.mobile.sdk.AuthenticatorSessionMode;
import com.ts.mobile.sdk.InputResponseType;
import com.ts.mobile.sdk.PolicyAction;
import com.ts.mobile.sdk.UIAuthenticatorSession;
import com.ts.mobile.sdk.util.PromiseFuture;

import java.util.List;
import java.util.Map;

/**
 * Base of the default dialog-based authenticator sessions. Dialogs take their context from the
 * view; the dialog last passed to setDialog is dismissed when the session ends.
 */
public abstract class ATextualAuthenticatorSession<T extends InputResponseType> implements UIAuthenticatorSession<T>
{
    protected ViewGroup mView;
    /**
     * Null until setDialog runs, in which case endSession has nothing to dismiss.
     */
    private AlertDialog mDialog;

    public ATextualAuthenticatorSession(final ViewGroup view)
    {
        mView = view;
    }

    public ViewGroup getView()
    {
        return mView;
    }

    protected void setDialog(AlertDialog dialog)
    {
        mDialog = dialog;
    }

    @Override
    public void startSession(AuthenticatorDescription description, AuthenticatorSessionMode mode, PolicyAction action, Map<String, Object> clientContext)
    {
    }

    @Override
    public PromiseFuture<AuthenticationErrorRecovery, Void> promiseRecoveryForError(AuthenticationError error, List<AuthenticationErrorRecovery> validRecoveries, AuthenticationErrorRecovery defaultRecovery)
    {
        return promiseRecovery(mView, error, defaultRecovery);
    }

    /**
     * The dialogs gather the same input in both modes, so nothing changes here.
     */
    @Override
    public void changeSessionModeToRegistrationAfterExpiration()
    {
    }

    @Override
    public void endSession()
    {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Shows the error and answers the default recovery once the user acknowledges it.
     */
    static PromiseFuture<AuthenticationErrorRecovery, Void> promiseRecovery(ViewGroup view, AuthenticationError error, final AuthenticationErrorRecovery defaultRecovery)
    {
        // The promise completes only on OK; because the dialog is not cancelable, back and outside
        // taps cannot close it, so the caller waits until the user presses OK.
        final PromiseFuture<AuthenticationErrorRecovery, Void> promise = new PromiseFuture<>();
        new AlertDialog.Builder(view.getContext())
                .setTitle("Authentication error")
                .setMessage(error.getMessage())
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The valid recoveries are never consulted; the default passed in is
                        // returned as is.
                        promise.complete(defaultRecovery);
                    }
                })
                .setCancelable(false)
                .show();
        // Returned while the dialog is still open, so the caller receives a pending promise.
        return promise;
    }
}
