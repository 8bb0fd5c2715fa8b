/*
 * Declares the TOTP driver contract: provisioning and code-generator creation are asynchronous and
 * reject with an AuthenticationError, while deprovision returns nothing.
 */
package com.ts.mobile.tarsusplugin;

import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.PolicyAction;
import com.ts.mobile.sdk.UIHandler;
import com.ts.mobile.sdk.util.PromiseFuture;

import org.json.JSONObject;

import java.util.Map;

/**
 * Provisions a TOTP generator and hands out code generators for it.
 */
public interface TotpDriver {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "TotpDriver";

    void deprovision();

    PromiseFuture<TotpProvisionOutput, AuthenticationError> promiseProvisionOutput(JSONObject provisioningData, PolicyAction action,
                                                                                 Map<String, Object> clientContext, UIHandler uiHandler);

    /**
     * Unlike provisioning it takes no PolicyAction; a timeStep comes first, ahead of the provision
     * data, client context and UI handler.
     */
    PromiseFuture<TotpCodeGenerator, AuthenticationError> promiseCodeGenerator(Integer timeStep, JSONObject provisionData,
                                                                             Map<String, Object> clientContext, UIHandler uiHandler);
}
