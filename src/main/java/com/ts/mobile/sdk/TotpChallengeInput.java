package com.ts.mobile.sdk;

import com.ts.mobile.sdk.impl.TotpChallengeInputImpl;

/**
 * A TOTP challenge entered or scanned by the user.
 * Initially available as {@link com.ts.mobile.sdk.impl.TotpChallengeInputImpl}.
 */
public abstract class TotpChallengeInput extends InputResponseType {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "TotpChallengeInput";

    // region Members

    /**
     * The challenge text.
     */
    private String mChallenge;

    /**
     * The challenge text.
     *
     * @return The challenge value.
     */
    public String getChallenge() {
        return mChallenge;
    }

    /**
     * The challenge text.
     *
     * @param challenge Property value to set.
     */
    public void setChallenge(String challenge) {
        mChallenge = challenge;
    }

    // endregion

    // region Static methods

    /**
     * Creates the input for the given challenge.
     */
    public static TotpChallengeInput create(String challenge) {
        return TotpChallengeInputImpl.createImpl(challenge);
    }

    // endregion
}
