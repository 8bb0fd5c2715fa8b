/*
 * Builds InputOrControlResponse values that hold either a control request or an input response,
 * and tells them apart by whether a control request is set.
 */
package com.ts.mobile.sdk.impl;

import com.ts.mobile.sdk.ControlRequest;
import com.ts.mobile.sdk.InputOrControlResponse;
import com.ts.mobile.sdk.InputResponseType;

/**
 * Concrete {@link InputOrControlResponse}: a control request when one is set, else an input.
 */
public class InputOrControlResponseImpl<ResponseType extends InputResponseType> extends InputOrControlResponse<ResponseType> {
    @Override
    public Boolean isControlRequest() {
        // A response from createInputResponseImpl has no control request, so this gives false; a
        // null passed to createControlResponseImpl also gives false.
        return getControlRequest() != null;
    }

    public static <ResponseType extends InputResponseType> InputOrControlResponse<ResponseType> createControlResponseImpl(ControlRequest controlRequest) {
        InputOrControlResponseImpl<ResponseType> result = new InputOrControlResponseImpl<>();
        result.setControlRequest(controlRequest);
        return result;
    }

    /**
     * The response type is inferred from the argument and the call site.
     */
    public static <ResponseType extends InputResponseType> InputOrControlResponse<ResponseType> createInputResponseImpl(ResponseType response) {
        InputOrControlResponseImpl<ResponseType> result = new InputOrControlResponseImpl<>();
        result.setResponse(response);
        return result;
    }
}
