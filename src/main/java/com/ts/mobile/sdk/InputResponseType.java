package com.ts.mobile.sdk;

/**
 * Base of every input response that a user-facing session returns to the SDK.
 */
public abstract class InputResponseType {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "InputResponseType";
}
