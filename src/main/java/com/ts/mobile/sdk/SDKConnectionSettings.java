package com.ts.mobile.sdk;

import com.ts.mobile.sdk.impl.SDKConnectionSettingsImpl;

/**
 * Connection settings must be provided to initiate a communication with the server.
 */
public abstract class SDKConnectionSettings {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "SDKConnectionSettings";

    /**
     * Address of the back-end.
     */
    private String mServerAddress;

    /**
     * Server realm.
     */
    private String mRealm;

    /**
     * Application identifier.
     */
    private String mAppId;

    /**
     * Used as an authentication credential.
     */
    private String mTokenName;

    /**
     * Used as an authentication credential.
     */
    private String mToken;

    /**
     * Internal usage only.
     */
    private ConnectionCryptoMode mCryptoMode;

    /**
     * Address of the back-end to establish the connection.
     *
     * @return The server address.
     */
    public String getServerAddress() {
        return mServerAddress;
    }

    /**
     * Address of the back-end to establish the connection.
     *
     * @param serverAddress The server address.
     */
    public void setServerAddress(String serverAddress) {
        mServerAddress = serverAddress;
    }

    /**
     * Server realm.
     *
     * @return The server realm name.
     */
    public String getRealm() {
        return mRealm;
    }

    /**
     * Server realm.
     *
     * @param realm The server realm name.
     */
    public void setRealm(String realm) {
        mRealm = realm;
    }


    /**
     * Application identifier.
     *
     * @return The app id.
     */
    public String getAppId() {
        return mAppId;
    }

    /**
     * Application identifier.
     *
     * @param appId The app id.
     */
    public void setAppId(String appId) {
        mAppId = appId;
    }

    /**
     * Used as an authentication credential.
     *
     * @return The authentication credential token name.
     */
    public String getTokenName() {
        // The token name and token are not parameters of either factory; they are set afterwards
        // through these setters.
        return mTokenName;
    }

    /**
     * Used as an authentication credential.
     *
     * @param tokenName The authentication credential token name.
     */
    public void setTokenName(String tokenName) {
        mTokenName = tokenName;
    }

    /**
     * Used as an authentication credential.
     *
     * @return The authentication credential token.
     */
    public String getToken() {
        return mToken;
    }

    /**
     * Used as an authentication credential.
     *
     * @param token The authentication credential token.
     */
    public void setToken(String token) {
        mToken = token;
    }

    /**
     * Internal usage only.
     *
     * @return Cryptography mode.
     */
    public ConnectionCryptoMode getCryptoMode() {
        // Null unless createWithCryptoMode or setCryptoMode supplied a value.
        return mCryptoMode;
    }

    /**
     * Internal usage only.
     *
     * @param cryptoMode Cryptography mode.
     */
    public void setCryptoMode(ConnectionCryptoMode cryptoMode) {
        mCryptoMode = cryptoMode;
    }

    // region Static methods

    /**
     * Factory method to create the SDK connection settings.
     * Implementation must be provided by derived class.
     *
     * @param serverAddress URL address of the server.
     * @param realm The security realm of the server.
     * @param appId The identifier of the application.
     * @param pinnedCertificate Certificate to be pinned.
     */
    public static SDKConnectionSettings create(String serverAddress, String realm, String appId, String pinnedCertificate) {
        // The pinned certificate goes only to the impl; no field or getter in this class exposes
        // it. Every field starts as null until a factory or setter assigns it.
        return SDKConnectionSettingsImpl.createImpl(serverAddress, realm, appId, pinnedCertificate);
    }

    // endregion
    /**
     * Factory method to create a connection object.
     * @hidden - Internal use only.
     *
     * Implementation must be provided by derivied class.
     *
     * @param serverAddress Server URL.
     * @param realm Realm to be used.
     * @param applicationId Application ID.
     * @param pinnedCertificate Certificate to be pinned.
     * @param cryptoMode Cryptography mode.
     * @return Connection object.
     */
    public static SDKConnectionSettings createWithCryptoMode(String serverAddress,
                                                             String realm,
                                                             String applicationId,
                                                             String pinnedCertificate,
                                                             ConnectionCryptoMode cryptoMode) {
        // Same as create, plus a cryptography mode.
        return SDKConnectionSettingsImpl.createWithCryptoModeImpl(serverAddress, realm, applicationId, pinnedCertificate, cryptoMode);
    }
}
