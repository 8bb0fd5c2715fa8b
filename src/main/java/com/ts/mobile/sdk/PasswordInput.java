package com.ts.mobile.sdk;

import com.ts.mobile.sdk.impl.PasswordInputImpl;

/**
 * Password authenticator input.
 * Initially available as {@link com.ts.mobile.sdk.impl.PasswordInputImpl}.
 */
public abstract class PasswordInput extends InputResponseType {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "PasswordInput";

    // region Members

    /**
     * The password text.
     */
    private String mPassword;

    /**
     * The password text.
     *
     * @return The password value.
     */
    public String getPassword() {
        return mPassword;
    }

    /**
     * The password text.
     *
     * @param password Property value to set.
     */
    public void setPassword(String password) {
        mPassword = password;
    }

    // endregion

    // region Static methods

    /**
     * Creates the input for the given password.
     */
    public static PasswordInput create(String password) {
        return PasswordInputImpl.createImpl(password);
    }

    // endregion
}
