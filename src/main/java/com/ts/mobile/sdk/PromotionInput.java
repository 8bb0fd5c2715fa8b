package com.ts.mobile.sdk;

import com.ts.mobile.sdk.impl.PromotionInputImpl;

/**
 * Encapsulates user response into promotion data request.
 * Can be set up as control response or authenticator choice.
 * Initially available as {@link PromotionInputImpl}.
 */

public abstract class PromotionInput {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "PromotionInput";

    // region Members

    /**
     * The control request chosen by the user.
     */
    private PromotionControlRequest mControlRequest;

    /**
     * The control request chosen by the user.
     *
     * @return Value of the promotion request.
     */
    public PromotionControlRequest getControlRequest() {
        return mControlRequest;
    }

    /**
     * The control request chosen by the user.
     *
     * @param controlRequest Property value to set.
     */
    public void setControlRequest(PromotionControlRequest controlRequest) {
        // Set together with the selected authenticator; isControlRequest in the subclass decides
        // which one applies.
        mControlRequest = controlRequest;
    }

    /**
     * Property to check if the current PromotionInput is for control response.
     *
     * @return Whether the current PromotionInput is for control response.
     * @hidden - Internal class processing flag.
     */
    public abstract Boolean isControlRequest();

    /**
     * Stores the information about the <code>AuthenticatorDescription</code> that was selected by the user.
     * <code>null</code> must be used to indicate that no authenticator was selected.
     */
    private AuthenticatorDescription mSelectedAuthenticator;

    /**
     * Stores the information about the <code>AuthenticatorDescription</code> that was selected by the user.
     * <code>null</code> must be used to indicate that no authenticator was selected.
     *
     * @return Value of the <code>AuthenticatorDescription</code>.
     */
    public AuthenticatorDescription getSelectedAuthenticator() {
        return mSelectedAuthenticator;
    }

    /**
     * Stores the information about the <code>AuthenticatorDescription</code> that was selected by the user.
     * <code>null</code> must be used to indicate that no authenticator was selected.
     * @param selectedAuthenticator Property value to set.
     */
    public void setSelectedAuthenticator(AuthenticatorDescription selectedAuthenticator) {
        // Null means no authenticator was chosen; the setter accepts it without checks.
        mSelectedAuthenticator = selectedAuthenticator;
    }

    // endregion

    // region Static methods

    /**
     * Configure PromotionInput for the control request.
     * Must be implemented by derived class.
     *
     * @param controlRequest The type of the request.
     *
     * @return An instance of <code>PromotionInput</code>.
     */
    public static PromotionInput createControlResponse(PromotionControlRequest controlRequest) {
        // Builds an input that answers with a control request instead of an authenticator choice.
        return PromotionInputImpl.createControlResponseImpl(controlRequest);
    }

    /**
     * Configure the PromotionInput for the Authenticator choice.
     * Must be implemented by derived class.
     *
     * @param authenticatorDescription The <code>AuthenticatorDescription</code> selected.
     */
    public static PromotionInput createAuthenticatorDescription(AuthenticatorDescription authenticatorDescription) {
        // Despite its name, this returns a PromotionInput carrying the chosen authenticator.
        return PromotionInputImpl.createAuthenticatorDescriptionImpl(authenticatorDescription);
    }

// endregion
}
