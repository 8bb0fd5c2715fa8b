package com.ts.mobile.sdk;

import com.ts.mobile.sdk.impl.PinInputImpl;

/**
 * PIN authenticator input.
 * Initially available as {@link com.ts.mobile.sdk.impl.PinInputImpl}.
 */
public abstract class PinInput extends InputResponseType {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "PinInput";

    // region Members

    /**
     * The PIN text.
     */
    private String mPin;

    /**
     * The PIN text.
     *
     * @return The pin value.
     */
    public String getPin() {
        return mPin;
    }

    /**
     * The PIN text.
     *
     * @param pin Property value to set.
     */
    public void setPin(String pin) {
        mPin = pin;
    }

    // endregion

    // region Static methods

    /**
     * Creates the input for the given PIN.
     */
    public static PinInput create(String pin) {
        return PinInputImpl.createImpl(pin);
    }

    // endregion
}
