package com.ts.mobile.sdk;

import java.util.List;

/**
 * A device of the user, as seen by device management.
 */
public interface ManagedDevice {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "ManagedDevice";

    // region Members

    DeviceInfo getInfo();

    List<DeviceManagementAction> getAvailableActions();

    // endregion
}
