package com.ts.mobile.sdk;

import org.json.JSONObject;

/**
 * The result of a successful control flow.
 */
public interface AuthenticationResult {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "AuthenticationResult";

    // region Members

    String getToken();

    String getDeviceId();

    JSONObject getData();

    // endregion
}
