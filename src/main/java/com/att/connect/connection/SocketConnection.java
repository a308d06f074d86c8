package com.att.connect.connection;

import android.os.Build;

import com.att.connect.login.LoginException;
import com.att.connect.login.LoginProtocol;
import com.att.connect.ssl.SslSockets;
import com.att.log.Logger2;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * An abstract connection.
 */
final class SocketConnection {
  volatile Socket socket;

  volatile InputStream input;

  volatile OutputStream output;

  volatile int sessionId = 0;

  private final LoginProtocol login;

  private final StreamType type;

  final boolean useSsl;

  final boolean mayUseFallback;

  private final Collection<ConnectionInformation> endpoints;

  SocketConnection(StreamType type, List<ConnectionInformation> endpoints, LoginProtocol login, String sslOption) {
    this.endpoints = new LinkedList<ConnectionInformation>(endpoints);
    if (this.endpoints.isEmpty()) throw new IllegalArgumentException("no connections");

    if (login == null) throw new NullPointerException("IWP login cannot be null");
    if (type == null) throw new NullPointerException("type cannot be null");
    this.login = login;
    this.type = type;

    // Default to using SSL
    boolean useSsl = true;
    boolean mayUseFallback = false;
    if ("HYBRID".equals(sslOption)) {
      // Hybrid TLS 1.2/SSL will try TLS1.2 and will fall back to SSL if that fails.
      useSsl = false;
      mayUseFallback = true;
    } else if ("TLS12".equals(sslOption)) {
      // TLS 1.2 - don't use SSL at all.
      useSsl = false;
    }

    this.useSsl = useSsl;
    this.mayUseFallback = mayUseFallback;

    Logger2.info("UseSSL=" + this.useSsl + ", mayUseFallback=" + this.mayUseFallback
        + " from string=" + sslOption);
  }

  /**
   * Establish socket connection to one of IPs/hosts resolving domain names.
   * @param useSSL flag to use SSL
   * @param mayFallback flag to fall back to using SSL when TLS 1.2 fails.
   * @throws IOException if the socket cannot be created or connected
   * @throws LoginException if login/probeLogin fails
   */
  final void connect(boolean useSSL, boolean mayFallback) throws IOException, LoginException {
    Logger2.trace(type.toString() + " connecting...");
    boolean connected = false;
    // A failed connect closes its socket, so each endpoint is tried on a new one.
    for (ConnectionInformation endpoint : endpoints) {
      Socket socket;
      if (!useSSL) {
        if (Build.VERSION.SDK_INT >= 21) {
          // Use a stronger cipher
          socket = SslSockets.createTlsSocket("TLS_RSA_WITH_AES_256_CBC_SHA256", mayFallback);
        } else if (Build.VERSION.SDK_INT >= 16) {
          socket = SslSockets.createTlsSocket("TLS_RSA_WITH_AES_256_CBC_SHA", mayFallback);
        } else {
          socket = SslSockets.createRc4Socket();
        }
      } else {
        // Use an older cipher.
        socket = SslSockets.createRc4Socket();
      }
      if (socket == null) {
        throw new SocketException("Cannot create " + (useSSL ? "SSL" : "TLS") + " socket. May use fallback = " + mayFallback);
      }
      socket.setSoTimeout(0);

      // Values are read for logging only
      Object[] logArgs = {socket.getSoLinger()};
      socket.setSoLinger(false, 0);
      logArgs = new Object[]{socket.getSoLinger()};
      switch (type) {
        case AUDIO:
          SslSockets.enlargeReceiveBuffer(socket);
          break;
        case VIDEO:
        case AS:
          SslSockets.enlargeReceiveBuffer(socket);
          SslSockets.limitSendBuffer(socket);
      }
      this.socket = socket;
      try {
        this.socket.connect(resolveAddress(endpoint));
        Logger2.trace("connected to the socket " + this.socket);
        connected = true;
        break;
      } catch (IOException e) {
        Logger2.warn(e);
      }
    }
    if (!connected) {
      throw new IOException("Cannot connect to the endpoints");
    }

    Logger2.trace(type.toString() + " connected");
    switch (type) {
      case AUDIO:
      case AS:
        configureNoDelay(this.socket, true);
        break;
      case VIDEO:
        configureNoDelay(this.socket, false);
        break;
    }

    output = this.socket.getOutputStream();
    input = this.socket.getInputStream();
    output.write(login.buildProbeRequest());
    // Wait for response
    byte[] buf = new byte[1024];
    int read = input.read(buf);
    if (read <= 0) throw new LoginException("failed probeLogin");

    login.checkProbeReply(buf, read);

    // Make login request
    output.write(login.buildLoginRequest(type.flag));
    buf = new byte[1024];
    read = input.read(buf);
    if (read <= 0) throw new LoginException("failed to login");
    sessionId = login.parsePort(buf, read);
  }

  private static void configureNoDelay(Socket socket, boolean on) throws SocketException {
    // Values are read for logging only
    Object[] logArgs = {socket.getTcpNoDelay()};
    // toggles Nagle's algorithm
    socket.setTcpNoDelay(on);
    logArgs = new Object[]{socket.getTcpNoDelay()};
  }

  private static SocketAddress resolveAddress(ConnectionInformation ci) throws UnknownHostException {
    InetSocketAddress socketAddress = null;
    InetAddress[] addresses = InetAddress.getAllByName(ci.domain);

    for (InetAddress address : addresses) {
      if (ci.ipVersion == 1 && address instanceof Inet4Address || ci.ipVersion == 2 && address instanceof Inet6Address) {
        socketAddress = new InetSocketAddress(address, ci.port);
        break;
      }
    }
    if (socketAddress == null) {
      // No specified IPs to connect to found. Let's connect to specified domain any IPs.
      socketAddress = new InetSocketAddress(ci.domain, ci.port);
    }
    return socketAddress;
  }

  final void disconnect() {
    Logger2.trace(type.toString() + " disconnecting...");
    try {
      closeQuietly(output);
      closeQuietly(input);
      if (socket != null) {
        Logger2.trace("closing socket " + socket);
        socket.close();
      }

    } catch (IOException ignored) {
      // ignored
    }
    Logger2.trace(type.toString() + " disconnected.");
  }

  private static void closeQuietly(Closeable cls) throws IOException {
    if (cls != null) cls.close();
  }
}
