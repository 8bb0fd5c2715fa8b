package com.ts.mobile.sdk;

/**
 * Status of a device registered for the user.
 */
public enum DeviceStatus {
    Active,
    Disabled,
    Removed;

    /**
     * Maps a position in declaration order to a constant (the script core sends ordinals).
     */
    public static DeviceStatus valueOf(Integer ordinal) {
        return DeviceStatus.class.getEnumConstants()[ordinal];
    }
}
