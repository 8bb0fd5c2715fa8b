package com.ts.mobile.sdk;

import android.content.Context;

import com.ts.common.internal.core.utils.XmaFile;
import com.ts.mobile.tarsus.TarsusEngine;

import java.io.InputStream;

/**
 * The main class for initializing the Transmit SDK.
 */
public abstract class TransmitSDK {
    private static Context s_appContext;
    private static TransmitSDKXm s_instance;

    /**
     * Sets the application context in which the TARSUS SDK will be created.
     *
     * @param context The application context.
     */
    public synchronized static void setApplicationContext(Context context) {
        // One-shot: a second call throws, even with the same context.
        if (null != s_appContext) {
            throw new IllegalStateException("Context can be initialized only once");
        }

        s_appContext = context;

        // Load the XMA validation certificate.

        try {
            // The certificate asset must be bundled with the app. Any failure to open or load it
            // is rethrown as RuntimeException.
            InputStream is = s_appContext.getAssets().open("xmaSignCert.der");

            try {
                XmaFile.loadValidationCert(is);
            } finally {
                // The stream is closed even when loading the certificate throws.
                is.close();
            }
        } catch (Exception ex) {
            throw new RuntimeException("Cannot load XMA verification certificate from context.", ex);
        }
    }

    /**
     * Retrieves the root of the Transmit API.
     *
     * @return A {@code TransmitSDKXm} object through which all of the TARSUS SDK functionality can be accessed.
     */
    public synchronized static TransmitSDKXm getInstance() {
        if (s_appContext == null) {
            throw new IllegalStateException("Context was not initialized. Did you call TransmitSDK.setApplicationContext()?");
        }

        // Created lazily under the class lock, so the engine is built and initialized once. init
        // must run before createSdkInstance.
        if (s_instance == null) {
            TarsusEngine engine = new TarsusEngine(s_appContext);

            engine.init();

            s_instance = engine.createSdkInstance();
        }

        return s_instance;
    }
}
