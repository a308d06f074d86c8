/*
 * Stand-in (test code, not part of the app) for the conference gateway (VACC "EventEntry": event
 * entry login, waiting-room status) and the conference server (TCS: WebClientExtension JSON
 * requests) that this machine lacks. One HTTP server on loopback serves both; it keeps meetings,
 * their users and one queue of notifications per user, and answers from that state.
 *
 * Served (POST, JSON, UTF-8):
 *   .../EventEntry/EventEntryServiceProvider/Service.svc/ajaxendpoint/Login              {"request":{..}} -> {"d":{..}}
 *   .../EventEntry/EventEntryServiceProvider/Service.svc/ajaxendpoint/WaitingRoomStatus  {"request":{..}} -> {"d":{..}}
 *   /WP/Server/WebClientExtension.dll   {"RES":r,"UID":u,"ARGS":[{"K":v},..]} -> {"RETURN":..}  (header IWITCSID "<internal event id>_<vacc id>")
 *   GET /wp/blank.gif                   200 (server probe)
 *   GET /<vacc id>/Integrate/GetInviteOthersDetails.asp?ExEventID=..   the meeting's invite mail (e-mail invite), text
 *                                       "..%0ASubject:..%0ABody:%0A.." (the link's host serves it, so it comes here too)
 * The gateway login gives the TCS address "127.0.0.1:<this server's port>" (the client makes it
 * http://127.0.0.1:<port>; it uses https only for port 443, so do not run this on 443).
 *
 * How the client reaches the gateway: from the invitation link (UIController, InitiatorParser,
 * ConferenceManager.start), the gateway URL is <scheme>://<host> of the link with the port
 * dropped, so the link that reaches this stand-in is
 *     attconnects://http://127.0.0.1/VACC1?ExEventID=<Meeting.eventId>[&MeetingKey=<Meeting.meetingKey>]
 * with the stand-in started on port 80 (new ConferenceStandIn(80)), or, on any port, a link with
 * a made-up non-loopback host such as
 *     attconnects://http://conference.standin/VACC1?ExEventID=<Meeting.eventId>
 * and, in the test JVM, http.proxyHost=127.0.0.1 and http.proxyPort=port(): the JDK then sends
 * the gateway requests to this server (it accepts the proxy form of the request line), while the
 * TCS requests go straight to 127.0.0.1 (loopback is not proxied). See invitationLink().
 *
 * Media: with Meeting.mediaHost/mediaPort set (or setMediaServer), a client logging in gets NOTIF 28
 * (media ports of audio, video and app sharing, all on that one server: standin.media.MediaStandIn)
 * and opens its media connections there.
 *
 * Other participants: the Java methods below (createMeeting, join, sendChat, leave, lock,
 * endMeeting, startPoll, takeNotifications ...) act on the same state, and ConferenceClient in
 * this folder is a small client that sends the same JSON requests over HTTP.
 */
