package com.ts.mobile.sdk.impl;

import com.ts.mobile.sdk.AudioInputResponse;

import org.json.JSONObject;

/**
 * Concrete {@link AudioInputResponse}, holding the acquired sample data.
 */
public class AudioInputResponseImpl extends AudioInputResponse {
    public AudioInputResponseImpl(JSONObject acquisitionResponse) {
        setAcquisitionResponse(acquisitionResponse);
    }
}
