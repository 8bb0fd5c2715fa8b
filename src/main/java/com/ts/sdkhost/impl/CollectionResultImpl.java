package com.ts.sdkhost.impl;

import com.ts.mobile.sdkhost.CollectionResult;

/**
 * The result of one collection run, as handed to the script core.
 */
public class CollectionResultImpl implements CollectionResult {

    private final com.ts.common.api.core.collection.CollectionResult mResult;

    public CollectionResultImpl(com.ts.common.api.core.collection.CollectionResult result) {
        mResult = result;
    }
}
