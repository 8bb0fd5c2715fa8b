/*
 * Wraps a password string in a PasswordInput through one static factory, which stores it without
 * checks.
 */
package com.ts.mobile.sdk.impl;

import com.ts.mobile.sdk.PasswordInput;

/**
 * Concrete {@link PasswordInput}.
 */
public class PasswordInputImpl extends PasswordInput {
    public static PasswordInput createImpl(String password) {
        PasswordInputImpl result = new PasswordInputImpl();
        result.setPassword(password);
        return result;
    }
}
