package com.ts.common.internal.core.external_authenticators.device.native_bio;

import com.ts.common.internal.core.external_authenticators.device.DeviceAuthenticator;

/**
 * Interface for OS-provided biometrics authentication. Classes implementing this interface are meant to expose the
 * biometric authentication features offered by the OS.
 */
public interface BiometricAuthenticator extends DeviceAuthenticator {

    /**
     * Errors carried by BiometricAuthenticatorException and passed to
     * FingerprintAuthenticateCallback#authenticateError. BiometricCryptographyProvider turns each
     * one into a host error code. NO_PERMISSION_TO_USE_SENSOR, BAD_REGISTRATION_STATE and
     * GENERIC_ERROR all share the generic code.
     */
    enum Error {
        /** Biometrics authentication is not supported */
        NOT_SUPPORTED_ON_DEVICE,
        /** The SDK does not have enough permissions to use the biometric sensors */
        NO_PERMISSION_TO_USE_SENSOR,
        /** No biometrics are registered on the device */
        NO_ENROLLED_FINGERPRINTS,
        /**
         * The underlying biometric authentication key has changed. Perhaps one of the fingerprints registered on
         * the device has been deleted or the user has switched PIN or FingerPrint lock
         */
        KEY_INVALIDATED,
        /** Bad registration state */
        BAD_REGISTRATION_STATE,
        /** Android - Too many failed authentication attempts */
        OS_LOCK_TEMPORARY,
        /** Android - Permanently locked out */
        OS_LOCK_PERMANENT,
        /** An invalid argument was passed to the biometric API */
        ILLEGAL_ARGUMENT,
        /** Generic error */
        GENERIC_ERROR
    }

    /**
     * An enumeration defining reasons for a call to the FingerprintAuthenticateCallback#authenticateCancelled
     * callback.
     */
    enum CancelReason {
        /** The operation was cancelled by an explicit user request */
        USER_INPUT,
        /** The operation was cancelled due to a timeout situation */
        TIMEOUT,
        /** The reason for cancellation is not known */
        UNKNOWN,
    }

    /**
     * An exception class wrapping some kind of error condition reported by the underlying implementation
     */
    class BiometricAuthenticatorException extends Exception {
        private Error mError;

        /**
         * The message embeds the error name, e.g. "Biometric authenticator error:
         * KEY_INVALIDATED". The cause may be null.
         */
        public BiometricAuthenticatorException(Error error, Throwable cause) {
            super("Biometric authenticator error: " + error, cause);
            this.mError = error;
        }

        public BiometricAuthenticatorException(Error error) {
            this(error, null);
        }

        /**
         * The error is fixed at construction. Callers pass it straight to authenticateError.
         */
        public Error getError() {
            return mError;
        }
    }

    /**
     * Indicate whether the keys related to biometric authentication (mobile biometrics-based authentication)
     * are invalid or just couldn't be loaded. Keys related to biometric authentication (mobile biometrics-based
     * authentication) in android keystore need to be deleted when fingerprints are added or deleted.
     * Attempting to load invalidated key will throw KeyPermanentlyInvalidatedException.
     * Other exceptions indicate that keystore or other related sub-systems has internal errors
     * and cannot load the key.
     * @return true if biometric authentication keys are invalid, false otherwise.
     * @deprecated
     */
    @Deprecated
    boolean isInvalidated();

    /**
     * @return true if the device has any biometrics enrolled, false otherwise
     */
    boolean isSystemEnrolled();
}
