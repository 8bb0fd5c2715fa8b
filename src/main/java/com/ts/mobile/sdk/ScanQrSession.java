package com.ts.mobile.sdk;

import com.ts.mobile.sdk.util.PromiseFuture;

import java.util.Map;

/**
 * A session that scans a QR code.
 */
public interface ScanQrSession {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "ScanQrSession";

    // region Methods

    void startSession(Map<String, Object> clientContext, PolicyAction action);

    PromiseFuture<InputOrControlResponse<ScanQrCodeInput>, Void> getScanQrResponse(String title, QrCodeFormat expectedFormat);

    void endSession();

    // endregion
}
