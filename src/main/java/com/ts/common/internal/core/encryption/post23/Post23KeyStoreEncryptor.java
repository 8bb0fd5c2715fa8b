/*
 * Creates and uses Android Keystore keys: RSA key pairs for encryption, EC signing key pairs and
 * an AES master key, all held by the "AndroidKeyStore" provider. Key generation is a two-step
 * sequence: a generator is first initialized with a KeyGenParameterSpec for a keystore alias, then
 * generateKeyPair produces the entry. For EC signing keys it also records in a boolean preference
 * whether the key is backed by secure hardware. hasHWSecurityForKeys reads that preference first
 * and otherwise falls back to inspecting a key stored under an older alias. RSA decryption always
 * uses OAEP padding and returns the plaintext as Base64.
 */
package com.ts.common.internal.core.encryption.post23;

import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.ts.common.api.SDKBase;
import com.ts.common.api.core.encryption.MasterKeyException;
import com.ts.common.internal.core.encryption.post18.Post18EncryptorImpl;
import com.ts.common.internal.core.logger.Log;

import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.security.auth.x500.X500Principal;

public class Post23KeyStoreEncryptor extends Post18EncryptorImpl {

    private static final String TAG = Log.getLogTag(Post23KeyStoreEncryptor.class);

    private static final String HAS_HW_SECURITY_PREF = "hw_sec_chk_k_pref";
    private static final int EC_KEY_SIZE = 256;

    private static final String EC_WRAP_CIPHER_ALGORITHM = "ECDH";
    private static final String OBSOLETE_HW_SECURITY_CHECK_KEY_ALIAS = "hw_sec_chk_k_alias";

    public Post23KeyStoreEncryptor(Context context, SDKBase.AuthenticatorsProperties authenticatorsProperties) {
        super(context, authenticatorsProperties);
    }

    /**
     * Loads the signature for the alias; success means the key is still usable. It returns true
     * only when the failure's cause is InvalidKeyException or KeyPermanentlyInvalidatedException,
     * the result for a fingerprint-bound key after a new biometric enrollment. Any other failure,
     * including one with no cause, returns false, the same as success.
     */
    @Override
    public boolean isSignatureInvalidated(String keyAlias) {
        try {
            loadSignature(keyAlias);
            return false;
        } catch (Exception e) {
            return e.getCause() instanceof InvalidKeyException || e.getCause() instanceof KeyPermanentlyInvalidatedException;
        }
    }

    /**
     * Encryption key pairs are RSA, while the plain generator below is EC, so callers choose the
     * algorithm by which overload they use.
     */
    @Override
    protected KeyPairGenerator initializeKeyPairGeneratorForEncryption(String keyAlias, boolean isFingerprint) {
        return initializeRsaKeyPairGenerator(keyAlias, isFingerprint);
    }

    private KeyPairGenerator initializeRsaKeyPairGenerator(final String keyAlias, final boolean isFingerprint) {
        return initializeKeyPairGenerator(keyAlias, KeyProperties.KEY_ALGORITHM_RSA, isFingerprint);
    }

    /**
     * Routes through generateKeyPair, so the hardware check runs here too; that check skips RSA
     * keys, so it records nothing for them.
     */
    @Override
    protected KeyPair generateKeyPairForEncryption(KeyPairGenerator generator, String keyAlias) {
        return generateKeyPair(generator, keyAlias);
    }

    @Override
    protected KeyPairGenerator initializeKeyPairGenerator(String keyAlias, boolean isFingerprint) {
        return initializeKeyPairGenerator(keyAlias, KeyProperties.KEY_ALGORITHM_EC, isFingerprint);
    }

    /**
     * The generator already carries the keystore alias from its KeyGenParameterSpec, so generating
     * the pair is what creates the keystore entry. Failures are rethrown unchecked with the
     * keystore description appended.
     */
    @Override
    protected KeyPair generateKeyPair(KeyPairGenerator generator, String keyAlias) {
        try {
            KeyPair keyPair = generator.generateKeyPair();
            storeHWSecurityStateForKey(keyPair);
            return keyPair;
        } catch (Exception e) {
            throw new RuntimeException("Could not generate keys; " + getKeyStoreInfo(), e);
        }
    }

