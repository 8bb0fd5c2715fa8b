package com.ts.common.api;

import android.text.TextUtils;

import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

import okhttp3.Interceptor;

/**
 * Common SDK contract: version and log level, plus the connection, key derivation and
 * authenticator configuration types used to set up the SDK.
 */
public interface SDKBase {

    /**
     * Basic connection details required for the SDK to reach the server.
     */
    class ConnectionDetails {
        private static String defaultHttpPort = "80";
        private static String defaultHttpsPort = "443";
        private static String httpScheme = "http://";
        private static String httpsScheme = "https://";
        /**
         * Fully qualified connection string including scheme, port and path prefix.
         */
        public String endPoint;
        /**
         * The simple connection string or end point, e.g. some_domain.example.
         */
        public String baseUri;
        /**
         * Optional path prefix to be appended after the host and port.
         */
        public String pathPrefix;
        /**
         * Says whether SSL protocol should be used for particular connection.
         */
        public Boolean isSecure;
        /**
         * Key managers for the SSL connection.
         */
        public KeyManager[] keyManagers = null;
        /**
         * Trust managers for the SSL connection.
         */
        public TrustManager[] trustManagers = null;
        /**
         * Connection timeout.
         */
        public int connectionTimeout = 30;
        /**
         * Read timeout.
         */
        public int readTimeout = 30;
        /**
         * Constructor.
         *
         * @param _uri        Required, the base URI of the server.
         * @param _pathPrefix Optional path portion appended to the base URI.
         * @param _httpPort   The port for using in HTTP protocol use, empty for default HTTP port.
         * @param _httpsPort  The port for using in HTTPS protocol use, empty for default HTTPS
         *                    port.
         * @param _secured    The flag controlling whether https protocol is used. If {@code null}
         *                    given {@link Boolean#TRUE} is assumed.
         * @throws IllegalArgumentException if {@code _uri} is {@code null} or empty.
         */
        public ConnectionDetails(String _uri, String _pathPrefix, String _httpPort, String _httpsPort, Boolean _secured) {
            // TextUtils.isEmpty treats null and "" alike, so both are rejected.
            if (TextUtils.isEmpty(_uri)) {
                throw new IllegalArgumentException("'_uri' MUST NOT be empty!");
            }
            this.baseUri = _uri;
            this.pathPrefix = _pathPrefix;
            // A null flag means secure, so HTTPS is the default.
            this.isSecure = _secured == null ? Boolean.TRUE : _secured;
            String port;
            if (isSecure) {
                // Only the port for the chosen scheme is used; the other port argument is ignored.
                port = !TextUtils.isEmpty(_httpsPort) ? _httpsPort : defaultHttpsPort;
            } else {
                port = !TextUtils.isEmpty(_httpPort) ? _httpPort : defaultHttpPort;
            }
            // build the end point
            StringBuilder sb = new StringBuilder(isSecure ? httpsScheme : httpScheme);
            // Appended as given, so baseUri must be a bare host. A scheme inside it would be
            // duplicated after the one prepended above.
            sb.append(this.baseUri);
            if (!TextUtils.isEmpty(port)) {
                sb.append(":").append(port);
            }
            if (!TextUtils.isEmpty(_pathPrefix)) {
                sb.append("/").append(_pathPrefix);
            }
            // Computed once; later changes to baseUri, pathPrefix or isSecure do not update
            // endPoint.
            endPoint = sb.toString();
        }
        /**
         * @param _connectionTimeout Server connection timeout.
         */
        public void setConnectionTimeout(int _connectionTimeout) {
            this.connectionTimeout = _connectionTimeout;
        }
        /**
         * @param _readTimeout Server read timeout.
         */
        public void setReadTimeout(int _readTimeout) {
            this.readTimeout = _readTimeout;
        }

        /**
         * @param _keyManagers   Key managers for SSL connection.
         * @param _trustManagers Trust managers for SSL connection.
         */
        public void setSslParams(KeyManager[] _keyManagers, TrustManager[] _trustManagers) {
            // Both arrays are stored by reference without copying; null is accepted.
            this.keyManagers = _keyManagers;
            this.trustManagers = _trustManagers;
        }
    }
    /**
     * PIN key derivation parameters.
     */
    class KeyDerivationParameters {
        public final int iterationsCount;
        public final int saltSize;
        public KeyDerivationParameters(int _iterationsCount, int _saltSize) {
            iterationsCount = _iterationsCount;
            saltSize = _saltSize;
        }
        /**
         * Uses the default values iterationsCount=1000 and saltSize=32.
         */
        public KeyDerivationParameters() {
            // Defaults are 1000 iterations and a 32 salt size.
            this(1000, 32);
        }
    }
    /**
     * License keys required by some authenticators, together with the PIN derivation parameters.
     */
    class AuthenticatorsProperties {
        public final String faceRecognitionLicense;
        public final String eyeprintRecognitionLicense;
        public final KeyDerivationParameters keyDerivationParameters;
        public AuthenticatorsProperties(String _faceRecLicense, String _eyeprintRecLicense, SDKBase.KeyDerivationParameters _params) {
            faceRecognitionLicense = _faceRecLicense;
            eyeprintRecognitionLicense = _eyeprintRecLicense;
            keyDerivationParameters = _params;
        }
        /**
         * Given the face recognition license and default PIN derivation parameters.
         */
        public AuthenticatorsProperties(String _faceRecLicense) {
            // No eyeprint license; the derivation parameters take their defaults.
            this(_faceRecLicense, null, new KeyDerivationParameters());
        }
        /**
         * Given the face and eyeprint recognition licenses and default PIN derivation parameters.
         */
        public AuthenticatorsProperties(String _faceRecLicense, String _eyeprintRecLicense) {
            this(_faceRecLicense, _eyeprintRecLicense, new KeyDerivationParameters());
        }
    }
    /**
     * Interceptor for the SDK's HTTP traffic.
     *
     * @see okhttp3.Interceptor
     */
    interface APIInterceptor extends Interceptor {
    }
    /**
     * Callback interface for notification about SDK initialization completion.
     */
    interface InitializationListener {
        /**
         * The initialization failed because the server could not be reached.
         */
        static final int ERROR_COULD_NOT_CONNECT = 0;
        /**
         * Key data (key manager, trust manager) are invalid.
         */
        static final int ERROR_BAD_KEY = 1;
        /**
         * Version mismatch between the SDK and the server.
         */
        static final int ERROR_INCOMPATIBLE = 2;
        /**
         * Called when the SDK completes its initialization.
         */
        void initialized();
        /**
         * Called when the SDK fails to initialize.
         *
         * @param _error One of the {@code ERROR_*} codes.
         */
        void failedToInitialize(int _error);
    }
    /**
     * Returns the current version of the SDK.
     */
    String getVersion();

    /**
     * Sets the log level, one of the {@link TSLog} levels.
     *
     * @param _newLevel New log level.
     */
    void setLogLevel(@TSLog.LogLevel int _newLevel);
}
