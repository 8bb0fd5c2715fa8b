package com.ts.common;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.Executor;

/**
 * Test stand-in for the device's biometric sensor, over Robolectric's BiometricManager and
 * BiometricPrompt shadows (a test installs both: @Config(shadows = {BiometricSensor.Manager.class,
 * BiometricSensor.Prompt.class})). Nothing is enrolled until enrol(). The prompt showing is answered
 * with succeed() (which authorizes the prompt's key operation and hands it back, where Robolectric's
 * own success hands back none), fail() (a read that does not match: the prompt stays, and the fifth in
 * a row locks the sensor out, as Android's sensors do) or cancel() (the user dismisses the prompt).
 */
public final class BiometricSensor {
    private static final int LOCKOUT_FAILURES = 5;
    private static boolean enrolled;
    private static int failures;
    private static BiometricPrompt.CryptoObject crypto;
    private static BiometricPrompt.AuthenticationCallback callback;
    private static Executor executor;

    private BiometricSensor() {
    }

    /**
     * Enrols a biometric of the kind (fingerprint or face), which invalidates the keys bound to the
     * earlier enrolments. USE_BIOMETRIC is a normal permission, which a device grants at install.
     */
    public static void enrol(String kind) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.USE_BIOMETRIC);
        shadowOf(app.getPackageManager()).setSystemFeature(
                kind.equals("face") ? PackageManager.FEATURE_FACE : PackageManager.FEATURE_FINGERPRINT, true);
        enrolled = true;
        FakeAndroidKeyStore.biometricEnrolled();
    }

    public static void succeed() {
        ShadowBiometricPrompt.reset();
        FakeAndroidKeyStore.userAuthenticated();
        BiometricPrompt.AuthenticationResult result = ReflectionHelpers.callConstructor(BiometricPrompt.AuthenticationResult.class,
                ClassParameter.from(BiometricPrompt.CryptoObject.class, crypto),
                ClassParameter.from(int.class, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC));
        BiometricPrompt.AuthenticationCallback answered = callback;
        executor.execute(() -> answered.onAuthenticationSucceeded(result));
    }

    public static void fail() {
        if (++failures < LOCKOUT_FAILURES) {
            ShadowBiometricPrompt.failCurrentSessionOnce();
        } else {
            ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "Too many attempts");
        }
    }

    public static void cancel() {
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "Cancelled by the user");
    }

    /** Says no biometric is enrolled until one is. */
    @Implements(BiometricManager.class)
    public static class Manager extends ShadowBiometricManager {
        @Override
        @Implementation
        protected int canAuthenticate(int userId, int authenticators) {
            return enrolled ? super.canAuthenticate(userId, authenticators) : BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED;
        }
    }

    /** Keeps what the prompt must hand back on success. */
    @Implements(BiometricPrompt.class)
    public static class Prompt extends ShadowBiometricPrompt {
        @Override
        @Implementation
        protected void authenticate(BiometricPrompt.CryptoObject cryptoObject, CancellationSignal cancel, Executor callbackExecutor,
                                    BiometricPrompt.AuthenticationCallback authenticationCallback) {
            crypto = cryptoObject;
            callback = authenticationCallback;
            executor = callbackExecutor;
            failures = 0;
            super.authenticate(cryptoObject, cancel, callbackExecutor, authenticationCallback);
        }
    }
}
