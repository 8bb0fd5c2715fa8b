package com.ts.mobile.sdk;

/**
 * Kind of user handle.
 */
public enum UserHandleType {
    UserId,
    IdToken;

    /**
     * Maps a position in declaration order to a constant (the script core sends ordinals).
     */
    public static UserHandleType valueOf(Integer ordinal) {
        return UserHandleType.class.getEnumConstants()[ordinal];
    }
}
