package com.ts.common.api.core.encryption;

import java.security.GeneralSecurityException;

/**
 * The key store holds no private key under the requested alias.
 */
public class PrivateKeyNotFoundException extends GeneralSecurityException {

    public PrivateKeyNotFoundException(String message) {
        super(message);
    }
}
