package com.ts.mobile.sdk;

/**
 * Format of a ticket ID.
 */
public enum TicketIdFormat {
    Alphanumeric,
    Numeric,
    QrCode;

    /**
     * Maps a position in declaration order to a constant (the script core sends ordinals).
     */
    public static TicketIdFormat valueOf(Integer ordinal) {
        return TicketIdFormat.class.getEnumConstants()[ordinal];
    }
}
