package com.ts.mobile.sdk;

/**
 * A control response to an authenticator registration promotion.
 */
public enum PromotionControlRequest {
    Skip,
    Abort;

    /**
     * Maps a position in declaration order to a constant (the script core sends ordinals).
     */
    public static PromotionControlRequest valueOf(Integer ordinal) {
        return PromotionControlRequest.class.getEnumConstants()[ordinal];
    }
}
