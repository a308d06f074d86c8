/*
 * Stand-in (test code, not part of the app) for the account services and the problem-report
 * server that this machine lacks: the account directory (CCS), the VACC account services (ACC
 * information, activation data, activate user / forgot password, invite text, dial-in
 * instructions), the free-trial service (FTBN), the speed-dial (GAC) page, the problem-report
 * server and the legal pages. One HTTP server on loopback; it keeps accounts (by e-mail and by
 * VACC id), trials, activation mails and received reports, and answers from that state.
 *
 * Served (paths as the client builds them; the host part is not looked at):
 *   POST /ConnectConfigurationService/Adapter.svc/getaccounts       {"request":{FirstName,LastName,Email}} -> {"d":{..}}
 *   POST /ConnectConfigurationService/Adapter.svc/ResolveAccount    {"request":{Email}} -> {"d":{"AccountMappings":[..]}}
 *   POST /ftbn/Service.svc/CreateFreeTrialUserRequest  /GetFreeTrialActivationData  /FreeTrialInitiateBuyProcess (bare JSON)
 *   POST /<vaccId>/mobileserviceprovider/Service.svc/ActivateUser | GetDialInInstructionsV2   {"request":{..}} -> {"d":{ReturnCode,..}}
 *   POST /<vaccId>/Integrate/ScriptServices/AccScriptService/AccScriptService.svc/Json/GetAccInformation
 *   GET  /<vaccId>/Integrate/GetInviteOthersDetails.asp?ExEventID=..&VICCName=..   text "..%0ASubject:..%0ABody:%0A.."
 *   POST .../EventEntry/EventEntryServiceProvider/Service.svc/ajaxendpoint/GetActivationData
 *   GET  /gac/table.html[?Code=..]    speed-dial page (div box1 / table, read with jsoup by SpeedDialNumbersLoader)
 *   POST /report/create (form) -> "OK;<token>"     POST /report/upload?LogHash=<token> (multipart, part UploadedFile)
 *   GET  /legal/license-agreement.html, /legal/intellectual-property.html, /legal/free-trial.html
 *
 * Settings that point the app here (no code changes):
 *   - SharedPreferences "ConnectPrefs", key CCS_PATH = ccsPath() (built-in default is the
 *     placeholder https://ccs.example/...). Everything else follows from the replies: the FTBN
 *     service URL (FtbnUrlService -> pref FTBN_URL_SERVICE), the account URLs (VaccUrl /
 *     ExternalUrl = baseUrl()/<vaccId>), EventEntryURL, the speed-dial URL in the invite text.
 *   - strings report_problem_create_record_link / report_problem_upload_file_link and
 *     license_agreement_link / intellectual_property_link name 127.0.0.1:8095 and :8096: pass
 *     those ports as extra ports (they serve the same paths on 127.0.0.1).
 *   - The client drops the port when it builds the GetActivationData URL (from the activation
 *     link, the FTBN VaccUrl or EventEntryURL: only scheme://host is kept), and activation links
 *     cannot carry one. So for activation run this stand-in on port 80, e.g.
 *     new AccountsStandIn("127.0.0.2", 80, 8095, 8096) (127.0.0.2 leaves 127.0.0.1:80 to the
 *     conference stand-in, which serves the same gateway path for Login).
 */
package standin.accounts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import engine.com.att.util.Scrambler;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves account-directory, free-trial, activation, dial-in, invite, speed-dial, problem-report
 * and legal-page requests over HTTP on loopback, answering from in-memory lists. start() opens one
 * HttpServer on the given host and port, plus one per extra port on the loopback address; all of
 * them share a cached pool of daemon threads and one handler. handle() reads the body, then calls
 * route() while holding the object's lock, which picks the reply by method and path, so HTTP
 * requests and the synchronized test methods take turns on the same accounts, mailbox and reports.
 * Accounts are found by e-mail (case-insensitive) or by VACC id, the first path segment of
 * account-service URLs; register gives each one the next meeting id and a telephone id one million
 * above it (7000001 and 8000001 for the first). A new trial stays pending until GetActivationData
 * accepts its credentials, and methods such as mails and markUpgraded let a test read the mailed
 * links and mark a trial upgraded.
 */
