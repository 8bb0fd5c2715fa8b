/*
 * Carries a TOTP code the user entered; the factory stores the given code text on a new instance
 * and returns it as the public type.
 */
package com.ts.mobile.sdk.impl;

import com.ts.mobile.sdk.TotpInputCodeSubmission;

/**
 * Concrete {@link TotpInputCodeSubmission}.
 */
public class TotpInputCodeSubmissionImpl extends TotpInputCodeSubmission {
    public static TotpInputCodeSubmission createTotpCodeSubmissionImpl(String code) {
        TotpInputCodeSubmissionImpl result = new TotpInputCodeSubmissionImpl();
        result.setCode(code);
        return result;
    }
}
