/*
 * Robolectric tests of TarsusHostImpl covering persistent and session storage, key generation,
 * import, signing and encryption, hash and HMAC helpers, host information, and delayed promises.
 * Each test gets a fresh host over a fake Android keystore. Asynchronous results are read through
 * outcome, which pumps the main looper until the promise settles. newHost and outcome are
 * package-visible so FidoClientXactTest can reuse them.
 */
package com.ts.sdkhost.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.ts.common.FakeAndroidKeyStore;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdk.util.ObservableFuture;
import com.ts.mobile.sdk.util.PromiseFuture;
import com.ts.mobile.sdk.util.Util;
import com.ts.mobile.sdkhost.HostInformationKey;
import com.ts.mobile.sdkhost.KeyBiometricProtectionMode;
import com.ts.mobile.sdkhost.KeyClass;
import com.ts.mobile.sdkhost.KeyPair;
import com.ts.mobile.sdkhost.SymmetricKey;
import com.ts.mobile.tarsus.TarsusEngine;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class TarsusHostImplTest {

    private TarsusHostImpl host;

    @Before
    public void setUp() {
        // The fake keystore must be in place before the host creates or loads keys.
        FakeAndroidKeyStore.install();
        host = newHost();
    }

    /**
     * Each host gets its own new engine over the same application context, so anything that
     * outlives a host is kept outside the host object.
     */
    static TarsusHostImpl newHost() {
        // as TarsusEngine.createSdkInstance builds it
        return new TarsusHostImpl(RuntimeEnvironment.getApplication(), new TarsusEngine(RuntimeEnvironment.getApplication()));
    }

    /** Runs the main looper until the promise settles; answers its value or its error. */
    static Object outcome(PromiseFuture<?, ?> promise) throws InterruptedException {
        // One reference holds either the result or the error. After that, a null return cannot
        // tell a null result from a promise that did not settle.
        AtomicReference<Object> outcome = new AtomicReference<>();
        @SuppressWarnings("unchecked") PromiseFuture<Object, Object> future = (PromiseFuture<Object, Object>) promise;
        future.addListener(new ObservableFuture.Listener<Object, Object>() {
            @Override
            public void onComplete(Object result) {
                outcome.set(result);
            }

            @Override
            public void onReject(Object error) {
                outcome.set(error);
            }
        });
        // Up to 1000 rounds of idling the main looper and sleeping 10 ms, so roughly ten seconds
        // at most. The loop stops once a non-null outcome appears.
        for (int i = 0; outcome.get() == null && i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return outcome.get();
    }

    private KeyPair generate(String tag, KeyClass keyClass) throws InterruptedException {
        // No biometric protection, and the final flag is false. The outcome is cast to KeyPair, so
        // a rejection here fails the test with a ClassCastException.
        return (KeyPair) outcome(host.generateKeyPair(tag, keyClass, KeyBiometricProtectionMode.None, false));
    }

    @Test
    public void storageKeysSurviveANewHostAndSessionKeysDoNot() throws Exception {
        host.writeStorageKey("users", new JSONObject("{\"length\":1}"));
        host.writeSessionStorageKey("session", new JSONObject("{\"token\":\"t\"}"));

        // A second host over the same application shows what persists.
        TarsusHostImpl next = newHost();

        assertEquals(1, next.readStorageKey("users").getInt("length"));
        // Session storage is per host: the new host sees nothing, while the first host still has
        // its value.
        assertNull(next.readSessionStorageKey("session"));
        assertEquals("t", host.readSessionStorageKey("session").getString("token"));
        // Deleting through one host removes the key for the other. A missing storage key reads as
        // an empty JSONObject (length 0), unlike session storage, which answers null.
        next.deleteStorageKey("users");
        assertEquals(0, host.readStorageKey("users").length());
    }

    @Test
    public void generatedSigningKeyVerifiesUntilDeletedAndDoesNotEncrypt() throws Exception {
        String tag = "per_user.alice.device_key";
        KeyPair keyPair = generate(tag, KeyClass.StdSigningKey);
        JSONObject published = keyPair.publicKeyToJson();
        // The hex "0102" is signed as the two bytes 1 and 2, the same bytes the verifier is fed
        // below.
        String signature = (String) outcome(keyPair.signHex("0102"));

        // For this key class, the published type names the KeyFactory algorithm, and the key field
        // is the Base64 X.509 encoding. The signature is checked in the default DER format of
        // SHA256withECDSA.
        PublicKey publicKey = KeyFactory.getInstance(published.getString("type"))
                .generatePublic(new X509EncodedKeySpec(Base64.decode(published.getString("key"), Base64.DEFAULT)));
        Signature verifier = Signature.getInstance("SHA256withECDSA");
        verifier.initVerify(publicKey);
        verifier.update(new byte[]{1, 2});
        assertTrue(verifier.verify(Util.byteArrayFromHexString(signature)));
        // A signing key refuses to encrypt, rejecting with Internal.
        assertEquals(AuthenticationErrorCode.Internal, ((AuthenticationError) outcome(keyPair.encrypt("00"))).getErrorCode());
        // Generating again under a tag that already exists rejects instead of replacing the key.
        assertTrue(outcome(host.generateKeyPair(tag, KeyClass.StdSigningKey, KeyBiometricProtectionMode.None, false)) instanceof AuthenticationError);

        assertNotNull(host.getKeyPair(tag, KeyClass.StdSigningKey, KeyBiometricProtectionMode.None));
        // Lookup goes by tag: another user's tag finds nothing, and deletion makes the original
        // tag find nothing too.
        assertNull(host.getKeyPair("per_user.bob.device_key", KeyClass.StdSigningKey, KeyBiometricProtectionMode.None));
        host.deleteKeyPair(tag);
        assertNull(host.getKeyPair(tag, KeyClass.StdSigningKey, KeyBiometricProtectionMode.None));
    }

    @Test
    public void encryptionKeysEncryptThenDecrypt() throws Exception {
        KeyPair keyPair = generate("per_user.alice.enc_key", KeyClass.StdEncryptionKey);
        // 32 hex digits give a 16-byte volatile key that is not stored under any tag.
        SymmetricKey symmetricKey = host.importVolatileSymmetricKey("000102030405060708090a0b0c0d0e0f", KeyClass.StdEncryptionKey);

        String ciphertext = (String) outcome(keyPair.encrypt("68656c6c6f"));
        // Symmetric output is the IV followed by the ciphertext, both in hex. Decryption below
        // splits it, taking the first 32 digits (16 bytes) as the IV and the rest as ciphertext.
        String ivAndCiphertext = (String) outcome(symmetricKey.encrypt("68656c6c6f"));

        assertNotEquals("68656c6c6f", ciphertext);
        assertEquals("68656c6c6f", outcome(keyPair.decrypt(ciphertext)));
        assertEquals("68656c6c6f", outcome(symmetricKey.decrypt(ivAndCiphertext.substring(32), ivAndCiphertext.substring(0, 32))));
    }

    @Test
    public void rawEcKeysRoundTripAndTheirSignaturesVerify() throws Exception {
        // The private key's external form is 64 hex digits, or 32 bytes.
        String exported = (String) outcome(host.generateKeyPairExternalRepresentation(KeyClass.FidoECCSigningKey));
        KeyPair imported = host.importVolatileKeyPair(KeyClass.FidoECCSigningKey, exported);
        // Turns the published Base64 public key into hex, the form
        // importVolatileKeyPairFromPublicKeyHex expects.
        String rawPublicKeyHex = Util.hexStringFromByteArray(Base64.decode(imported.publicKeyToJson().getString("key"), Base64.DEFAULT));
        KeyPair publicOnly = host.importVolatileKeyPairFromPublicKeyHex(KeyClass.FidoECCSigningKey, rawPublicKeyHex);

        assertEquals(64, exported.length());
        // The key pair rebuilt from the public key alone publishes exactly the same JSON. It
        // cannot sign, so signHex rejects.
        assertEquals(imported.publicKeyToJson().toString(), publicOnly.publicKeyToJson().toString());
        assertTrue(verifiesRaw(imported.publicKeyToJson(), "0102", (String) outcome(imported.signHex("0102"))));
        assertTrue(outcome(publicOnly.signHex("0102")) instanceof AuthenticationError);
        // Two calls with the same seed give the same representation, so seeded generation is
        // deterministic.
        assertEquals(outcome(host.generateHexSeededKeyPairExternalRepresentation(KeyClass.FidoECCSigningKey, "00112233")),
                outcome(host.generateHexSeededKeyPairExternalRepresentation(KeyClass.FidoECCSigningKey, "00112233")));
        // The FIDO representation is not accepted as a standard signing key, and import answers
        // null.
        assertNull(host.importVolatileKeyPair(KeyClass.StdSigningKey, exported));

        // a stored FIDO key publishes and signs in the same raw form
        KeyPair stored = generate("per_user.alice.fido_key", KeyClass.FidoECCSigningKey);
        // A keystore-backed FIDO key publishes type ecraw and signs in the raw form that
        // verifiesRaw checks.
        assertEquals("ecraw", stored.publicKeyToJson().getString("type"));
        assertTrue(verifiesRaw(stored.publicKeyToJson(), "0304", (String) outcome(stored.signHex("0304"))));
    }

    /**
     * Treats the published key as a 65-byte point: the first byte is skipped, bytes 1 to 32 are X
     * and bytes 33 to 64 are Y, on secp256r1. The signature is checked in P1363 form, the 64-byte
     * r then s, not DER.
     */
    private static boolean verifiesRaw(JSONObject publicKeyJson, String dataHex, String rawSignatureHex) throws Exception {
        byte[] point = Base64.decode(publicKeyJson.getString("key"), Base64.DEFAULT);
        AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
        parameters.init(new ECGenParameterSpec("secp256r1"));
        PublicKey publicKey = KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(
                new ECPoint(new BigInteger(1, Arrays.copyOfRange(point, 1, 33)), new BigInteger(1, Arrays.copyOfRange(point, 33, 65))),
                parameters.getParameterSpec(ECParameterSpec.class)));
        Signature verifier = Signature.getInstance("SHA256withECDSAinP1363Format");
        verifier.initVerify(publicKey);
        verifier.update(Util.byteArrayFromHexString(dataHex));
        return verifier.verify(Util.byteArrayFromHexString(rawSignatureHex));
    }

    @Test
    public void hashAndHmacUtilitiesMatchKnownVectors() throws Exception {
        // Expected SHA-256 and SHA-512 digests of the same hex input. The inputs and results of
        // every helper here are hex strings.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", host.calcHexStringEncodedSha256Hash("616263"));
        assertEquals("ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f",
                host.calcHexStringEncodedSha512Hash("616263"));
        // RFC 2202 case 2, RFC 6070 case 1
        assertEquals("effcdf6ae5eb2fa2d27416d5f184df9c259a7c79", host.calcHexStringEncodedHmacSha1HashWithHexEncodedKey("4a656665",
                Util.asciiToHex("what do ya want for nothing?")));
        // The 40-digit expected value is a 20-byte derived key.
        assertEquals("0c60c80f961f0e71f3a9b524af6012062fe037a6", outcome(host.generatePbkdf2HmacSha1HexString("73616c74", "70617373776f7264", 20, 1)));
    }

    @Test
    public void queryHostInfoAnswersEveryKeyAndDyadicRejectsWithoutItsEngine() throws Exception {
        // Every HostInformationKey constant must give a non-null answer. The message names the key
        // that failed.
        for (HostInformationKey key : HostInformationKey.values()) {
            assertNotNull(key.name(), host.queryHostInfo(key));
        }
        assertEquals("4.3.3 (7309)", host.queryHostInfo(HostInformationKey.Version));
        assertEquals("android", host.queryHostInfo(HostInformationKey.Platform));
        assertEquals("1", host.queryHostInfo(HostInformationKey.HostProvidedFeatures));
        // A fresh host has run no FIDO transaction and reports no client.
        assertEquals("false", host.queryHostInfo(HostInformationKey.FidoClientPresent));

        // Without a Dyadic engine, dyadicSign still returns a promise, which rejects with this
        // message rather than throwing.
        AuthenticationError error = (AuthenticationError) outcome(host.dyadicSign("alice", "0102"));
        assertTrue(error.getMessage(), error.getMessage().startsWith("Dyadic engine is unavailable"));
    }

    @Test
    public void delayedPromiseSettlesWhenTheMainLooperReachesItsTime() {
        AtomicReference<Calendar> settled = new AtomicReference<>();
        // Only completion is recorded. A rejection would leave settled null and fail the final
        // check.
        host.createDelayedPromise(1000).addListener(new ObservableFuture.Listener<Calendar, AuthenticationError>() {
            @Override
            public void onComplete(Calendar result) {
                settled.set(result);
            }

            @Override
            public void onReject(AuthenticationError error) {
            }
        });

        // The paused main looper advances only through idleFor, so after 999 ms the 1000 ms delay
        // has not fired. One more millisecond reaches its time and it settles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertNull(settled.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertNotNull(settled.get());
    }
}
