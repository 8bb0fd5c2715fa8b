/*
 * Builds the two kinds of input for authenticators that send to a target. One is a request
 * choosing where to send, built by createTargetSelectionRequestImpl; the other is the user's
 * actual input, built by createAuthenticatorInputImpl. Each factory makes a fresh instance and
 * sets only one of the two fields, the selected target or the authenticator input.
 */
package com.ts.mobile.sdk.impl;

import com.ts.mobile.sdk.AuthenticatorTarget;
import com.ts.mobile.sdk.InputResponseType;
import com.ts.mobile.sdk.TargetBasedAuthenticatorInput;

/**
 * Concrete {@link TargetBasedAuthenticatorInput}: carries either a selected target or an input.
 */
public class TargetBasedAuthenticatorInputImpl<InputType extends InputResponseType, TargetType extends AuthenticatorTarget>
        extends TargetBasedAuthenticatorInput<InputType, TargetType> {
    public static <InputType extends InputResponseType, TargetType extends AuthenticatorTarget> TargetBasedAuthenticatorInput<InputType, TargetType>
    createTargetSelectionRequestImpl(TargetType target) {
        TargetBasedAuthenticatorInputImpl<InputType, TargetType> result = new TargetBasedAuthenticatorInputImpl<>();
        result.setSelectedTarget(target);
        return result;
    }

    public static <InputType extends InputResponseType, TargetType extends AuthenticatorTarget> TargetBasedAuthenticatorInput<InputType, TargetType>
    createAuthenticatorInputImpl(InputType input) {
        TargetBasedAuthenticatorInputImpl<InputType, TargetType> result = new TargetBasedAuthenticatorInputImpl<>();
        result.setAuthenticatorInput(input);
        return result;
    }
}
