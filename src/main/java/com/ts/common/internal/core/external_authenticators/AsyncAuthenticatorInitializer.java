package com.ts.common.internal.core.external_authenticators;

import com.ts.common.internal.core.utils.AsyncInitializationTarget;

/**
 * An authenticator whose support is known only once its asynchronous initialization has run.
 */
public interface AsyncAuthenticatorInitializer extends AsyncInitializationTarget {

    /**
     * @return true if the authenticator can be used on this device, false otherwise
     */
    boolean isSupported();
}
