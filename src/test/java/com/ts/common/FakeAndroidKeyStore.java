/*
 * Serves the JCA requests that name the AndroidKeyStore provider from four static collections
 * shared by every object it creates. The generators write key entries and auth bindings, Store
 * reads and deletes them, and EcSignature checks the invalidated set and parks itself in the
 * waiting list. The JCA builds Store, the generators and EcSignature by reflection from the class
 * names given to putService, so each of those classes is public with a no-argument constructor.
 * State lives as long as the class, not as long as a KeyStore object, so keys survive from one
 * test to the next unless they are deleted or regenerated. A signing run must go initSign, then
 * userAuthenticated, then sign.
 */
package com.ts.common;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * Test stand-in for Android's "AndroidKeyStore" security provider, which Robolectric does not
 * have: EC and RSA key pairs and AES keys generated with a KeyGenParameterSpec are software keys,
 * kept in memory under the spec's alias and read back through KeyStore.getInstance("AndroidKeyStore").
 * The private key of an EC pair that needs user authentication is handed out opaque: only this
 * provider's SHA256withECDSA signs with it, and only once the user authenticated (userAuthenticated,
 * which the biometric prompt's success calls, authorizes the operations that wait). A biometric
 * enrolment (biometricEnrolled) invalidates the keys made with setInvalidatedByBiometricEnrollment:
 * initSign then throws KeyPermanentlyInvalidatedException, as Android's keystore does.
 */
public final class FakeAndroidKeyStore extends Provider {

    /**
     * Maps each alias to its generated key: a KeyPair from EcGenerator or RsaGenerator, or a
     * SecretKey from AesGenerator, which Store tells apart with instanceof. The map is concurrent,
     * so keys generated on one thread can be read on another without locking.
     */
    private static final Map<String, Object> ENTRIES = new ConcurrentHashMap<>();
    /**
     * Holds the specs of EC pairs generated with user authentication required. An alias being here
     * is what makes privateKey hand out an AuthBoundKey, and biometricEnrolled reads each spec's
     * invalidation flag.
     */
    private static final Map<String, KeyGenParameterSpec> AUTH_BOUND = new ConcurrentHashMap<>();
    /**
     * Aliases whose auth-bound key an enrolment invalidated; an alias is removed when it is
     * regenerated or deleted.
     */
    private static final Set<String> INVALIDATED = ConcurrentHashMap.newKeySet();
    /**
     * EcSignature objects that passed initSign and still wait for userAuthenticated. The list is
     * copy-on-write, so userAuthenticated can iterate it while another thread's initSign adds to
     * it.
     */
    private static final List<EcSignature> AWAITING = new CopyOnWriteArrayList<>();

    /**
     * Registers the provider, replacing one left by another Robolectric sandbox.
     */
    public static synchronized void install() {
        // Robolectric loads this class once per sandbox, so a provider registered by an earlier
        // sandbox is a different Class with its own static maps; comparing the class rather than
        // the name catches that case. The removal must come first because addProvider ignores a
        // provider whose name is already registered. addProvider then puts the new provider last,
        // after the JDK's providers.
        Provider present = Security.getProvider("AndroidKeyStore");
        if (present == null || present.getClass() != FakeAndroidKeyStore.class) {
            Security.removeProvider("AndroidKeyStore");
            Security.addProvider(new FakeAndroidKeyStore());
        }
    }

    /**
     * Each Service names its implementation only by class name, and the JCA instantiates that
     * class on every getInstance call. Every KeyStore, generator and Signature object is therefore
     * new, while the data they work on is static.
     */
    public FakeAndroidKeyStore() {
        super("AndroidKeyStore", "1.0", "in-memory AndroidKeyStore for tests");
        putService(new Service(this, "KeyStore", "AndroidKeyStore", Store.class.getName(), null, null));
        putService(new Service(this, "KeyPairGenerator", "EC", EcGenerator.class.getName(), null, null));
        putService(new Service(this, "KeyPairGenerator", "RSA", RsaGenerator.class.getName(), null, null));
        putService(new Service(this, "KeyGenerator", "AES", AesGenerator.class.getName(), null, null));
        putService(new Service(this, "Signature", "SHA256withECDSA", EcSignature.class.getName(), null, null));
    }