    /**
     * Reads the private key's KeyInfo through a KeyFactory from the same provider. Only an EC key
     * with the SIGN purpose updates the preference, so an RSA pair leaves it unchanged even though
     * it also has SIGN. Errors are logged and swallowed, so key generation still succeeds when
     * this query fails.
     */
    private void storeHWSecurityStateForKey(@SuppressWarnings("TypeMayBeWeakened") final KeyPair keyPair) {
        try {
            final PrivateKey privateKey = keyPair.getPrivate();
            final KeyFactory keyFactory = KeyFactory.getInstance(privateKey.getAlgorithm(), "AndroidKeyStore");
            final KeyInfo keyInfo = keyFactory.getKeySpec(privateKey, KeyInfo.class);

            if (KeyProperties.KEY_ALGORITHM_EC.equals(privateKey.getAlgorithm())
                    && (keyInfo.getPurposes() & KeyProperties.PURPOSE_SIGN) != 0) {
                // Overwritten on each EC signing key generation, so the most recently generated
                // key decides the stored value that hasHWSecurityForKeys returns.
                setBoolPref(HAS_HW_SECURITY_PREF, keyInfo.isInsideSecureHardware());
                // remove an obsolete hw security check key alias, if exists
                if (hasKey(OBSOLETE_HW_SECURITY_CHECK_KEY_ALIAS)) {
                    clearKey(OBSOLETE_HW_SECURITY_CHECK_KEY_ALIAS);
                }
            }
        } catch (final Exception e) {
            Log.e(TAG, "Failed to store HW security", e);
        }
    }

    /**
     * The entry is created under getStoreKeyID(keyAlias), not the raw alias. RSA gets encrypt,
     * decrypt, sign and verify, RSA_KEY_SIZE bits and SHA-1 plus SHA-256 digests. EC gets sign
     * only, 256 bits and SHA-256. Any other algorithm throws inside the try, so it is rewrapped
     * with keystore info like every other setup failure.
     */
    @SuppressWarnings("SameParameterValue")
    private KeyPairGenerator initializeKeyPairGenerator(final String keyAlias, final String algorithm,
                                                              final boolean isFingerprint) {
        try {
            final String keyID = getStoreKeyID(keyAlias);
            final KeyPairGenerator keyGen = KeyPairGenerator.getInstance(algorithm, "AndroidKeyStore");

            final List<String> digests = new ArrayList<>(1);

            final int purposes;
            final int keySize;

            if (algorithm.equals(KeyProperties.KEY_ALGORITHM_RSA)) {
                purposes = KeyProperties.PURPOSE_ENCRYPT
                        | KeyProperties.PURPOSE_DECRYPT
                        | KeyProperties.PURPOSE_SIGN
                        | KeyProperties.PURPOSE_VERIFY;

                keySize = RSA_KEY_SIZE;

                // We store two digests
                digests.add(KeyProperties.DIGEST_SHA1);
                digests.add(KeyProperties.DIGEST_SHA256);
            } else if (algorithm.equals(KeyProperties.KEY_ALGORITHM_EC)) {
                purposes = KeyProperties.PURPOSE_SIGN;
                keySize = EC_KEY_SIZE;

                digests.add(KeyProperties.DIGEST_SHA256);
            } else {
                throw new RuntimeException("Unsupported key algorithm: " + algorithm);
            }

            // With isFingerprint true, every use of the key needs user authentication.
            final KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyID, purposes)
                    .setDigests(digests.toArray(new String[digests.size()]))
                    .setKeySize(keySize)
                    .setUserAuthenticationRequired(isFingerprint);

            // setInvalidatedByBiometricEnrollment exists only from API 24, so on API 23 a
            // fingerprint key is not tied to the enrolled set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isFingerprint) {
                builder.setInvalidatedByBiometricEnrollment(true);
            }

            // The keystore only lets a key be used with the block modes and paddings authorized
            // here. OAEP must stay in the list for the cipher built in getRSADecryptCipher to
            // initialize. The serial number and subject go on the certificate the keystore
            // attaches to the RSA public key.
            if (algorithm.equals(KeyProperties.KEY_ALGORITHM_RSA)) {
                builder.setBlockModes(
                        KeyProperties.BLOCK_MODE_ECB, KeyProperties.BLOCK_MODE_CBC)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1,
                                KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                        .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                        .setCertificateSerialNumber(BigInteger.valueOf(1))
                        .setCertificateSubject(new X500Principal("CN=TransmitSecurity"));
            }

