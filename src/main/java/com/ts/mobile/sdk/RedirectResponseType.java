package com.ts.mobile.sdk;

/**
 * The answer to a policy redirect.
 */
public enum RedirectResponseType {
    RedirectToPolicy,
    CancelRedirect;

    /**
     * Maps a position in declaration order to a constant (the script core sends ordinals).
     */
    public static RedirectResponseType valueOf(Integer ordinal) {
        return RedirectResponseType.class.getEnumConstants()[ordinal];
    }
}
