/*
 * Stand-in (test code, not part of the app) for the conference media server that this machine
 * lacks: a loopback TLS server speaking the binary IWP protocol as the client reads it (notes
 * protocol-log-util.md 4.1), for the audio, video and app-sharing streams.
 *
 * - TLS 1.2 on 127.0.0.1 with the key pair of MediaServerKeys. The client allows only
 *   TLS_RSA_WITH_AES_256_CBC_SHA256 (SDK >= 21), which this JDK disables: run the JVM with
 *   -Djava.security.properties=<project>/stubs/standin/media/java.security.override. Under
 *   Robolectric the client must use the JDK's TLS, not Conscrypt (Conscrypt lacks that suite):
 *   conscryptMode=OFF in robolectric.properties or @ConscryptMode(ConscryptMode.Mode.OFF).
 * - Login handshake: the probe (OP_LOGIN, header 0) is answered with OP_SESSION_SECURITY, the
 *   login (OP_LOGIN) with OP_DG_PORT carrying a new session id. The login names the meeting
 *   (its userId field: the event id), the participant (clientFlags: the user id) and the stream
 *   (mediaType: 2 audio, 4 video, 8 app sharing).
 * - Relay: every media message a participant sends goes, each message whole in one write, to the
 *   other participants of the same meeting and stream: OP_SOUND_DATA (stamped with the sender's
 *   user id, as the receivers take the sender from it), OP_VIDEO2_DATA (carries the sender's id
 *   already), OP_AS_START, OP_MODULAR_AS_FRAME, OP_AS_END and the mouse/cursor messages.
 *   Heartbeats are kept, not relayed.
 * - Server side messages: another participant's voice and video (sendSound, sendVideoFrame),
 *   video stream control (freeze/unfreeze), app-sharing start/frames/end, cursor and mouse, for
 *   tests that play the other side.
 * Messages are read with the project's MessageDecoder and written with its message classes, or
 * as raw little-endian words where the project's class only decodes (OP_DG_PORT,
 * OP_VIDEO2_STREAM_CONTROL).
 */
package standin.media;

import com.att.bandwidth.Packet;
import com.att.conference.protocol.types.OpCode;
import com.att.conference.video.protocol.EndMsg;
import com.att.conference.video.protocol.LoginMessage;
import com.att.conference.video.protocol.Message2;
import com.att.conference.video.protocol.MessageDecoder;
import com.att.conference.video.protocol.ModularAsFrameMessage;
import com.att.conference.video.protocol.SessionSecurity;
import com.att.conference.video.protocol.SoundDataMsg;
import com.att.conference.video.protocol.StartMsg;
import com.att.conference.video.protocol.VideoStreamControlMessage;
import com.att.connect.VideoFrameReassembler;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

public final class MediaStandIn implements AutoCloseable {

    public static final int AUDIO = 2;
    public static final int VIDEO = 4;
    public static final int AS = 8;

    /** The one suite the client enables on SDK >= 21, and the one it enables on SDK 16..20. */
    public static final String CLIENT_SUITE = "TLS_RSA_WITH_AES_256_CBC_SHA256";
    public static final String CLIENT_SUITE_OLD = "TLS_RSA_WITH_AES_256_CBC_SHA";

    /** Largest message the client decodes (MessageDecoder). */
    public static final int MAX_MESSAGE = 1280;
    /** Largest frame chunk in an OP_MODULAR_AS_FRAME: MAX_MESSAGE less header, flag and length. */
    public static final int MAX_AS_CHUNK = MAX_MESSAGE - 20;

    private final MediaServerKeys keys;
    private final SSLServerSocket serverSocket;
    private final Thread acceptThread;
    private final List<Participant> participants = new CopyOnWriteArrayList<>();
    private final List<String> log = new CopyOnWriteArrayList<>();
    private final AtomicInteger nextSessionId = new AtomicInteger(7001);
    private final AtomicInteger mouseSeq = new AtomicInteger();
    private volatile boolean closed;

    /** A server with the default key store (MediaServerKeys.DEFAULT_KEY_STORE, made if missing). */
    public MediaStandIn() throws Exception {
        this(new File(System.getProperty("standin.media.keystore", MediaServerKeys.DEFAULT_KEY_STORE)), 0);
    }