            keyGen.initialize(builder.build());
            return keyGen;
        } catch (Exception e) {
            throw new RuntimeException("Could not initialize keys generator; " + getKeyStoreInfo(), e);
        }
    }

    /**
     * Expects a cipher already initialized by getRSADecryptCipher. The decrypted bytes are
     * returned as Base64 without line breaks; for example, 3 bytes become 4 characters.
     */
    @Override
    public String decryptRSA(Cipher cipher, byte[] data) {
        try {
            final byte[] decryptedKey = cipher.doFinal(data);
            return Base64.encodeToString(decryptedKey, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException("Could not decrypt.", e);
        }
    }

    /**
     * The OAEP transformation has to match a padding authorized when the RSA key was generated.
     * Checked failures from loading or initializing are rethrown unchecked.
     */
    @Override
    public Cipher getRSADecryptCipher(String keyAlias) {

        try {
            final Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
            PrivateKey priv = getPrivateKey(keyAlias);
            cipher.init(Cipher.DECRYPT_MODE, priv);

            return cipher;
        } catch (GeneralSecurityException | IOException e) {
            throw new RuntimeException("Failed loading cipher for decryption", e);
        }
    }

    /**
     * Returns a three-state answer. A stored preference wins. If there is none, it returns null
     * when the older alias has no key. Otherwise it reads that key's KeyInfo. Any failure along
     * the way is logged and returns null rather than false.
     */
    @Override
    @SuppressWarnings("PointlessBooleanExpression")
    public Boolean hasHWSecurityForKeys() {

        PrivateKey privKey;

        if (containsPref(HAS_HW_SECURITY_PREF)) {
            return getBoolPref(HAS_HW_SECURITY_PREF);
        } else {
            try {
                if (hasKey(OBSOLETE_HW_SECURITY_CHECK_KEY_ALIAS) == false) {
                    return null;
                } else {
                    privKey = getPrivateKey(OBSOLETE_HW_SECURITY_CHECK_KEY_ALIAS);
                }
            } catch (Exception e) {
                Log.e(TAG, "failed to get device private key", e);
                return null;
            }
        }

        // Reached only through the older-alias branch, because the preference branch has already
        // returned.
        try {
            final KeyFactory keyFactory = KeyFactory.getInstance(privKey.getAlgorithm(), "AndroidKeyStore");
            final KeyInfo keyInfo = keyFactory.getKeySpec(privKey, KeyInfo.class);
            return keyInfo.isInsideSecureHardware();
        } catch (final Exception e) {
            Log.e(TAG, "Failed to query HW security", e);
            return null;
        }
    }

    /**
     * Creates a 256-bit-independent AES key of MASTER_KEY_SIZE bits for CBC with PKCS7 padding,
     * stored under keyAlias exactly as given, with no user authentication requirement.
     */
    @Override
    protected void generateMasterKey(String keyAlias) throws GeneralSecurityException {
        KeyGenerator keyGen = KeyGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        keyGen.init(new KeyGenParameterSpec.Builder(keyAlias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setKeySize(MASTER_KEY_SIZE)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .build());
        keyGen.generateKey();
    }

    /**
     * Resolves the master key by the alias kept in preferences. A missing preference throws. A
     * dangling alias clears the master key preferences before throwing, so the next call fails
     * with the no-alias message instead. An AES secret entry is returned directly. A private-key
     * entry is handed to the parent implementation. Any other entry type throws.
     */
    @Override
    protected SecretKey getMasterKey() throws GeneralSecurityException, IOException {
        String keyName = getStringPref(".master_key.alias");
        if (keyName == null) {
            throw new MasterKeyException("No stored master key alias");
        }

        KeyStore keyStore = loadKeyStore();
        KeyStore.Entry key = keyStore.getEntry(keyName, null);
        if (key == null) {
            clearMasterKeyPrefs();
            throw new MasterKeyException("Stored master key alias is not present in key store");
        }
        if (key instanceof KeyStore.SecretKeyEntry) {
            return ((KeyStore.SecretKeyEntry) key).getSecretKey();
        }
        if (!(key instanceof KeyStore.PrivateKeyEntry)) {
            throw new MasterKeyException("Unexpected entry type");
        }
        Log.d(TAG, "Master key is using private key");

        return super.getMasterKey();
    }
}
