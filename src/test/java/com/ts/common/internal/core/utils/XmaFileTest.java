/*
 * Tests XmaFile, which reads a container of four header bytes, a version int, a signature length
 * int, the signature and then the payload up to the end of the stream. The payload is exposed
 * through dataStream only after its signature validates. The validation certificate is loaded
 * statically through loadValidationCert, so it must be loaded before a file is read; the first
 * test does this itself. loadWithTrustedRoot points the JVM trust store at a temporary store
 * holding only the test root while the certificate is loaded. xma builds containers and sign makes
 * a SHA256withRSA signature with the signer's key.
 */
package com.ts.common.internal.core.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

/** Fixtures: a test root (ca.pem), the vendor-named signer it issued (signer.pem/.key), a
 *  self-signed certificate with the vendor's name (rogue.pem) and one with another name (other.pem). */
public class XmaFileTest {

    @Test
    public void signedPayloadReadsBackAndATamperedOneIsRefused() throws Exception {
        loadWithTrustedRoot("signer.pem");
        byte[] payload = "var core = {};".getBytes(StandardCharsets.UTF_8);
        byte[] file = xma(1, sign(payload), payload);

        assertArrayEquals(payload, new XmaFile(new ByteArrayInputStream(file)).dataStream().readAllBytes());

        // Flipping the low bit of the last payload byte leaves the signature unchanged, so
        // construction fails the signature check.
        file[file.length - 1] ^= 1;
        IOException e = assertThrows(IOException.class, () -> new XmaFile(new ByteArrayInputStream(file)));
        assertEquals("Can't validate signature.", e.getMessage());
    }

    @Test
    public void headerAndVersionAreChecked() throws Exception {
        byte[] badHeader = xma(1, new byte[0], new byte[0]);
        // Index 3 is the last header byte, and the version and lengths stay intact, so only the
        // header check can fail.
        badHeader[3] = 0x7f;
        assertEquals("Invalid XMA header.", assertThrows(IOException.class,
                () -> new XmaFile(new ByteArrayInputStream(badHeader))).getMessage());
        // With an empty signature the message still names version 2, so the version is checked
        // before the signature.
        assertEquals("Invalid XMA version: 2.", assertThrows(IOException.class,
                () -> new XmaFile(new ByteArrayInputStream(xma(2, new byte[0], new byte[0])))).getMessage());
    }

    @Test
    public void certificateNeedsTheVendorNameAndATrustedIssuer() {
        // other.pem lacks the required name and fails as a certificate error; rogue.pem has the
        // name but is self-signed, so building a path to the test root fails.
        assertThrows(CertificateException.class, () -> loadWithTrustedRoot("other.pem"));
        assertThrows(CertPathValidatorException.class, () -> loadWithTrustedRoot("rogue.pem"));
    }

    /** Loads the certificate while the JVM's trust store holds only the test root. */
    private void loadWithTrustedRoot(String certificate) throws Exception {
        // An in-memory PKCS12 store whose only trusted entry is the test root.
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        try (InputStream ca = resource("ca.pem")) {
            trust.setCertificateEntry("root", CertificateFactory.getInstance("X.509").generateCertificate(ca));
        }
        // Written to a temporary file because the trust store property takes a path.
        File store = File.createTempFile("trust", ".p12");
        store.deleteOnExit();
        try (FileOutputStream os = new FileOutputStream(store)) {
            trust.store(os, "changeit".toCharArray());
        }
        // The previous value is kept so the finally block can restore it for later code in the
        // same JVM.
        String before = System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        try (InputStream bundle = resource(certificate)) {
            XmaFile.loadValidationCert(bundle);
        } finally {
            System.clearProperty("javax.net.ssl.trustStorePassword");
            if (before == null) {
                System.clearProperty("javax.net.ssl.trustStore");
            } else {
                System.setProperty("javax.net.ssl.trustStore", before);
            }
        }
    }

    private byte[] sign(byte[] payload) throws Exception {
        String pem;
        try (InputStream in = resource("signer.key")) {
            pem = new String(in.readAllBytes(), StandardCharsets.US_ASCII);
        }
        // Strips the PEM armor lines; the MIME decoder skips the line breaks, leaving PKCS#8 DER
        // bytes.
        byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(key);
        signature.update(payload);
        return signature.sign();
    }

    private static byte[] xma(int version, byte[] signature, byte[] payload) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Four fixed header bytes. DataOutputStream then writes the version and signature length
        // as 4-byte big-endian ints. The payload has no length field: for version 1 with an empty
        // signature and payload the file is 12 bytes.
        out.write(new byte[] {0x19, 0x11, 0x19, (byte) 0x80});
        out.writeInt(version);
        out.writeInt(signature.length);
        out.write(signature);
        out.write(payload);
        return bytes.toByteArray();
    }

    private InputStream resource(String name) {
        // Resolved relative to this class's package.
        return getClass().getResourceAsStream(name);
    }
}
