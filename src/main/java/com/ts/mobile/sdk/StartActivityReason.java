package com.ts.mobile.sdk;

/**
 * Why the SDK asks the application to start an activity.
 */
public enum StartActivityReason {
    FidoAuthentication;

    /**
     * Maps a position in declaration order to a constant (the script core sends ordinals).
     */
    public static StartActivityReason valueOf(Integer ordinal) {
        return StartActivityReason.class.getEnumConstants()[ordinal];
    }
}
