/*
 * Implements the store encryptor on top of the Android keystore. RSA key pairs are created there
 * through KeyPairGeneratorSpec under an alias built by getStoreKeyID, and later looked up by that
 * alias to sign, verify, encrypt and decrypt. Signing and verification pick SHA256withRSA or
 * SHA256withECDSA from the key's algorithm. Signatures, ciphertexts and decrypted messages are
 * returned as Base64 without line wrapping. Encryption uses the platform OAEP transformation,
 * while decryption runs raw RSA with no padding and then removes OAEP itself in decodeBlock, using
 * SHA-1 for both the label hash and MGF1. Password-based secret keys come from PBKDF2 with
 * HMAC-SHA1.
 */
package com.ts.common.internal.core.encryption.post18;

import android.content.Context;
import android.security.KeyChain;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import com.ts.common.api.SDKBase;
import com.ts.common.api.core.encryption.PrivateKeyNotFoundException;
import com.ts.common.internal.core.encryption.CommonStoreEncryptor;
import com.ts.common.internal.core.logger.Log;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.DigestException;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PSource;
import javax.security.auth.x500.X500Principal;

public class Post18EncryptorImpl extends CommonStoreEncryptor {

    private static final String TAG = Log.getLogTag(Post18EncryptorImpl.class);

    /**
     * PBKDF2 with HMAC-SHA1, used by both generateKey overloads.
     */
    private static final String KEY_GENERATION_ALGORITHM = "PBKDF2WithHmacSHA1";
    private static final String RSA_SIGNATURE_ALGORITHM = "SHA256withRSA";
    private static final String EC_SIGNATURE_ALGORITHM = "SHA256withECDSA";

    /**
     * With no padding, doFinal in decryptRSA returns the whole raw RSA block, and decodeBlock then
     * removes the OAEP padding.
     */
    private String POST18_RSA_DECRYPT_CIPHER_ALGORITHM = "RSA/None/NoPadding";
    /**
     * Each decodeBlock call assigns both digests anew; maskGeneratorFunction1 reads mgf1Hash, so
     * it may only run after decodeBlock has set it.
     */
    private MessageDigest hash, mgf1Hash;

    /**
     * Needed by KeyPairGeneratorSpec.Builder when building the generator spec.
     */
    private Context mContext;
    /**
     * Prepended to each alias by getStoreKeyID; final and fixed in the constructor.
     */
    private final String mUsernameKeyIDPrefix;
    /**
     * Supplies the PBKDF2 iteration count for the two-argument generateKey.
     */
    private SDKBase.AuthenticatorsProperties mSDKProperties;

    public Post18EncryptorImpl(Context context, SDKBase.AuthenticatorsProperties sdkSettings) {
        super(context);
        this.mContext = context;
        this.mUsernameKeyIDPrefix = "";
        this.mSDKProperties = sdkSettings;
    }

    @Override
    public Signature loadSignature(String keyID) {
        try {
            PrivateKey privateKey = getPrivateKey(keyID);
            Signature signature = Signature.getInstance(getSignatureAlgorithm(privateKey.getAlgorithm()));
            signature.initSign(privateKey);
            return signature;
        } catch (GeneralSecurityException | IOException e) {
            throw new RuntimeException("Failed loading Signature", e);
        }
    }

    @Override
    public String signWithSignature(Signature signature, byte[] data) {
        try {
            signature.update(data);
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("Failed signing with Signature", e);
        }
    }

    @Override
    protected KeyPairGenerator initializeKeyPairGeneratorForEncryption(String keyID, boolean requireUserAuthentication) {
        if (requireUserAuthentication) {
            throw new UnsupportedOperationException("Post18Encryptor does not support user authentication");
        }
        return initializeRsaKeyPairGenerator(keyID);
    }

    @Override
    protected KeyPair generateKeyPairForEncryption(KeyPairGenerator generator, String keyID) {
        return generateKeyPair(generator, keyID);
    }

    @Override
    protected KeyPairGenerator initializeKeyPairGenerator(String keyID, boolean requireUserAuthentication) {
        if (requireUserAuthentication) {
            throw new UnsupportedOperationException("Post18Encryptor does not support user authentication");
        }
        return initializeRsaKeyPairGenerator(keyID);
    }

    @Override
    protected KeyPair generateKeyPair(KeyPairGenerator generator, String keyID) {
        Locale locale = Locale.getDefault();
        try {
            // generate the keys under the US locale
            Locale.setDefault(Locale.US);

            KeyPair keyPair = generator.generateKeyPair();

            return keyPair;
        } catch (Exception e) {
            throw new RuntimeException("Could not generate keys; " + getKeyStoreInfo(), e);
        } finally {
            // restore locale, also when generation fails
            Locale.setDefault(locale);
        }
    }