    /**
     * @param keyStore the server's key store (generated there if missing; null: a fresh key pair)
     * @param port     the port on 127.0.0.1, 0 for any free port
     */
    public MediaStandIn(File keyStore, int port) throws Exception {
        keys = MediaServerKeys.loadOrCreate(keyStore);
        String disabled = Security.getProperty("jdk.tls.disabledAlgorithms");
        if (disabled != null && disabled.contains("TLS_RSA_")) {
            warn("jdk.tls.disabledAlgorithms disables TLS_RSA_*: the client's handshake will fail. Run with "
                    + "-Djava.security.properties=stubs/standin/media/java.security.override");
        }
        serverSocket = (SSLServerSocket) keys.serverContext().getServerSocketFactory()
                .createServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        serverSocket.setEnabledProtocols(new String[] {"TLSv1.2"});
        Set<String> suites = new LinkedHashSet<>();
        List<String> supported = Arrays.asList(serverSocket.getSupportedCipherSuites());
        for (String s : new String[] {CLIENT_SUITE, CLIENT_SUITE_OLD}) {
            if (supported.contains(s)) {
                suites.add(s);
            }
        }
        suites.addAll(Arrays.asList(serverSocket.getEnabledCipherSuites()));
        serverSocket.setEnabledCipherSuites(suites.toArray(new String[0]));
        acceptThread = new Thread(this::acceptLoop, "media-standin-accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    public String getHost() {
        return "127.0.0.1";
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public MediaServerKeys getKeys() {
        return keys;
    }

    /** Writes the client's trust store (the app asset "int") for this server's certificate. */
    public void writeTrustStore(File out) throws Exception {
        keys.writeTrustStore(out);
    }

    /** What happened, one line an event (logins, relays, errors). */
    public List<String> getLog() {
        return new ArrayList<>(log);
    }

    @Override
    public void close() {
        closed = true;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
            // closing
        }
        for (Participant p : participants) {
            p.close();
        }
        acceptThread.interrupt();
    }

    // ---------------------------------------------------------------------------- participants

    /** The logged-in connections of a meeting's stream (mediaType 2, 4 or 8; 0 for all streams). */
    public List<Participant> getParticipants(int eventId, int mediaType) {
        List<Participant> result = new ArrayList<>();
        for (Participant p : participants) {
            if (p.loggedIn && p.eventId == eventId && (mediaType == 0 || p.mediaType == mediaType)) {
                result.add(p);
            }
        }
        return result;
    }

    /** Waits until the user has logged in on the stream; null on time-out. */
    public Participant awaitParticipant(int eventId, int userId, int mediaType, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (participants) {
            while (true) {
                for (Participant p : getParticipants(eventId, mediaType)) {
                    if (p.userId == userId) {
                        return p;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                participants.wait(left);
            }
        }
    }

    // ---------------------------------------------------------------------------- server side messages

    /**
     * Sends OP_VIDEO2_STREAM_CONTROL {userId, streamId, cause, action} to the video participants of
     * the meeting (toUserId 0: all of them). Action VSCA_FREEZE / VSCA_UNFREEZE reach the client's
     * freeze listener with streamId.
     */
    public int sendStreamControl(int eventId, int toUserId, int userId, int streamId,
                                 VideoStreamControlMessage.StreamCause cause, VideoStreamControlMessage.StreamAction action) {
        ByteBuffer b = words(OpCode.OP_VIDEO2_STREAM_CONTROL.code, 0, userId, streamId, cause.ordinal(), action.ordinal());
        return sendTo(eventId, VIDEO, toUserId, b.array());
    }

    public int freeze(int eventId, int userId, int streamId) {
        return sendStreamControl(eventId, 0, userId, streamId, VideoStreamControlMessage.StreamCause.VSCC_LOW_BW,
                VideoStreamControlMessage.StreamAction.VSCA_FREEZE);
    }

    public int unfreeze(int eventId, int userId, int streamId) {
        return sendStreamControl(eventId, 0, userId, streamId, VideoStreamControlMessage.StreamCause.VSCC_NORMAL,
                VideoStreamControlMessage.StreamAction.VSCA_UNFREEZE);
    }

    /**
     * Another participant's voice (Bob's side): one OP_SOUND_DATA from fromUserId to the audio
     * participants of the meeting, as the server relays it. The payload is in the media engine's
     * codec (the engine stand-in's: 16-bit little-endian PCM).
     */
    public int sendSound(int eventId, int fromUserId, int serial, boolean endOfBurst, byte[] payload) {
        SoundDataMsg sound = new SoundDataMsg();
        sound.userId = fromUserId;
        sound.serial = serial;
        sound.eob = endOfBurst;
        sound.payload = payload;
        return sendTo(eventId, AUDIO, 0, sound.toBytes());
    }

    /**
     * Another participant's video (Bob's side): one encoded frame from fromUserId (the engine
     * stand-in's codec: see ShadowAttConnectMediaEngine.encodeVideo) in OP_VIDEO2_DATA fragments,
     * split as the client splits its own frames, to the video participants of the meeting.
     */
    public int sendVideoFrame(int eventId, int fromUserId, int serial, int frameCounter, byte[] frame) {
        int sent = 0;
        for (Packet p : new VideoFrameReassembler(null, null, fromUserId)
                .splitIntoPackets(fromUserId, serial, frameCounter, true, frame, frame.length)) {
            sent = sendTo(eventId, VIDEO, 0, p.getPayload());
        }
        return sent;
    }

    /** OP_AS_START {senderId, 0, codec 2} to the app-sharing participants of the meeting. */
    public int startSharing(int eventId, int senderId) {
        StartMsg start = new StartMsg();
        start.setHeader(6);
        start.senderId = senderId;
        start.remoteId = 0;
        start.codecId = 2;
        return sendTo(eventId, AS, 0, start.toBytes());
    }

    /**
     * One encoded frame (ModularCodecLib format: LE squares count, type byte 'S'/...) in
     * OP_MODULAR_AS_FRAME chunks, the last flagged lastPiece, to the app-sharing participants.
     */
    public int sendSharingFrame(int eventId, byte[] frame) {
        int sent = 0;
        int pos = 0;
        do {
            int n = Math.min(MAX_AS_CHUNK, frame.length - pos);
            ModularAsFrameMessage chunk = new ModularAsFrameMessage();
            chunk.dataBuffer = Arrays.copyOfRange(frame, pos, pos + n);
            chunk.bufferLength = n;
            pos += n;
            chunk.lastPiece = pos >= frame.length;
            sent = sendTo(eventId, AS, 0, chunk.toBytes());
        } while (pos < frame.length);
        return sent;
    }

    /** OP_AS_MOUSE [seq][(x << 16) | y] to the app-sharing participants. */
    public int sendMouse(int eventId, int x, int y) {
        ByteBuffer b = words(OpCode.OP_AS_MOUSE.code, mouseSeq.incrementAndGet(), (x << 16) | (y & 0xFFFF));
        return sendTo(eventId, AS, 0, b.array());
    }

    /**
     * OP_AS_NEW_CURSOR [flags][x][y] then OP_AS_CURRENT_CURSOR [count][flags]: the viewers take their
     * arrow cursor and draw it at the mouse position.
     */
    public int sendCursor(int eventId) {
        sendTo(eventId, AS, 0, words(OpCode.OP_AS_NEW_CURSOR.code, 0, 0, 0).array());
        return sendTo(eventId, AS, 0, words(OpCode.OP_AS_CURRENT_CURSOR.code, 0, 0).array());
    }

    /** OP_AS_END {senderId} to the app-sharing participants of the meeting. */
    public int endSharing(int eventId, int senderId) {
        EndMsg end = new EndMsg();
        end.senderId = senderId;
        return sendTo(eventId, AS, 0, end.toBytes());
    }

    /** Writes a whole message to the stream's participants (toUserId 0: all); returns how many got it. */
    public int sendTo(int eventId, int mediaType, int toUserId, byte[] message) {
        int n = 0;
        for (Participant p : getParticipants(eventId, mediaType)) {
            if (toUserId == 0 || p.userId == toUserId) {
                if (p.write(message)) {
                    n++;
                }
            }
        }
        return n;
    }

    // ---------------------------------------------------------------------------- connection handling

    private void acceptLoop() {
        while (!closed) {
            try {
                SSLSocket socket = (SSLSocket) serverSocket.accept();
                Participant p = new Participant(socket);
                participants.add(p);
                Thread t = new Thread(() -> serve(p), "media-standin-" + socket.getPort());
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!closed) {
                    warn("accept failed: " + e);
                }
            }
        }
    }

    private void serve(Participant p) {
        try {
            p.socket.setTcpNoDelay(true);
            p.socket.startHandshake();
            p.suite = p.socket.getSession().getCipherSuite();
            DataInputStream in = new DataInputStream(p.socket.getInputStream());
            p.out = p.socket.getOutputStream();
            // 1. probe -> OP_SESSION_SECURITY
            byte[] probe = readMessage(in);
            if (opcodeOf(probe) != OpCode.OP_LOGIN.code) {
                throw new IOException("expected a login probe, got opcode 0x" + Integer.toHexString(opcodeOf(probe)));
            }
            p.write(new SessionSecurity().toBytes());
            // 2. login -> OP_DG_PORT [sessionId][pxConnectionVersion]
            byte[] loginBytes = readMessage(in);
            Message2 m = decode(loginBytes);
            if (!(m instanceof LoginMessage)) {
                throw new IOException("expected a login, got " + m);
            }
            LoginMessage login = (LoginMessage) m;
            p.eventId = login.userId;
            p.userId = login.clientFlags;
            p.mediaType = login.mediaType != null ? mediaTypeValue(login) : 0;
            p.name = login.firstName1 + " " + login.lastName1;
            p.sessionId = nextSessionId.getAndIncrement();
            p.write(words(OpCode.OP_DG_PORT.code, p.sessionId, 1).array());
            synchronized (participants) {
                p.loggedIn = true;
                participants.notifyAll();
            }
            info("login " + p);
            // 3. media
            while (!closed) {
                byte[] message = readMessage(in);
                handle(p, message);
            }
        } catch (EOFException | SocketException e) {
            // closed by the client
        } catch (Exception e) {
            if (!closed) {
                warn(p + ": " + e);
            }
        } finally {
            p.close();
            participants.remove(p);
            synchronized (participants) {
                participants.notifyAll();
            }
            info("gone " + p);
        }
    }

    private static int mediaTypeValue(LoginMessage login) {
        switch (login.mediaType) {
            case LMT_AUDIO:
                return AUDIO;
            case LMT_VIDEO:
                return VIDEO;
            case LMT_AS:
                return AS;
            case LMT_AUDIO_VIDEO:
                return AUDIO | VIDEO;
            case LMT_DATA:
                return 1;
            default:
                return 0;
        }
    }

    private void handle(Participant from, byte[] message) {
        Message2 m;
        try {
            m = decode(message);
        } catch (RuntimeException e) {
            warn(from + ": undecodable message: " + e);
            return;
        }
        if (m == null) {
            return;
        }
        from.received(m);
        OpCode type = m.getType();
        if (type == null) {
            return;
        }
        byte[] out;
        switch (type) {
            case OP_SOUND_DATA:
                SoundDataMsg sound = (SoundDataMsg) m;
                // the receivers take the sender from the message's user id
                sound.userId = from.userId;
                out = sound.toBytes();
                break;
            case OP_VIDEO2_DATA:
            case OP_AS_START:
            case OP_AS_END:
            case OP_MODULAR_AS_FRAME:
            case OP_AS_MOUSE:
            case OP_AS_NEW_CURSOR:
            case OP_AS_CURRENT_CURSOR:
            case OP_AS_SLOW_STREAM:
                out = message;
                break;
            default:
                // heartbeats and anything else stay here
                return;
        }
        for (Participant p : participants) {
            if (p != from && p.loggedIn && p.eventId == from.eventId && p.mediaType == from.mediaType) {
                p.write(out);
            }
        }
    }

    // ---------------------------------------------------------------------------- wire helpers

    /** Reads one whole message (header, body and padding) as the client writes it. */
    static byte[] readMessage(DataInputStream in) throws IOException {
        byte[] head = new byte[8];
        in.readFully(head);
        ByteBuffer hb = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
        int w1 = hb.getInt(4);
        int length = (w1 & (1 << 30)) != 0 ? (w1 & 0xFFFF) : (w1 << 2);
        if (length < 8 || length > 4096) {
            throw new IOException("invalid message length " + length);
        }
        int padded = (length + 3) & ~3;
        byte[] message = Arrays.copyOf(head, padded);
        in.readFully(message, 8, padded - 8);
        return message;
    }

    static Message2 decode(byte[] message) {
        return new MessageDecoder().decode(ByteBuffer.wrap(message).order(ByteOrder.LITTLE_ENDIAN));
    }

    static int opcodeOf(byte[] message) {
        ByteBuffer b = ByteBuffer.wrap(message).order(ByteOrder.LITTLE_ENDIAN);
        int w0 = b.getInt(0);
        return (b.getInt(4) & (1 << 30)) != 0 ? w0 & 0x1F : w0;
    }

    /** A message of plain little-endian words with a normal 12-byte header: opcode, length, header, body... */
    static ByteBuffer words(int opcode, int header, int... body) {
        ByteBuffer b = ByteBuffer.allocate(12 + 4 * body.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(opcode).putInt(3 + body.length).putInt(header);
        for (int w : body) {
            b.putInt(w);
        }
        return b;
    }

    private void info(String line) {
        log.add(line);
    }

    private void warn(String line) {
        log.add("WARN " + line);
        System.err.println("MediaStandIn: " + line);
    }

    /** One logged-in (or logging-in) connection. */
    public final class Participant {
        final SSLSocket socket;
        volatile OutputStream out;
        volatile boolean loggedIn;
        volatile int eventId;
        volatile int userId;
        volatile int mediaType;
        volatile int sessionId;
        volatile String name;
        volatile String suite;
        private final List<Message2> received = new ArrayList<>();

        Participant(SSLSocket socket) {
            this.socket = socket;
        }

        public int getEventId() {
            return eventId;
        }

        public int getUserId() {
            return userId;
        }

        /** 2 audio, 4 video, 8 app sharing. */
        public int getMediaType() {
            return mediaType;
        }

        public int getSessionId() {
            return sessionId;
        }

        public String getName() {
            return name;
        }

        public String getCipherSuite() {
            return suite;
        }

        /** The messages this participant sent after login, decoded. */
        public List<Message2> getReceived() {
            synchronized (received) {
                return new ArrayList<>(received);
            }
        }

        /** The messages of that type this participant sent. */
        public List<Message2> getReceived(OpCode type) {
            List<Message2> result = new ArrayList<>();
            for (Message2 m : getReceived()) {
                if (m.getType() == type) {
                    result.add(m);
                }
            }
            return result;
        }

        /** Waits until the participant has sent count messages of the type; false on time-out. */
        public boolean awaitReceived(OpCode type, int count, long timeoutMs) throws InterruptedException {
            long end = System.currentTimeMillis() + timeoutMs;
            synchronized (received) {
                while (true) {
                    int n = 0;
                    for (Message2 m : received) {
                        if (m.getType() == type) {
                            n++;
                        }
                    }
                    if (n >= count) {
                        return true;
                    }
                    long left = end - System.currentTimeMillis();
                    if (left <= 0) {
                        return false;
                    }
                    received.wait(left);
                }
            }
        }

        void received(Message2 m) {
            synchronized (received) {
                received.add(m);
                received.notifyAll();
            }
        }

        /** Writes one whole message in one write (one TLS record), as the client reads them. */
        public boolean write(byte[] message) {
            OutputStream o = out;
            if (o == null) {
                return false;
            }
            try {
                synchronized (this) {
                    o.write(message);
                    o.flush();
                }
                return true;
            } catch (IOException e) {
                warn(this + ": write failed: " + e);
                close();
                return false;
            }
        }

        /** Closes the connection (the client sees the server go away). */
        public void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // closing
            }
        }

        @Override
        public String toString() {
            return "participant " + userId + " (" + name + ") of event " + eventId + ", stream " + mediaType
                    + ", session " + sessionId;
        }
    }

}
