package com.ts.mobile.sdk;

import com.ts.mobile.sdk.impl.TotpInputCodeSubmissionImpl;

/**
 * A TOTP code submitted by the user.
 * Initially available as {@link com.ts.mobile.sdk.impl.TotpInputCodeSubmissionImpl}.
 */
public abstract class TotpInputCodeSubmission extends TotpInput {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "TotpInputCodeSubmission";

    // region Members

    /**
     * The submitted code.
     */
    private String mCode;

    /**
     * The submitted code.
     *
     * @return The code value.
     */
    public String getCode() {
        return mCode;
    }

    /**
     * The submitted code.
     *
     * @param code Property value to set.
     */
    public void setCode(String code) {
        mCode = code;
    }

    // endregion

    // region Static methods

    /**
     * Creates the submission of the given code.
     */
    public static TotpInputCodeSubmission createTotpCodeSubmission(String code) {
        return TotpInputCodeSubmissionImpl.createTotpCodeSubmissionImpl(code);
    }

    // endregion
}
