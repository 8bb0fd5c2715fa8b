/*
 * Password authenticator session contract, extended with submit and cancel hooks for the app.
 */
package com.reactlibrary;

import com.ts.mobile.sdk.PasswordInput;
import com.ts.mobile.sdk.UIAuthenticatorSession;

interface IPasswordSession extends UIAuthenticatorSession<PasswordInput> {
    void passwordSubmitted(String password);

    void cancelPasswordAuthenticator();
}
