/*
 * PIN authenticator session contract, adding submit, cancel and PIN-length initialisation hooks.
 */
package com.reactlibrary;

import com.ts.mobile.sdk.PinInput;
import com.ts.mobile.sdk.UIAuthenticatorSession;

interface IPinSession extends UIAuthenticatorSession<PinInput> {
    void pinSubmitted(String pin);

    void cancelPinAuthenticator();

    void initWithPinLength(int length);
}
