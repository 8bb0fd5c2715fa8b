package com.ts.mobile.sdk;

/**
 * Input of a placeholder authenticator session.
 */
public abstract class PlaceholderInputResponse extends InputResponseType {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "PlaceholderInputResponse";
}
