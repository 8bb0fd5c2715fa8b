package com.ts.mobile.sdk;

import org.json.JSONObject;

/**
 * The result of a successful FIDO2 operation.
 */
public abstract class Fido2AuthenticatorSuccessResponse extends Fido2InputResponse {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "Fido2AuthenticatorSuccessResponse";

    // region Members

    /**
     * The FIDO2 response data.
     */
    private JSONObject mFido2Response;

    /**
     * The FIDO2 response data.
     *
     * @return The fido2Response value.
     */
    public JSONObject getFido2Response() {
        return mFido2Response;
    }

    /**
     * The FIDO2 response data.
     *
     * @param fido2Response Property value to set.
     */
    public void setFido2Response(JSONObject fido2Response) {
        mFido2Response = fido2Response;
    }

    // endregion
}
