/*
 * Bound Android service that owns one AppSharingClient, created in onCreate with an event handler
 * and an executor tied to the service, and stopped in onDestroy. Binding returns a binder that
 * starts a session, forwards connection events to one registered callback, and packs flush,
 * release and encoded frame chunks into protocol messages sent over the client's connection.
 */
package com.att.connect.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;

import com.att.appsharing.AsProtocol;
import com.att.appsharing.codec.ChunkCallback;
import com.att.appsharing.control.AppSharingClient;
import com.att.appsharing.control.AsCanvasListener;
import com.att.appsharing.control.AsModeListener;
import com.att.appsharing.control.AsSession;
import com.att.bandwidth.BandwidthQuery;
import com.att.log.Logger2;
import com.att.connect.connection.ConnectionInformation;
import com.att.connect.connection.ConnectionListener;
import com.att.connect.connection.ConnectionManager;
import com.att.connect.login.LoginInfo;

import java.util.List;
import java.util.concurrent.Executor;

public class AppSharingService extends Service {
    private final Executor executor = new AppSharingExecutor(this);
    /**
     * Volatile, so a thread that reads it after onCreate sees the client assigned there.
     */
    private volatile AppSharingClient sharingEngine;
    AsCanvasListener remoteListener;
    AsModeListener sessionListener;
    int mouseArrow;
    long sentCount;
    /**
     * Set to SystemClock.elapsedRealtime() on each connection; isRunning compares it with
     * sentCount.
     */
    long lastActivityTime;

    @Override
    public void onCreate() {
        super.onCreate();
        AppSharingEventHandler appSharingEventhandler = new AppSharingEventHandler(this);
        sharingEngine = new AppSharingClient(appSharingEventhandler, executor);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sharingEngine.connection.stop();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The cursor resource comes from the binding intent; 0 means the extra was absent or zero
        // and is only logged.
        mouseArrow = intent.getIntExtra("MOUSE_ARROW_EXTRA", 0);
        if (mouseArrow == 0) {
            Logger2.debug("no mouse cursor provided");
        }
        return new SharingBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * True once a start has been received (sentCount) since the last connect (lastActivityTime).
     */
    final boolean isRunning() {
        // Example: sentCount 5000 with lastActivityTime 4000 gives true; while lastActivityTime is
        // still 0, before any connection, it gives false.
        return (sentCount > 0) && (lastActivityTime > 0) && (sentCount >= lastActivityTime);
    }

    private final class SharingBinder extends Binder implements AsSession, ConnectionListener {
        /**
         * setCallback must run before connection events arrive, since onConnected and
         * onDisconnected call this field unchecked.
         */
        private ConnectionListener callback;
        /**
         * User id from the last startSession, sent as the sender id by flush and release.
         */
        private int sessionId;

        @Override
        public final BandwidthQuery startSession(List<ConnectionInformation> connectionInformationList, LoginInfo loginInfo, AsCanvasListener canvasListener, AsModeListener sessionListener, String privateUrl) {
            sessionId = loginInfo.userId;
            remoteListener = canvasListener;
            AppSharingService.this.sessionListener = sessionListener;
            return sharingEngine.startSession(connectionInformationList, loginInfo, privateUrl);
        }

        @Override
        public final void stop() {
            sharingEngine.connection.stop();
        }

        @Override
        public final void setCallback(ConnectionListener callback) {
            this.callback = callback;
            // The binder registers itself rather than the callback, so onConnected can also record
            // lastActivityTime.
            sharingEngine.connection.addListener(this);
        }

        @Override
        public final void removeCallback(ConnectionListener callback) {
            // The argument is ignored: the binder removes itself, which ends all forwarding, while
            // the stored callback is kept.
            sharingEngine.connection.removeListener(this);
        }

        @Override
        public final void flush() {
            AppSharingClient client = sharingEngine;
            int id = sessionId;
            ConnectionManager connection = client.connection;
            // Setting atFrameStart makes the next onFrame chunk count as the first of a new frame,
            // before an empty control message from this session is sent.
            client.protocol.atFrameStart = true;
            AsProtocol.ControlMessage message = new AsProtocol.ControlMessage();
            message.setLength(0);
            message.setHeader(6);
            message.senderId = id;
            message.remoteId = 0;
            message.codecId = 2;
            connection.send(message);
        }

        @Override
        public final void release() {
            AppSharingClient client = sharingEngine;
            int id = sessionId;
            ConnectionManager connection = client.connection;
            AsProtocol.ReleaseMessage message = new AsProtocol.ReleaseMessage();
            message.setLength(0);
            message.senderId = id;
            connection.send(message);
        }

        @Override
        public final void onFrame(byte[] data, int offset, int length, ChunkCallback.ChunkPosition position, int index) {
            AppSharingClient client = sharingEngine;
            boolean isLastChunk = position == ChunkCallback.ChunkPosition.LAST;
            ConnectionManager connection = client.connection;
            AsProtocol protocol = client.protocol;
            AsProtocol.MediaMessage message = new AsProtocol.MediaMessage();
            // setLength receives the chunk index, not the byte count; the byte count goes in
            // bufferLength.
            message.setLength(index);
            message.bufferLength = length;
            // Copies data from offset for length bytes into a new array, e.g. offset 10 and length
            // 4 take bytes 10 to 13, so the message doesn't share the caller's buffer.
            byte[] chunk = new byte[length];
            System.arraycopy(data, offset, chunk, 0, length);
            message.dataBuffer = chunk;
            message.lastPiece = isLastChunk;
            // Only the first and last chunk of a frame are described.
            if (protocol.atFrameStart) {
                new StringBuilder("buildMediaMessage: ").append(message);
                protocol.atFrameStart = false;
            } else if (isLastChunk) {
                new StringBuilder("buildMediaMessage: ").append(message);
                protocol.atFrameStart = true;
            }
            connection.send(message);
        }

        @Override
        public final boolean isRunning() {
            return AppSharingService.this.isRunning();
        }

        @Override
        public final void onConnected(int localPort) {
            callback.onConnected(localPort);
            lastActivityTime = SystemClock.elapsedRealtime();
        }

        @Override
        public final void onDisconnected() {
            callback.onDisconnected();
        }
    }
}
