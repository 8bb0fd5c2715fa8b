package com.ts.mobile.sdk;

import com.ts.mobile.sdk.util.PromiseFuture;

/**
 * Sends the SDK's requests to the server.
 */
public interface TransportProvider {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "TransportProvider";

    PromiseFuture<TransportResponse, AuthenticationError> sendRequest(TransportRequest request);
}
