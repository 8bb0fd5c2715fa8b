package com.ts.mobile.sdkhost;

public enum Fido2CredentialsOpType {
    Register,
    Authenticate;

    /**
     * Maps a position in declaration order to a constant; the order is shared with the script
     * core. A null or out-of-range ordinal throws.
     */
    public static Fido2CredentialsOpType valueOf(Integer ordinal) {
        return Fido2CredentialsOpType.class.getEnumConstants()[ordinal];
    }
}
