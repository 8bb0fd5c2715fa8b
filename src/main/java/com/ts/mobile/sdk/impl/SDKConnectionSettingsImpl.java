/*
 * Builds connection settings from a server address, realm, app ID and certificate to pin, with an
 * optional crypto mode; the certificate is held only in this subclass.
 */
package com.ts.mobile.sdk.impl;

import com.ts.mobile.sdk.ConnectionCryptoMode;
import com.ts.mobile.sdk.SDKConnectionSettings;

/**
 * Concrete {@link SDKConnectionSettings}; it also keeps the certificate to pin.
 */
public class SDKConnectionSettingsImpl extends SDKConnectionSettings {
    /**
     * Has no setter here, so it is fixed once a factory has built the object.
     */
    private String mPinnedCertificate;

    public String getPinnedCertificate() {
        return mPinnedCertificate;
    }

    public static SDKConnectionSettings createImpl(String serverAddress, String realm, String appId, String pinnedCertificate) {
        // Passes a null crypto mode, so settings built this way carry no crypto mode.
        return createWithCryptoModeImpl(serverAddress, realm, appId, pinnedCertificate, null);
    }

    public static SDKConnectionSettings createWithCryptoModeImpl(String serverAddress, String realm, String appId,
                                                                 String pinnedCertificate, ConnectionCryptoMode cryptoMode) {
        SDKConnectionSettingsImpl result = new SDKConnectionSettingsImpl();
        result.setServerAddress(serverAddress);
        result.setRealm(realm);
        result.setAppId(appId);
        // Assigned straight to the field, since the certificate belongs to this subclass.
        result.mPinnedCertificate = pinnedCertificate;
        result.setCryptoMode(cryptoMode);
        return result;
    }
}
