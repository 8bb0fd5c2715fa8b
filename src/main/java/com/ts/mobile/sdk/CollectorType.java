package com.ts.mobile.sdk;

/**
 * Kind of data collected from the device.
 */
public enum CollectorType {
    Location,
    DeviceDetails,
    Accounts,
    Owner,
    HWAuthenticators,
    Contacts,
    LocationCountry,
    Software,
    Bluetooth,
    ExternalSDKDetails;

    /**
     * Maps a position in declaration order to a constant (the script core sends ordinals).
     */
    public static CollectorType valueOf(Integer ordinal) {
        return CollectorType.class.getEnumConstants()[ordinal];
    }
}
