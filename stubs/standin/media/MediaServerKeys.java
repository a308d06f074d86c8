/*
 * Stand-in (test code, not part of the app): the TLS key material of MediaStandIn, the stand-in
 * for the conference media server (IWP over TLS) that this machine lacks.
 *
 * The server's key store is a PKCS12 file holding one self-signed RSA key pair (alias "media",
 * CN=localhost, SAN localhost/127.0.0.1, password STORE_PASSWORD). When the file does not exist it
 * is generated at run time with the JDK's keytool (ProcessBuilder) and the matching client trust
 * store is written next to it as "int".
 *
 * The client (com.att.connect.ssl.SslSockets) trusts what the app asset "int" holds: a PKCS12 key
 * store opened with an empty password. writeTrustStore writes such a store holding the server's
 * certificate. Assets are packed into the resource table at build time, so the asset must be the
 * trust store of the key store the tests use: this folder holds a generated pair,
 * media-server.p12 (the server's key store, the default of MediaStandIn) and int (its trust
 * store, to be copied to src/main/assets/int). To make a new pair:
 *   java -cp <test class path> standin.media.MediaServerKeys stubs/standin/media/media-server.p12 src/main/assets/int
 * (with an existing key store it only rewrites the trust store).
 */
package standin.media;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class MediaServerKeys {
    public static final String ALIAS = "media";
    public static final String STORE_PASSWORD = "standin";
    /** Default key store of the stand-in server (relative to the project folder, where tests run). */
    public static final String DEFAULT_KEY_STORE = "stubs/standin/media/media-server.p12";
    /** Name of the client's trust store (app asset) written next to a generated key store. */
    public static final String TRUST_STORE_NAME = "int";

    private final KeyStore keyStore;

    private MediaServerKeys(KeyStore keyStore) {
        this.keyStore = keyStore;
    }

    /**
     * Loads the key store from file; generates it (and the trust store "int" next to it) when the
     * file does not exist. A null file generates a key pair in a temporary file.
     */
    public static MediaServerKeys loadOrCreate(File file) throws IOException, GeneralSecurityException {
        boolean generated = false;
        if (file == null) {
            file = File.createTempFile("media-server", ".p12");
            if (!file.delete()) {
                throw new IOException("cannot use " + file);
            }
            file.deleteOnExit();
        }
        if (!file.exists()) {
            generate(file);
            generated = true;
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            ks.load(in, STORE_PASSWORD.toCharArray());
        }
        MediaServerKeys keys = new MediaServerKeys(ks);
        if (generated) {
            File parent = file.getAbsoluteFile().getParentFile();
            keys.writeTrustStore(new File(parent, TRUST_STORE_NAME));
        }
        return keys;
    }

    /** Runs the JDK's keytool to make a self-signed RSA key pair in a PKCS12 file. */
    static void generate(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        String keytool = new File(new File(System.getProperty("java.home"), "bin"), "keytool").getPath();
        List<String> cmd = Arrays.asList(keytool, "-genkeypair", "-noprompt",
                "-alias", ALIAS, "-keyalg", "RSA", "-keysize", "2048", "-sigalg", "SHA256withRSA",
                "-dname", "CN=localhost, O=Stand-in media server",
                "-ext", "SAN=dns:localhost,ip:127.0.0.1",
                "-validity", "3650",
                "-storetype", "PKCS12", "-keystore", file.getAbsolutePath(),
                "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        byte[] out = readAll(p.getInputStream());
        try {
            if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0 || !file.isFile()) {
                throw new IOException("keytool failed: " + new String(out, StandardCharsets.UTF_8));
            }
        } catch (InterruptedException e) {
            p.destroy();
            Thread.currentThread().interrupt();
            throw new IOException("keytool interrupted", e);
        }
    }

    public Certificate getCertificate() throws GeneralSecurityException {
        return keyStore.getCertificate(ALIAS);
    }

    /** A TLS 1.2 server context with the key pair. */
    public SSLContext serverContext() throws GeneralSecurityException {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLSv1.2");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /**
     * Writes the client's trust store: PKCS12 with the server certificate as a trusted entry,
     * stored with the empty password SslSockets opens it with.
     */
    public void writeTrustStore(File out) throws IOException, GeneralSecurityException {
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry(ALIAS, getCertificate());
        File parent = out.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        try (OutputStream o = new FileOutputStream(out)) {
            trust.store(o, new char[0]);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** args: key store file [trust store file]; makes the key store if missing, writes the trust store. */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: MediaServerKeys <key store.p12> [<trust store>]");
            System.exit(2);
        }
        File ks = new File(args[0]);
        MediaServerKeys keys = loadOrCreate(ks);
        if (args.length > 1) {
            keys.writeTrustStore(new File(args[1]));
        }
        System.out.println("key store " + ks + ", certificate " + ((java.security.cert.X509Certificate) keys.getCertificate()).getSubjectX500Principal());
    }
}
