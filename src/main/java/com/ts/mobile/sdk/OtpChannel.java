package com.ts.mobile.sdk;

/**
 * Channel an OTP is sent over.
 */
public enum OtpChannel {
    Sms,
    Email,
    PushNotification,
    VoiceCall;

    /**
     * Maps a position in declaration order to a constant (the script core sends ordinals).
     */
    public static OtpChannel valueOf(Integer ordinal) {
        return OtpChannel.class.getEnumConstants()[ordinal];
    }
}