    /**
     * Marks every auth-bound alias whose spec asked to be invalidated on enrolment. RSA and AES
     * keys never enter AUTH_BOUND, so they are never invalidated. A key generated after this call
     * starts valid, because generation clears its alias from INVALIDATED. Signatures already
     * initialized are not affected, since the check runs only in initSign.
     */
    public static void biometricEnrolled() {
        AUTH_BOUND.forEach((alias, spec) -> {
            if (spec.isInvalidatedByBiometricEnrollment()) {
                INVALIDATED.add(alias);
            }
        });
    }

    /**
     * Authorizes only the signatures initialized so far; each later initSign needs another call
     * before its sign succeeds.
     */
    public static void userAuthenticated() {
        for (EcSignature signature : AWAITING) {
            signature.mAuthorized = true;
        }
        AWAITING.clear();
    }

    /**
     * Precondition: the alias holds a KeyPair, or the cast fails. An auth-bound pair gets a new
     * AuthBoundKey wrapper on each call, so callers never receive its raw EC key; any other pair
     * returns the JDK private key itself.
     */
    private static PrivateKey privateKey(String alias) {
        PrivateKey key = ((KeyPair) ENTRIES.get(alias)).getPrivate();
        return AUTH_BOUND.containsKey(alias) ? new AuthBoundKey(alias, key) : key;
    }

    public static class Store extends KeyStoreSpi {
        /**
         * KeyStore.PrivateKeyEntry requires the first certificate's public key to have the same
         * algorithm as the private key, and AuthBoundKey meets that by delegating getAlgorithm.
         * The protection parameter is ignored, and an unknown alias gives null.
         */
        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
            Object entry = ENTRIES.get(alias);
            if (entry instanceof KeyPair) {
                return new KeyStore.PrivateKeyEntry(privateKey(alias), engineGetCertificateChain(alias));
            }
            return entry == null ? null : new KeyStore.SecretKeyEntry((SecretKey) entry);
        }

        /**
         * The password is ignored. An unknown alias yields null through the cast, and an AES alias
         * yields its SecretKey.
         */
        @Override
        public Key engineGetKey(String alias, char[] password) {
            Object entry = ENTRIES.get(alias);
            return entry instanceof KeyPair ? privateKey(alias) : (Key) entry;
        }