public final class AccountsStandIn {
    static final String CCS = "/ConnectConfigurationService/Adapter.svc/";
    static final String FTBN = "/ftbn/Service.svc/";
    static final String MOBILE = "/mobileserviceprovider/Service.svc/";
    static final String ACC = "/Integrate/ScriptServices/AccScriptService/AccScriptService.svc/Json/";
    static final String INVITE = "/Integrate/GetInviteOthersDetails.asp";
    static final String ACTIVATION = "/ajaxendpoint/GetActivationData";
    static final String GAC = "/gac/table.html";
    /** The line SpeedDialNumbersLoader looks for in the invite body; the URL follows up to '\n'. */
    static final String SPEED_DIAL_PHRASE = "A number in your country or in a country close to you (may be toll free): ";

    // Free-trial policy (FTBN replies and CCS FtbnSettings).
    public int pollIntervalSeconds = 2;
    public int pollTimeoutSeconds = 600;
    public int trialActiveDays = 30;
    public int trialTotalRegDays = 60;

    private final String host;
    private final int requestedPort;
    private final int[] extraPorts;
    private final List<HttpServer> servers = new ArrayList<HttpServer>();
    private ExecutorService executor;

    private final List<AccountRecord> accounts = new ArrayList<AccountRecord>();
    private final Map<String, List<String>> mailbox = new HashMap<String, List<String>>();
    /** country, access type, dial-in number, AT&T direct number */
    private final List<String[]> dialInNumbers = new ArrayList<String[]>();
    private final List<ReportRecord> reports = new ArrayList<ReportRecord>();
    private int nextVacc = 1;
    private int nextTrial = 1;
    private int nextMeeting = 7000001;
    private final Random random = new Random();

    /** On 127.0.0.1; port 0 for a free one; extra ports as below. */
    public AccountsStandIn(int port, int... extraPorts) {
        this("127.0.0.1", port, extraPorts);
    }

    /**
     * @param loopbackHost a loopback address to listen on ("127.0.0.1", "127.0.0.2", ...)
     * @param port its port, 0 for a free one
     * @param extraPorts more ports on 127.0.0.1 that serve the same paths (8095, 8096 for the
     *            report and legal links in strings.xml)
     */
    public AccountsStandIn(String loopbackHost, int port, int... extraPorts) {
        this.host = loopbackHost;
        this.requestedPort = port;
        this.extraPorts = extraPorts.clone();
        addDialInNumber("United States", "Toll Free", "1-800-555-0100", "");
        addDialInNumber("United States", "Caller Paid", "1-212-555-0100", "");
        addDialInNumber("United Kingdom", "Caller Paid", "44-20-7946-0100", "");
    }

