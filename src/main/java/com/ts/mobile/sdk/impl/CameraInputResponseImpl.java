package com.ts.mobile.sdk.impl;

import com.ts.mobile.sdk.CameraInputResponse;

import org.json.JSONObject;

/**
 * Concrete {@link CameraInputResponse}, holding the acquired sample data.
 */
public class CameraInputResponseImpl extends CameraInputResponse {
    public CameraInputResponseImpl(JSONObject acquisitionResponse) {
        setAcquisitionResponse(acquisitionResponse);
    }
}
