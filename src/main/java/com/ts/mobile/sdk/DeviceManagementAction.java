package com.ts.mobile.sdk;

/**
 * An action that can be performed on a managed device.
 */
public enum DeviceManagementAction {
    Remove,
    Rename,
    Identify;

    /**
     * Maps a position in declaration order to a constant (the script core sends ordinals).
     */
    public static DeviceManagementAction valueOf(Integer ordinal) {
        return DeviceManagementAction.class.getEnumConstants()[ordinal];
    }
}
