package com.ts.mobile.sdk;

/**
 * A parameter of an authentication action, handed back unchanged with a selected authenticator.
 */
public interface AuthenticationActionParameter {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "AuthenticationActionParameter";
}
