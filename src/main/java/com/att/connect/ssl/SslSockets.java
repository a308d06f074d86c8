/*
 * Builds the app's two kinds of socket. One is an RC4 EncryptedSocket; the other is a TLS 1.2
 * socket limited to one cipher suite chosen by the caller. The TLS socket trusts only certificates
 * that chain to a PKCS12 store kept in the app's assets. appContext must be set before any trust
 * managers load, because the store is opened through it. Two helpers also adjust a socket's buffer
 * sizes.
 */
package com.att.connect.ssl;

import android.content.Context;
import android.content.res.AssetManager;

import com.att.log.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import javax.net.SocketFactory;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class SslSockets {
    /**
     * Read by openTrustStore, so it must be assigned before createTlsSocket or any RC4 handshake
     * runs.
     */
    public static Context appContext;

    private static final String CONTEXT_PROTOCOL = "TLSv1.2";

    public static Socket createRc4Socket() {
        Logger2.info("Trying to initiate SSL connection using protocol: SSL");
        return new EncryptedSocket();
    }

    /**
     * Any failure while building the socket is logged. With fallback the method returns an RC4
     * socket; without it, it returns null. An unsupported suite name, for example, makes
     * setEnabledCipherSuites throw and takes this path. The socket is not yet connected, so the
     * handshake and its listener run on connect.
     */
    public static Socket createTlsSocket(String tlsCipherSuite, boolean fallback) {
        Socket socket = null;

        try {
            String protocol = CONTEXT_PROTOCOL;
            SSLContext sslContext = SSLContext.getInstance(protocol);
            TrustManager[] trustManagers = loadTrustManagers();
            // Null key managers mean no client certificate is offered. A null random leaves the
            // provider's default source in place.
            sslContext.init((KeyManager[])null, trustManagers, (SecureRandom)null);
            SocketFactory socketFactory = sslContext.getSocketFactory();
            SSLSocket sslSocket = (SSLSocket)socketFactory.createSocket();
            sslSocket.setEnabledProtocols(new String[]{protocol});
            sslSocket.setEnabledCipherSuites(new String[]{tlsCipherSuite});
            sslSocket.addHandshakeCompletedListener(new HandshakeLogger());
            socket = sslSocket;
            Logger2.info("Trying to initiate SSL connection using protocol: TLS");
        } catch (Exception e) {
            Logger2.warn(e, "Cannot create TLS socket");
            if (fallback) {
                socket = createRc4Socket();
            }
        }

        return socket;
    }

    static TrustManager[] loadTrustManagers() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("PKIX");
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        char[] storePassword = new String(new byte[]{}).toCharArray();
        InputStream trustStoreIn = openTrustStore();
        try {
            // If the asset could not be opened, the stream is null and KeyStore.load creates an
            // empty store.
            trustStore.load(trustStoreIn, storePassword);
        } finally {
            if (trustStoreIn != null) {
                try {
                    // An error on close is ignored, because by then the store has already loaded
                    // or failed.
                    trustStoreIn.close();
                } catch (IOException e) {

                }
            }
        }

        trustManagerFactory.init(trustStore);

        // Wraps the trust managers only when all of them are X509 trust managers
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        List<TrustManager> ret = new ArrayList<TrustManager>(trustManagers.length);
        for (TrustManager tm: trustManagers) {
            if (!(tm instanceof X509TrustManager)) {
                // The loop stops at the first manager that is not X509. The size check below then
                // fails and the unwrapped array is returned.
                break;
            }
            ret.add(new LoggingTrustManager(tm));
        }

        if (ret.size() == trustManagers.length) {
            trustManagers = ret.toArray(new TrustManager[trustManagers.length]);
        }

        return trustManagers;
    }

    /**
     * Returns null after logging, not an exception, when the asset cannot be opened.
     */
    private static InputStream openTrustStore() {
        AssetManager assetManager = appContext.getResources().getAssets();
        String trustStoreFileName = "int";
        InputStream assetIn = null;

        try {
            int mode = 2;
            assetIn = assetManager.open(trustStoreFileName, mode);
        } catch (IOException e1) {
            Logger2.error("failed to load trust keystore");
        }

        return assetIn;
    }

    /**
     * Asks for a 1 MiB receive buffer. If the system then reports less than before, for example
     * 32768 after 65536, the old size is set again.
     */
    public static void enlargeReceiveBuffer(Socket socket) throws SocketException {
        int bufSize = 1048576;
        int oldSize = socket.getReceiveBufferSize();
        socket.setReceiveBufferSize(bufSize);
        int newSize = socket.getReceiveBufferSize();
        if (newSize < oldSize) {
            socket.setReceiveBufferSize(oldSize);
        }

        StringBuilder log = new StringBuilder("");
        log.append(socket.getReceiveBufferSize());
    }

    /**
     * Requests a 4500-byte send buffer, which the system may round or ignore.
     */
    public static void limitSendBuffer(Socket socket) throws SocketException {
        StringBuilder log = new StringBuilder("SO_SNDBUF before = ");
        log.append(socket.getSendBufferSize());
        socket.setSendBufferSize(4500);
        log = new StringBuilder("SO_SNDBUF after = ");
        log.append(socket.getSendBufferSize());
    }

}
