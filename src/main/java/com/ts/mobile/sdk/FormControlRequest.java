package com.ts.mobile.sdk;

public enum FormControlRequest {
    /**
     * Validate input and submit it.
     */
    Submit,

    /**
     * Abandon the challenge and exit.
     */
    Abort;

    /**
     * Ordinal lookup: 0 is Submit and 1 is Abort. Any other value throws.
     */
    public static FormControlRequest valueOf(Integer value) {
        return FormControlRequest.class.getEnumConstants()[value];
    }
}
