/*
 * Wraps an X509 trust manager and hands every check to it unchanged, so it accepts and rejects
 * exactly the chains the delegate does. SslSockets wraps each factory trust manager in one of
 * these, and TlsHandshake uses the first for the RC4 path's certificate check.
 */
package com.att.connect.ssl;

import com.att.log.Logger2;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

final class LoggingTrustManager implements X509TrustManager {
    final TrustManager trustManager;

    final private X509TrustManager x509Delegate;

    LoggingTrustManager(TrustManager trustManager) {
        this.trustManager = trustManager;
        // The cast throws ClassCastException for a manager that is not X509; SslSockets wraps a
        // manager only when all of them are X509.
        this.x509Delegate = (X509TrustManager) trustManager;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        this.x509Delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // The delegate runs first, so a rejected chain throws before the success message is
        // logged.
        this.x509Delegate.checkServerTrusted(chain, authType);
        StringBuilder log;
        for (X509Certificate x509Certificate : chain) {
            log = new StringBuilder("TLS -> Certificate, that was validated: issuer='");
            log.append(x509Certificate.getIssuerDN()).append("' ,algorithm=").append(x509Certificate.getSigAlgName());
        }

        Logger2.info("Certificate validation succeeded");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return this.x509Delegate.getAcceptedIssuers();
    }

}
