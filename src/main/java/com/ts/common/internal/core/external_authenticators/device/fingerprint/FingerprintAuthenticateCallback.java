package com.ts.common.internal.core.external_authenticators.device.fingerprint;

import com.ts.common.internal.core.external_authenticators.device.DeviceAuthenticator;
import com.ts.common.internal.core.external_authenticators.device.native_bio.BiometricAuthenticator.CancelReason;
import com.ts.common.internal.core.external_authenticators.device.native_bio.BiometricAuthenticator.Error;

/**
 * Receives the outcome of one biometric operation. Exactly one of these methods is called per
 * operation.
 */
public interface FingerprintAuthenticateCallback {

    void authenticateCancelled(CancelReason reason);

    /**
     * The error without a failure count; the receiver decides the count.
     */
    void authenticateError(Error error);

    /**
     * @param failures rejected attempts made before the error
     */
    void authenticateError(Error error, int failures);

    /**
     * @param signedChallenge the signed challenge, or the decrypted text, encoded as the encryptor returns it
     */
    void authenticationSuccess(String signedChallenge, DeviceAuthenticator.KeyRolloverRequest keyRolloverRequest);

    void authenticationFailure(int failedAttempts);
}
