package com.ts.mobile.sdk;

import com.ts.mobile.sdk.impl.InputOrControlResponseImpl;

/**
 * Represents the input from a user or a control command to the platform.
 * Initially available as {@link InputOrControlResponseImpl}.
 *
 * @param <ResponseType> A type which represents the expected data challenge response.
 *                       It must be implemented by all derived {@link InputResponseType} classes.
 */
public abstract class InputOrControlResponse<ResponseType extends InputResponseType> {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "InputOrControlResponse";

    // region Members

    /**
     * The user input response that came as a result of an {@code InputRequest}.
     */
    private ResponseType mResponse;

    /**
     * The user input response that came as a result of an {@code InputRequest}.
     *
     * @return Value of the result of a request.
     */
    public ResponseType getResponse() {
        return mResponse;
    }

    /**
     * The user input response that came as a result of an {@code InputRequest}.
     *
     * @param response Property value to set.
     */
    public void setResponse(ResponseType response) {
        mResponse = response;
    }

    /**
     * Indicates a user request to take action other than entering an input response.
     */
    private ControlRequest mControlRequest;

    /**
     * Indicates a user request to take action other than entering an input response.
     *
     * @return User request to take an action.
     */
    public ControlRequest getControlRequest() {
        return mControlRequest;
    }

    /**
     * Indicates a user request to take action other than entering an input response.
     *
     * @param controlRequest Property value to set.
     */
    public void setControlRequest(ControlRequest controlRequest) {
        mControlRequest = controlRequest;
    }

    /**
     * Subclasses decide which of the response and control request applies. The base class sets and
     * checks neither field.
     */
    public abstract Boolean isControlRequest();

    // endregion

    // region Static methods

    /**
     * Creates a control response, corresponding to the user's request to take an action which is
     * different from their last input.
     * Implementation must be provided by derivied class.
     *
     * @param controlRequest Specific control request.
     * @param <ResponseType> Provides expected data challenge response. Must extend {@link InputResponseType}.
     * @return An {@code InputOrControlResponse}.
     */
    public static <ResponseType extends InputResponseType> InputOrControlResponse<ResponseType>
    createControlResponse(ControlRequest controlRequest) {
        // The explicit type argument ties the impl's type parameter to this method's, since a
        // ControlRequest carries no ResponseType.
        return InputOrControlResponseImpl.<ResponseType>createControlResponseImpl(controlRequest);
    }

    /**
     * Creates an input response, from the user's result of interacting with a data input request.
     * Implementation must be provided by derivied class.
     *
     * @param response The user's response to present a data challenge.
     * @param <ResponseType> Provides expected data challenge response. Must extend {@link InputResponseType}.
     * @return An {@code InputOrControlResponse}.
     */
    public static <ResponseType extends InputResponseType> InputOrControlResponse<ResponseType>
    createInputResponse(ResponseType response) {
        // The argument's type fixes ResponseType, so the result is typed to the same kind of
        // response.
        return InputOrControlResponseImpl.<ResponseType>createInputResponseImpl(response);
    }

    // endregion
}
