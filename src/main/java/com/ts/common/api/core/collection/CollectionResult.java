package com.ts.common.api.core.collection;

import org.json.JSONObject;

/**
 * The data of one collection run.
 */
public interface CollectionResult {

    /**
     * @return one object per collector ID that wrote data, holding its keys and values, e.g.
     * {"location": {"enabled": true, "lat": 32.1, "lng": 34.8}, "accounts": {...}}.
     */
    JSONObject toJSON();
}
