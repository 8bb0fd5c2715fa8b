/*
 * Reads a signed container and keeps its payload only when the RSA signature verifies.
 * loadValidationCert must run first: it parses a certificate bundle, checks the first
 * certificate's subject name, validates the chain against the device's trusted issuers, falls back
 * to a fixed SHA-256 fingerprint, and stores the first certificate's public key in a static field
 * that every instance uses. The constructor reads the magic bytes, version and length-prefixed
 * signature, then streams the remainder through a SHA256withRSA verifier while buffering it.
 * dataStream serves the verified bytes.
 */
package com.ts.common.internal.core.utils;

import com.ts.common.internal.core.logger.Log;
import com.ts.mobile.sdk.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class XmaFile {

    private static final String TAG = XmaFile.class.getName();

    /**
     * Compared byte for byte with the default-charset bytes of the hex string
     * Util.hexStringFromByteArray makes from the certificate's SHA-256 digest, so it must match
     * that string's exact encoding.
     */
    private static final byte [] TRANSMIT_CERT_FP = new byte [] { 0x33, 0x65, 0x32, 0x39, 0x64, 0x35, 0x64, 0x36, 0x62, 0x66, 0x33, 0x61, 0x36, 0x34, 0x33, 0x34, 0x61, 0x37, 0x62, 0x32, 0x65, 0x36, 0x30, 0x66, 0x39, 0x31, 0x31, 0x36, 0x33, 0x62, 0x30, 0x66, 0x62, 0x37, 0x37, 0x33, 0x39, 0x66, 0x30, 0x33, 0x32, 0x37, 0x37, 0x64, 0x63, 0x35, 0x32, 0x31, 0x65, 0x37, 0x62, 0x39, 0x36, 0x37, 0x31, 0x35, 0x63, 0x33, 0x65, 0x65, 0x62, 0x61, 0x63, 0x61 };

    private byte [] fileData;

    /**
     * Static and null until loadValidationCert succeeds; loading another bundle changes the key
     * for every XmaFile read afterwards.
     */
    private static PublicKey validationPublicKey;

    /**
     * Compared as an exact string with X500Principal.getName(), which returns the RFC 2253 form,
     * so attribute order and spacing must match.
     */
    private static final String TRANSMIT_CERTIFICATE_NAME = "CN=Example Vendor Ltd,OU=Development,O=Example Vendor Ltd,L=Example City,C=IL";

    public XmaFile(InputStream file) throws IOException {
        readFile(file);
    }

    /**
     * Each call returns a new stream starting at offset 0 over the same verified array.
     */
    public InputStream dataStream() {
        InputStream fis = new  ByteArrayInputStream(fileData);
        return fis;
    }

    private void readFile(InputStream file) throws IOException {
        DataInputStream fis = new DataInputStream(file);
        byte[] header = new byte[4];
        // readFully keeps reading because a single read may return fewer than 4 bytes without the
        // stream having ended.
        int read = readFully(fis, header);
        if (read != 4) {
            throw new IOException("Can't read file header.");
        }
        if (header[0] != 0x19 || header[1] != 0x11 || header[2] != 0x19 || header[3] != (byte) 0x80) {
            throw new IOException("Invalid XMA header.");
        }

        // readInt takes 4 big-endian bytes, so the layout is 4 magic bytes, a 4-byte version, a
        // 4-byte signature size, the signature, then the payload.
        int version = fis.readInt();
        if (version != 1) {
            throw new IOException("Invalid XMA version: " + version + ".");
        }

        int signatureSize = fis.readInt();
        byte[] signature = new byte[signatureSize];

        read = readFully(fis, signature);
        if (read != signature.length) {
            throw new IOException("Can't read XMA signature.");
        }

        // available() only sets the initial capacity; the buffer grows as the payload is copied.
        ByteArrayOutputStream data = new ByteArrayOutputStream(fis.available());

        try {
            Signature ver = Signature.getInstance("SHA256withRSA");
            ver.initVerify(validationPublicKey);

            byte[] buf = new byte[1024];
            int rd;
            // Only the bytes after the signature are signed, so the header, version and size
            // fields are not covered by the verification.
            while ((rd = fis.read(buf)) != -1) {
                ver.update(buf, 0, rd);
                data.write(buf, 0, rd);
            }

            // fileData is assigned only after this check passes, so a mismatch makes the
            // constructor throw and no instance is created.
            if (!ver.verify(signature)) {
                throw new SignatureException("Signature mismatch.");
            }
        } catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException ex) {
            // Cryptographic failures are wrapped so callers handle a single IOException type.
            throw new IOException("Can't validate signature.", ex);
        }

        fileData = data.toByteArray();
    }

    // Reads until the buffer is full or the stream ends; returns the number of bytes read.
    private static int readFully(InputStream in, byte[] buffer) throws IOException {
        int total = 0;
        int count;
        // Stops early at end of stream, so callers compare the returned count with the length they
        // need.
        while (total < buffer.length && (count = in.read(buffer, total, buffer.length - total)) != -1) {
            total += count;
        }
        return total;
    }

    public static void loadValidationCert(InputStream bundle) throws Exception {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");

        // The bundle's order is kept: the first certificate is treated as the signer, and the path
        // is validated in that order.
        Collection<? extends Certificate> certificates = cf.generateCertificates(bundle);
        Certificate [] certArray = certificates.toArray(new Certificate[0]);
        CertPath certPath = cf.generateCertPath(Arrays.asList(certArray));

        X509Certificate cert = (X509Certificate)certArray[0];
        String dname = cert.getSubjectX500Principal().getName();
        if (!dname.equals(TRANSMIT_CERTIFICATE_NAME)) {
            throw new CertificateException("You are using a certificate with invalid distinguished name.");
        }

        // Trusted certificates from system store
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

        Set<TrustAnchor> trustAnchors = new HashSet<>();

        // A null KeyStore makes the factory use the platform's default trust store, whose accepted
        // issuers become the PKIX trust anchors.
        tmf.init((KeyStore) null);

        TrustManager[] trustManagers = tmf.getTrustManagers();
        for (TrustManager tm : trustManagers) {
            if (tm instanceof X509TrustManager) {
                X509TrustManager x509tm = (X509TrustManager) tm;
                for (X509Certificate acceptedIssuer : x509tm.getAcceptedIssuers()) {
                    trustAnchors.add(new TrustAnchor(acceptedIssuer, null));
                }
            }
        }

        CertPathValidator validator = CertPathValidator.getInstance("PKIX");
        PKIXParameters params = new PKIXParameters(trustAnchors);
        // With revocation checking off, validation performs no CRL or OCSP lookup.
        params.setRevocationEnabled(false);

        try {
            validator.validate(certPath, params);
        } catch (Exception ex) {
            // In case we don't have the CA certificate, let's examine the certificate's fingerprint itself.

            MessageDigest md = MessageDigest.getInstance("SHA-256");
            String fingerprint = Util.hexStringFromByteArray(md.digest(certArray[0].getEncoded()));
            // A certificate whose chain fails but whose fingerprint matches is accepted with a
            // warning; any other failure rethrows the original validation exception.
            if (Arrays.equals(fingerprint.getBytes(), TRANSMIT_CERT_FP)) {
                Log.w(TAG, "XMA signature validation certificate fingerprint is valid, but the certificate CA is untrusted on this device." + ex);
            } else {
                throw ex;
            }
        }

        // The key comes from the path's first certificate, the same certificate whose name and
        // fingerprint were checked.
        validationPublicKey = certPath.getCertificates().get(0).getPublicKey();
    }
}