    /**
     * Builds an AndroidKeyStore generator whose spec stores the pair under getStoreKeyID(alias)
     * with a self-signed certificate carrying a fixed subject and serial 1; RSA_KEY_SIZE comes
     * from the superclass. Nothing is stored until generateKeyPair runs.
     */
    private KeyPairGenerator initializeRsaKeyPairGenerator(String alias) {
        try {
            String keyID = getStoreKeyID(alias);

            // valid from yesterday for ten years
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, -1);
            Date startDate = calendar.getTime();
            // Added to the calendar already moved back a day, so the end date is ten years after
            // the start date, not after today.
            calendar.add(Calendar.YEAR, 10);
            Date endDate = calendar.getTime();

            KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");

            BigInteger serial = BigInteger.valueOf(1);

            KeyPairGeneratorSpec spec =
                    new KeyPairGeneratorSpec.Builder(mContext)
                            .setAlias(keyID)
                            .setStartDate(startDate)
                            .setEndDate(endDate)
                            .setSerialNumber(serial)
                            .setSubject(new X500Principal("CN=SampleIssuer"))
                            .setKeySize(RSA_KEY_SIZE)
                            .build();

            keyGen.initialize(spec);

            return keyGen;
        } catch (Exception e) {
            throw new RuntimeException("Could not initialize keys generator; " + getKeyStoreInfo(), e);
        }

    }

    @Override
    public String decryptRSA(Cipher cipher, byte[] encrypted) {
        try {
            byte[] decrypted = cipher.doFinal(encrypted);
            decrypted = decodeBlock(decrypted);

            return Base64.encodeToString(decrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException("Could not decrypt.", e);
        }
    }

    @Override
    public Cipher getRSADecryptCipher(String keyID) {
        try {
            Cipher cipher = Cipher.getInstance(POST18_RSA_DECRYPT_CIPHER_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, getPrivateKey(keyID));
            return cipher;
        } catch (GeneralSecurityException | IOException e) {
            throw new RuntimeException("Failed loading cipher for decryption", e);
        }

    }

    @Override
    public String signWithKey(String keyID, byte[] data) {
        try {
            PrivateKey privateKey = getPrivateKey(keyID);
            Signature signature = Signature.getInstance(getSignatureAlgorithm(privateKey.getAlgorithm()));
            signature.initSign(privateKey);
            signature.update(data);
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (GeneralSecurityException | IOException e) {
            throw new RuntimeException("Could not sign data!", e);
        }
    }

    @Override
    public String encryptWithKey(String keyID, byte[] data) {
        try {
            return encryptWithKey(getPublicKey(keyID), data);
        } catch (GeneralSecurityException | IOException e) {
            throw new RuntimeException("Could not encrypt.", e);
        }
    }

    @Override
    public String encryptWithKey(PublicKey publicKey, byte[] data) {
        try {
            String transformation = "RSA/ECB/OAEPPadding";
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("Could not encrypt.", e);
        }
    }

    @Override
    public void clearKey(String keyID) {
        String actualKeyID = getStoreKeyID(keyID);

        try {
            KeyStore keyStore = loadKeyStore();
            keyStore.deleteEntry(actualKeyID);
        } catch (GeneralSecurityException | IOException e) {
            throw new RuntimeException("Failed clearing key", e);
        }

    }

    @Override
    public SecretKey generateKey(char[] password, byte[] salt) {
        return generateKey(password, salt, mSDKProperties.keyDerivationParameters.iterationsCount, 256);
    }

    @Override
    public SecretKey generateKey(char[] password, byte[] salt, int iterations, int keyLength) {
        try {
            return SecretKeyFactory
                    .getInstance(KEY_GENERATION_ALGORITHM)
                    .generateSecret(new PBEKeySpec(password, salt, iterations, keyLength));
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("Could not extends auth data", e);
        }
    }

    @Override
    public boolean verifyWithKey(String keyID, String signature, String data) {
        try {
            PublicKey publicKey = getPublicKey(keyID);
            Signature verifier = Signature.getInstance(getSignatureAlgorithm(publicKey.getAlgorithm()));
            verifier.initVerify(publicKey);
            verifier.update(data.getBytes(Charset.forName("utf-8")));
            return verifier.verify(Base64.decode(signature, Base64.NO_WRAP));
        } catch (GeneralSecurityException | IOException e) {
            throw new RuntimeException("Could not validate signature", e);
        }
    }

    /**
     * Matching ignores case, so "RSA" and "EC" from Key.getAlgorithm both resolve; any other
     * algorithm throws IllegalArgumentException, which the callers do not catch.
     */
    private String getSignatureAlgorithm(String keyAlgorithm) {
        if ("ec".equalsIgnoreCase(keyAlgorithm)) {
            return EC_SIGNATURE_ALGORITHM;
        } else if ("rsa".equalsIgnoreCase(keyAlgorithm)) {
            return RSA_SIGNATURE_ALGORITHM;
        } else {
            throw new IllegalArgumentException("Unknown key algorithm");
        }
    }

    @Override
    public Boolean hasHWSecurityForKeys() {
        return KeyChain.isBoundKeyAlgorithm("RSA");
    }

    /**
     * Every keystore access here except hasKey passes its key ID through this, so IDs given to
     * hasKey must already be full aliases.
     */
    protected String getStoreKeyID(String keyID) {
        return mUsernameKeyIDPrefix + keyID;
    }

    /**
     * Loads a fresh AndroidKeyStore view on each call; that keystore takes no stream or password,
     * hence load(null).
     */
    protected KeyStore loadKeyStore() throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        return keyStore;
    }

    @Override
    protected boolean hasKey(String keyID) throws GeneralSecurityException, IOException {
        KeyStore keyStore = loadKeyStore();
        return keyStore.containsAlias(keyID);
    }

    /**
     * A missing alias gives a null entry, which fails the instanceof test just as a non-private
     * entry does and ends in PrivateKeyNotFoundException.
     */
    protected KeyStore.PrivateKeyEntry getPrivateKeyEntry(String keyID) throws GeneralSecurityException, IOException {

        String actualKeyID = getStoreKeyID(keyID);

        KeyStore.Entry entry = loadKeyStore().getEntry(actualKeyID, null);
        if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
            Log.w(TAG, "Not an instance of a PrivateKeyEntry");
            throw new PrivateKeyNotFoundException("Could not get private key");
        }

        return ((KeyStore.PrivateKeyEntry) entry);
    }

    @Override
    protected PrivateKey getPrivateKey(String keyID) throws GeneralSecurityException, IOException {
        return getPrivateKeyEntry(keyID).getPrivateKey();
    }

    @Override
    public PublicKey getPublicKey(String keyID) throws GeneralSecurityException, IOException {

        String actualKeyID = getStoreKeyID(keyID);

        KeyStore.Entry entry = loadKeyStore().getEntry(actualKeyID, null);
        if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
            Log.w(TAG, "Not an instance of a PrivateKeyEntry");
            throw new PrivateKeyNotFoundException("Could not get private key");
        }

        return ((KeyStore.PrivateKeyEntry) entry).getCertificate().getPublicKey();
    }

    /**
     * Only used to enrich error messages: it never throws, and it returns a note that includes the
     * load exception when loading fails.
     */
    protected String getKeyStoreInfo() {
        try {
            loadKeyStore();
            return "Could load keystore";
        } catch (Exception e) {
            return "Could not load keystore; " + e.toString();
        }
    }

    /**
     * Reverses OAEP encoding on a raw RSA result, using SHA-1 for both the label hash and MGF1.
     * The block is treated as a 255-byte encoded message. Its first 20 bytes hold the masked seed
     * and the remaining 235 the masked data block. After unmasking, that block must start with the
     * label hash, then zero bytes, then a 0x01 separator before the message. All checks are
     * gathered in bad and tested once, and any failure throws IllegalStateException.
     */
    private byte[] decodeBlock(byte[] block)
            throws
            NoSuchAlgorithmException,
            DigestException {

        mgf1Hash = MessageDigest.getInstance("SHA-1");

        hash = MessageDigest.getInstance("SHA-1");

        // Receives the SHA-1 of the OAEP label; a correct data block starts with these bytes.
        byte[] lHash = new byte[hash.getDigestLength()];

        // hash of the default OAEP label
        byte[] label = ((PSource.PSpecified) OAEPParameterSpec.DEFAULT.getPSource()).getValue();

        hash.update(label, 0, label.length);

        hash.digest(lHash, 0, lHash.length);

        byte[] data = null;

        // If the received block is smaller then the k size
        if (block.length < 255) {
            data = new byte[255]; // ZEROS
            System.arraycopy(block, 0, data, 255 - block.length, block.length);
            // Received block has the size of k
        } else if (block.length == 255) {
            data = block;
            // if its larger then the k
        } else {
            data = new byte[255]; // ZEROS
            System.arraycopy(block, block.length - 255, data, 0, 255);
        }

        // With SHA-1 this needs at least 2·20+1 = 41 bytes, for the seed, the label hash and the
        // separator.
        if (data.length < lHash.length * 2 + 1) {
            // should never happen.
            throw new IllegalStateException("data too short");
        }

        // leading bytes above the k size must be zero
        int bad = 0;
        // Runs only when the block was longer than 255 bytes; for 256 bytes it ORs just block[0].
        for (int i = 0; i < block.length - 255; i++) {
            bad |= block[i];
        }

        // Unmask db
        byte[] mask = maskGeneratorFunction1(data,
                lHash.length,
                data.length - lHash.length,
                lHash.length);
        // XORs the first 20 bytes with MGF1 of bytes 20 to 254, recovering the seed.
        for (int i = 0; i != lHash.length; i++) {
            data[i] ^= mask[i];
        }

        // Unmask seed
        mask = maskGeneratorFunction1(data, 0, lHash.length, data.length - lHash.length);
        // XORs bytes 20 to 254 with a 235-byte MGF1 of the recovered seed, recovering the data
        // block; this step uses the seed, so it must come second.
        for (int i = lHash.length; i != data.length; i++) {
            data[i] ^= mask[i - lHash.length];
        }

        // Bytes 20 to 39 must equal the label hash.
        for (int i = 0; i != lHash.length; i++) {
            bad |= lHash[i] ^ data[lHash.length + i];
        }

        // find the data block
        int start = data.length;
        // Scans from byte 40 for the first nonzero byte without stopping early, so the loop runs
        // over the whole remaining region each time.
        for (int i = lHash.length * 2; i != data.length; i++) {
            if (start == data.length && data[i] != 0) {
                start = i;
            }
        }

        // If no nonzero byte is found, start stays 255, and a separator at index 254 leaves no
        // message; both cases mark the block bad.
        bad |= (start >= (data.length - 1)) ? 1 : 0;
        // The first nonzero byte must be exactly 0x01; if none was found, the expression becomes 0
        // ^ 1 and also marks the block bad.
        bad |= (start < data.length ? data[start] : 0) ^ 1;

        if (bad != 0) {
            // should never happen.
            throw new IllegalStateException("decoding error");
        }

        // The message is everything after the separator; with the separator at index 200, output
        // holds bytes 201 to 254, which is 54 bytes.
        byte[] output = new byte[data.length - start - 1];

        System.arraycopy(data, start + 1, output, 0, output.length);

        return output;
    }

    /**
     * Writes i as four big-endian bytes into sp, so counter 1 becomes 00 00 00 01; sp must hold at
     * least four bytes.
     */
    private void ItoOSP(int i, byte[] sp) {
        sp[0] = (byte) (i >>> 24);
        sp[1] = (byte) (i >>> 16);
        sp[2] = (byte) (i >>> 8);
        sp[3] = (byte) (i >>> 0);
    }

    /**
     * mask generator function, as described in PKCS1v2.
     */
    private byte[] maskGeneratorFunction1(
            byte[] z,
            int zOff,
            int zLen,
            int length)
            throws
            DigestException {
        // Builds length bytes from SHA-1(z[zOff, zOff+zLen) followed by the counter) for counter
        // 0, 1, 2 and so on. For length 235, the loop fills 11 full 20-byte blocks (220 bytes),
        // and the tail step copies 15 bytes of block 11. The do-while writes one full digest, so
        // length must be at least the digest length; decodeBlock asks only for 20 or 235.
        byte[] mask = new byte[length];
        byte[] hashBuf = new byte[mgf1Hash.getDigestLength()];
        byte[] C = new byte[4];
        int counter = 0;

        // Resets the label digest, not mgf1Hash; mgf1Hash needs no reset because each digest call
        // below leaves it reset.
        hash.reset();

        do {
            ItoOSP(counter, C);

            mgf1Hash.update(z, zOff, zLen);
            mgf1Hash.update(C, 0, C.length);
            mgf1Hash.digest(hashBuf, 0, hashBuf.length);

            System.arraycopy(hashBuf, 0, mask, counter * hashBuf.length, hashBuf.length);
        }
        while (++counter < (length / hashBuf.length));

        // Runs only when length is not a multiple of the digest size, copying just the remaining
        // bytes of one more digest.
        if ((counter * hashBuf.length) < length) {
            ItoOSP(counter, C);

            mgf1Hash.update(z, zOff, zLen);
            mgf1Hash.update(C, 0, C.length);
            mgf1Hash.digest(hashBuf, 0, hashBuf.length);

            System.arraycopy(hashBuf, 0, mask, counter * hashBuf.length, mask.length - (counter * hashBuf.length));
        }

        return mask;
    }
}
