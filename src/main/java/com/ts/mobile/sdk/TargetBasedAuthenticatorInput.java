package com.ts.mobile.sdk;

import com.ts.mobile.sdk.impl.TargetBasedAuthenticatorInputImpl;

/**
 * Input of an authenticator that works through targets: either the selection of a target or the
 * authenticator's own input.
 * Initially available as {@link TargetBasedAuthenticatorInputImpl}.
 *
 * @param <InputType>  The authenticator's own input type.
 * @param <TargetType> The target type.
 */
public abstract class TargetBasedAuthenticatorInput<InputType extends InputResponseType, TargetType extends AuthenticatorTarget> extends InputResponseType {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "TargetBasedAuthenticatorInput";

    // region Members

    /**
     * The selected target, set for a target selection request.
     */
    private TargetType mSelectedTarget;

    /**
     * The authenticator input, set when input is submitted.
     */
    private InputType mAuthenticatorInput;

    /**
     * The selected target, set for a target selection request.
     *
     * @return The selected target.
     */
    public TargetType getSelectedTarget() {
        return mSelectedTarget;
    }

    /**
     * The selected target, set for a target selection request.
     *
     * @param selectedTarget Property value to set.
     */
    public void setSelectedTarget(TargetType selectedTarget) {
        mSelectedTarget = selectedTarget;
    }

    /**
     * The authenticator input, set when input is submitted.
     *
     * @return The authenticator input.
     */
    public InputType getAuthenticatorInput() {
        return mAuthenticatorInput;
    }

    /**
     * The authenticator input, set when input is submitted.
     *
     * @param authenticatorInput Property value to set.
     */
    public void setAuthenticatorInput(InputType authenticatorInput) {
        mAuthenticatorInput = authenticatorInput;
    }

    // endregion

    // region Static methods

    /**
     * Creates a request to use the given target.
     */
    public static <InputType extends InputResponseType, TargetType extends AuthenticatorTarget> TargetBasedAuthenticatorInput<InputType, TargetType>
    createTargetSelectionRequest(TargetType target) {
        return TargetBasedAuthenticatorInputImpl.<InputType, TargetType>createTargetSelectionRequestImpl(target);
    }

    /**
     * Creates a submission of the authenticator's own input.
     */
    public static <InputType extends InputResponseType, TargetType extends AuthenticatorTarget> TargetBasedAuthenticatorInput<InputType, TargetType>
    createAuthenticatorInput(InputType input) {
        return TargetBasedAuthenticatorInputImpl.<InputType, TargetType>createAuthenticatorInputImpl(input);
    }

    // endregion
}
