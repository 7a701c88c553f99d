/*
 * Stand-in for the zip-signer library (no registry serves it), with only what GenTheme calls.
 * It signs an apk in JAR (v1) form through the JDK's jdk.security.jarsigner, with the key of the
 * chosen key mode: the PKCS12 file <keymode>.p12 beside this class (password and alias are the
 * key mode's name), and reports one progress event per signed entry.
 */
package kellinwood.security.zipsigner;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.CertPath;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

import jdk.security.jarsigner.JarSigner;

public class ZipSigner {
    private final List<ProgressListener> listeners = new ArrayList<>();
    private String keymode = "testkey";

    public void setKeymode(String keymode) {
        this.keymode = keymode;
    }

    public void addProgressListener(ProgressListener listener) {
        listeners.add(listener);
    }

    public void signZip(String inputFile, String outputFile) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = ZipSigner.class.getResourceAsStream(keymode + ".p12")) {
            if (in == null) {
                throw new IllegalArgumentException("unknown key mode: " + keymode);
            }
            store.load(in, keymode.toCharArray());
        }
        PrivateKey key = (PrivateKey) store.getKey(keymode, keymode.toCharArray());
        CertPath certs = CertificateFactory.getInstance("X.509")
                .generateCertPath(Arrays.asList(store.getCertificateChain(keymode)));

        try (ZipFile zip = new ZipFile(inputFile); OutputStream out = new FileOutputStream(outputFile)) {
            int total = zip.size();
            int[] done = {0};
            JarSigner signer = new JarSigner.Builder(key, certs)
                    .digestAlgorithm("SHA-256")
                    .signerName("CERT")
                    .eventHandler((action, entry) -> {
                        done[0]++;
                        int percent = total == 0 ? 100 : Math.min(100, done[0] * 100 / total);
                        for (ProgressListener listener : listeners) {
                            listener.onProgress(new ProgressEvent(action + " " + entry, percent));
                        }
                    })
                    .build();
            signer.sign(zip, out);
        }
    }
}
