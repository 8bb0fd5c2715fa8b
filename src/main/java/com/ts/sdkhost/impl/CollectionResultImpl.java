package com.ts.sdkhost.impl;

import com.ts.mobile.sdkhost.CollectionResult;

import org.json.JSONObject;

/**
 * The result of one collection run, as handed to the script core.
 */
public class CollectionResultImpl implements CollectionResult {

    private final com.ts.common.api.core.collection.CollectionResult mResult;

    public CollectionResultImpl(com.ts.common.api.core.collection.CollectionResult result) {
        mResult = result;
    }

    /**
     * @return the collected data, one object per collector ID.
     */
    public JSONObject toJSON() {
        return mResult.toJSON();
    }
}
