/*
 * Builds AuthenticatorSelectionResult values through static factories, which differ only in the
 * result type and what they fill in.
 */
package com.ts.mobile.sdk.impl;

import com.ts.mobile.sdk.AuthenticationActionParameter;
import com.ts.mobile.sdk.AuthenticatorDescription;
import com.ts.mobile.sdk.AuthenticatorSelectionResult;
import com.ts.mobile.sdk.AuthenticatorSelectionResultType;

import java.util.List;

/**
 * Concrete {@link AuthenticatorSelectionResult}.
 */
public class AuthenticatorSelectionResultImpl extends AuthenticatorSelectionResult {
    public static AuthenticatorSelectionResult createAbortRequestImpl() {
        AuthenticatorSelectionResultImpl result = new AuthenticatorSelectionResultImpl();
        // An abort result sets only its type and leaves the selected authenticator and parameters
        // unset.
        result.setResultType(AuthenticatorSelectionResultType.Abort);
        return result;
    }

    /**
     * Delegates with null parameters, so a plain selection differs from a parameterized one only
     * by its null parameter list.
     */
    public static AuthenticatorSelectionResult createSelectionRequestImpl(AuthenticatorDescription selectedAuthenticator) {
        return createParameterizedSelectionRequestImpl(selectedAuthenticator, null);
    }

    /**
     * Sets the SelectAuthenticator type with the chosen authenticator and its parameters, stored
     * as given; a null authenticator or list is not rejected here.
     */
    public static AuthenticatorSelectionResult createParameterizedSelectionRequestImpl(AuthenticatorDescription selectedAuthenticator,
                                                                                     List<AuthenticationActionParameter> selectedAuthenticationParameters) {
        AuthenticatorSelectionResultImpl result = new AuthenticatorSelectionResultImpl();
        result.setResultType(AuthenticatorSelectionResultType.SelectAuthenticator);
        result.setSelectedAuthenticator(selectedAuthenticator);
        result.setSelectedAuthenticationParameters(selectedAuthenticationParameters);
        return result;
    }
}
