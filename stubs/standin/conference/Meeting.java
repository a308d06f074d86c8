/*
 * Stand-in (test code, not part of the app): one meeting as kept by ConferenceStandIn, the stand-in
 * for the conference gateway (VACC "EventEntry") and the conference server (TCS) that this machine
 * lacks. Make meetings with ConferenceStandIn.createMeeting and set the public fields below before
 * a client joins; the users and the locked/ended state change only through the server.
 */
package standin.conference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Meeting {
    /** Internal event id: the gateway's IntenalEventId, sent back by the client in the TCS header IWITCSID. */
    public final int internalId;
    /** External event id: the link's ExEventID, the gateway's EventCredentials.ConferenceCode, the event data's EXID. */
    public final String eventId;
    /** Meeting key of the link (MeetingKey); a meeting can also be found by it. */
    public volatile String meetingKey;
    /** Shown as the meeting name (event data DNAME). */
    public volatile String name;
    /** E-mail (login user name) of the host; the user logging in with it gets the host role. */
    public volatile String hostEmail;
    /**
     * When set, a gateway login naming the host e-mail must carry this password (UserNamePassword,
     * as the join-as-host screen sends it: md5 hex, scrambled); without it the login gets the host-role
     * negotiate error (Result 2, Errors [3]: the client shows join as host), with it the login goes on as host.
     */
    public volatile String hostPassword;
    /** When set, a TCS login of a non-host needs this security code (else EID 64, wrong code EID 66). */
    public volatile String securityCode;
    /** When set, the gateway login shows this legal notice until it is re-sent with LegalNoticeAccepted. */
    public volatile String legalNotice;
    /** When true, the gateway keeps non-hosts in the waiting room until the host has joined. */
    public volatile boolean waitingRoom;
    /** Dial-in access number (GetRoster); null gives no dial-in. */
    public volatile String dialIn = "18005550100";
    /** Whether Call Me is allowed (event data CALLME); when false a Call Me request fails (NOTIF 15, ERR 1). */
    public volatile boolean callMe = true;
    /** Whether VoIP (voice chat over the media server) is offered (event data VOC). */
    public volatile boolean voip;
    /** Server features (GetServerSupportFeatures SSFT): 6 user partial update, 7 moderated. */
    public volatile int[] serverFeatures = {6, 7};
    /**
     * Media server (e.g. standin.media.MediaStandIn: getHost(), getPort()) of the meeting's audio,
     * video and app-sharing streams; when set, each client logging in to the TCS gets NOTIF 28 with
     * it (see ConferenceStandIn.setMediaServer). Null: no NOTIF 28, the client opens no media.
     */
    public volatile String mediaHost;
    public volatile int mediaPort;

    final List<User> users = new ArrayList<User>();
    boolean locked;
    boolean ended;
    /** Type of the running poll, -1 when none. */
    int pollType = -1;
    /** Poll answers of the last poll: user id to answer (SimplePollResponse RES). */
    final Map<Integer, Integer> pollAnswers = new HashMap<Integer, Integer>();

    Meeting(int internalId, String eventId, String name) {
        this.internalId = internalId;
        this.eventId = eventId;
        this.name = name;
    }

    boolean hostPresent() {
        for (User u : users) {
            if (u.role == User.ROLE_HOST) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "Meeting[" + internalId + " " + eventId + " '" + name + "' users=" + users.size()
                + (locked ? " locked" : "") + (ended ? " ended" : "") + "]";
    }
}
