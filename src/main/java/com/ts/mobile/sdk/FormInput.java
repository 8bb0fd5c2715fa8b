package com.ts.mobile.sdk;

import com.ts.mobile.sdk.impl.FormInputImpl;

import org.json.JSONObject;

/**
 * The generic input representation specific to the user manual input authenticator.
 * Actual input corresponds to the JSON data object.
 * Control options are abort authentication or confirm input.
 * Initially available as {@link FormInputImpl}.
 */
public abstract class FormInput {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "FormInput";

    // region Members

    /**
     * The user's actual input response to be submitted.
     * Type: None (Object)
     */
    private JSONObject mJsonData;

    /**
     * The user's actual input response to be submitted.
     *
     * @return Value of the JSON data.
     */
    public JSONObject getJsonData() {
        return mJsonData;
    }

    /**
     * The user's actual input response to be submitted.
     *
     * @param jsonData Property value to set.
     */
    public void setJsonData(JSONObject jsonData) {
        // The JSONObject is stored by reference, so edits made after this call change what is
        // submitted.
        mJsonData = jsonData;
    }

    /**
     * Special requests such as abort to be processed by the TARSUS.
     */
    private FormControlRequest mControlRequest;

    /**
     * Special requests such as abort to be processed by the TARSUS.
     *
     * @return Value of the control request.
     */
    public FormControlRequest getControlRequest() {
        return mControlRequest;
    }

    /**
     * Special requests such as abort to be processed by the TARSUS.
     *
     * @param controlRequest Property value to set.
     */
    public void setControlRequest(FormControlRequest controlRequest) {
        // The data and the control request are independent fields; nothing here stops both from
        // being set.
        mControlRequest = controlRequest;
    }

    // endregion

    // region Static methods

    /**
     * Set up User confirmation input for the back-end.
     * Implementation must be provided by derived class.
     *
     * @param json The JSON data from the user.
     * @return An instance of a <code>FormInput</code>.
     */
    public static FormInput createFormInputSubmissionRequest(JSONObject json) {
        // A submission request carries the JSON; the control request it sets is decided by
        // FormInputImpl.
        return FormInputImpl.createFormInputSubmissionRequestImpl(json);
    }

    /**
     * Generates a control response used to cancel the current authentication operation.
     * Implementation must be provided by derived class.
     *
     * @return An instance of a <code>FormInput</code>.
     */
    public static FormInput createFormCancellationRequest() {
        // The cancellation form takes no data; only the control request matters.
        return FormInputImpl.createFormCancellationRequestImpl();
    }

    // endregion
}
