package com.ts.mobile.sdk;

/**
 * A group a device belongs to.
 */
public interface DeviceGroup {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "DeviceGroup";

    // region Members

    String getId();

    String getName();

    // endregion
}
