package com.att.connect.connection;

import com.att.connect.ssl.EncryptedSocket;
import com.att.log.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;

/**
 * This thread maintains a connection, and propagates connection events to listener.
 * @see ConnectionListener
 */
final class ReceiveThread extends Thread {
  private final byte[] buffer = new byte[8 * 1024];
  private final ConnectionListener listener;
  private final DataListener dataListener;
  final SocketConnection connection;

  ReceiveThread(SocketConnection connection, ConnectionListener listener, DataListener dataListener) {
    this.listener = listener;
    this.connection = connection;
    this.dataListener = dataListener;
  }

  @Override
  public final void run() {
    SocketConnection c;

    // Repeat for every read fail.
    while (!isInterrupted()) {
      try {
        c = connection;
        try {
          c.connect(c.useSsl, c.mayUseFallback);

        } catch (IOException e) {
          // If TLS fails and a fallback is allowed, try again using SSL.
          if (!c.useSsl && c.mayUseFallback && !(c.socket instanceof EncryptedSocket)) {
            Logger2.warn("%s(%s); cause: %s",
                    e.getClass(),
                    e.getMessage(),
                    e.getCause());
            Logger2.warn("Got IOException. Will try to use a fallback.");
            c.disconnect();
            c.connect(true, false);
          } else {
            // Either SSL has failed, or a fallback isn't allowed.
            throw e;
          }
        }

        // connected
        listener.onConnected(connection.sessionId);
        InputStream input = connection.input;
        Logger2.info("receiving started");
        int read;
        while (!isInterrupted()) {
          read = input.read(buffer);
          if (read == -1) {
            Logger2.warn("EOF");
            break;
          }
          dataListener.onData(buffer, read);
        }
      } catch (SocketException e) {
        if ("Socket closed".equals(e.getMessage())) {
          if (!isInterrupted()) {
            Logger2.warn(
                    "Exception during ICS receive: %s(%s); cause: %s. Did the conference end?",
                    e.getClass(),
                    e.getMessage(),
                    e.getCause());
          }
          // Loop to see if interrupted.
        } else {
          Logger2.warn(e, "Exception during ICS receive");
        }
      } catch (Exception e) {
        Logger2.warn(e, "Exception during ICS receive");
      } finally {
        Logger2.warn("receiving ended, was interrupted=" + isInterrupted());
        connection.disconnect();
        listener.onDisconnected();
        // Wait some time before retry
        if (!isInterrupted()) {
          waitBeforeRetry();
        }
      }
    }
  }

  private void waitBeforeRetry() {
    try {
      synchronized (this) {
        wait(5000);
      }
    } catch (InterruptedException e) {
      Object[] logArgs = {"InterruptedException: " + e.getCause()};
      interrupt();
    }
  }

  @Override
  public final void interrupt() {
    super.interrupt();
    // Closes socket and thus breaks the receive loop due to SocketException.
    connection.disconnect();
  }
}
