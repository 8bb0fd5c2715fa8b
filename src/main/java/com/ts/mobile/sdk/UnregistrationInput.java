package com.ts.mobile.sdk;

/**
 * The user's answer to an authenticator unregistration.
 */
public abstract class UnregistrationInput {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "UnregistrationInput";
}
