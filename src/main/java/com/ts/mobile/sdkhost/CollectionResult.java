package com.ts.mobile.sdkhost;

import org.json.JSONObject;

/**
 * The device data gathered by the enabled collectors, handed to the script core.
 */
public interface CollectionResult {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "CollectionResult";

    /**
     * @return the collected data, one object per collector ID.
     */
    JSONObject toJSON();
}