        /**
         * Only key pairs have a chain: a single certificate carrying the public key. Secret keys
         * and unknown aliases give null, which engineGetCertificate passes on.
         */
        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Object entry = ENTRIES.get(alias);
            return entry instanceof KeyPair ? new Certificate[]{new PublicKeyCertificate(((KeyPair) entry).getPublic())} : null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            Certificate[] chain = engineGetCertificateChain(alias);
            return chain == null ? null : chain[0];
        }

        /**
         * Reports the time of this call, not the time of generation, so two calls return different
         * dates.
         */
        @Override
        public Date engineGetCreationDate(String alias) {
            return ENTRIES.containsKey(alias) ? new Date() : null;
        }

        /**
         * Entries come only from the generators, so importing keys or certificates is refused here
         * and in the next two methods.
         */
        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        /**
         * Clears the alias from all three maps, so a key later generated under the same alias
         * starts unbound and valid.
         */
        @Override
        public void engineDeleteEntry(String alias) {
            ENTRIES.remove(alias);
            AUTH_BOUND.remove(alias);
            INVALIDATED.remove(alias);
        }

        /**
         * Walks the concurrent map's weakly consistent key view, so deleting entries during the
         * walk raises no ConcurrentModificationException.
         */
        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(ENTRIES.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return ENTRIES.size();
        }

        /**
         * Every stored entry is a key, so this gives the same answer as engineContainsAlias, and
         * no alias is ever a certificate entry.
         */
        @Override
        public boolean engineIsKeyEntry(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        /**
         * Neither method has anything to persist or read, because the maps are static; KeyStore
         * still needs load to be called before any other operation.
         */
        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }

    /**
     * Shared by the EC and RSA generators. The spec passed to initialize supplies the alias, the
     * key size and the authentication flags, and the pair itself comes from another installed
     * provider.
     */
    private abstract static class PairGenerator extends KeyPairGeneratorSpi {
        private final String mAlgorithm;
        private KeyGenParameterSpec mSpec;

        PairGenerator(String algorithm) {
            mAlgorithm = algorithm;
        }

        /**
         * Only a KeyGenParameterSpec carries the alias, so a bare key size is refused.
         */
        @Override
        public void initialize(int keySize, SecureRandom random) {
            throw new UnsupportedOperationException("a KeyGenParameterSpec is needed");
        }

        /**
         * Any other spec type fails here with ClassCastException. If generateKeyPair runs before
         * this call, it ends in IllegalStateException.
         */
        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            mSpec = (KeyGenParameterSpec) params;
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                // getInstance without a provider name takes the first provider that offers the
                // algorithm. This provider was added last, so the JDK's software generator answers
                // instead of this class. The spec's key size must be one that generator accepts;
                // otherwise the failure surfaces as IllegalStateException.
                KeyPairGenerator generator = KeyPairGenerator.getInstance(mAlgorithm);
                generator.initialize(mSpec.getKeySize());
                KeyPair pair = generator.generateKeyPair();
                // Regenerating under an existing alias replaces the old pair and resets its
                // invalidation and binding before binding it again, so an enrolment made before
                // this call does not affect the new key.
                ENTRIES.put(mSpec.getKeystoreAlias(), pair);
                INVALIDATED.remove(mSpec.getKeystoreAlias());
                AUTH_BOUND.remove(mSpec.getKeystoreAlias());
                // Only EC pairs are bound; an RSA pair that requires authentication is handed out
                // as a plain key.
                if (mSpec.isUserAuthenticationRequired() && mAlgorithm.equals("EC")) {
                    AUTH_BOUND.put(mSpec.getKeystoreAlias(), mSpec);
                }
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static class EcGenerator extends PairGenerator {
        public EcGenerator() {
            super("EC");
        }
    }

    public static class RsaGenerator extends PairGenerator {
        public RsaGenerator() {
            super("RSA");
        }
    }

    /**
     * Stores the AES key under the spec's alias, replacing any earlier entry there. It never
     * touches AUTH_BOUND or INVALIDATED. Initializing with only a key size, or with no spec, is
     * refused.
     */
    public static class AesGenerator extends KeyGeneratorSpi {
        private KeyGenParameterSpec mSpec;

        @Override
        protected void engineInit(SecureRandom random) {
            throw new UnsupportedOperationException("a KeyGenParameterSpec is needed");
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            mSpec = (KeyGenParameterSpec) params;
        }

        @Override
        protected void engineInit(int keySize, SecureRandom random) {
            throw new UnsupportedOperationException("a KeyGenParameterSpec is needed");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            try {
                // As with the pairs, provider order makes the JDK's AES generator produce the key.
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(mSpec.getKeySize());
                SecretKey key = generator.generateKey();
                ENTRIES.put(mSpec.getKeystoreAlias(), key);
                return key;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The private key of a pair that needs user authentication: no other provider can use it. */
    private static class AuthBoundKey implements PrivateKey {
        /**
         * The alias lets EcSignature check invalidation at initSign time; mKey is the JDK key that
         * actually signs.
         */
        final String mAlias;
        final PrivateKey mKey;

        AuthBoundKey(String alias, PrivateKey key) {
            mAlias = alias;
            mKey = key;
        }

        /**
         * Delegated so the key still reports EC, which KeyStore.PrivateKeyEntry needs in order to
         * match it with the certificate's public key.
         */
        @Override
        public String getAlgorithm() {
            return mKey.getAlgorithm();
        }

        /**
         * With no format and no encoding, the key material cannot be read out through the Key
         * interface.
         */
        @Override
        public String getFormat() {
            return null;
        }

        @Override
        public byte[] getEncoded() {
            return null;
        }
    }

    /** Signs with an AuthBoundKey once the user authenticated. */
    public static class EcSignature extends SignatureSpi {
        /**
         * The JDK signer created in initSign; both update methods and sign pass straight through
         * to it.
         */
        private Signature mSignature;
        /**
         * Stays false until userAuthenticated sets it. It is volatile because that call may come
         * from a thread other than the one that signs.
         */
        private volatile boolean mAuthorized;

        @Override
        protected void engineInitSign(PrivateKey key) throws InvalidKeyException {
            // Only an AuthBoundKey is accepted; a plain key passed to this provider gets an
            // InvalidKeyException.
            if (!(key instanceof AuthBoundKey)) {
                throw new InvalidKeyException("not a key of this keystore");
            }
            // The invalidation check comes first, so an invalidated key neither builds a signer
            // nor joins AWAITING. KeyPermanentlyInvalidatedException is an InvalidKeyException, so
            // it fits this method's throws clause.
            if (INVALIDATED.contains(((AuthBoundKey) key).mAlias)) {
                throw new KeyPermanentlyInvalidatedException();
            }
            try {
                // Requested without a provider name, so a JDK provider earlier in the list
                // supplies the ECDSA signer.
                mSignature = Signature.getInstance("SHA256withECDSA");
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
            mSignature.initSign(((AuthBoundKey) key).mKey);
            // The object joins the waiting list only after a successful init, so a failed init is
            // never authorized.
            AWAITING.add(this);
        }

        @Override
        protected void engineUpdate(byte b) throws SignatureException {
            mSignature.update(b);
        }

        @Override
        protected void engineUpdate(byte[] bytes, int offset, int length) throws SignatureException {
            mSignature.update(bytes, offset, length);
        }

        @Override
        protected byte[] engineSign() throws SignatureException {
            // Only the flag is checked, so update may run before authorization; only sign has to
            // wait until after userAuthenticated.
            if (!mAuthorized) {
                throw new SignatureException("Key user not authenticated");
            }
            return mSignature.sign();
        }

        /**
         * This object only signs; verification is left to another provider using the public key
         * from the certificate.
         */
        @Override
        protected void engineInitVerify(PublicKey key) throws InvalidKeyException {
            throw new InvalidKeyException("verification takes the public key");
        }

        @Override
        protected boolean engineVerify(byte[] signature) {
            throw new UnsupportedOperationException();
        }

        @Override
        protected void engineSetParameter(String param, Object value) {
            throw new UnsupportedOperationException();
        }

        @Override
        protected Object engineGetParameter(String param) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Carries only the public key, so callers can read it through
     * getCertificate(alias).getPublicKey().
     */
    private static class PublicKeyCertificate extends Certificate {
        private final PublicKey mPublicKey;

        PublicKeyCertificate(PublicKey publicKey) {
            super("X.509");
            mPublicKey = publicKey;
        }

        /**
         * Returns the public key's own encoding, not the encoding of a certificate.
         */
        @Override
        public byte[] getEncoded() {
            return mPublicKey.getEncoded();
        }

        @Override
        public void verify(PublicKey key) {
        }

        @Override
        public void verify(PublicKey key, String sigProvider) {
        }

        @Override
        public String toString() {
            return "certificate of " + mPublicKey;
        }

        @Override
        public PublicKey getPublicKey() {
            return mPublicKey;
        }
    }
}
