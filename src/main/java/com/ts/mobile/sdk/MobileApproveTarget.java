package com.ts.mobile.sdk;

/**
 * A target of the mobile approve authenticator.
 */
public interface MobileApproveTarget extends AuthenticatorTarget {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "MobileApproveTarget";

    // region Members

    /**
     * The target device.
     */
    TargetDeviceDetails getDeviceDetails();

    // endregion
}
