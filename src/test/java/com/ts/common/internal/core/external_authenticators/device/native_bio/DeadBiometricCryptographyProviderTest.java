/*
 * Checks that two biometric providers that cannot work report failures instead of results:
 * DeadBiometricCryptographyProvider in every case, and QBiometricPromptCryptographyProvider when
 * its context yields no biometric service. Both listeners write each callback into outcomes as a
 * short string that includes the error code. One assertEquals then checks which callbacks ran, in
 * what order and with which codes.
 */
package com.ts.common.internal.core.external_authenticators.device.native_bio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.ts.common.api.core.Error;
import com.ts.common.api.core.encryption.CryptographyProvider;
import com.ts.common.api.core.encryption.Encryptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeadBiometricCryptographyProviderTest {

    /**
     * Starts empty in each test, since JUnit creates a new instance for every test method.
     */
    private final List<String> outcomes = new ArrayList<>();

    private final CryptographyProvider.CryptographyListener listener = new CryptographyProvider.CryptographyListener() {
        @Override
        public void cryptographySuccess(String result) {
            outcomes.add("success");
        }

        @Override
        public void cryptographyError(Error error) {
            outcomes.add("error " + error.getErrorCode());
        }

        @Override
        public void cryptographyCancel(String reason) {
            outcomes.add("cancel");
        }
    };

    private final Encryptor.GenerateKeysListener keysListener = new Encryptor.GenerateKeysListener() {
        @Override
        public void onKeyGenerated(Encryptor.PublicKeyData publicKeyData) {
            outcomes.add("key");
        }

        @Override
        public void onKeyGenerationFailure(Error error) {
            outcomes.add("key error " + error.getErrorCode());
        }
    };

    @Test
    public void isUnsupportedAndRejectsEveryOperation() {
        // The provider is built without a context or any arguments.
        DeadBiometricCryptographyProvider provider = new DeadBiometricCryptographyProvider();
        assertFalse(provider.isSupported());
        assertFalse(provider.isSystemEnrolled());

        // Each call reports before returning, with no looper run, so outcomes holds all four
        // entries when the assertion runs.
        provider.signWithKeyForTag("tag", new byte[]{1}, listener);
        provider.decryptWithKeyForTag("tag", new byte[]{1}, listener);
        // Encryption needs no prompt; its failure takes the base class's generic code.
        provider.encryptWithKeyForTag("tag", new byte[]{1}, listener);
        provider.generateKeys("tag", keysListener, true, false);

        // The sign, decrypt and key-generation failures share one code; only encryption reports a
        // different one.
        assertEquals(Arrays.asList("error 49", "error 49", "error 65535", "key error 49"), outcomes);
    }

    @Test
    public void thePromptProviderWithoutTheBiometricServiceIsUnsupportedAndNotEnrolled() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted so that the missing service, not a missing permission, is what
        // the provider encounters.
        shadowOf(app).grantPermissions(Manifest.permission.USE_BIOMETRIC);
        // The wrapper passes every other system service through unchanged.
        Context noBiometricService = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return Context.BIOMETRIC_SERVICE.equals(name) ? null : super.getSystemService(name);
            }
        };
        QBiometricPromptCryptographyProvider provider = new QBiometricPromptCryptographyProvider(noBiometricService, true, null);
        assertFalse(provider.isSupported());
        assertFalse(provider.isSystemEnrolled());

        provider.generateKeys("tag", keysListener, true, false);

        // Key generation fails through the listener with its own code, and nothing else is
        // recorded.
        assertEquals(Arrays.asList("key error 80"), outcomes);
    }
}
