package com.ts.mobile.sdk.impl;

import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.Fido2AuthenticationFailedResponse;
import com.ts.mobile.sdk.Fido2AuthenticatorSuccessResponse;
import com.ts.mobile.sdk.Fido2InputResponse;

import org.json.JSONObject;

/**
 * Creates {@link Fido2InputResponse}s: a success carries the FIDO2 response, a failure the error.
 * Each is of the subtype the script core reads.
 */
public class Fido2InputResponseImpl {
    public static Fido2InputResponse createSuccessResponseImpl(JSONObject json) {
        SuccessResponse result = new SuccessResponse();
        result.setFido2Response(json);
        return result;
    }

    public static Fido2InputResponse createdFailedResponseImpl(AuthenticationError error) {
        FailedResponse result = new FailedResponse();
        result.setFailureError(error);
        return result;
    }

    static class SuccessResponse extends Fido2AuthenticatorSuccessResponse {
    }

    static class FailedResponse extends Fido2AuthenticationFailedResponse {
    }
}