    public synchronized void start() throws IOException {
        if (!servers.isEmpty()) {
            return;
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "accounts-standin");
            t.setDaemon(true);
            return t;
        });
        servers.add(HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), requestedPort), 0));
        for (int p : extraPorts) {
            servers.add(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), p), 0));
        }
        for (HttpServer s : servers) {
            s.setExecutor(executor);
            s.createContext("/", this::handle);
            s.start();
        }
    }

    public void stop() {
        List<HttpServer> running;
        synchronized (this) {
            running = new ArrayList<HttpServer>(servers);
            servers.clear();
        }
        for (HttpServer s : running) {
            s.stop(0);
        }
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    public synchronized int port() {
        return servers.isEmpty() ? requestedPort : servers.get(0).getAddress().getPort();
    }

    /** http://host[:port] of the main port; every URL the stand-in gives out starts with it. */
    public String baseUrl() {
        int p = port();
        return "http://" + host + (p == 80 ? "" : ":" + p);
    }

    /** The value for the CCS_PATH preference. */
    public String ccsPath() {
        return baseUrl() + CCS;
    }

    public String vaccUrl(AccountRecord a) {
        return baseUrl() + "/" + a.vaccId;
    }

    // ---------------------------------------------------------------- Java methods for tests

    /** A premium (Connect) user on a new VACC id; not activated on any device yet. */
    public synchronized AccountRecord addAccount(String email, String firstName, String lastName, String userName,
            String password) {
        AccountRecord a = new AccountRecord(email, firstName, lastName, userName, password, "VACC" + nextVacc++, false);
        a.vaccName = "Stand-in VACC " + a.vaccId;
        return register(a);
    }

    /**
     * Test only: the trial user of this e-mail bought a full account. Makes a premium account for
     * the same user on a new VACC id (CCS then lists both, which is how the client detects the
     * upgrade) and marks the trial upgraded.
     */
    public synchronized AccountRecord markUpgraded(String email) {
        AccountRecord t = trialOf(email);
        if (t == null) {
            throw new IllegalStateException("no trial for " + email);
        }
        if (t.upgraded) {
            for (AccountRecord a : byEmail(email)) {
                if (!a.trial && a.userName.equals(t.userName)) {
                    return a;
                }
            }
        }
        t.upgraded = true;
        AccountRecord a = new AccountRecord(t.email, t.firstName, t.lastName, t.userName, t.password, "VACC" + nextVacc++, false);
        a.vaccName = "Stand-in VACC " + a.vaccId;
        return register(a);
    }

    public synchronized List<AccountRecord> accounts(String email) {
        return byEmail(email);
    }

    /** The account with this VACC id, or with this URL (its last segment is the VACC id). */
    public synchronized AccountRecord account(String vaccIdOrUrl) {
        String s = vaccIdOrUrl;
        while (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return byVacc(s.substring(s.lastIndexOf('/') + 1));
    }

    public synchronized AccountRecord trial(String email) {
        return trialOf(email);
    }

    /** The activation links mailed to this address, oldest first. */
    public synchronized List<String> mails(String email) {
        List<String> m = mailbox.get(email.toLowerCase(Locale.ROOT));
        return m == null ? new ArrayList<String>() : new ArrayList<String>(m);
    }

    /** The last activation link mailed to this address, or null. */
    public synchronized String activationLink(String email) {
        List<String> m = mails(email);
        return m.isEmpty() ? null : m.get(m.size() - 1);
    }

    /**
     * Sets the JVM's ProxySelector so that a meeting's made-up host reaches the stand-ins: its
     * account-service paths (/<vaccId>/mobileserviceprovider/, /<vaccId>/Integrate/) come here,
     * the rest to the conference stand-in on 127.0.0.1:conferencePort; loopback goes direct.
     */
    public void routeMeetingHosts(int conferencePort) {
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String h = uri.getHost() == null ? "" : uri.getHost();
                if (h.startsWith("127.") || h.equals("localhost")) {
                    return Collections.singletonList(Proxy.NO_PROXY);
                }
                String path = uri.getPath() == null ? "" : uri.getPath();
                boolean accountPath = path.matches("/[^/]+(" + MOBILE + "|/Integrate/).*");
                InetSocketAddress to = accountPath ? new InetSocketAddress(host, port())
                        : new InetSocketAddress("127.0.0.1", conferencePort);
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, to));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    public synchronized void addDialInNumber(String country, String accessType, String number, String directNumber) {
        dialInNumbers.add(new String[] {country, accessType, number, directNumber == null ? "" : directNumber});
    }

    public synchronized List<ReportRecord> reports() {
        return new ArrayList<ReportRecord>(reports);
    }

    public synchronized ReportRecord report(String token) {
        for (ReportRecord r : reports) {
            if (r.token.equals(token)) {
                return r;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- HTTP

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body.getBytes(StandardCharsets.UTF_8);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            synchronized (this) {
                reply = route(ex.getRequestMethod(), path == null ? "" : path, ex.getRequestURI().getRawQuery(),
                        ex.getRequestHeaders().getFirst("Content-Type"), body);
            }
        } catch (JSONException | RuntimeException e) {
            reply = text(400, "bad request: " + e);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length);
            ex.getResponseBody().write(reply.body);
        } finally {
            ex.close();
        }
    }

    private Reply route(String method, String path, String query, String contentType, byte[] body) throws JSONException {
        boolean get = "GET".equals(method);
        if (path.startsWith(CCS) && !get) {
            return d(ccs(path.substring(CCS.length()), wrapped(body)));
        }
        if (path.startsWith(FTBN) && !get) {
            JSONObject r = ftbn(path.substring(FTBN.length()), json(body));
            return r == null ? notFound(path) : new Reply(200, "application/json; charset=utf-8", r.toString());
        }
        if (path.regionMatches(true, path.length() - ACTIVATION.length(), ACTIVATION, 0, ACTIVATION.length()) && !get) {
            return d(activationData(wrapped(body)));
        }
        if (path.equals("/report/create") && !get) {
            return createReport(new String(body, StandardCharsets.UTF_8));
        }
        if (path.equals("/report/upload") && !get) {
            return uploadReport(param(query, "LogHash"), contentType, body);
        }
        if (path.startsWith("/legal/") && get) {
            return legalPage(path.substring("/legal/".length()));
        }
        if (path.equals(GAC) && get) {
            return new Reply(200, "text/html; charset=utf-8", speedDialPage(param(query, "Code")));
        }
        int slash = path.indexOf('/', 1);
        if (slash > 0) {
            AccountRecord a = byVacc(path.substring(1, slash));
            String op = path.substring(slash);
            if (op.equalsIgnoreCase(MOBILE + "ActivateUser") && !get) {
                return d(activateUser(a, wrapped(body)));
            }
            if (op.equalsIgnoreCase(MOBILE + "GetDialInInstructionsV2") && !get) {
                return d(dialInInstructions(a, wrapped(body)));
            }
            if (op.equalsIgnoreCase(ACC + "GetAccInformation") && !get && a != null) {
                return d(accInformation(a));
            }
            if (op.equalsIgnoreCase(INVITE) && get && a != null) {
                return new Reply(200, "text/plain; charset=iso-8859-1", invite(a, param(query, "ExEventID"),
                        param(query, "MeetingKey")));
            }
        }
        return notFound(path);
    }

    private static Reply d(JSONObject d) throws JSONException {
        return d == null ? text(404, "not served") : new Reply(200, "application/json; charset=utf-8",
                new JSONObject().put("d", d).toString());
    }

    private static Reply text(int status, String text) {
        return new Reply(status, "text/plain; charset=utf-8", text);
    }

    private static Reply notFound(String path) {
        return text(404, "not served by the accounts stand-in: " + path);
    }

    private static JSONObject json(byte[] body) throws JSONException {
        String s = new String(body, StandardCharsets.UTF_8).trim();
        return s.isEmpty() ? new JSONObject() : new JSONObject(s);
    }

    /** The {"request":{..}} wrapper of the CCS, ACC and gateway requests. */
    private static JSONObject wrapped(byte[] body) throws JSONException {
        JSONObject o = json(body);
        JSONObject r = o.optJSONObject("request");
        return r == null ? new JSONObject() : r;
    }

    private static String str(JSONObject o, String key) {
        return o == null || o.isNull(key) ? null : o.optString(key);
    }

    private static String param(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (key.equalsIgnoreCase(name)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- CCS (account directory)

    private JSONObject ccs(String op, JSONObject req) throws JSONException {
        List<AccountRecord> list = byEmail(str(req, "Email"));
        JSONObject d = new JSONObject();
        if (op.equalsIgnoreCase("getaccounts")) {
            d.put("ResponseCause", new JSONObject().put("ErrorCode", 0).put("ErrorDescription", ""));
            JSONObject settings = new JSONObject();
            settings.put("FtState", ftState(list));
            settings.put("FtbnUrlService", baseUrl() + FTBN.substring(0, FTBN.length() - 1));
            settings.put("FtbnUrlPortal", baseUrl() + "/legal/free-trial.html");
            settings.put("FtbnUrlLicenseAgreement", baseUrl() + "/legal/license-agreement.html");
            settings.put("DefaultActiveDaysLeft", trialActiveDays);
            settings.put("DefaultTotalRegDaysLeft", trialTotalRegDays);
            d.put("FtbnSettings", settings);
            // The client reads SuggestBuyNow per account but keeps one value for the reply.
            boolean suggestBuy = false;
            for (AccountRecord a : list) {
                suggestBuy |= a.trial && !a.buyRequested && !a.upgraded;
            }
            JSONArray array = new JSONArray();
            for (AccountRecord a : list) {
                JSONObject o = new JSONObject();
                o.put("VaccUrl", vaccUrl(a));
                o.put("Username", a.userName);
                o.put("HostOrigin", a.hostOrigin());
                o.put("Status", a.status());
                o.put("ActiveDaysLeft", a.trial ? a.activeDaysLeft : 0);
                o.put("TotalRegDaysLeft", a.trial ? a.totalRegDaysLeft : 0);
                o.put("SuggestBuyNow", suggestBuy);
                array.put(o);
            }
            d.put("ReservationlessAccounts", array);
            return d;
        }
        if (op.equalsIgnoreCase("ResolveAccount")) {
            // An unknown e-mail gets an empty list: the client reports FORGOT_PASSWORD_FAILURE_INVALID_EMAIL.
            JSONArray array = new JSONArray();
            for (AccountRecord a : list) {
                array.put(new JSONObject().put("VaccUrl", vaccUrl(a)));
            }
            return d.put("AccountMappings", array);
        }
        return null;
    }

    /** engine FtState: 0 IGNORE (has a full account), 1 SUGGEST (no activated trial), 2-5 the trial. */
    private static int ftState(List<AccountRecord> list) {
        AccountRecord trial = null;
        for (AccountRecord a : list) {
            if (!a.trial) {
                return 0;
            }
            trial = a;
        }
        if (trial == null || !trial.activated) {
            return 1;
        }
        boolean active = trial.activeDaysLeft > 0;
        return trial.buyRequested ? (active ? 3 : 5) : (active ? 2 : 4);
    }

    // ---------------------------------------------------------------- FTBN (free-trial service)

    private JSONObject ftbn(String op, JSONObject req) throws JSONException {
        if (op.equals("CreateFreeTrialUserRequest")) {
            String first = str(req, "FirstName");
            String last = str(req, "LastName");
            String email = str(req, "Email");
            if (blank(first) || blank(last) || blank(email)) {
                return ftbnError("ErrorData", 2000, "First name, last name and e-mail are required.");
            }
            if (email.indexOf('@') < 1) {
                return ftbnError("ErrorData", 2020, "The e-mail address is not valid.");
            }
            if (trialOf(email) != null) {
                return ftbnError("ErrorData", 2009, "A free trial account was already requested for " + email + ".");
            }
            AccountRecord t = new AccountRecord(email, first, last, email, newSecret(10), "FT" + nextTrial, true);
            t.vaccName = "Free Trial";
            t.transactionId = "TX" + nextTrial++ + "-" + newSecret(8);
            t.activeDaysLeft = trialActiveDays;
            t.totalRegDaysLeft = trialTotalRegDays;
            register(t);
            mailActivation(t);
            JSONObject r = new JSONObject();
            r.put("State", 0);
            r.put("UserTransactionId", t.transactionId);
            r.put("PollInterval", pollIntervalSeconds);
            r.put("PollMaxTimeoutDuration", pollTimeoutSeconds);
            r.put("ErrorData", JSONObject.NULL);
            return r;
        }
        if (op.equals("GetFreeTrialActivationData")) {
            String tx = str(req, "UserTransactionId");
            AccountRecord t = null;
            for (AccountRecord a : accounts) {
                if (a.trial && a.transactionId.equals(tx)) {
                    t = a;
                }
            }
            if (t == null) {
                return ftbnError("ErrorData", 2010, "Unknown user transaction id.");
            }
            JSONObject r = new JSONObject().put("State", 0);
            if (!t.activated) {
                // Pending until the user follows the activation link (GetActivationData with its credentials).
                r.put("ResponseCode", "Pending");
                r.put("Message", "The account is waiting for activation.");
                r.put("SecondsTillNextPoll", pollIntervalSeconds);
                return r;
            }
            JSONObject info = new JSONObject();
            info.put("Username", t.userName);
            info.put("Password", t.password);
            info.put("VaccUrl", vaccUrl(t));
            info.put("AccountDisplayName", t.vaccName);
            info.put("Tcid", t.activationToken);
            r.put("ResponseCode", "Succeeded");
            r.put("Message", "");
            r.put("ActivationInformation", info);
            return r;
        }
        if (op.equals("FreeTrialInitiateBuyProcess")) {
            String email = str(req, "Email");
            AccountRecord t = trialOf(email);
            if (t == null || !secretMatches(t.password, str(req, "Password"))) {
                return ftbnError("ERROR_DATA", 2099, "No free trial with this e-mail and password.").put("Type", 0);
            }
            // Taken and left pending: the stand-in never upgrades by itself (see markUpgraded).
            t.buyRequested = true;
            return new JSONObject().put("State", 0).put("Type", 1).put("Email", t.email).put("ERROR_DATA", JSONObject.NULL);
        }
        return null;
    }

    private static JSONObject ftbnError(String key, int code, String text) throws JSONException {
        JSONObject error = new JSONObject();
        error.put("State", 1);
        error.put("Errors", new JSONArray().put(new JSONObject().put("ErrorCode", code).put("ErrorDescription", text)));
        error.put("RetryType", 0);
        error.put("RetryDelay", 0);
        return new JSONObject().put("State", 1).put(key, error);
    }

    // ---------------------------------------------------------------- VACC account services

    /** GetActivationData: the credentials come hex-scrambled (encryption type 1). */
    private JSONObject activationData(JSONObject req) throws JSONException {
        AccountRecord a = byVacc(str(req, "UniqueVaccId"));
        JSONObject up = req.optJSONObject("UserNamePassword");
        JSONObject d = new JSONObject();
        // The client reads all five keys.
        d.put("AccUserCredentials", JSONObject.NULL);
        d.put("UserMeetingDetails", JSONObject.NULL);
        d.put("VaccDetailsBase", JSONObject.NULL);
        if (a == null) {
            return d.put("Result", 1).put("ErrorMessage", "Unknown VACC.");
        }
        if (up == null || !matches(a.userName, str(up, "UserName"), up.optInt("UsernameEncryptionType"))
                || !matches(a.password, str(up, "Password"), up.optInt("PasswordEncryptionType"))) {
            return d.put("Result", 2).put("ErrorMessage", "Wrong user name or password.");
        }
        a.activated = true;
        JSONObject person = new JSONObject().put("Email", a.email).put("FirstName", a.firstName).put("LastName", a.lastName);
        JSONObject credentials = new JSONObject().put("UserName", a.userName)
                .put("Password", Scrambler.encodeHex(a.password)).put("PasswordEncryptionType", 1);
        d.put("AccUserCredentials", new JSONObject().put("FirstLastNameEmail", person).put("UserNamePassword", credentials));
        d.put("UserMeetingDetails", new JSONObject().put("MeetingID", a.meetingId).put("TelephoneID", a.telephoneId));
        JSONObject vacc = new JSONObject();
        vacc.put("AccVersion", "1");
        vacc.put("EventEntryUrl", baseUrl() + "/EventEntry/");
        vacc.put("ExternalUrl", vaccUrl(a));
        vacc.put("IsSSLEnabled", false);
        vacc.put("LegalNotice", "");
        vacc.put("Name", a.vaccName);
        vacc.put("UniqueVaccId", a.vaccId);
        d.put("VaccDetailsBase", vacc);
        return d.put("Result", 0).put("ErrorMessage", "");
    }

    private static JSONObject returnCode(int number, String message) throws JSONException {
        return new JSONObject().put("ReturnCode", new JSONObject().put("Number", number).put("Message", message));
    }

    /** ActivateUser (forgot password / resend activation mail): mails a new activation link. */
    private JSONObject activateUser(AccountRecord a, JSONObject req) throws JSONException {
        if (req.optInt("TokenType") != 2) {
            return returnCode(2, "Only e-mail tokens (TokenType 2) are served.");
        }
        String email = str(req, "TokenValue");
        if (a == null || email == null || !a.email.equalsIgnoreCase(email)) {
            return returnCode(1, "No user with this e-mail address on this VACC.");
        }
        mailActivation(a);
        return returnCode(0, "OK");
    }

    private JSONObject dialInInstructions(AccountRecord a, JSONObject req) throws JSONException {
        if (a == null) {
            return returnCode(1, "Unknown VACC.");
        }
        String code = str(req, "RosterNumber");
        code = code == null ? "" : URLDecoder.decode(code, StandardCharsets.ISO_8859_1);
        JSONArray numbers = new JSONArray();
        for (String[] n : dialInNumbers) {
            String digits = n[2].replace("-", "");
            JSONObject o = new JSONObject();
            // The client takes the part after Number as the participant-code suffix.
            o.put("DialInPattern", digits + (code.isEmpty() ? "" : "P" + code + "#"));
            o.put("Location", n[0]);
            o.put("Number", digits);
            o.put("Order", n[1]);
            numbers.put(o);
        }
        JSONObject d = returnCode(0, "");
        d.put("DialInUrl", baseUrl() + GAC + (code.isEmpty() ? "" : "?Code=" + URLEncoder.encode(code, StandardCharsets.UTF_8)));
        d.put("Message", "");
        d.put("DialInInstruction", new JSONObject().put("TelephoneNumbers", numbers));
        return d;
    }

    private JSONObject accInformation(AccountRecord a) throws JSONException {
        JSONObject vacc = new JSONObject();
        vacc.put("Version", "1");
        vacc.put("ExternalUrl", vaccUrl(a));
        vacc.put("IsSSLEnabled", false);
        vacc.put("Name", a.vaccName);
        vacc.put("UniqueVaccId", a.vaccId);
        JSONObject d = new JSONObject();
        d.put("EventEntryURL", baseUrl() + "/EventEntry/");
        d.put("CurrentDateTime", System.currentTimeMillis());
        d.put("VaccDetails", vacc);
        return d;
    }

    /** The invite mail as the client cuts it: "%0ASubject:" subject "%0ABody:%0A" body, URL-encoded. */
    private String invite(AccountRecord a, String exEventId, String meetingKey) {
        String event = blank(exEventId) ? a.meetingId : exEventId;
        String hostName = a.firstName + " " + a.lastName;
        String subject = "Invitation: " + hostName + "'s meeting";
        StringBuilder body = new StringBuilder();
        body.append(hostName).append(" invites you to an online meeting.\n\n");
        body.append("Join the meeting: ").append(vaccUrl(a)).append("/meet/?ExEventID=").append(event).append('\n');
        body.append("Meeting ID: ").append(event).append('\n');
        if (!blank(meetingKey)) {
            body.append("Meeting key: ").append(meetingKey).append('\n');
        }
        body.append("\nJoin by phone\n");
        body.append(SPEED_DIAL_PHRASE).append(baseUrl()).append(GAC).append('\n');
        body.append("Participant code: ").append(a.telephoneId).append('\n');
        return "To:%0ASubject:" + URLEncoder.encode(subject, StandardCharsets.ISO_8859_1) + "%0ABody:%0A"
                + URLEncoder.encode(body.toString(), StandardCharsets.ISO_8859_1);
    }

    /** The speed-dial page: the table in div box1, header cells of class table-header. */
    private String speedDialPage(String code) {
        StringBuilder html = new StringBuilder("<html><head><title>Dial-in numbers</title></head><body>\n");
        html.append("<div id=box1 class=\"box\">\n<table>\n<tr><td class=\"table-header\">Country</td>")
                .append("<td class=\"table-header\">Access Type</td><td class=\"table-header\">Dial-In Number</td>")
                .append("<td class=\"table-header\">AT&amp;T Direct Number</td></tr>\n");
        for (String[] n : dialInNumbers) {
            html.append("<tr>");
            for (String cell : n) {
                html.append("<td>").append(escape(cell)).append("</td>");
            }
            html.append("</tr>\n");
        }
        html.append("</table>\n</div>\n");
        if (!blank(code)) {
            html.append("<p>Participant code: ").append(escape(code)).append("#</p>\n");
        }
        return html.append("</body></html>\n").toString();
    }

    private static Reply legalPage(String name) {
        String title = name.equals("license-agreement.html") ? "License Agreement"
                : name.equals("intellectual-property.html") ? "Intellectual Property"
                : name.equals("free-trial.html") ? "Free Trial" : null;
        if (title == null) {
            return notFound("/legal/" + name);
        }
        // Gives one fixed placeholder body for each of the three known names, differing only in
        // the title; any other name gets a 404.
        return new Reply(200, "text/html; charset=utf-8", "<html><head><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>Stand-in page for tests; the real text is not available on this machine.</p></body></html>\n");
    }

    // ---------------------------------------------------------------- problem reports

    private Reply createReport(String form) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String uid = fields.remove("UID");
        if (blank(uid)) {
            return text(400, "ERROR;UID missing");
        }
        ReportRecord r = new ReportRecord(uid, "R" + (reports.size() + 1) + "-" + newSecret(12), fields);
        reports.add(r);
        return text(200, "OK;" + r.token + "\r\n");
    }

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    private Reply uploadReport(String token, String contentType, byte[] body) {
        ReportRecord r = token == null ? null : report(token);
        if (r == null) {
            return text(404, "ERROR;unknown LogHash");
        }
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return text(400, "ERROR;not multipart");
        }
        String boundary = contentType.substring(b + "boundary=".length()).split(";")[0].replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        for (int pos = indexOf(body, delimiter, 0); pos >= 0; ) {
            int start = pos + delimiter.length;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int end = headersEnd < 0 ? -1 : indexOf(body, next, headersEnd + 4);
            if (end < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            Matcher name = NAME.matcher(headers);
            if (name.find() && name.group(1).equals("UploadedFile")) {
                Matcher file = FILE_NAME.matcher(headers);
                r.setZip(file.find() ? file.group(1) : null, Arrays.copyOfRange(body, headersEnd + 4, end));
                return text(200, "OK;" + r.token + "\r\n");
            }
            pos = end + 2;
        }
        return text(400, "ERROR;no UploadedFile part");
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int k = 0; k < what.length; k++) {
                if (data[i + k] != what[k]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- state helpers

    private AccountRecord register(AccountRecord a) {
        a.meetingId = String.valueOf(nextMeeting);
        a.telephoneId = String.valueOf(nextMeeting + 1000000);
        nextMeeting++;
        accounts.add(a);
        return a;
    }

    /** "Sends" the activation mail: a new token and the link the client opens (it drops any port). */
    private void mailActivation(AccountRecord a) {
        a.activationToken = newSecret(16);
        String base = baseUrl();
        String hostOnly = base.substring("http://".length()).replaceFirst(":\\d+$", "");
        String link = "attconnects://http//" + hostOnly + "/" + a.vaccId + "/activation?username="
                + Scrambler.encodeHex(a.userName) + "&password=" + Scrambler.encodeHex(a.password)
                + "&token=" + a.activationToken;
        String key = a.email.toLowerCase(Locale.ROOT);
        List<String> box = mailbox.get(key);
        if (box == null) {
            box = new ArrayList<String>();
            mailbox.put(key, box);
        }
        // No mail is sent: the link is only kept in the mailbox map, oldest first per lower-cased
        // address, where a test reads it through mails or activationLink.
        box.add(link);
    }

    private List<AccountRecord> byEmail(String email) {
        List<AccountRecord> list = new ArrayList<AccountRecord>();
        for (AccountRecord a : accounts) {
            if (email != null && a.email.equalsIgnoreCase(email)) {
                list.add(a);
            }
        }
        return list;
    }

    private AccountRecord trialOf(String email) {
        for (AccountRecord a : byEmail(email)) {
            if (a.trial) {
                return a;
            }
        }
        return null;
    }

    private AccountRecord byVacc(String vaccId) {
        for (AccountRecord a : accounts) {
            if (a.vaccId.equals(vaccId)) {
                return a;
            }
        }
        return null;
    }

    /** Type 1: the client scrambled the value with engine.com.att.util.Scrambler.encodeHex. */
    private static boolean matches(String plain, String sent, int encryptionType) {
        if (sent == null) {
            return false;
        }
        return encryptionType == 1 ? Scrambler.encodeHex(plain).equalsIgnoreCase(sent) : plain.equals(sent);
    }

    /** The buy request sends the stored password, which is the scrambled one. */
    private static boolean secretMatches(String plain, String sent) {
        return matches(plain, sent, 0) || matches(plain, sent, 1);
    }

    private String newSecret(int length) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
