package com.ts.mobile.sdk;

import org.json.JSONObject;

/**
 * A voice sample acquired for the voice authenticator.
 * Initially available as {@link com.ts.mobile.sdk.impl.AudioInputResponseImpl}.
 */
public abstract class AudioInputResponse extends InputResponseType {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "AudioInputResponse";

    // region Members

    /**
     * The acquired sample data.
     */
    private JSONObject mAcquisitionResponse;

    /**
     * The acquired sample data.
     *
     * @return The acquisitionResponse value.
     */
    public JSONObject getAcquisitionResponse() {
        return mAcquisitionResponse;
    }

    /**
     * The acquired sample data.
     *
     * @param acquisitionResponse Property value to set.
     */
    public void setAcquisitionResponse(JSONObject acquisitionResponse) {
        mAcquisitionResponse = acquisitionResponse;
    }

    // endregion
}
