/*
 * An SSLSocketFactory that delegates socket creation to a wrapped factory. It then limits each
 * resulting SSLSocket to a fixed protocol list and attaches a shared HandshakeLogger. Cipher suite
 * queries pass straight through to the delegate. The constructor's array is used as the enabled
 * protocol list, not as cipher suites. All five createSocket overloads apply the same two steps
 * after delegating.
 */
package engine.com.att.connect.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class TlsSocketFactory extends SSLSocketFactory { 

		/**
		 * Ordered newest to oldest; configureSsl pairs index 0, 1 and 2 with tls12Only, tls10Only
		 * and ssl3Only.
		 */
		public final static String[] allProtocols = {"TLSv1.2","TLSv1","SSLv3"};
		public final static String[] tls12Only  = {"TLSv1.2"};
		public final static String[] tls10Only  = {"TLSv1"};
		public final static String[] ssl3Only  = {"SSLv3"};
		private final SSLSocketFactory delegate;
		/**
		 * The constructor always replaces this default with its argument.
		 */
		private String[] enabledProtocols = tls12Only;
		private HandshakeCompletedListener handshakeListener;


		public TlsSocketFactory (SSLSocketFactory delegate, String[] cphSuite) {
				this.delegate = delegate;
				// The caller's array is stored as given and used for every socket.
				this.enabledProtocols = cphSuite;
				handshakeListener = new HandshakeLogger(this);
		}

		@Override
		public final String[] getDefaultCipherSuites() {
				return delegate.getDefaultCipherSuites();
		}

		@Override
		public final String[] getSupportedCipherSuites() {
				return delegate.getSupportedCipherSuites();
		}

		@Override
		public final Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
				// Layers TLS over an existing socket s; with autoClose true, closing the returned
				// socket also closes s. The cast requires the delegate to return an SSLSocket.
				final SSLSocket sock = (SSLSocket) delegate.createSocket(s, host, port, autoClose);
				// Set before returning, so the limit is in place before any handshake starts on
				// the socket.
				sock.setEnabledProtocols(enabledProtocols);
				// One listener instance is shared by all sockets from this factory.
				sock.addHandshakeCompletedListener(handshakeListener);
				return sock;
		}

		@Override
		public final Socket createSocket(String host, int port) throws IOException {
				// Plain host and port connect, then the same protocol limit and listener are
				// applied.
				final SSLSocket sock = (SSLSocket) delegate.createSocket(host, port);
				sock.setEnabledProtocols(enabledProtocols);
				sock.addHandshakeCompletedListener(handshakeListener);
				return sock;
		}

		@Override
		public final Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
				// Also binds the given local address and port.
				final SSLSocket sock = (SSLSocket) delegate.createSocket(host, port, localHost, localPort);
				sock.setEnabledProtocols(enabledProtocols);
				sock.addHandshakeCompletedListener(handshakeListener);
				return sock;
		}

		@Override
		public final Socket createSocket(InetAddress host, int port) throws IOException {
				// Same as the host-name form, but takes a resolved address.
				final SSLSocket sock = (SSLSocket) delegate.createSocket(host, port);
				sock.setEnabledProtocols(enabledProtocols);
				sock.addHandshakeCompletedListener(handshakeListener);
				return sock;
		}

		@Override
		public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
				// Resolved remote address plus a local bind address and port.
				final SSLSocket sock = (SSLSocket) delegate.createSocket(address, port, localAddress, localPort);
				sock.setEnabledProtocols(enabledProtocols);
				sock.addHandshakeCompletedListener(handshakeListener);
				return sock;
		}
}
