package com.ts.mobile.sdk;

/**
 * Security questions authenticator input.
 */
public abstract class SecurityQuestionInputResponse extends InputResponseType {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "SecurityQuestionInputResponse";
}
