// Signs scripts into XMA files, the format XmaFile reads: the bytes 19 11 19 80, the version (int 1),
// the signature's length (int), the SHA256withRSA signature of the payload, then the payload.
// Usage: java src/build/SignXma.java <keystore.p12> <password> <alias> <out-dir> <script>...
// writes <out-dir>/<script's file name>.xma for each script.
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;

public class SignXma {
    public static void main(String[] args) throws Exception {
        char[] password = args[1].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(args[0]))) {
            keyStore.load(in, password);
        }
        PrivateKey key = (PrivateKey) keyStore.getKey(args[2], password);
        for (int i = 4; i < args.length; i++) {
            Path script = Paths.get(args[i]);
            byte[] payload = Files.readAllBytes(script);
            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(key);
            signer.update(payload);
            byte[] signature = signer.sign();

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.write(new byte[] {0x19, 0x11, 0x19, (byte) 0x80});
            out.writeInt(1);
            out.writeInt(signature.length);
            out.write(signature);
            out.write(payload);
            out.flush();
            Files.write(Paths.get(args[3], script.getFileName() + ".xma"), bytes.toByteArray());
        }
    }
}
