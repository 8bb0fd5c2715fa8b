/*
 * Builds PromotionInput values that hold either a promotion control request or the authenticator
 * the user picked.
 */
package com.ts.mobile.sdk.impl;

import com.ts.mobile.sdk.AuthenticatorDescription;
import com.ts.mobile.sdk.PromotionControlRequest;
import com.ts.mobile.sdk.PromotionInput;

/**
 * Concrete {@link PromotionInput}: a control request or a chosen authenticator.
 */
public class PromotionInputImpl extends PromotionInput {
    @Override
    public Boolean isControlRequest() {
        // True only when a control request was set; an input from
        // createAuthenticatorDescriptionImpl, or one built with a null control request, gives
        // false.
        return getControlRequest() != null;
    }

    public static PromotionInput createControlResponseImpl(PromotionControlRequest controlRequest) {
        PromotionInputImpl result = new PromotionInputImpl();
        result.setControlRequest(controlRequest);
        return result;
    }

    public static PromotionInput createAuthenticatorDescriptionImpl(AuthenticatorDescription authenticatorDescription) {
        PromotionInputImpl result = new PromotionInputImpl();
        result.setSelectedAuthenticator(authenticatorDescription);
        return result;
    }
}
