package com.ts.mobile.sdk;

import com.ts.mobile.sdk.impl.Fido2InputResponseImpl;

import org.json.JSONObject;

/**
 * Response and error data from fido2 sign/authenticate call.
 * The app can only succeed or fail at responding to the server.
 * Initially available as {@link Fido2InputResponseImpl}.
 */
public abstract class Fido2InputResponse extends InputResponseType {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "Fido2InputResponse";

    /**
     * Creates a Fido2 response to be sent back to the server for authentication.
     * Process to be implemented by derived class.
     *
     * @param json The JSON data to be used for authentication.
     * @return Instance of {@code Fido2InputResponse}.
     */
    public static Fido2InputResponse createSuccessResponse(JSONObject json) {
        // Success and failure are separate factories; a response carries either server-bound JSON
        // or an error.
        return Fido2InputResponseImpl.createSuccessResponseImpl(json);
    }

    /**
     * Creates a Fido2 response indicating that the Fido2 challenge was not able to be authenticated.
     * Process to be implemented by derived class.
     *
     * @param error The error that occured.
     * @return Instance of {@code Fido2InputResponse}.
     */
    public static Fido2InputResponse createdFailedResponse(AuthenticationError error) {
        // Used when the FIDO2 operation fails; the error reaches the server-side flow in place of
        // JSON data.
        return Fido2InputResponseImpl.createdFailedResponseImpl(error);
    }
}
