/*
 * Supplies hashing, AES and RSA helpers plus a preferences-backed AES master key, leaving
 * key-store work (key pair generation, key lookup) to subclasses through abstract hooks. The
 * master key is a 256-bit AES key wrapped with the public half of an RSA pair whose alias, wrapped
 * bytes and creation time are kept in the "encryptor" preferences; getMasterKey unwraps it with
 * the matching private key. generateMasterKeyIfNeeded must run before encryptWithMasterKey or
 * decryptWithMasterKey, otherwise getMasterKey finds no alias and throws MasterKeyException. AES
 * results travel as Base64(IV) + "]" + Base64(ciphertext), which decryptAES splits apart again.
 * Caller key generation runs through an AsyncTask started on the main looper, and the ForTag
 * methods turn exceptions into listener errors with code 9.
 */
package com.ts.common.internal.core.encryption;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Base64;

import com.ts.common.api.core.common.PreferencesStorage;
import com.ts.common.api.core.encryption.CryptographyProvider;
import com.ts.common.api.core.encryption.Encryptor;
import com.ts.common.api.core.encryption.MasterKeyException;
import com.ts.common.api.core.encryption.PrivateKeyNotFoundException;
import com.ts.common.internal.core.ErrorHandlerImpl;
import com.ts.common.internal.core.logger.Log;
import com.ts.mobile.sdk.util.Util;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Formatter;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * This class contains helper methods to generate keys, as well as encrypt, decrypt, sign data, verify signature and hash data.
 * Subclasses deal with the lower level cryptographic APIs.
 *
 */
public abstract class CommonStoreEncryptor extends PreferencesStorage implements Encryptor, CryptographyProvider {

    final private static String TAG = Log.getLogTag(CommonStoreEncryptor.class);

    protected static final int RSA_KEY_SIZE = 2048;

    /**
     * AES Algorithm.
     */
    private static final String AES_ALGORITHM = "AES";

    /**
     * Digest used by hash; each of its 16 output bytes becomes two hex characters, giving a
     * 32-character string.
     */
    private static final String HASH_ALGORITHM = "MD5";

    protected static final int MASTER_KEY_SIZE = 256;

    /**
     * Standard Base64 output never contains this character, so a well-formed encryptAES result
     * splits into exactly two parts; as a single non-special character, split matches it literally
     * rather than as a regex.
     */
    private static final String DELIMITER = "]";

    /**
     * Passed to the superclass, so every preference read or written in this class lives in this
     * one file.
     */
    private static final String PREFS_ENCRYPTOR_FILE_NAME = "encryptor";

    /**
     * Holds the alias of the RSA pair that wraps the master key; its presence is what marks a
     * master key as set up.
     */
    protected static final String MASTER_KEY_ALIAS_PREF_NAME = ".master_key.alias";
    /**
     * Holds the Base64 text of the RSA-wrapped AES master key; the unwrapped key is never written
     * here.
     */
    private static final String MASTER_KEY_WRAPPED_PREF_NAME = ".master_key.wrapped";
    /**
     * Holds System.currentTimeMillis() as a decimal string, rewritten each time the master key is
     * regenerated.
     */
    protected static final String MASTER_KEY_GENERATION_TS_PREF_NAME = ".master_key.generated";
    /**
     * RSA transform with OAEP padding.
     */
    protected static final String RSA_CIPHER_ALGORITHM = "RSA/ECB/OAEPPadding";

    /**
     * RSA transform used to wrap and unwrap the master key.
     */
    protected static final String RSA_WRAP_CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";

    /**
     * Transform for encrypting/decrypting using AES, with padding.
     */
    protected static final String AES_CIPHER_ALGORITHM = "AES/CBC/PKCS7Padding";

    /**
     * Transform for encrypting/decrypting using AES, without padding.
     */
    protected static final String AES_NO_INTEG_CIPHER_ALGORITHM = "AES/CBC/NoPadding";

