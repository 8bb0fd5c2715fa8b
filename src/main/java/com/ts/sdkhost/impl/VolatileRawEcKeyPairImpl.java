/*
 * Keeps a P-256 key pair as a bare private scalar and public point, and does its own point
 * arithmetic so a public key can be derived from any scalar. Keys come from random generation,
 * from a hex scalar or raw public point, or deterministically from a seed; each path leaves the
 * scalar in [1, n-1] or null. Signing rebuilds a JCA private key on each call, lets the Encryptor
 * sign, and turns its DER output into fixed-width r|s. The scalar, the coordinates and the
 * signature halves are each written out through toFixedSize as exactly 32 bytes.
 */
package com.ts.sdkhost.impl;

import com.ts.common.api.core.encryption.Encryptor;
import com.ts.common.internal.core.encryption.pre18.Base64;
import com.ts.common.internal.core.logger.Log;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdk.impl.AuthenticationErrorImpl;
import com.ts.mobile.sdk.util.PromiseFuture;
import com.ts.mobile.sdk.util.Util;
import com.ts.mobile.sdkhost.KeyClass;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECFieldFp;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A volatile EC P-256 key pair (FidoECCSigningKey) in raw form: the private key is the 32-byte
 * scalar, exported and imported as hex; the public key is the uncompressed point 04|X|Y;
 * signatures are r|s, 32 bytes each.
 */
public class VolatileRawEcKeyPairImpl extends VolatileKeyPairImpl {

    private static final String TAG = Log.getLogTag(VolatileRawEcKeyPairImpl.class);
    /**
     * P-256 works on 256-bit numbers, so each coordinate, the private scalar, and each of r and s
     * is written as exactly 32 bytes.
     */
    private static final int COORDINATE_SIZE = 32;

    private final ECParameterSpec mCurve;
    private final ECPoint mPublicPoint;
    /**
     * Not final: it is null for a public-only pair and after closeKeyPair, and export and signHex
     * fail while it is null.
     */
    private BigInteger mPrivateKey;

    /**
     * @param hexKey null generates a new random key pair; else the hex private key, or with
     *               publicOnly the hex raw public key (a pair that cannot sign or export).
     */
    public VolatileRawEcKeyPairImpl(String hexKey, boolean publicOnly, Encryptor encryptor) throws GeneralSecurityException {
        super(encryptor);
        mCurve = curve();
        if (hexKey == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            java.security.KeyPair keyPair = generator.generateKeyPair();
            mPrivateKey = ((ECPrivateKey) keyPair.getPrivate()).getS();
            mPublicPoint = ((ECPublicKey) keyPair.getPublic()).getW();
        } else if (publicOnly) {
            byte[] raw = Util.byteArrayFromHexString(hexKey);
            // Requires the 65-byte uncompressed form (130 hex characters) starting with 0x04;
            // compressed points are refused.
            if (raw.length != 1 + 2 * COORDINATE_SIZE || raw[0] != 4) {
                throw new InvalidKeySpecException("Not a raw uncompressed P-256 public key");
            }
            mPublicPoint = new ECPoint(new BigInteger(1, Arrays.copyOfRange(raw, 1, 1 + COORDINATE_SIZE)),
                    new BigInteger(1, Arrays.copyOfRange(raw, 1 + COORDINATE_SIZE, raw.length)));
        } else {
            // Read as unsigned, so a first byte of 0x80 or more still gives a positive scalar; 0
            // and anything from the group order n upward are refused.
            mPrivateKey = new BigInteger(1, Util.byteArrayFromHexString(hexKey));
            if (mPrivateKey.signum() == 0 || mPrivateKey.compareTo(mCurve.getOrder()) >= 0) {
                throw new InvalidKeyException("P-256 private key out of range");
            }
            // The public point is derived from the scalar, never read from input.
            mPublicPoint = multiplyGenerator(mCurve, mPrivateKey);
        }
    }

    /**
     * Imports a key pair from its hex private key, as export() gives it.
     */
    public VolatileRawEcKeyPairImpl(String hexPrivateKey, Encryptor encryptor) throws GeneralSecurityException {
        this(hexPrivateKey, false, encryptor);
    }

