package com.ts.mobile.sdk;

/**
 * Kind of a policy redirect.
 */
public enum RedirectType {
    Bind,
    Authenticate,
    BindOrAuthenticate;

    /**
     * Maps a position in declaration order to a constant (the script core sends ordinals).
     */
    public static RedirectType valueOf(Integer ordinal) {
        return RedirectType.class.getEnumConstants()[ordinal];
    }
}
