/*
 * Wraps a PIN string in a PinInput through one static factory, stored unchecked.
 */
package com.ts.mobile.sdk.impl;

import com.ts.mobile.sdk.PinInput;

/**
 * Concrete {@link PinInput}.
 */
public class PinInputImpl extends PinInput {
    public static PinInput createImpl(String pin) {
        PinInputImpl result = new PinInputImpl();
        result.setPin(pin);
        return result;
    }
}
