/*
 * Handshake listener that TlsSocketFactory attaches to each socket it creates; on completion it
 * builds a message naming the negotiated protocol.
 */
package engine.com.att.connect.http;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;

final class HandshakeLogger implements HandshakeCompletedListener {
		final TlsSocketFactory owner;

		HandshakeLogger(TlsSocketFactory factory) {
				owner = factory;
		}

		@Override
		public final void handshakeCompleted(HandshakeCompletedEvent event) {
				new StringBuilder("Socket uses protocol: ").append(event.getSession().getProtocol());
		}
}
