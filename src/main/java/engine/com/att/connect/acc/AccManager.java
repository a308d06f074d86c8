package engine.com.att.connect.acc;

import engine.com.att.connect.ConferenceManager;
import engine.com.att.connect.EngineThread;
import engine.com.att.connect.acc.data.AccInformation;
import engine.com.att.connect.http.HttpClient;
import engine.com.att.connect.http.RequestListener;
import engine.com.att.connect.http.SimpleHttpTaskQueue;
import engine.com.att.connect.model.LoginInfo;
import engine.com.att.connect.model.VaccInfo;
import engine.com.att.util.Scrambler;

/**
 * Process-wide singleton. Every request goes through one HttpClient bound to the engine thread's
 * looper.
 */
public final class AccManager {
    private static final AccManager instance = new AccManager();
    public HttpClient requests;
    private ConferenceManager session;

    public static AccManager getInstance() {
        return instance;
    }

    /**
     * Runs when the class is first loaded, so EngineThread and ConferenceManager must already be
     * usable then.
     */
    private AccManager() {
        this.requests = HttpClient.create("ACCManager", new SimpleHttpTaskQueue(), EngineThread.InstanceHolder.instance.thread.getLooper(), 1);
        this.session = ConferenceManager.SingletonHolder.INSTANCE;
    }
    /**
     * The VACC of the current conference, as the gateway login filled it: its URL followed by the
     * unique VACC id.
     */
    static String getServerUrl() {
        VaccInfo serverInfo = ConferenceManager.SingletonHolder.INSTANCE.session.serverInfo;
        return serverInfo.vaccUrl + "/" + serverInfo.uniqueVaccId;
    }
    /**
     * Reads meeting, login and session values at call time from the conference session the gateway
     * login filled. Its connectionInfo, credentials, loginParams with credentials and personInfo,
     * and clientInfo must all be non-null, as must the password, or this throws
     * NullPointerException.
     */
    public final void sendDialInRequest(String rosterNumber, RequestListener listener) {
        ConferenceManager.ConferenceSession conferenceSession = this.session.session;
        int internalEventId = conferenceSession.connectionInfo.internalEventId;
        String securityCode = conferenceSession.credentials.meetingKey;
        LoginInfo loginInfo = conferenceSession.loginParams;
        String username = loginInfo.credentials.userName;
        String password = loginInfo.credentials.password;
        // A password stored as the text "null" is sent as it is, any other one encoded
        String encodedPassword = !password.equals("null") ? Scrambler.encodeHex(password) : password;
        String email = loginInfo.personInfo.email;
        String logSid = conferenceSession.clientInfo.logSid;
        String clientVersion = ConferenceManager.SingletonHolder.INSTANCE.controller.getIdentifier();
        GetDialInInstructionsRequest request = new GetDialInInstructionsRequest(clientVersion, internalEventId, username, encodedPassword, email, securityCode, rosterNumber, logSid);
        this.requests.send(request, listener);
    }

    /**
     * Wraps the callback so it receives the parsed AccInformation on state 2, and onFailure for
     * any other state.
     */
    public final void fetchAccInformation(String accUrl, AccCallback callback) {
        AccInfoCallbackAdapter adapter = new AccInfoCallbackAdapter(this, callback);
        GetAccInformationRequest request = new GetAccInformationRequest(accUrl);
        this.requests.send(request, adapter);
    }
    public interface AccCallback {
        void onSuccess(AccInformation accInformation);
        void onFailure();
    }
}
