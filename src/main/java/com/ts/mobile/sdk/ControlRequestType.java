package com.ts.mobile.sdk;

/**
 * Kind of a control request that a session returns instead of input.
 */
public enum ControlRequestType {
    AbortAuthentication,
    CancelAuthenticator,
    RetryAuthenticator,
    ChangeMethod,
    SelectMethod;

    /**
     * Maps a position in declaration order to a constant (the script core sends ordinals).
     */
    public static ControlRequestType valueOf(Integer ordinal) {
        return ControlRequestType.class.getEnumConstants()[ordinal];
    }
}
