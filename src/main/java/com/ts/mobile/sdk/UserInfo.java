package com.ts.mobile.sdk;

/**
 * A user known to the SDK on this device.
 */
public interface UserInfo {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "UserInfo";

    // region Members

    String getUserHandle();

    UserHandleType getUserHandleType();

    String getDisplayName();

    Boolean getDeviceBound();

    Boolean getHasLoggedIn();

    // endregion
}
