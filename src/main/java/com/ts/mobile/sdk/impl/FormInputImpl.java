/*
 * Builds FormInput values through two static factories: a submission stores the JSON data with
 * Submit, and a cancellation sets only Abort.
 */
package com.ts.mobile.sdk.impl;

import com.ts.mobile.sdk.FormControlRequest;
import com.ts.mobile.sdk.FormInput;

import org.json.JSONObject;

/**
 * Concrete {@link FormInput}: a submission carries the data, a cancellation only Abort.
 */
public class FormInputImpl extends FormInput {
    public static FormInput createFormInputSubmissionRequestImpl(JSONObject json) {
        FormInputImpl result = new FormInputImpl();
        result.setJsonData(json);
        result.setControlRequest(FormControlRequest.Submit);
        return result;
    }

    public static FormInput createFormCancellationRequestImpl() {
        FormInputImpl result = new FormInputImpl();
        // The JSON data stays unset, so a reader should check the control request before using the
        // data.
        result.setControlRequest(FormControlRequest.Abort);
        return result;
    }
}
