package com.ts.mobile.sdk;

/**
 * Versions of the SDK.
 */
public interface VersionInfo {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "VersionInfo";

    // region Members

    String getSdkVersion();

    String getPlatformName();

    Integer getApiLevel();

    String getTarsusVersion();

    // endregion
}
