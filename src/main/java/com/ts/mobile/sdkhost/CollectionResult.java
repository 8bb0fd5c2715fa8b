package com.ts.mobile.sdkhost;

/**
 * The device data gathered by the enabled collectors, handed to the script core.
 */
public interface CollectionResult {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "CollectionResult";
}
