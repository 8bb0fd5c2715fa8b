package com.ts.mobile.sdk;

/**
 * A challenge for TOTP code generation, with the format it is shown in.
 */
public abstract class TotpChallenge {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "TotpChallenge";

    // region Members

    /**
     * The challenge value.
     */
    private String mValue;

    /**
     * The challenge value.
     *
     * @return The value value.
     */
    public String getValue() {
        return mValue;
    }

    /**
     * The challenge value.
     *
     * @param value Property value to set.
     */
    public void setValue(String value) {
        mValue = value;
    }

    /**
     * The format of the challenge.
     */
    private TotpChallengeFormat mFormat;

    /**
     * The format of the challenge.
     *
     * @return The format value.
     */
    public TotpChallengeFormat getFormat() {
        return mFormat;
    }

    /**
     * The format of the challenge.
     *
     * @param format Property value to set.
     */
    public void setFormat(TotpChallengeFormat format) {
        mFormat = format;
    }

    // endregion
}
