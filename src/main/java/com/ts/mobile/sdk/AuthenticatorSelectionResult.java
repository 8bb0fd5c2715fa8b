package com.ts.mobile.sdk;

import com.ts.mobile.sdk.impl.AuthenticatorSelectionResultImpl;

import java.util.List;

/**
 * Defines the result from authenticator selection callback.
 * The {@link #getResultType()} method defines the type of selection result.
 * If the type is {@link AuthenticatorSelectionResultType#SelectAuthenticator},
 * then {@link #getSelectedAuthenticator()}} defines authenticator that should be used for an authentication operation... Implementation must be provided by derivied classes implementation.
 * Initially available as {@link com.ts.mobile.sdk.impl.AuthenticatorSelectionResultImpl}.
 */
public abstract class AuthenticatorSelectionResult {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "AuthenticatorSelectionResult";

    /**
     * Defines the type of the result returned.
     */
    private AuthenticatorSelectionResultType mResultType;

    /**
     * Defines the selected authenticator.
     * The value must not be <code>null</code> and must be set only for {@link AuthenticatorSelectionResultType#SelectAuthenticator} type.
     */
    private AuthenticatorDescription mSelectedAuthenticator;

    /**
     * Optional parameters for the authentication session start call, set only through the
     * parameterized factory or the setter.
     */
    private List<AuthenticationActionParameter> mSelectedAuthenticationParameters;

    /**
     * Defines the type of the result from callback.
     *
     * @return Value of the type of the result.
     */
    public AuthenticatorSelectionResultType getResultType() {
        return mResultType;
    }

    /**
     * Defines the type of the result from callback.
     * @param resultType Property value to set.
     */
    public void setResultType(AuthenticatorSelectionResultType resultType) {
        // The type and the selected authenticator are set independently; nothing in this class
        // keeps them consistent.
        mResultType = resultType;
    }
    /**
     * Returns the authenticator selected by callback.
     * @return Result of authenticator selection callback. The value must not be <code>null</code> if type of the result set to {@link AuthenticatorSelectionResultType#SelectAuthenticator}.
     */
    public AuthenticatorDescription getSelectedAuthenticator() {
        return mSelectedAuthenticator;
    }
    /**
     * Sets the authenticator selected in callback.
     * @param selectedAuthenticator authenticator selected in callback. The value must not be <code>null</code>.
     */
    public void setSelectedAuthenticator(AuthenticatorDescription selectedAuthenticator) {
        // The non-null rule is not checked here; the caller must follow it.
        mSelectedAuthenticator = selectedAuthenticator;
    }

    /**
     * Return authentication parameters
     * @return Authentication parameters for authenticator.
     */
    public List<AuthenticationActionParameter> getSelectedAuthenticationParameters() {
        return mSelectedAuthenticationParameters;
    }

    /**
     * Sets the authentication parameters for authenticator.
     * @param selectedAuthenticationParameters Parameters that will be passed to authentication
     *                                         session start API call.
     */
    public void setSelectedAuthenticationParameters(List<AuthenticationActionParameter> selectedAuthenticationParameters) {
        // The caller's list is stored as given, so later changes to that list show through this
        // result.
        mSelectedAuthenticationParameters = selectedAuthenticationParameters;
    }


    /**
     * Creates an instance of {@link AuthenticatorSelectionResult} that indicates the abort request.
     * Must be implemented by derivied classes.
     * @return Abort request object.
     */
    public static AuthenticatorSelectionResult createAbortRequest() {
        // Construction is delegated to AuthenticatorSelectionResultImpl; this class only holds the
        // fields.
        return AuthenticatorSelectionResultImpl.createAbortRequestImpl();
    }

    /**
     * Creates an instance of {@link AuthenticatorSelectionResult} that indicates authenticator selected.
     * Must be implemented by derivied classes.
     * @param selectedAuthenticator The authenticator that was selected in callback.
     * @return Selection request object.
     */
    public static AuthenticatorSelectionResult createSelectionRequest(AuthenticatorDescription selectedAuthenticator) {
        // The same as createParameterizedSelectionRequest, but without session parameters.
        return AuthenticatorSelectionResultImpl.createSelectionRequestImpl(selectedAuthenticator);
    }

    /**
     * Creates an instance of {@link AuthenticatorSelectionResult} that indicates authenticator selected along with parameters.
     * @param selectedAuthenticator The authenticator that was selected in callback.
     * @param selectedAuthenticationParameters Parameters that will be passed to authentication
     *                                         session start API call.
     * @return Selection request object.
     */
    public static AuthenticatorSelectionResult createParameterizedSelectionRequest(AuthenticatorDescription selectedAuthenticator, List<AuthenticationActionParameter> selectedAuthenticationParameters) {
        return AuthenticatorSelectionResultImpl.createParameterizedSelectionRequestImpl(selectedAuthenticator, selectedAuthenticationParameters);
    }
}
