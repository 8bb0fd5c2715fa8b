package com.ts.mobile.sdk;

/**
 * Resolved place of a location.
 */
public interface LocationAttributes {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "LocationAttributes";

    // region Members

    String getCountry();

    String getState();

    String getCity();

    // endregion
}
