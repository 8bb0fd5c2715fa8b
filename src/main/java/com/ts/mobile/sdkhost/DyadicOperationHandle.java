package com.ts.mobile.sdkhost;

/**
 * A started dyadic (split-key) operation, handed to the script core.
 */
public interface DyadicOperationHandle {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "DyadicOperationHandle";
}
