package com.ts.mobile.sdk;

/**
 * Log verbosity, from none to the most detailed.
 */
public enum LogLevel {
    Off,
    Critical,
    Error,
    Warning,
    Info,
    Debug;

    /**
     * Maps a position in declaration order to a constant (the script core sends ordinals).
     */
    public static LogLevel valueOf(Integer ordinal) {
        return LogLevel.class.getEnumConstants()[ordinal];
    }
}