package standin.conference;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.att.log.StringUtils;
import engine.com.att.util.Scrambler;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConferenceStandIn {
    static final String TCS_PATH = "/WP/Server/WebClientExtension.dll";
    static final String GATEWAY_PATH = "/EventEntry/EventEntryServiceProvider/Service.svc/ajaxendpoint/";
    static final String INVITE_PATH = "/Integrate/GetInviteOthersDetails.asp";
    /**
     * An open-connection request finding no notification is held this long (below the client's
     * 25 s read timeout) and answered as soon as one is queued for the user, so a notification
     * reaches a polling client at once rather than at its next poll (the client polls every 20 s).
     */
    static final long HOLD_MS = 18000;

    // TCS resource ids (RES), as the client's tcs/*Request classes send them.
    static final int LOGIN = 720897;
    static final int LOGOUT = 720899;
    static final int USER_LIST = 720901;
    static final int OPEN_CONNECTION = 720902;
    static final int EVENT_DATA = 720903;
    static final int DEFEATURING = 720905;
    static final int CREATE_NOTE = 720906;
    static final int CALL_ME = 720907;
    static final int LOG_CLIENT_DETAILS = 720908;
    static final int LOCK_EVENT = 720909;
    static final int SUBMIT_TICKET = 720915;
    static final int MIBEVO_LICENSE = 720916;
    static final int POLL_RESPONSE = 720923;
    static final int GET_ROSTER = 720924;
    static final int STATUS_SAVER = 720939;
    static final int CAPABILITIES = 720940;
    static final int SERVER_FEATURES = 720944;
    static final int EMOTICON = 131073;
    static final int MUTE = 131074;
    static final int STEP_OUT = 131075;
    static final int END_MEETING = 131083;
    static final int PRESENTING_RIGHTS = 65543;
    static final int MUTE_PARTICIPANT = 65546;
    static final int EXPEL = 65547;
    static final int RENAME = 65553;
    static final int CHOOSE_AUDIO = 196626;
    static final int DIAL_OUT = 851971;
    static final int START_VIDEO = 1310721;
    static final int STOP_VIDEO = 1310725;

    // Error ids (ERR EID) of the TCS login as the client reads them (StateTCSLogin).
    static final int ERR_SESSION_CLOSED = 1;   // 1..5: the client logs in again silently
    static final int ERR_NO_MEETING = 60;      // not special: TCS_ERROR_LOGIN_FAILED with ESTR
    static final int ERR_LOCKED = 63;          // TCS_LOGIN_WAITING_ROOM, retried
    static final int ERR_CODE_NEEDED = 64;     // TCS_ENTER_SECURITY_CODE
    static final int ERR_CODE_WRONG = 66;      // TCS_ENTER_SECURITY_CODE
    static final int ERR_NOT_ALLOWED = 20;
    static final int ERR_NO_USER = 21;
    static final int ERR_UNKNOWN_REQUEST = 99;

    private final int requestedPort;
    private HttpServer server;
    private ExecutorService executor;
    private volatile boolean running;

    private final Map<Integer, Meeting> meetings = new LinkedHashMap<Integer, Meeting>();
    private final Map<Integer, User> usersById = new HashMap<Integer, User>();
    private int nextMeetingId = 5001;
    private int nextUserId = 1001;
    private int nextLogSid = 1;

    /** @param port the port to listen on (loopback), 0 for a free one */
    public ConferenceStandIn(int port) {
        this.requestedPort = port;
    }

    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "conference-standin");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        running = true;
        server.start();
    }

    public void stop() {
        HttpServer s;
        synchronized (this) {
            running = false;
            notifyAll();
            s = server;
            server = null;
        }
        if (s != null) {
            s.stop(0);
            executor.shutdownNow();
        }
    }

    public synchronized int port() {
        return server == null ? requestedPort : server.getAddress().getPort();
    }

    /** The TCS address the gateway login gives (TCSInfo.DNSName). */
    public String tcsAddress() {
        return "127.0.0.1:" + port();
    }

    /**
     * The invitation link for the meeting, with the given host: "127.0.0.1" when this stand-in
     * runs on port 80, else a made-up name reached through http.proxyHost/http.proxyPort (see the
     * top comment).
     */
    public static String invitationLink(Meeting m, String host) {
        String link = "attconnects://http://" + host + "/VACC1?ExEventID=" + User.enc(m.eventId);
        if (m.meetingKey != null && !m.meetingKey.isEmpty()) {
            link += "&MeetingKey=" + User.enc(m.meetingKey);
        }
        return link;
    }

    // ---------------------------------------------------------------- Java methods (other participants)

    /** A new meeting with the given external event id (link ExEventID) and name. */
    public synchronized Meeting createMeeting(String eventId, String name) {
        Meeting m = new Meeting(nextMeetingId++, eventId, name);
        meetings.put(m.internalId, m);
        return m;
    }

    public synchronized Meeting meeting(String eventId) {
        for (Meeting m : meetings.values()) {
            if (m.eventId.equals(eventId)) {
                return m;
            }
        }
        return null;
    }

    /** Joins a participant (not the host) as another client would, without the login checks; returns its user id. */
    public int join(Meeting m, String name) {
        return join(m, name, "", false);
    }

    /**
     * Joins a participant, or the host, as another client would, without the login checks (security
     * code, lock); returns its user id. Its notifications are read with takeNotifications.
     */
    public synchronized int join(Meeting m, String firstName, String lastName, boolean host) {
        if (m.ended) {
            throw new IllegalStateException("meeting has ended: " + m);
        }
        return addUser(m, "", null, firstName, lastName, host, false).id;
    }

    /** Joins a phone participant (DEV 2, no client behind it); returns its user id. */
    public synchronized int joinPhone(Meeting m, String name) {
        return addUser(m, "", null, name, "", false, true).id;
    }

    /** A chat note from a user to another (toUid) or to everyone (toUid 0); queues NOTIF 12 for the receivers. */
    public synchronized void sendChat(int fromUid, int toUid, String text) {
        User from = present(fromUid);
        Object r;
        try {
            r = note(from, toUid, toUid > 0 ? 2 : 1, 0, encodeText(text));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (r instanceof JSONObject) {
            throw new IllegalArgumentException("no such receiver: " + toUid);
        }
    }

    /** The user logs out (others get NOTIF 3). */
    public synchronized void leave(int uid) {
        removeUser(present(uid));
    }

    /** Locks or unlocks the meeting as its host would (NOTIF 22 and 7 to everyone). */
    public synchronized void lock(Meeting m, boolean locked) {
        setLocked(m, locked);
    }

    /** Ends the meeting for everyone (NOTIF 23 then 6). */
    public synchronized void endMeeting(Meeting m) {
        end(m);
    }

    /** The host starts a poll of the given type (NOTIF 13 to the others). */
    public synchronized void startPoll(int hostUid, int type) {
        User host = present(hostUid);
        if (!isHost(host)) {
            throw new IllegalArgumentException("not the host: " + host);
        }
        host.meeting.pollType = type;
        host.meeting.pollAnswers.clear();
        toOthers(host.meeting, host, 13, obj("TYP", type));
    }

    /** The host stops the poll (NOTIF 14 to the others). */
    public synchronized void stopPoll(int hostUid) {
        User host = present(hostUid);
        if (!isHost(host)) {
            throw new IllegalArgumentException("not the host: " + host);
        }
        host.meeting.pollType = -1;
        toOthers(host.meeting, host, 14, null);
    }

    /**
     * Sets the meeting's media server (Meeting.mediaHost/mediaPort) and sends NOTIF 28 with it to
     * everyone in the meeting; clients logging in later get it at login.
     */
    public synchronized void setMediaServer(Meeting m, String host, int port) {
        m.mediaHost = host;
        m.mediaPort = port;
        for (User o : m.users) {
            queue(o, 28, mediaPorts(m));
        }
    }

    /** Answers of the last poll: user id to answer. */
    public synchronized Map<Integer, Integer> pollAnswers(Meeting m) {
        return new HashMap<Integer, Integer>(m.pollAnswers);
    }

    /** The user shows an emoticon (ICO: 0 none, 1 raised hand, 2 happy ...) as its client would (Emoticon request). */
    public synchronized void emoticon(int uid, int ico) {
        User u = present(uid);
        u.ico = ico;
        userChanged(u, "ICO");
    }

    /** The user starts or stops talking, as the audio server reports it (SPEAK in the roster, to everyone). */
    public synchronized void speak(int uid, boolean on) {
        User u = present(uid);
        u.speak = on ? 1 : 0;
        userChanged(u, "SPEAK");
    }

    /** The user's camera starts or stops sending, as its client would ask (NOTIF 33 to everyone). */
    public synchronized void video(int uid, boolean on) {
        setVideo(present(uid), on);
    }

    /** Takes the queued notifications of a user (for users made by join; a client reads its own by open connection). */
    public synchronized List<JSONObject> takeNotifications(int uid) {
        User u = usersById.get(uid);
        List<JSONObject> list = new ArrayList<JSONObject>();
        if (u != null) {
            list.addAll(u.queue);
            u.queue.clear();
        }
        return list;
    }

    /** The users in the meeting now. */
    public synchronized List<User> users(Meeting m) {
        return new ArrayList<User>(m.users);
    }

    public synchronized User user(int uid) {
        return usersById.get(uid);
    }

    public synchronized boolean isLocked(Meeting m) {
        return m.locked;
    }

    public synchronized boolean isEnded(Meeting m) {
        return m.ended;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path == null) {
                path = "";
            }
            if ("GET".equalsIgnoreCase(ex.getRequestMethod()) && path.toLowerCase().endsWith("/wp/blank.gif")) {
                reply(ex, 200, "image/gif", "GIF89a", false);
                return;
            }
            if ("GET".equalsIgnoreCase(ex.getRequestMethod()) && path.endsWith(INVITE_PATH)) {
                String query = ex.getRequestURI().getRawQuery();
                Meeting m = meeting(query == null ? "" : dec(query.replaceAll("^(.*&)?ExEventID=([^&]*).*$", "$2")));
                if (m == null) {
                    reply(ex, 404, "text/plain", "no such meeting: " + query, false);
                } else {
                    reply(ex, 200, "text/plain; charset=iso-8859-1", invite(m, ex.getRequestHeaders().getFirst("Host")), false);
                }
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.endsWith(TCS_PATH)) {
                tcs(ex, new JSONObject(body));
            } else if (path.contains(GATEWAY_PATH)) {
                String op = path.substring(path.lastIndexOf('/') + 1);
                JSONObject d = gateway(op, new JSONObject(body));
                if (d == null) {
                    reply(ex, 404, "text/plain", "gateway operation not served by the stand-in: " + op, false);
                } else {
                    reply(ex, 200, "application/json; charset=utf-8", new JSONObject().put("d", d).toString(), false);
                }
            } else {
                reply(ex, 404, "text/plain", "not served by the conference stand-in: " + path, false);
            }
        } catch (JSONException | RuntimeException e) {
            reply(ex, 400, "text/plain", "bad request: " + e, false);
        } finally {
            ex.close();
        }
    }

    private static void reply(HttpExchange ex, int status, String type, String body, boolean closed) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        if (closed) {
            ex.getResponseHeaders().set("IWJP", "CLOSE");
        }
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    // ---------------------------------------------------------------- gateway (EventEntry)

    private synchronized JSONObject gateway(String op, JSONObject body) throws JSONException {
        JSONObject req = body.optJSONObject("request");
        if (req == null) {
            req = new JSONObject();
        }
        Meeting m = findMeeting(req.optJSONObject("EventCredentials"));
        JSONObject ees = req.optJSONObject("EesInformation");
        String logSid = ees == null ? "" : ees.optString("LogSid", "");
        if (logSid.isEmpty() || "null".equals(logSid)) {
            logSid = "standin-" + nextLogSid++;
        }
        JSONObject d = new JSONObject();
        d.put("Version", 1);
        d.put("EesInformation", obj("LogSid", logSid));
        if ("Login".equals(op)) {
            gatewayLogin(req, m, d);
        } else if ("WaitingRoomStatus".equals(op)) {
            // 0 error, 1 still waiting, 2 admitted (StateWaitingRoom)
            int status = (m == null || m.ended) ? 0 : (m.waitingRoom && !m.hostPresent()) ? 1 : 2;
            d.put("Status", status);
        } else {
            return null;
        }
        return d;
    }

    private void gatewayLogin(JSONObject req, Meeting m, JSONObject d) throws JSONException {
        // Without UserDetails the client's LoginResult stops parsing before Version.
        d.put("UserDetails", JSONObject.NULL);
        if (m == null || m.ended) {
            // Result 1: terminate; the client shows Message and Title (GG_LOGIN_TERMINATE).
            JSONObject info = new JSONObject();
            info.put("Errors", new JSONArray().put(m == null ? 1 : 2));
            info.put("Message", m == null ? "The meeting you are trying to join does not exist." : "This meeting has ended.");
            info.put("Title", m == null ? "Meeting not found" : "Meeting ended");
            d.put("Result", 1);
            d.put("TerminateInformation", info);
            return;
        }
        JSONObject person = new JSONObject();
        JSONObject userCredentials = req.optJSONObject("UserCredentials");
        if (userCredentials != null && userCredentials.optJSONObject("FirstLastNameEmail") != null) {
            person = userCredentials.getJSONObject("FirstLastNameEmail");
        }
        String email = person.optString("Email", "");
        if ((email.isEmpty() || "null".equals(email)) && userCredentials != null
                && userCredentials.optJSONObject("UserNamePassword") != null) {
            email = userCredentials.getJSONObject("UserNamePassword").optString("UserName", "");
        }
        boolean host = isHostLogin(m, email);
        if (m.legalNotice != null && !req.optBoolean("LegalNoticeAccepted", false)) {
            // Result 8: legal notice; the client logs in again with LegalNoticeAccepted.
            d.put("Result", 8);
            d.put("LegalNoticeText", m.legalNotice);
        } else if (host && m.hostPassword != null && !hostPasswordSent(m, userCredentials)) {
            // Result 2: negotiate; error 3 says the user has the host role (StateNegotiation: join as host).
            JSONObject info = new JSONObject();
            info.put("Errors", new JSONArray().put(3));
            info.put("Message", "Enter the host password.");
            info.put("Title", "Join as host");
            d.put("Result", 2);
            d.put("NegotiateInformation", info);
        } else if (m.waitingRoom && !host && !m.hostPresent()) {
            // Result 3: waiting room; the client polls WaitingRoomStatus every PollingDelay s.
            JSONObject wait = new JSONObject();
            wait.put("PollingDelay", 1);
            wait.put("MaxCheckTimes", 600);
            wait.put("Message", "The meeting will begin when the host joins.");
            wait.put("Title", "Waiting room");
            d.put("Result", 3);
            d.put("WaitingRoomInformation", wait);
        } else {
            // Result 4: go on to the TCS.
            d.put("Result", 4);
            if (host) {
                // UserRole 1 makes the client log in to the TCS with HostCredentials and HostFirstLastNameEmail.
                d.put("UserRole", User.ROLE_HOST);
                JSONObject credentials = new JSONObject();
                credentials.put("UserName", m.hostEmail);
                credentials.put("Password", "");
                credentials.put("PasswordEncryptionType", 0);
                d.put("HostCredentials", credentials);
                JSONObject hostPerson = new JSONObject();
                hostPerson.put("FirstName", person.optString("FirstName", ""));
                hostPerson.put("LastName", person.optString("LastName", ""));
                hostPerson.put("Email", m.hostEmail);
                d.put("HostFirstLastNameEmail", hostPerson);
            } else {
                d.put("UserRole", 2);
            }
            JSONObject tcs = new JSONObject();
            tcs.put("DNSName", tcsAddress());
            tcs.put("IsIPV4", true);
            tcs.put("Port", port());
            JSONObject connection = new JSONObject();
            connection.put("IntenalEventId", m.internalId); // sic, the client reads this spelling
            connection.put("SSL", "TLS12");
            connection.put("Type", 0);
            connection.put("ServerInfoList", new JSONArray().put(obj("TCSInfo", tcs)));
            d.put("EventConnectionInformation", connection);
        }
    }

    private Meeting findMeeting(JSONObject eventCredentials) {
        if (eventCredentials == null) {
            return null;
        }
        String code = eventCredentials.optString("ConferenceCode", "");
        String key = eventCredentials.optString("MeetingKey", "");
        for (Meeting m : meetings.values()) {
            if (!code.isEmpty() && code.equals(m.eventId)) {
                return m;
            }
        }
        return byKey(key);
    }

    private Meeting byKey(String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        for (Meeting m : meetings.values()) {
            if (key.equals(m.meetingKey)) {
                return m;
            }
        }
        return null;
    }

    /** The join-as-host screen sends the password as Scrambler.encodeHex(md5 hex of the password). */
    private static boolean hostPasswordSent(Meeting m, JSONObject userCredentials) {
        JSONObject sent = userCredentials == null ? null : userCredentials.optJSONObject("UserNamePassword");
        return sent != null && Scrambler.encodeHex(StringUtils.md5Hex(m.hostPassword)).equalsIgnoreCase(sent.optString("Password", ""));
    }

    private static boolean isHostLogin(Meeting m, String loginName) {
        return m.hostEmail != null && !m.hostEmail.isEmpty() && m.hostEmail.equalsIgnoreCase(loginName);
    }

    // ---------------------------------------------------------------- TCS

    private void tcs(HttpExchange ex, JSONObject req) throws IOException, JSONException {
        int res = req.getInt("RES");
        int uid = req.optInt("UID", -1);
        // ARGS is a list of one-key objects: [{"K":v},..]
        JSONObject args = new JSONObject();
        JSONArray list = req.optJSONArray("ARGS");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject arg = list.optJSONObject(i);
            for (Iterator<String> keys = arg == null ? null : arg.keys(); keys != null && keys.hasNext(); ) {
                String key = keys.next();
                args.put(key, arg.get(key));
            }
        }
        Object result;
        boolean closed = false;
        synchronized (this) {
            User u = usersById.get(uid);
            if (res == LOGIN) {
                result = login(ex.getRequestHeaders().getFirst("IWITCSID"), args);
            } else if (res == OPEN_CONNECTION && u != null) {
                long end = System.currentTimeMillis() + HOLD_MS;
                long left;
                while (u.queue.isEmpty() && u.present && running && (left = end - System.currentTimeMillis()) > 0) {
                    try {
                        wait(left);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
                if (!u.queue.isEmpty()) {
                    result = new JSONArray(u.queue);
                    u.queue.clear();
                } else if (u.present) {
                    result = new JSONArray();
                } else {
                    closed = true;
                    result = error(ERR_SESSION_CLOSED, "Session closed");
                }
            } else if (u == null || !u.present) {
                if (res == LOGOUT) {
                    result = 0;
                } else {
                    closed = true;
                    result = error(ERR_SESSION_CLOSED, "Session closed");
                }
            } else {
                result = command(u, res, args);
            }
        }
        reply(ex, 200, "application/json; charset=utf-8", new JSONObject().put("RETURN", result).toString(), closed);
    }

    /** TCS login: the user id, or an error the client acts on (StateTCSLogin). */
    private Object login(String tcsId, JSONObject args) throws JSONException {
        Meeting m = null;
        if (tcsId != null) {
            int cut = tcsId.indexOf('_');
            try {
                m = meetings.get(Integer.parseInt((cut < 0 ? tcsId : tcsId.substring(0, cut)).trim()));
            } catch (NumberFormatException ignored) {
                // fall back to the meeting key
            }
        }
        if (m == null) {
            m = byKey(args.optString("MEETKEY", ""));
        }
        if (m == null) {
            return error(ERR_NO_MEETING, "The meeting does not exist.");
        }
        if (m.ended) {
            return error(ERR_NO_MEETING, "The meeting has ended.");
        }
        String loginName = args.optString("USER", "");
        boolean host = isHostLogin(m, loginName) || args.optInt("ROLE", 0) == User.ROLE_HOST;
        if (!host && m.securityCode != null) {
            String code = args.optString("SECCODE", "");
            if (code.isEmpty() || "null".equals(code)) {
                return error(ERR_CODE_NEEDED, "Enter the security code of the meeting.");
            }
            if (!code.equals(m.securityCode)) {
                return error(ERR_CODE_WRONG, "The security code is wrong.");
            }
        }
        if (!host && m.locked) {
            return error(ERR_LOCKED, "The meeting is locked.");
        }
        String cid = args.has("CID") ? args.optString("CID", null) : null;
        if (cid != null) {
            // The same client logging in again (silent relogin) replaces its old entry.
            for (User old : new ArrayList<User>(m.users)) {
                if (cid.equals(old.cid) && old.loginName.equalsIgnoreCase(loginName)) {
                    removeUser(old);
                }
            }
        }
        User u = addUser(m, loginName, cid, dec(args.optString("USERFN", "")), dec(args.optString("USERLN", "")), host, false);
        if (m.mediaHost != null) {
            queue(u, 28, mediaPorts(m));
        }
        return u.id;
    }

    /** Every request of a logged-in user but login and open connection. */
    private Object command(User u, int res, JSONObject args) throws JSONException {
        Meeting m = u.meeting;
        switch (res) {
            case LOGOUT:
                removeUser(u);
                return 0;
            case USER_LIST: {
                JSONArray users = new JSONArray();
                for (User o : m.users) {
                    users.put(o.toJson());
                }
                return users;
            }
            case EVENT_DATA:
                return eventData(m);
            case SERVER_FEATURES: {
                JSONArray features = new JSONArray();
                for (int f : m.serverFeatures) {
                    features.put(f);
                }
                return obj("SSFT", features);
            }
            case GET_ROSTER:
                return obj("ROSTER", User.enc(m.dialIn == null ? "" : m.dialIn));
            case DEFEATURING: {
                JSONArray ids = args.optJSONArray("FTRS");
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    u.defeatured.add(ids.getInt(i));
                }
                return 0;
            }
            case CAPABILITIES:
                for (Iterator<String> keys = args.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    u.capabilities.add(key + "=" + args.get(key));
                }
                return 0;
            case LOG_CLIENT_DETAILS:
            case STATUS_SAVER:
            case MIBEVO_LICENSE:
            case SUBMIT_TICKET:
                return 0;
            case START_VIDEO:
                setVideo(u, true);
                return 0;
            case STOP_VIDEO: {
                // UID: whose video; a user stops its own, the host anyone's
                User t = usersById.get(args.optInt("UID", u.id));
                if (t == null || !t.present || t.meeting != m) {
                    return error(ERR_NO_USER, "No such user.");
                }
                if (t != u && !isHost(u)) {
                    return error(ERR_NOT_ALLOWED, "Only the host may do this.");
                }
                setVideo(t, false);
                return 0;
            }
            case CREATE_NOTE:
                return note(u, args.optInt("DID", 0), args.optInt("TYP", 2), args.optInt("NID", 0), args.optString("TXT", ""));
            case CALL_ME:
                return callMe(u, args.optString("IDNCC", "") + args.optString("IDNAC", "") + args.optString("IDNTN", ""));
            case CHOOSE_AUDIO: {
                // AUDIOT 1: audio off; any other: audio on.
                int speakCap = args.optInt("AUDIOT", 1) == 1 ? User.NO_AUDIO
                        : u.speakCap == User.NO_AUDIO ? User.UNMUTED : u.speakCap;
                // AUDIOT 2: VoIP, which the client reads as DEV 2 (ConnectController.computeConnectionType)
                int dev = args.optInt("AUDIOT", 1) == 2 ? User.DEV_VOIP : u.dev == User.DEV_VOIP ? 0 : u.dev;
                if (speakCap != u.speakCap || dev != u.dev) {
                    u.speakCap = speakCap;
                    u.dev = dev;
                    userChanged(u, "SPEAKCAP", "DEV");
                }
                return 0;
            }
            case MUTE: {
                int speakCap = u.speakCap;
                if (args.optInt("MUTE", 0) == 1) {
                    speakCap = speakCap == User.UNMUTED ? User.MUTED : speakCap;
                } else {
                    speakCap = speakCap == User.MUTED ? User.UNMUTED : speakCap; // muted and locked stays
                }
                if (speakCap != u.speakCap) {
                    u.speakCap = speakCap;
                    userChanged(u, "SPEAKCAP");
                }
                return 0;
            }
            case EMOTICON:
                u.ico = args.optInt("ICO", 0);
                userChanged(u, "ICO");
                return 0;
            case STEP_OUT:
                u.in = args.optInt("IN", 1);
                userChanged(u, "IN");
                return 0;
            case POLL_RESPONSE:
                if (m.pollType >= 0) {
                    m.pollAnswers.put(u.id, args.optInt("RES", 0));
                }
                return 0;
            case RENAME:
                if (isHost(u) || args.optInt("TRGT_UID", -1) == u.id) {
                    User t = usersById.get(args.optInt("TRGT_UID", -1));
                    if (t == null || !t.present || t.meeting != m) {
                        return error(ERR_NO_USER, "No such user.");
                    }
                    t.firstName = args.optString("FNAME", "");
                    t.lastName = args.optString("LNAME", "");
                    userChanged(t, "FNAME", "LNAME", "DNAME");
                    return 0;
                }
                return error(ERR_NOT_ALLOWED, "Only the host may do this.");
            case MUTE_PARTICIPANT:
            case EXPEL:
            case PRESENTING_RIGHTS:
            case LOCK_EVENT:
            case END_MEETING:
            case DIAL_OUT:
                return isHost(u) ? hostCommand(u, res, args) : error(ERR_NOT_ALLOWED, "Only the host may do this.");
            default:
                return error(ERR_UNKNOWN_REQUEST, "Request " + res + " is not served by the stand-in.");
        }
    }

    private Object hostCommand(User host, int res, JSONObject args) throws JSONException {
        Meeting m = host.meeting;
        int target = args.optInt("TRGT_UID", -1);
        User t = usersById.get(target);
        boolean known = t != null && t.present && t.meeting == m;
        switch (res) {
            case MUTE_PARTICIPANT: {
                int mute = args.optInt("MUTE", 0);
                int lock = args.optInt("LOCK", 0);
                if (target == 0) {
                    // everyone but the host
                    for (User o : new ArrayList<User>(m.users)) {
                        if (o != host) {
                            setMute(o, mute, lock);
                        }
                    }
                    return 0;
                }
                if (!known) {
                    return error(ERR_NO_USER, "No such user.");
                }
                setMute(t, mute, lock);
                return 0;
            }
            case EXPEL:
                if (!known) {
                    return error(ERR_NO_USER, "No such user.");
                }
                queue(t, 8, null);
                removeUser(t);
                return 0;
            case PRESENTING_RIGHTS:
                if (!known) {
                    return error(ERR_NO_USER, "No such user.");
                }
                for (User o : m.users) {
                    int pres = o == t ? 1 : 0;
                    if (o.pres != pres) {
                        o.pres = pres;
                        userChanged(o, "PRES");
                        strategiesChanged(o);
                    }
                }
                return 0;
            case LOCK_EVENT:
                setLocked(m, args.optInt("LOCK", 0) == 1);
                return 0;
            case END_MEETING:
                end(m);
                return 0;
            case DIAL_OUT:
                addUser(m, "", null, args.optString("FNAME", ""), args.optString("LNAME", ""), false, true).dialedNumber =
                        args.optString("IDNCC", "") + args.optString("IDNAC", "") + args.optString("IDNTN", "");
                return 0;
            default:
                return error(ERR_UNKNOWN_REQUEST, "Request " + res + " is not served by the stand-in.");
        }
    }

    // ---------------------------------------------------------------- state changes (under the lock)

    private User present(int uid) {
        User u = usersById.get(uid);
        if (u == null || !u.present) {
            throw new IllegalArgumentException("no user " + uid + " in a meeting");
        }
        return u;
    }

    private static boolean isHost(User u) {
        return u.role == User.ROLE_HOST;
    }

    private User addUser(Meeting m, String loginName, String cid, String firstName, String lastName, boolean host, boolean phone) {
        User u = new User(nextUserId++, m, loginName, cid, firstName, lastName, phone);
        u.role = host ? User.ROLE_HOST : 0;
        if (host) {
            boolean presenter = false;
            for (User o : m.users) {
                presenter |= o.pres == 1;
            }
            u.pres = presenter ? 0 : 1;
        }
        u.dev = phone ? User.DEV_PHONE : 0;
        u.speakCap = phone ? User.UNMUTED : User.NO_AUDIO;
        m.users.add(u);
        usersById.put(u.id, u);
        toOthers(m, u, 2, u.toJson());
        queue(u, 22, eventStrategies(u));
        for (User o : m.users) {
            if (o != u && host) {
                queue(u, 21, userStrategies(o));
            }
            if (o != u && isHost(o)) {
                queue(o, 21, userStrategies(u));
            }
        }
        return u;
    }

    private void removeUser(User u) {
        if (!u.present) {
            return;
        }
        setVideo(u, false);
        u.present = false;
        u.meeting.users.remove(u);
        toOthers(u.meeting, u, 3, obj("ID", u.id));
        notifyAll();
    }

    private void setLocked(Meeting m, boolean locked) {
        m.locked = locked;
        for (User o : m.users) {
            queue(o, 22, eventStrategies(o));
            queue(o, 7, null); // release: the client asks for the event data (LOCKED) again
        }
    }

    private void end(Meeting m) {
        m.ended = true;
        for (User o : m.users) {
            queue(o, 23, null);
            queue(o, 6, null);
            o.present = false;
        }
        m.users.clear();
        notifyAll();
    }

    /** The user's video starts or stops: NOTIF 33 (who sends video) to everyone, new strategies to the hosts. */
    private void setVideo(User t, boolean on) {
        if (t.video == on) {
            return;
        }
        t.video = on;
        JSONArray tx = new JSONArray();
        for (User o : t.meeting.users) {
            if (o.video) {
                tx.put(o.id);
            }
        }
        for (User o : t.meeting.users) {
            queue(o, 33, obj("TX_UID", tx));
        }
        strategiesChanged(t);
    }

    /** What a host may do to the user changed with its state: NOTIF 21 to the hosts. */
    private void strategiesChanged(User t) {
        for (User h : t.meeting.users) {
            if (h != t && isHost(h)) {
                queue(h, 21, userStrategies(t));
            }
        }
    }

    private void setMute(User t, int mute, int lock) {
        if (t.speakCap == User.NO_AUDIO) {
            return;
        }
        int speakCap = mute == 1 ? (lock == 1 ? User.MUTED_LOCKED : User.MUTED) : User.UNMUTED;
        if (speakCap != t.speakCap) {
            t.speakCap = speakCap;
            userChanged(t, "SPEAKCAP");
        }
    }

    /** Chat note: NOTIF 12 for the one addressed (did > 0) or for everyone else (did 0). */
    private Object note(User from, int did, int type, int nid, String txt) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("TYP", type);
        params.put("DID", from.id); // the receiver sees the sender's id
        params.put("NID", nid);
        params.put("CRTM", (int) (System.currentTimeMillis() / 1000));
        params.put("TXT", txt);
        if (did > 0) {
            User to = usersById.get(did);
            if (to == null || !to.present || to.meeting != from.meeting) {
                return error(ERR_NO_USER, "No such user.");
            }
            queue(to, 12, params);
        } else {
            toOthers(from.meeting, from, 12, params);
        }
        return 0;
    }

    /** Call Me: the user's audio is bound to the phone (DEV 8), then the result NOTIF 15 for the user. */
    private Object callMe(User u, String number) throws JSONException {
        if (!u.meeting.callMe || number.isEmpty()) {
            queue(u, 15, obj("ERR", 1).put("IDN", number));
            return 0;
        }
        u.dev = User.DEV_PHONE_BOUND;
        if (u.speakCap == User.NO_AUDIO) {
            u.speakCap = User.UNMUTED;
        }
        userChanged(u, "DEV", "SPEAKCAP");
        queue(u, 15, obj("ERR", 0).put("IDN", number));
        return 0;
    }

    /** A user's roster fields changed: NOTIF 20 (partial) to everyone, or NOTIF 1 (full) where partial updates are off. */
    private void userChanged(User u, String... keys) {
        JSONObject full = u.toJson();
        JSONObject partial = obj("ID", u.id);
        try {
            for (String key : keys) {
                partial.put(key, full.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        boolean serverPartial = false;
        for (int f : u.meeting.serverFeatures) {
            serverPartial |= f == 6;
        }
        for (User o : u.meeting.users) {
            if (serverPartial && !o.defeatured.contains(6)) {
                queue(o, 20, partial);
            } else {
                queue(o, 1, full);
            }
        }
    }

    private void toOthers(Meeting m, User except, int notif, JSONObject params) {
        for (User o : m.users) {
            if (o != except) {
                queue(o, notif, params);
            }
        }
    }

    private void queue(User to, int notif, JSONObject params) {
        if (to.phone) {
            return;
        }
        JSONObject n = obj("NOTIF", notif);
        if (params != null) {
            try {
                n.put("PARAMS", params);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        to.queue.add(n);
        notifyAll();
    }

    // ---------------------------------------------------------------- replies

    private static JSONObject eventData(Meeting m) throws JSONException {
        JSONObject d = new JSONObject();
        d.put("EXID", m.eventId);
        d.put("DNAME", m.name == null ? "" : m.name);
        d.put("INV", 1);
        d.put("NOTPOL", 0);
        d.put("CALLME", m.callMe ? 1 : 0);
        d.put("LOCKED", m.locked ? 1 : 0);
        d.put("TYPE", 0);
        d.put("BM", 0);
        d.put("DOUTUS", 0);
        d.put("DIN", m.dialIn == null ? 0 : 1);
        d.put("VOC", m.voip ? 1 : 0);
        d.put("VOCHELP", "");
        d.put("SHOWPL", 1);
        d.put("SHOWNP", 0);
        d.put("SHDTOP", 0);
        return d;
    }

    /**
     * NOTIF 28 (MediaConnectionNotification, ICS_CONNECTION_INFO): the media server's address
     * (EXTADDR, IPVER 1 = IPv4) and one port for each stream the client opens: APORTS audio, VPORTS
     * video, ASPORTS app sharing (MediaStandIn takes all three on its one port, told apart by the
     * login's media type).
     */
    private static JSONObject mediaPorts(Meeting m) {
        JSONObject o = obj("IPVER", 1);
        try {
            o.put("EXTADDR", m.mediaHost);
            o.put("APORTS", new JSONArray().put(m.mediaPort));
            o.put("VPORTS", new JSONArray().put(m.mediaPort));
            o.put("ASPORTS", new JSONArray().put(m.mediaPort));
            o.put("MAX_ASBW", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    /** NOTIF 22: what the user may do to the meeting (2 = allowed). */
    private static JSONObject eventStrategies(User u) {
        int v = isHost(u) ? 2 : 0;
        JSONObject o = new JSONObject();
        for (String key : new String[] {"MUTEALL", "UNMUTEALL", "DOUT", "LOCK", "STARTBR", "STOPBR", "END"}) {
            put(o, key, v);
        }
        return o;
    }

    /**
     * NOTIF 21 for a host: what the host may do to the target user (2 = allowed, 0 not): give the
     * presenting rights to a web user without them, take them from the one who has them, stop a
     * video that is sent.
     */
    private static JSONObject userStrategies(User target) {
        JSONObject o = obj("UID", target.id);
        for (String key : new String[] {"MUTE", "UNMUTE", "MUTELOCK", "UNMUTEUNLOCK", "RENAME", "EXPEL"}) {
            put(o, key, 2);
        }
        put(o, "GCTRL", !target.phone && target.pres != 1 ? 2 : 0);
        put(o, "TCTRL", target.pres == 1 ? 2 : 0);
        put(o, "DOUT", 0);
        put(o, "CL_VIDEO", target.video ? 2 : 0);
        return o;
    }

    /** The invite mail as the client cuts it: "%0ASubject:" subject "%0ABody:%0A" body, URL-encoded. */
    private synchronized String invite(Meeting m, String host) {
        String subject = "Invitation: " + m.name;
        StringBuilder body = new StringBuilder("You are invited to the online meeting ").append(m.name).append(".\n\n");
        body.append("Join the meeting: ").append(invitationLink(m, host)).append('\n');
        body.append("Meeting ID: ").append(m.eventId).append('\n');
        if (m.dialIn != null) {
            body.append("Join by phone: ").append(m.dialIn).append('\n');
        }
        return "To:%0ASubject:" + URLEncoder.encode(subject, StandardCharsets.ISO_8859_1) + "%0ABody:%0A"
                + URLEncoder.encode(body.toString(), StandardCharsets.ISO_8859_1);
    }

    private static JSONObject error(int eid, String text) {
        JSONObject err = obj("EID", eid);
        put(err, "ESID", 0);
        try {
            err.put("ESTR", text);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        JSONObject o = new JSONObject();
        try {
            o.put("ERR", err);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    private static JSONObject obj(String key, Object value) {
        JSONObject o = new JSONObject();
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    private static void put(JSONObject o, String key, int value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    // ---------------------------------------------------------------- chat text ("%u" over UTF-8, as UrlCodec)

    /** Chat text as the client sends and reads it (UrlCodec.encodeUnicode). */
    public static String encodeText(String text) {
        StringBuilder sb = new StringBuilder();
        byte[] bytes = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
        int i = 0;
        while (i < bytes.length) {
            int b = bytes[i++] & 0xff;
            if ((b >= 'A' && b <= 'Z') || (b >= 'a' && b <= 'z') || (b >= '0' && b <= '9')
                    || b == '-' || b == '_' || b == '.' || b == '~') {
                sb.append((char) b);
                continue;
            }
            int more = b < 0x8f ? 0 : b < 0xe0 ? 1 : b < 0xf0 ? 2 : 3;
            if (b == 0x0a) {
                sb.append("%u0D");
            }
            sb.append("%u").append(hex(b));
            for (int k = 0; k < more && i < bytes.length; k++) {
                sb.append(hex(bytes[i++] & 0xff));
            }
        }
        return sb.toString();
    }

    /** Reverse of encodeText (UrlCodec.decodeUnicode); carriage returns are dropped. */
    public static String decodeText(String text) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i++);
            if (c == '%' && i + 2 < text.length() && text.charAt(i) == 'u') {
                int b = Integer.parseInt(text.substring(i + 1, i + 3), 16);
                i += 3;
                int more = b < 0x8f ? 0 : b < 0xe0 ? 1 : b < 0xf0 ? 2 : 3;
                if (b != 0x0d) {
                    out.write(b);
                }
                for (int k = 0; k < more && i + 1 < text.length(); k++, i += 2) {
                    out.write(Integer.parseInt(text.substring(i, i + 2), 16));
                }
            } else {
                out.write(c);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String hex(int b) {
        String h = Integer.toHexString(b).toUpperCase();
        return h.length() < 2 ? "0" + h : h;
    }
}