    /**
     * Generates the key pair that a seed determines: the private key is SHA-256(seed) brought into
     * [1, n-1].
     */
    public VolatileRawEcKeyPairImpl(byte[] seed, Encryptor encryptor) throws GeneralSecurityException {
        super(encryptor);
        mCurve = curve();
        BigInteger digest = new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(seed));
        // Mod n-1 gives 0 to n-2, and adding 1 gives 1 to n-1; for example, a digest of 0 and a
        // digest of exactly n-1 both map to scalar 1.
        mPrivateKey = digest.mod(mCurve.getOrder().subtract(BigInteger.ONE)).add(BigInteger.ONE);
        mPublicPoint = multiplyGenerator(mCurve, mPrivateKey);
    }

    @Override
    public String export() throws GeneralSecurityException {
        if (mPrivateKey == null) {
            throw new InvalidKeyException("No private key to export");
        }
        // Padded to 32 bytes, so the result is always 64 hex characters, which the (String,
        // Encryptor) constructor reads back.
        return Util.hexStringFromByteArray(toFixedSize(mPrivateKey));
    }

    @Override
    public KeyClass getKeyClass() {
        return KeyClass.FidoECCSigningKey;
    }

    /**
     * Forgets the private key; the public key stays readable.
     */
    @Override
    public void closeKeyPair() {
        mPrivateKey = null;
    }

    @Override
    public JSONObject publicKeyToJson() {
        JSONObject keyData = new JSONObject();
        try {
            keyData.put("key", Base64.encodeToString(rawPoint(mPublicPoint), android.util.Base64.NO_WRAP));
            keyData.put("type", "ecraw");
        } catch (JSONException e) {
            Log.e(TAG, "Failed to get key data", e);
            // On a JSON failure callers get null rather than an exception.
            return null;
        }
        return keyData;
    }

    @Override
    public PromiseFuture<String, AuthenticationError> signHex(String hexData) {
        PromiseFuture<String, AuthenticationError> result = new PromiseFuture<>();
        try {
            if (mPrivateKey == null) {
                throw new InvalidKeyException("No private key to sign with");
            }
            // SHA256withECDSA hashes the data itself, so hexData is the message, not a digest.
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(KeyFactory.getInstance("EC").generatePrivate(new ECPrivateKeySpec(mPrivateKey, mCurve)));
            String derSignature = mEncryptor.signWithSignature(signature, Util.byteArrayFromHexString(hexData));
            // The Encryptor's Base64 DER signature is decoded and converted to r|s, giving 128 hex
            // characters.
            result.complete(Util.hexStringFromByteArray(convertDEREcSignatureToRawEcSignature(Base64.decode(derSignature, android.util.Base64.NO_WRAP))));
        } catch (Exception e) {
            Log.e(TAG, "failed to sign data", e);
            // Failures, including signing with a closed key, reject with an Internal error
            // carrying the exception's message.
            result.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, e.getMessage()));
        }
        return result;
    }

    /**
     * @return the uncompressed point 04|X|Y, 65 bytes.
     */
    public static byte[] rawPublicKeyRepresentation(ECPublicKey publicKey) {
        return rawPoint(publicKey.getW());
    }

    /**
     * A DER ECDSA signature, SEQUENCE { INTEGER r, INTEGER s }, as r|s of 32 bytes each.
     */
    public static byte[] convertDEREcSignatureToRawEcSignature(byte[] derSignature) {
        byte[] raw = new byte[2 * COORDINATE_SIZE];
        // skip the SEQUENCE tag and its length (short or long form)
        int offset = (derSignature[1] & 0x80) != 0 ? 2 + (derSignature[1] & 0x7f) : 2;
        for (int i = 0; i < 2; i++) {
            int length = derSignature[offset + 1] & 0xff;
            // Each INTEGER is a tag, one length byte and the value, r before s. DER prefixes 0x00
            // when the top bit is set, so r or s may be 33 bytes; reading it unsigned and passing
            // it through toFixedSize yields exactly 32.
            BigInteger value = new BigInteger(1, Arrays.copyOfRange(derSignature, offset + 2, offset + 2 + length));
            System.arraycopy(toFixedSize(value), 0, raw, i * COORDINATE_SIZE, COORDINATE_SIZE);
            offset += 2 + length;
        }
        return raw;
    }

    private static ECParameterSpec curve() throws GeneralSecurityException {
        AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
        parameters.init(new ECGenParameterSpec("secp256r1"));
        return parameters.getParameterSpec(ECParameterSpec.class);
    }

    private static byte[] rawPoint(ECPoint point) {
        byte[] raw = new byte[1 + 2 * COORDINATE_SIZE];
        raw[0] = 4;
        System.arraycopy(toFixedSize(point.getAffineX()), 0, raw, 1, COORDINATE_SIZE);
        System.arraycopy(toFixedSize(point.getAffineY()), 0, raw, 1 + COORDINATE_SIZE, COORDINATE_SIZE);
        return raw;
    }

    private static byte[] toFixedSize(BigInteger value) {
        // toByteArray gives minimal two's complement: a 256-bit value with its top bit set yields
        // 33 bytes with a leading 0x00, and a small value yields fewer than 32.
        byte[] bytes = value.toByteArray();
        byte[] fixed = new byte[COORDINATE_SIZE];
        int length = Math.min(bytes.length, COORDINATE_SIZE);
        // Copies the low bytes right-aligned: a 33-byte input loses its sign byte, and a 31-byte
        // input gets one zero byte in front.
        System.arraycopy(bytes, bytes.length - length, fixed, COORDINATE_SIZE - length, length);
        return fixed;
    }

    /**
     * k·G by double-and-add in affine coordinates.
     */
    private static ECPoint multiplyGenerator(ECParameterSpec curve, BigInteger k) {
        ECPoint result = ECPoint.POINT_INFINITY;
        ECPoint addend = curve.getGenerator();
        // Bits are read from the least significant up while the addend doubles each round. For k =
        // 5 (binary 101), bit 0 adds G, the addend becomes 2G and then 4G, and bit 2 adds 4G,
        // giving 5G.
        for (int i = 0; i < k.bitLength(); i++) {
            if (k.testBit(i)) {
                result = add(curve, result, addend);
            }
            addend = add(curve, addend, addend);
        }
        return result;
    }

    private static ECPoint add(ECParameterSpec curve, ECPoint a, ECPoint b) {
        // Compared by reference: POINT_INFINITY is a single constant and add returns that same
        // constant, so == finds it.
        if (a == ECPoint.POINT_INFINITY) {
            return b;
        }
        if (b == ECPoint.POINT_INFINITY) {
            return a;
        }
        BigInteger p = ((ECFieldFp) curve.getCurve().getField()).getP();
        BigInteger ax = a.getAffineX(), ay = a.getAffineY(), bx = b.getAffineX(), by = b.getAffineY();
        BigInteger lambda;
        if (ax.equals(bx)) {
            // Equal x with a different y means b is -a, and doubling a point with y = 0 gives a
            // vertical tangent; both sums are the point at infinity.
            if (!ay.equals(by) || ay.signum() == 0) {
                return ECPoint.POINT_INFINITY;
            }
            // Doubling uses the tangent slope (3x² + a) / 2y mod p, where division is
            // multiplication by the modular inverse.
            lambda = ax.pow(2).multiply(BigInteger.valueOf(3)).add(curve.getCurve().getA()).multiply(ay.shiftLeft(1).modInverse(p));
        } else {
            // Chord slope (by - ay) / (bx - ax); both x values lie in [0, p) and differ here, so
            // the inverse exists.
            lambda = by.subtract(ay).multiply(bx.subtract(ax).modInverse(p));
        }
        // The subtractions can leave lambda negative; BigInteger.mod always returns a value in [0,
        // p).
        lambda = lambda.mod(p);
        BigInteger x = lambda.pow(2).subtract(ax).subtract(bx).mod(p);
        return new ECPoint(x, lambda.multiply(ax.subtract(x)).subtract(ay).mod(p));
    }
}
