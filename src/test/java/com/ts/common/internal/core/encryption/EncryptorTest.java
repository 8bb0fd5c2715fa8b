/*
 * Exercises the Encryptor of a Dagger-built RootComponent against FakeAndroidKeyStore: generating
 * the master key, losing and regenerating it, and AES with keys derived from a secret and a salt.
 */
package com.ts.common.internal.core.encryption;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.ts.common.FakeAndroidKeyStore;
import com.ts.common.api.core.encryption.Encryptor;
import com.ts.common.api.core.encryption.MasterKeyException;
import com.ts.common.internal.di.Dagger2Helper;
import com.ts.common.internal.di.modules.SystemServiceModule;
import com.ts.sdkhost.di.RootComponent;
import com.ts.sdkhost.di.RootModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Collections;

import javax.crypto.SecretKey;

@RunWith(RobolectricTestRunner.class)
public class EncryptorTest {

    private Encryptor encryptor;

    @Before
    public void setUp() {
        // Installed before the component is built, so master-key generation finds a provider named
        // AndroidKeyStore.
        FakeAndroidKeyStore.install();
        encryptor = Dagger2Helper.buildComponent(RootComponent.class,
                new RootModule(RuntimeEnvironment.getApplication()), new SystemServiceModule()).encryptor();
    }

    @Test
    public void masterKeyIsGeneratedOnceAndRoundTripsText() {
        encryptor.generateMasterKeyIfNeeded();
        Long generated = encryptor.getMasterKeyGenerationTime();
        String ciphertext = encryptor.encryptWithMasterKey("{\"user\":\"alice\"}");

        // A second call must keep the existing key, which the unchanged generation time shows.
        encryptor.generateMasterKeyIfNeeded();

        assertNotNull(generated);
        assertEquals(generated, encryptor.getMasterKeyGenerationTime());
        assertNotEquals("{\"user\":\"alice\"}", ciphertext);
        // Decryption returns bytes, which are read back as UTF-8.
        assertEquals("{\"user\":\"alice\"}", new String(encryptor.decryptWithMasterKey(ciphertext), StandardCharsets.UTF_8));
    }

    @Test
    public void lostMasterKeyIsReportedThenGeneratedAnew() throws Exception {
        encryptor.generateMasterKeyIfNeeded();
        // The public KeyStore API reaches the provider's static maps, the same ones the
        // Encryptor's key lookups read; load(null) is required before any other KeyStore call.
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        // The aliases are copied into a list first and then deleted one by one.
        for (String alias : Collections.list(keyStore.aliases())) {
            keyStore.deleteEntry(alias);
        }

        // Encrypting without a key must throw MasterKeyException; returning normally fails the
        // test.
        try {
            encryptor.encryptWithMasterKey("text");
            fail("encrypted without a master key");
        } catch (MasterKeyException expected) {
        }
        encryptor.generateMasterKeyIfNeeded();

        // The regenerated key round-trips text again.
        assertEquals("text", new String(encryptor.decryptWithMasterKey(encryptor.encryptWithMasterKey("text")), StandardCharsets.UTF_8));
    }

    @Test
    public void aesRoundTripsWithADerivedKeyAndRejectsAnotherKey() {
        byte[] salt = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
        // Both keys use the same salt and numeric arguments and differ only in the secret
        // characters, so the secret alone decides whether decryption below succeeds.
        SecretKey key = encryptor.generateKey("1234".toCharArray(), salt, 1000, 256);
        SecretKey other = encryptor.generateKey("4321".toCharArray(), salt, 1000, 256);
        byte[] plaintext = "key alias".getBytes(StandardCharsets.UTF_8);

        String ciphertext = encryptor.encryptAES(plaintext, key, false);

        assertArrayEquals(plaintext, encryptor.decryptAES(ciphertext, key, false));
        try {
            // Any RuntimeException counts, whatever type wraps the cipher's failure.
            encryptor.decryptAES(ciphertext, other, false);
            fail("decrypted with another key");
        } catch (RuntimeException expected) {
        }
    }
}
