package com.att.connect.connection;

import com.att.bandwidth.BandwidthQuery;
import com.att.bandwidth.NoBandwidthQuery;
import com.att.bandwidth.Packet;
import com.att.bandwidth.StateListener;
import com.att.connect.login.LoginProtocol;
import com.att.log.Logger2;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;

import net.jcip.annotations.GuardedBy;

/**
 * Manages abstract connection and its {@linkplain ConnectionListener listeners}.
 * <p>Makes sure the listeners are notified of the connection events on the dedicated
 * listener notification thread.</p>
 * Other parts of the code use this class to provide {@link #getBandwidth() bandwidth} and
 * {@link #send(com.att.bandwidth.Packet) send} data over this connection.</p>
 */
public final class ConnectionManager implements BandwidthQuery {
  /**
   * A helper object to receive and propagate connection events to the actual received.
   */
  volatile ReceiveThread receiver;

  volatile SendThread sender;

  @GuardedBy("this")
  private boolean started;

  /**
   * Delegates bandwidth calls to the sender when connected, or to the null query otherwise.
   */
  volatile BandwidthQuery transport = NoBandwidthQuery.NULL;

  volatile int serverTime = 0;

  /**
   thread-safe list of connection event subscribers.
   */
  final CopyOnWriteArraySet<ConnectionListener> listeners = new CopyOnWriteArraySet<ConnectionListener>();

  /** The last object to receive transport events. */
  volatile StateListener statusListener;

  private final DataListener dataListener;

  private final StreamType type;

  public ConnectionManager(StreamType type, final DataListener dataListener, final Executor executor) {
    this.type = type;
    this.dataListener = dataListener;
    this.executor = executor;
  }

  /**
   * A shared executor to handle notifications.
   */
  final Executor executor;

  /**
   * Starts a service thread for this manager.
   */
  public final void start(List<ConnectionInformation> connections, LoginProtocol login, String sslOption) {
    synchronized (this) {
      if (!started) {
        started = true;
        Object[] logArgs = {typeName(), login};
        SocketConnection c = new SocketConnection(type, connections, login, sslOption);
        receiver = new ReceiveThread(c, new ConnectionEvents(), dataListener);
        receiver.setName(typeName() + "_receive");
        receiver.start();
      }
    }
  }

  final String typeName() {
    return type.name().toLowerCase(Locale.getDefault());
  }

  /**
   * Interrupts and joins the receive thread.
   */
  public final void stop() {
    synchronized (this) {
      if (started) {
        started = false;
        Object[] logArgs = {"disconnection requested for " + typeName()};
        interruptAndJoin(receiver);
      }
    }
  }

  /**
   * Sends the given packets one by one.
   * @param packets the packets to send
   */
  public final void sendAll(List<Packet> packets) {
    for (Packet p : packets) {
      send(p);
    }
  }

  /**
   * Enqueues the given packet when connected.
   * @param packet the packet to send
   */
  public final void send(Packet packet) {
    if (isConnected()) {
      sender.enqueue(packet);
    }
  }

  /**
   * Subscribes a listener.
   * Dispatches currently one of {@code onConnected} / {@code onDisconnected} to the listener.
   * @param listener the event listener to add
   */
  public final void addListener(ConnectionListener listener) {
    listeners.add(listener);
    Object[] logArgs = {listener, listeners.size()};
    executor.execute(new ListenerNotifier(this, listener));
  }

  final boolean isConnected() {
    return sender == transport;
  }

  /**
   * Removes a previously added listener.
   * @param listener the event listener to remove
   */
  public final void removeListener(ConnectionListener listener) {
    listeners.remove(listener);
    Object[] logArgs = {listener, listeners.size()};
  }

  @Override
  public final int getBandwidth() {
    return transport.getBandwidth();
  }

  @Override
  public final int getAvailable() {
    return transport.getAvailable();
  }

  @Override
  public final int getSnapshot() {
    return transport.getSnapshot();
  }

  @Override
  public final long getDuration() {
    return transport.getDuration();
  }

  @Override
  public final int getSize() {
    return transport.getSize();
  }

  @Override
  public final void setListener(StateListener listener) {
    statusListener = listener;
    transport.setListener(listener);
  }

  @Override
  public final String toString() {
    return getClass().getSimpleName() + "#" + hashCode();
  }

  /**
   * Interrupts and joins the given thread using a sand box thread.
   * @param thread the thread to join
   */
  static void interruptAndJoin(final Thread thread) {
    Thread trans = new Thread(new ThreadJoiner(thread));
    trans.start();
    try {
      trans.join();
    } catch (InterruptedException e) {
      Logger2.warn("InterruptedException: " + e.getCause());
      Thread.currentThread().interrupt();
    }
  }

  /**
   * Responds to connection events on the transport layer.
   */
  final class ConnectionEvents implements ConnectionListener {
    final ConnectionManager outer = ConnectionManager.this;

    @Override
    public final void onConnected(int sessionId) {
      serverTime = sessionId;
      // Overwrites possible old sender.
      sender = new SendThread(receiver.connection.output, sessionId);
      sender.setName(typeName() + "_send");

      transport = sender;
      transport.setListener(statusListener);
      sender.start();
      Object[] logArgs = {"transport: notify " + listeners.size() + " listeners, serverTime=" + sessionId};
      executor.execute(new ConnectedNotifier(this));
    }

    @Override
    public final void onDisconnected() {
      // If this is a reconnect, the sender is overwritten with the new connection.
      if (isConnected()) {
        interruptAndJoin(sender);
        transport = NoBandwidthQuery.NULL;
      }
      Object[] logArgs = {"transport: notify " + listeners.size() + " listeners"};
      executor.execute(new DisconnectedNotifier(this));
    }
  }
}
