/*
 * Keeps the view and the authenticator description shared by the default multi-step sessions, and
 * answers every error with a dialog that resolves to the default recovery. startSession must run
 * before subclasses read getDescription, which returns null until then; the mode, action and
 * client context passed to it are ignored. Switching to registration mode and ending the session
 * do nothing here.
 */
package com.ts.mobile.sdk.util.defaults.authsessions;

import android.view.ViewGroup;

import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorRecovery;
import com.ts.mobile.sdk.AuthenticatorDescription;
import com.ts.mobile.sdk.AuthenticatorSessionMode;
import com.ts.mobile.sdk.InputResponseType;
import com.ts.mobile.sdk.PolicyAction;
import com.ts.mobile.sdk.UIMultiInputAuthenticationSession;
import com.ts.mobile.sdk.util.PromiseFuture;

import java.util.List;
import java.util.Map;

/**
 * Base of the default multi-step sessions. Subclasses show each step from setInputStep and answer
 * promiseInput; the authenticator description is kept for their dialog titles.
 */
public abstract class AMultiInputAuthenticationSessionBase<R extends InputResponseType, S> implements UIMultiInputAuthenticationSession<R, S>
{
    private final ViewGroup mView;
    private AuthenticatorDescription mDescription;

    public AMultiInputAuthenticationSessionBase(final ViewGroup view)
    {
        mView = view;
    }

    public ViewGroup getView()
    {
        return mView;
    }

    protected AuthenticatorDescription getDescription()
    {
        return mDescription;
    }

    @Override
    public void startSession(AuthenticatorDescription description, AuthenticatorSessionMode mode, PolicyAction action, Map<String, Object> clientContext)
    {
        // Replaced on each start, so dialogs built after a later start take their title from the
        // newer description.
        mDescription = description;
    }

    @Override
    public PromiseFuture<AuthenticationErrorRecovery, Void> promiseRecoveryForError(AuthenticationError error, List<AuthenticationErrorRecovery> validRecoveries, AuthenticationErrorRecovery defaultRecovery)
    {
        // Delegates to the shared static helper, so the valid recoveries are never offered to the
        // user and only the default one is returned.
        return ATextualAuthenticatorSession.promiseRecovery(mView, error, defaultRecovery);
    }

    @Override
    public void changeSessionModeToRegistrationAfterExpiration()
    {
    }

    @Override
    public void endSession()
    {
    }
}
