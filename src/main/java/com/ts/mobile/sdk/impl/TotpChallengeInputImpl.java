/*
 * Carries a TOTP challenge string; the factory stores the given challenge on a fresh instance and
 * returns it as the public type.
 */
package com.ts.mobile.sdk.impl;

import com.ts.mobile.sdk.TotpChallengeInput;

/**
 * Concrete {@link TotpChallengeInput}.
 */
public class TotpChallengeInputImpl extends TotpChallengeInput {
    public static TotpChallengeInput createImpl(String challenge) {
        TotpChallengeInputImpl result = new TotpChallengeInputImpl();
        result.setChallenge(challenge);
        return result;
    }
}
