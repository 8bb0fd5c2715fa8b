/*
 * Answers whether an authentication method can be used on this device by switching on its method
 * name and asking the matching injected authenticator or initializer. Its three fields are filled
 * by field injection after the no-argument constructor runs, so isSupported is usable only after
 * injection.
 */
package com.ts.common.internal.core.external_authenticators;

import com.ts.common.internal.core.external_authenticators.device.native_bio.BiometricAuthenticator;
import com.ts.common.internal.core.logger.Log;
import com.ts.common.internal.core.web.data.controlflow.authentication.AuthenticationMethodType;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Represents a support for the {@link AuthenticationMethodType}.
 */
public class AuthenticatorSupportContainerImpl implements AuthenticatorSupportContainer {

    private static final String TAG = Log.getLogTag(AuthenticatorSupportContainerImpl.class);

    @Inject
    BiometricAuthenticator mFingerPrintAuthenticator;

    @Inject
    @Named("EYE")
    AsyncAuthenticatorInitializer mEyeAuthenticatorInitializer;

    @Inject
    @Named("FACE_SERVER")
    AsyncAuthenticatorInitializer mFaceServerAuthenticatorInitializer;

    @Inject
    public AuthenticatorSupportContainerImpl() {
        // Dagger constructor
    }

    /**
     * "face" always yields false, while any name outside the four cases throws
     * UnsupportedOperationException instead of returning false. Every false result, including
     * "face", also logs a warning.
     */
    @Override
    public boolean isSupported(AuthenticationMethodType authenticationMethodType) {
        boolean isSupported = false;

        switch (authenticationMethodType.methodName()) {
            case "eye":
                isSupported = mEyeAuthenticatorInitializer.isSupported();
                break;
            case "fingerprint":
                isSupported = mFingerPrintAuthenticator.isSupported();
                break;
            case "face":
                Log.w(TAG, "!!! Local face authentication is not supported !!!");
                break;
            case "face_server":
                isSupported = mFaceServerAuthenticatorInitializer.isSupported();
                break;
            default:
                throw new UnsupportedOperationException("Unhandled authenticator: " + authenticationMethodType.methodName());
        }

        if (!isSupported) {
            Log.w(TAG, "Encountered unsupported authenticator: " + authenticationMethodType.methodName());
        }

        return isSupported;
    }

}
