package com.ts.mobile.sdk;

import java.util.List;
import java.util.Map;

/**
 * A session in which the user manages the devices.
 */
public interface UIDeviceManagementSession {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "UIDeviceManagementSession";

    // region Methods

    void startSession(DeviceManagementSessionServices sessionServices, PolicyAction action, Map<String, Object> clientContext);

    void setSessionDevicesList(List<ManagedDevice> devices);

    void endSession();

    // endregion
}
