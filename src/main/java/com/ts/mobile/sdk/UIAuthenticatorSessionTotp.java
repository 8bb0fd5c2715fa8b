package com.ts.mobile.sdk;

import java.util.List;

/**
 * The session of the TOTP authenticator.
 */
public interface UIAuthenticatorSessionTotp extends UIAuthenticatorSession<TargetBasedAuthenticatorInput<TotpInput, TotpTarget>> {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "UIAuthenticatorSessionTotp";

    // region Methods

    void setChallenge(TotpChallenge challenge);

    void setAvailableTargets(List<TotpTarget> targets);

    void setTargetDevices(List<TotpTarget> targets);

    // endregion
}
