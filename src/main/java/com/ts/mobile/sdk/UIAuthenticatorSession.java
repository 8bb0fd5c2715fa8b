package com.ts.mobile.sdk;

import com.ts.mobile.sdk.util.PromiseFuture;

import java.util.List;
import java.util.Map;

/**
 * A user-facing session of one authenticator, which collects the user's input for it.
 *
 * @param <InputType> The input the session collects.
 */
public interface UIAuthenticatorSession<InputType extends InputResponseType> {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "UIAuthenticatorSession";

    // region Methods

    void startSession(AuthenticatorDescription description, AuthenticatorSessionMode mode, PolicyAction action, Map<String, Object> clientContext);

    PromiseFuture<InputOrControlResponse<InputType>, Void> promiseInput();

    PromiseFuture<AuthenticationErrorRecovery, Void> promiseRecoveryForError(AuthenticationError error, List<AuthenticationErrorRecovery> validRecoveries, AuthenticationErrorRecovery defaultRecovery);

    void changeSessionModeToRegistrationAfterExpiration();

    void endSession();

    // endregion
}
