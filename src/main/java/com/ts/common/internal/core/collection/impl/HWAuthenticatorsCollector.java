/*
 * Fills the hw_authenticators section with one entry per biometric kind, each holding supported,
 * secure and user_registered flags, and completes synchronously. Support for device biometrics and
 * fingerprint comes from TarsusHostImpl checks on the injected BiometricCryptographyProvider, and
 * enrollment comes from the provider itself. The possible biometric types come from the
 * PackageManager. Face id is written with every flag false.
 */
package com.ts.common.internal.core.collection.impl;

import android.content.pm.PackageManager;

import com.ts.common.api.core.collection.Collector;
import com.ts.common.api.core.collection.Information;
import com.ts.common.internal.core.external_authenticators.device.native_bio.BiometricCryptographyProvider;
import com.ts.common.internal.core.logger.Log;
import com.ts.sdkhost.impl.TarsusHostImpl;

import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;

public class HWAuthenticatorsCollector extends CollectorBase {

    private final static String TAG = Log.getLogTag(HWAuthenticatorsCollector.class);

    private final static String DEVICE_BIOMETRICS_KEY = "device_biometrics";

    private final static String FINGERPRINT_KEY = "fingerprint";

    private final static String FACE_ID_KEY = "face_id";

    /**
     * Field names shared by every HWAuthenticator entry.
     */
    private final static String SUPPORTED_KEY = "supported";
    private final static String SECURE_KEY = "secure";
    private final static String USER_REGISTERED_KEY = "user_registered";
    /**
     * Optional extra field on the device_biometrics entry listing feature names.
     */
    private static final String POSSIBLE_BIOMETRIC_TYPES_KEY = "possible_types";

    private PackageManager mPackageManger;
    private BiometricCryptographyProvider mBiometricProvider;

    @Inject
    public HWAuthenticatorsCollector(BiometricCryptographyProvider provider, PackageManager packageManager) {
        this.mBiometricProvider = provider;
        this.mPackageManger = packageManager;
    }

    @Override
    public boolean update(Information destination, Collector.CollectorCallback callback, Map<String, Object> context) {

        /*
        id: hw_authenticators

        data:
        {
            device_biometrics
            {
                supported: true || false
                secure: true || false
                user_registered: true || false
            }

            face_id
            {
                supported: true || false
                secure: true || false
                user_registered: true || false
            }

            fingerprint
            {
                supported: true || false
                secure: true || false
                user_registered: true || false
            }
        }
         */

        updateDeviceBiometrics(destination);

        // The three writes are independent; each helper builds and stores its own entry.
        updateFingerPrint(destination);

        updateFaceId(destination);

        Log.d(TAG, "hw authenticators collection done");

        // Always true because every value is read directly, so the caller never waits for
        // updateDone.
        return true;
    }

    @Override
    public String toString() {
        return HWAuthenticatorsCollector.class.getSimpleName();
    }

    private void updateDeviceBiometrics(Information destination){

        Boolean touchIDSupported = TarsusHostImpl.isSupportDeviceBiometrics(mBiometricProvider);
        // Secure mirrors supported; no separate security check is made.
        Boolean secure = touchIDSupported;

        // The && short-circuits, so enrollment is queried only when biometrics are supported.
        boolean registered = touchIDSupported && mBiometricProvider.isSystemEnrolled();

        HWAuthenticator hardwareAuthenticator = new HWAuthenticator(touchIDSupported, secure, registered);
        // Unlike fingerprint and face_id, device_biometrics is stored only when supported, so the
        // section can lack that key.
        if (touchIDSupported) {
            JSONArray featuresArray = new JSONArray(TarsusHostImpl.getSupportedBiometricFeatures(mPackageManger));
            // An empty feature list leaves out possible_types instead of storing an empty array.
            if (featuresArray.length() > 0) {
                hardwareAuthenticator.put(POSSIBLE_BIOMETRIC_TYPES_KEY, featuresArray);
            }
            destination.put(getID(), DEVICE_BIOMETRICS_KEY, hardwareAuthenticator);
        }
    }

    private void updateFingerPrint(Information destination){

        boolean fingerPrintSupported = TarsusHostImpl.isSupportFingerprint(mBiometricProvider);

        boolean registered = fingerPrintSupported && mBiometricProvider.isSystemEnrolled();

        // Always written, with secure equal to supported; an unsupported sensor yields false for
        // all three flags.
        HWAuthenticator hardwareAuthenticator = new HWAuthenticator(fingerPrintSupported, fingerPrintSupported, registered);
        destination.put(getID(), FINGERPRINT_KEY, hardwareAuthenticator);

        Log.d(TAG, "fingerprint - supported result: " + fingerPrintSupported + " registered: " + registered);
    }

    private void updateFaceId(Information destination){

        // Support is fixed to false, so this entry always holds false for all three flags.
        Boolean faceIdSupported = false;
        Boolean secure = faceIdSupported;

        boolean registered = false;

        HWAuthenticator hardwareAuthenticator = new HWAuthenticator(faceIdSupported, secure, registered);
        destination.put(getID(), FACE_ID_KEY, hardwareAuthenticator);



        Log.d(TAG, "face id - supported: " + faceIdSupported + " registered: " + registered);
    }

    /**
     * Collectable entry that stores the three flags under fixed field names.
     */
    private static class HWAuthenticator extends Collectable{

        public HWAuthenticator(Boolean supported, Boolean secure, Boolean userRegistered){
            put(SUPPORTED_KEY, supported);
            put(SECURE_KEY, secure);
            put(USER_REGISTERED_KEY, userRegistered);
        }
    }

    @Override
    public String getID(){
        // Section name for all entries this collector writes.
        return "hw_authenticators";
    }
}
