/*
 * Checks that a SocketConnection given two endpoints moves past one that refuses and connects to
 * the next. Its connect call blocks, so it runs on another thread while the test thread accepts.
 */
package com.att.connect.connection;

import static org.junit.Assert.assertEquals;

import com.att.connect.dialogs.JoinHelper;
import com.att.connect.login.LoginInfo;
import com.att.connect.login.LoginProtocolImpl;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/** The media connection's endpoints, as the conference server's media-ports notification lists them. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SocketConnectionTest {

    /** A refused first endpoint does not keep the connection from the second one. */
    @Test
    public void aRefusedEndpointFallsBackToTheNext() throws Exception {
        int refusedPort;
        // A server socket is opened and closed at once to obtain a local port with no listener.
        try (ServerSocket closed = new ServerSocket(0)) {
            refusedPort = closed.getLocalPort();
        }
        try (ServerSocket server = new ServerSocket(0)) {
            // The 10-second timeout makes accept fail rather than block the test when no client
            // arrives.
            server.setSoTimeout(10_000);
            SocketConnection c = new SocketConnection(StreamType.AUDIO,
                    Arrays.asList(new ConnectionInformation("127.0.0.1", refusedPort, 1),
                            new ConnectionInformation("127.0.0.1", server.getLocalPort(), 1)),
                    new LoginProtocolImpl(new LoginInfo(1001, "Ann", "Smith", "pw", 7, "ann", "VACC1")), "TLS12");
            // connect runs on another thread because it blocks while the test thread is waiting in
            // accept.
            Future<?> connecting = Executors.newSingleThreadExecutor().submit(() -> {
                c.connect(c.useSsl, c.mayUseFallback);
                return null;
            });
            try (Socket accepted = server.accept()) {
                // The client's connect returns just after the server has accepted.
                JoinHelper.waitUntil("the client's connect to return", 10_000, c.socket::isConnected);
                // The client's local port equals the accepted socket's remote port, so the second
                // endpoint received the client's socket.
                assertEquals(accepted.getPort(), c.socket.getLocalPort());
            } finally {
                // Disconnecting and cancelling in finally release the socket and the worker even
                // when an assertion fails.
                c.disconnect();
                connecting.cancel(true);
            }
        }
    }
}
