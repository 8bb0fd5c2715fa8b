package com.ts.mobile.sdk;

/**
 * Details of the device an authenticator target refers to.
 */
public interface TargetDeviceDetails {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "TargetDeviceDetails";
}
