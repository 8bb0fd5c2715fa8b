package com.ts.mobile.sdk;

/**
 * State of a mobile approval.
 */
public enum MobileApprovalStatus {
    Pending,
    Approved,
    Denied,
    Expired;

    /**
     * Maps a position in declaration order to a constant (the script core sends ordinals).
     */
    public static MobileApprovalStatus valueOf(Integer ordinal) {
        return MobileApprovalStatus.class.getEnumConstants()[ordinal];
    }
}
