package com.ts.mobile.sdkhost;

import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.util.PromiseFuture;

/**
 * A symmetric key held by the host. Data and results cross as hex strings.
 */
public interface SymmetricKey {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "SymmetricKey";

    KeyClass getKeyClass();

    String getTag();

    KeyBiometricProtectionMode getBioProtected();

    PromiseFuture<String, AuthenticationError> encrypt(String hexData);

    PromiseFuture<String, AuthenticationError> decrypt(String hexData, String hexIv);
}
