/*
 * Listener that SslSockets attaches to each TLS socket. When the handshake completes, it builds
 * text from the negotiated protocol and cipher suite.
 */
package com.att.connect.ssl;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;

final class HandshakeLogger implements HandshakeCompletedListener {
    public void handshakeCompleted(HandshakeCompletedEvent event) {
        StringBuilder log = new StringBuilder("Socket uses protocol: ");
        log.append(event.getSession().getProtocol()).append(" with cipher suite: ").append(event.getCipherSuite());
    }
}