    public CommonStoreEncryptor(Context context) {
        super(context, PREFS_ENCRYPTOR_FILE_NAME);
    }

    /**
     * Treats the input as a hex string, decodes it to bytes, digests them and renders each digest
     * byte with %02x. Formatter treats a negative byte as unsigned, so -1 becomes "ff" and 10
     * becomes "0a". A null input returns null, and any exception, including a failure in hex
     * decoding, is logged and also gives null.
     */
    @Override
    public String hash(String textToHash) {
        if (textToHash == null) {
            return null;
        }
        byte[] digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance(HASH_ALGORITHM);
            md.reset();

            md.update(Util.byteArrayFromHexString(textToHash));
            digest = md.digest();
            // Capacity is two characters per digest byte, the exact length of the result.
            StringBuilder sb = new StringBuilder(digest.length * 2);
            Formatter formatter = new Formatter(sb);
            for (byte b : digest) {
                formatter.format("%02x", b);
            }
            return sb.toString();
        } catch (Exception e) {
            Log.e(TAG, "hash failed", e);
        }

        return null;
    }

    /**
     * Normalizes before hashing so " ABC " and "abc" give the same result: trim, lowercase, then
     * Util.asciiToHex, whose output hash decodes as hex. Null input yields null.
     */
    @Override
    public String nhash(String textToHash) {
        String result = null;
        if (textToHash != null) {
            // Locale.US keeps lowercasing independent of the device locale, so the same input
            // hashes the same everywhere.
            String normalized = Util.asciiToHex(textToHash.trim().toLowerCase(Locale.US));
            result = hash(normalized);
        }
        return result;
    }

    /**
     * Returns at once; the result arrives only through the listener. Because the task is executed
     * on the main looper, onPreExecute initializes the key pair generator on the main thread, and
     * both listener callbacks also run there.
     */
    @Override
    public final void generateKeys(String keyID, GenerateKeysListener listener, boolean userAuthenticationRequired, boolean isForEncryption) {

        // The task is created and started on the main thread; key generation itself runs in the background.

        Handler handler = new Handler(mContext.getMainLooper());

        // Posting lets this be called from any thread; even when called on the main thread, the
        // task only starts after the current message finishes.
        handler.post(
                new Runnable() {

                    @Override
                    public void run() {

                        GenerateKeysAsyncTask task = new GenerateKeysAsyncTask(keyID, listener, userAuthenticationRequired, isForEncryption);
                        task.execute();
                    }
                });
    }

    /**
     * Nothing is caught here, so an exception from getRSADecryptCipher or decryptRSA reaches the
     * caller; decryptWithKeyForTag relies on this to report it as an error.
     */
    @Override
    public String decryptWithKey(String keyID, byte[] ciphertext) {

        String plaintext = null;

        Cipher cipher = getRSADecryptCipher(keyID);

        plaintext = decryptRSA(cipher, ciphertext);

        return plaintext;
    }

    /**
     * Runs synchronously on the calling thread. Any exception is logged and reported as
     * cryptographyError with code 9 and the exception's message; otherwise the result of
     * signWithKey goes to cryptographySuccess.
     */
    @Override
    public void signWithKeyForTag(String keyID, byte[] dataToSign, CryptographyListener listener) {
        try {
            listener.cryptographySuccess(signWithKey(keyID, dataToSign));
        } catch (Exception e) {
            Log.e(TAG, "signing failed: ", e);
            listener.cryptographyError(new ErrorHandlerImpl(9, e.getMessage(), e));
        }

    }

    /**
     * Same reporting pattern as signWithKeyForTag, wrapping encryptWithKey.
     */
    @Override
    public void encryptWithKeyForTag(String keyID, byte[] plaintext, CryptographyListener listener) {

        try {
            String ciphertext = encryptWithKey(keyID, plaintext);
            listener.cryptographySuccess(ciphertext);
        } catch (Exception e) {
            Log.e(TAG, "encryption failed: ", e);
            listener.cryptographyError(new ErrorHandlerImpl(9, e.getMessage(), e));
        }
    }

    /**
     * Rebuilds the public key from its encoded bytes with an RSA KeyFactory, so encryption uses a
     * new key object from the first installed provider that supports RSA rather than the object
     * getPublicKey returned. Checked failures become a RuntimeException.
     */
    @Override
    public String encryptWithReEncodedPublicKey(String keyID, byte[] plaintext) {
        String ciphertext = null;

        try {
            PublicKey pub = getPublicKey(keyID);

            KeyFactory fact = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec pubSpec = new X509EncodedKeySpec(pub.getEncoded());
            PublicKey pub2 = fact.generatePublic(pubSpec);

            ciphertext = encryptWithKey(pub2, plaintext);

            return ciphertext;
        } catch (GeneralSecurityException | IOException e) {
            throw new RuntimeException("Could not encrypt.", e);
        }
    }

    /**
     * Same reporting pattern as signWithKeyForTag, wrapping decryptWithKey.
     */
    @Override
    public void decryptWithKeyForTag(String keyID, byte[] ciphertext, CryptographyListener listener) {
        try {
            String plaintext = decryptWithKey(keyID, ciphertext);
            listener.cryptographySuccess(plaintext);
        } catch (Exception e) {
            Log.e(TAG, "decryption failed: ", e);
            listener.cryptographyError(new ErrorHandlerImpl(9, e.getMessage(), e));
        }
    }

    /**
     * Get an AES Cipher instance.
     *
     * @param cipherMode   int representing cipher mode (encryption vs decryption).
     * @param symmetricKey SecretKey.
     * @return Cipher
     * @throws GeneralSecurityException
     */
    private Cipher getAESCipher(final int cipherMode, final SecretKey symmetricKey,
                                final IvParameterSpec ivspec, final boolean preIntegritySupport) throws GeneralSecurityException {

        // In encrypt mode encryptAES passes a null IV, so the cipher creates a fresh IV itself,
        // which encryptAES then reads back with getIV.
        Cipher cipher = Cipher.getInstance(getAESCipherAlgorithm(preIntegritySupport));
        cipher.init(cipherMode, symmetricKey, ivspec);

        return cipher;
    }

    /**
     * Returns true only when loadSignature throws an exception whose cause is an
     * InvalidKeyException. Success, any other exception, or an InvalidKeyException thrown directly
     * without such a cause all give false.
     */
    @Override
    public boolean isSignatureInvalidated(String keyID) {
        boolean invalidated = false;
        try {
            loadSignature(keyID);
        } catch (Exception e) {
            if (e.getCause() instanceof InvalidKeyException) {
                invalidated = true;
            }
        }

        return invalidated;
    }

    /**
     * Output is "<IV>]<ciphertext>", each part Base64 without line breaks. A 16-byte IV encodes to
     * 24 characters; with padding, a 5-byte plaintext fills one 16-byte block, which also encodes
     * to 24 characters. When preIntegritySupport is true no padding is added, so the plaintext
     * length must be a multiple of 16 or doFinal fails with a RuntimeException.
     */
    @Override
    public String encryptAES(final byte[] plaintext, final SecretKey symmetricKey, boolean preIntegritySupport) {

        try {
            final Cipher cipher = getAESCipher(Cipher.ENCRYPT_MODE, symmetricKey, null, preIntegritySupport);
            final byte[] ciphertext = cipher.doFinal(plaintext);

            final String ivstr = Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP);
            final String textstr = Base64.encodeToString(ciphertext, Base64.NO_WRAP);

            return String.format("%s%s%s", ivstr, DELIMITER, textstr);
        } catch (final GeneralSecurityException e) {
            Log.e(TAG, "Failed encrypting data with AES", e);
            throw new RuntimeException("Failed encrypting data with AES", e);
        }
    }

    @Override
    public void generateMasterKeyIfNeeded() {
        try {
            String alias = getStringPref(MASTER_KEY_ALIAS_PREF_NAME);

            // If the alias is there, we check if the key matching the alias can be found.
            // If not, a new master key is generated under the same alias.
            if (alias == null || !hasKey(alias)) {
                alias = (alias != null) ? alias : UUID.randomUUID().toString();

                generateMasterKey(alias);

                // The alias is stored only after generateMasterKey returns, so a failed first
                // generation leaves no alias and the next call starts again with a new UUID.
                setStringPref(MASTER_KEY_ALIAS_PREF_NAME, alias);
                setStringPref(MASTER_KEY_GENERATION_TS_PREF_NAME, Long.toString(System.currentTimeMillis()));
            }
        } catch (GeneralSecurityException | IOException e) {
            Log.e(TAG, "Could not generate master key", e);
            // MasterKeyException is thrown without being declared, so callers get it as an
            // unchecked exception.
            throw new MasterKeyException("Could not generate master key", e);
        }
    }

    /**
     * Encrypts the UTF-8 bytes of the text with the padded AES transform. A missing alias surfaces
     * as the MasterKeyException that getMasterKey throws, not through this catch.
     */
    @Override
    public String encryptWithMasterKey(final String plaintext) {
        try {
            String ciphertext = encryptAES(plaintext.getBytes(Charset.forName("UTF-8")), getMasterKey(), false);
            return ciphertext;
        } catch (GeneralSecurityException | IOException e) {
            Log.e(TAG, "Could not encrypt with master key", e);
            throw new MasterKeyException("Could not encrypt with master key", e);
        }
    }

    /**
     * Catching Throwable means every failure, including decryptAES's RuntimeException and
     * getMasterKey's own MasterKeyException, reaches the caller as a new MasterKeyException. The
     * returned bytes are the UTF-8 encoding produced by encryptWithMasterKey.
     */
    @Override
    public byte[] decryptWithMasterKey(String ciphertext) {
        try {
            byte[] plaintext = decryptAES(ciphertext, getMasterKey(), false);
            return plaintext;
        } catch (Throwable e) {
            Log.e(TAG, "Could not decrypt with master key", e);
            throw new MasterKeyException("Could not decrypt with master key", e);
        }
    }


    /**
     * Generate a master key and store it in a wrapped format
     *
     * @param alias Alias under which to store the RSA kay pair associated with the wrapped AES key.
     * @throws GeneralSecurityException
     */
    protected void generateMasterKey(final String alias) throws GeneralSecurityException {

        Log.d(TAG, "Generating master secret key");

        // Requesting the "BC" provider by name raises NoSuchProviderException, a
        // GeneralSecurityException, when it is not installed.
        KeyGenerator generator = KeyGenerator.getInstance(AES_ALGORITHM, "BC");
        generator.init(MASTER_KEY_SIZE);
        final SecretKey masterKey = generator.generateKey();

        // The RSA pair is created under the master key alias with false as the
        // userAuthenticationRequired argument.
        final KeyPairGenerator rsa_gen = initializeKeyPairGenerator(alias, false);
        KeyPair keyPair = generateKeyPair(rsa_gen, alias);

        Cipher wrapCipher = Cipher.getInstance(RSA_WRAP_CIPHER_ALGORITHM);
        wrapCipher.init(Cipher.WRAP_MODE, keyPair.getPublic());

        // Only the wrapped bytes are persisted; the plain AES key exists only in memory during
        // this call.
        byte[] wrappedKey = wrapCipher.wrap(masterKey);
        final String masterKeyStr = Base64.encodeToString(wrappedKey, Base64.DEFAULT);
        setStringPref(MASTER_KEY_WRAPPED_PREF_NAME, masterKeyStr);
    }

    @Override
    public Long getMasterKeyGenerationTime() {
        try {
            // A missing preference passes null to parseLong, which throws NumberFormatException,
            // so the method then returns null; a stored "12345" returns 12345.
            return Long.parseLong(getStringPref(MASTER_KEY_GENERATION_TS_PREF_NAME));
        } catch (NumberFormatException e) {
            Log.e(TAG, "Failed to format master key generation timestamp to long");

            return null;
        }
    }

    /**
     * Looks up an AES key under the alias presently stored in the
     * shared preferences.
     *
     * @return the unwrapped master key
     * @throws GeneralSecurityException
     * @throws IOException
     * @throws MasterKeyException       if the alias, the wrapped key or the private key is missing.
     */
    protected SecretKey getMasterKey() throws GeneralSecurityException, IOException {
        final String alias = getStringPref(MASTER_KEY_ALIAS_PREF_NAME);

        if (alias == null) {
            throw new MasterKeyException("No stored master key alias");
        }

        SecretKey masterKey = null;

        try {
            // getPrivateKey can signal a missing key with PrivateKeyNotFoundException, which the
            // catch below handles.
            PrivateKey privateKey = getPrivateKey(alias);

            Cipher cipher = Cipher.getInstance(RSA_WRAP_CIPHER_ALGORITHM);
            cipher.init(Cipher.UNWRAP_MODE, privateKey);

            String b64 = getStringPref(MASTER_KEY_WRAPPED_PREF_NAME);
            if (b64 == null) {
                throw new MasterKeyException("Wrapped key is not present in preferences");
            }
            // Unwrapping yields the same AES key that generateMasterKey wrapped with the public
            // key of this alias.
            byte[] wrappedKey = Base64.decode(b64, Base64.NO_WRAP);

            masterKey = (SecretKey) cipher.unwrap(wrappedKey, AES_ALGORITHM, Cipher.SECRET_KEY);
        } catch (PrivateKeyNotFoundException e) {
            Log.e(TAG, "Master alias exists but private key not found");
            // Should not happen because we check for the presence a private key before using an alias in generateMasterKeyIfNeeded();
            // But in case it does we clear all related prefs so next time a client calls generateMasterKeyIfNeeded all keys will be re-generated
            clearMasterKeyPrefs();
            // If we are here this means there is a Master alias but no corresponding secret key, we cannot proceed
            throw new MasterKeyException("Master alias exists but private key not found", e);
        }

        return masterKey;
    }

    /**
     * Removes the alias and wrapped key but not the generation timestamp. With no alias, the next
     * generateMasterKeyIfNeeded creates a new UUID alias and a new key, so text encrypted under
     * the old key can no longer be decrypted here.
     */
    protected void clearMasterKeyPrefs() {
        clearPref(MASTER_KEY_ALIAS_PREF_NAME);
        clearPref(MASTER_KEY_WRAPPED_PREF_NAME);
    }

    /**
     * Expects "<IV>]<ciphertext>" as made by encryptAES. An empty string splits into one part and
     * is rejected with IllegalArgumentException, which is not wrapped. Crypto failures such as a
     * wrong key caught by padding checks become a RuntimeException.
     */
    @Override
    public byte[] decryptAES(String ciphertext, final SecretKey symmetricKey, boolean preIntegritySupport) {
        try {
            final String[] parts = ciphertext.split(DELIMITER);
            if (parts.length != 2) {
                throw new IllegalArgumentException("Invalid encypted text format");
            }

            final byte[] iv = Base64.decode(parts[0], Base64.NO_WRAP);
            byte[] encryptedBytes = Base64.decode(parts[1], Base64.NO_WRAP);

            Cipher cipher = getAESCipher(Cipher.DECRYPT_MODE, symmetricKey, new IvParameterSpec(iv), preIntegritySupport);

            return cipher.doFinal(encryptedBytes);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("Failed decrypting data with AES", e);
        }
    }

    /**
     * Used both for the master key's RSA pair and for generateKeys calls that are not for
     * encryption.
     */
    protected abstract KeyPair generateKeyPair(final KeyPairGenerator generator, String key);

    /**
     * Used by generateKeys when isForEncryption is true.
     */
    protected abstract KeyPair generateKeyPairForEncryption(final KeyPairGenerator generator, String key);

    /**
     * true selects the unpadded CBC transform and false the PKCS7 one; every master key operation
     * passes false.
     */
    @Override
    public String getAESCipherAlgorithm(boolean preIntegritySupport) {
        return (preIntegritySupport ? AES_NO_INTEG_CIPHER_ALGORITHM : AES_CIPHER_ALGORITHM);
    }

    /**
     * Called directly by generateMasterKey and, for generateKeys, on the main thread in
     * onPreExecute.
     */
    protected abstract KeyPairGenerator initializeKeyPairGenerator(String keyID, boolean userAuthenticationRequired);

    protected abstract KeyPairGenerator initializeKeyPairGeneratorForEncryption(String keyID, boolean userAuthenticationRequired);

    /**
     * generateMasterKeyIfNeeded regenerates the master key whenever this returns false for the
     * stored alias.
     */
    protected abstract boolean hasKey(String keyAlias) throws GeneralSecurityException, IOException;

    /**
     * getMasterKey treats a PrivateKeyNotFoundException from here as a reason to clear the master
     * key preferences.
     */
    protected abstract PrivateKey getPrivateKey(String keyAlias) throws GeneralSecurityException, IOException;

    /**
     * Runs one key pair generation: onPreExecute picks and initializes a generator by
     * mIsForEncryption, doInBackground generates the pair on a worker thread, and onPostExecute
     * reports a Base64 public key or the stored error. mError is written on the worker thread and
     * read in onPostExecute; AsyncTask makes that handoff visible. If initialization fails, mKPG
     * stays null and doInBackground still passes it to the subclass; any exception there replaces
     * mError.
     */
    private class GenerateKeysAsyncTask extends AsyncTask<Void, Void, KeyPair> {

        private KeyPairGenerator mKPG;

        private String mKeyID;

        private GenerateKeysListener mListener;

        private ErrorHandlerImpl mError;

        private boolean mUserAuthenticationRequired = false;

        private boolean mIsForEncryption = false;

        public GenerateKeysAsyncTask(String keyID, GenerateKeysListener listener, boolean requireAuthPerUse, boolean isForEncryption) {
            mKeyID = keyID;
            mListener = listener;
            mUserAuthenticationRequired = requireAuthPerUse;
            mIsForEncryption = isForEncryption;
        }

        @Override
        protected void onPreExecute() {
            try {
                if (mIsForEncryption) {
                    mKPG = initializeKeyPairGeneratorForEncryption(mKeyID, mUserAuthenticationRequired);
                } else {
                    mKPG = initializeKeyPairGenerator(mKeyID, mUserAuthenticationRequired);
                }
            } catch (Exception e) {
                Log.e(TAG, "Failed to initialize encryption key pair generator", e);
                mError = new ErrorHandlerImpl(9, "Failed to initialize encryption key pair generator", e);
            }
        }

        @Override
        protected KeyPair doInBackground(Void... params) {
            try {
                if (mIsForEncryption) {
                    return generateKeyPairForEncryption(mKPG, mKeyID);
                } else {
                    return generateKeyPair(mKPG, mKeyID);
                }
            } catch (Exception e) {
                Log.e(TAG, "Failed to generate key pair", e);
                mError = new ErrorHandlerImpl(9, "Failed to generate key pair", e);
                return null;
            }

        }

        /**
         * A null key pair means doInBackground failed, so mError is reported; otherwise the public
         * key's default encoding is sent as Base64 without line breaks, together with its
         * algorithm name.
         */
        @Override
        protected void onPostExecute(KeyPair keyPair) {
            if (keyPair != null) {
                String publicKey = Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP);
                PublicKeyData data = new PublicKeyData(publicKey, keyPair.getPublic().getAlgorithm());
                mListener.onKeyGenerated(data);
            } else {
                mListener.onKeyGenerationFailure(mError);
            }
        }
    }
}
