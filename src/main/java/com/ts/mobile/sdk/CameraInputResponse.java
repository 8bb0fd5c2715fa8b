package com.ts.mobile.sdk;

import org.json.JSONObject;

/**
 * An image sample acquired by the camera.
 * Initially available as {@link com.ts.mobile.sdk.impl.CameraInputResponseImpl}.
 */
public abstract class CameraInputResponse extends InputResponseType {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "CameraInputResponse";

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
