/*
 * Wraps the user's choice in a ConfirmationInput through one static factory, which stores the
 * Integer unchecked, null included.
 */
package com.ts.mobile.sdk.impl;

import com.ts.mobile.sdk.ConfirmationInput;

/**
 * Concrete {@link ConfirmationInput}.
 */
public class ConfirmationInputImpl extends ConfirmationInput {
    public static ConfirmationInput createImpl(Integer userChoice) {
        ConfirmationInputImpl result = new ConfirmationInputImpl();
        result.setUserChoice(userChoice);
        return result;
    }
}
