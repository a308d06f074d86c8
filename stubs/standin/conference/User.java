/*
 * Stand-in (test code, not part of the app): one user of a meeting as kept by ConferenceStandIn,
 * the stand-in for the conference gateway and conference server (TCS) that this machine lacks.
 * Holds the roster fields the client reads (TcsUser) and the user's queue of notifications.
 */
package standin.conference;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class User {
    /** ROLE 1: moderator (host); Participant.isModerator. */
    public static final int ROLE_HOST = 1;
    /** DEV 2: a phone participant (dial-in / dial-out); DEV 8: a web user whose audio is bound to a phone (Call Me). */
    public static final int DEV_PHONE = 2;
    public static final int DEV_PHONE_BOUND = 8;
    /** DEV 2 is also what the client reads as VoIP (its own audio on VoIP: ChooseAudioDevice AUDIOT 2). */
    public static final int DEV_VOIP = 2;
    /** SPEAKCAP as the client reads it (Participant.getAudioType): 0 no audio, 1 unmuted, 2 muted, 3 muted and locked. */
    public static final int NO_AUDIO = 0;
    public static final int UNMUTED = 1;
    public static final int MUTED = 2;
    public static final int MUTED_LOCKED = 3;

    public final int id;
    public final Meeting meeting;
    /** Login name (TCS login USER, the e-mail); "" for users made by the server's Java methods. */
    public final String loginName;
    /** Client id (TCS login CID, the gateway's LogSid), null when not sent. */
    final String cid;
    /** A phone participant: nobody polls its queue. */
    final boolean phone;

    // Roster state; changed only under the server's lock.
    String firstName;
    String lastName;
    public int role;
    public int pres;
    public int in = 1;
    public int dev;
    public int speakCap;
    /** SPEAK: 1 while the audio server hears the user talk (Participant.isSpeaking / AudioStatus SPEAKING), else 0. */
    public int speak;
    public int ico;
    /** Sends video (StartVideoTransmission; a StopVideoTransmission of the user or the host ends it): in NOTIF 33 TX_UID. */
    public boolean video;
    /** The number a host's dial-out (invite by phone) called: IDNCC + IDNAC + IDNTN; null for others. */
    public String dialedNumber;
    /** Still in the meeting (false after logout, expel or the end of the meeting). */
    boolean present = true;

    final LinkedList<JSONObject> queue = new LinkedList<JSONObject>();
    /** Feature ids the client turned off (Defeaturing FTRS); 6 off means full user updates (NOTIF 1). */
    final Set<Integer> defeatured = new HashSet<Integer>();
    /** Capabilities the client sent (Capabilities request), as received. */
    final List<String> capabilities = new ArrayList<String>();

    User(int id, Meeting meeting, String loginName, String cid, String firstName, String lastName, boolean phone) {
        this.id = id;
        this.meeting = meeting;
        this.loginName = loginName == null ? "" : loginName;
        this.cid = cid;
        this.firstName = firstName == null ? "" : firstName;
        this.lastName = lastName == null ? "" : lastName;
        this.phone = phone;
    }

    public String displayName() {
        String name = (firstName + " " + lastName).trim();
        return name.isEmpty() ? loginName : name;
    }

    public boolean isPresent() {
        return present;
    }

    /** The full user object of GetUserList and NOTIF 1/2 (the keys TcsUser requires, names URL-encoded). */
    JSONObject toJson() {
        try {
            JSONObject o = new JSONObject();
            o.put("ID", id);
            o.put("FNAME", enc(firstName));
            o.put("LNAME", enc(lastName));
            o.put("DNAME", enc(displayName()));
            o.put("COMMENT", "");
            o.put("SPEAK", speak);
            o.put("SPEAKCAP", speakCap);
            o.put("ICO", ico);
            o.put("ROLE", role);
            o.put("PRES", pres);
            o.put("IN", in);
            o.put("DEV", dev);
            o.put("HASCAM", 0);
            o.put("IsTPRoom", 0);
            // whom the user may chat with (the client's chat send state): everyone else in the meeting
            JSONArray sendTo = new JSONArray();
            for (User other : meeting.users) {
                if (other != this) {
                    sendTo.put(other.id);
                }
            }
            o.put("SENDTO", new JSONObject().put("ALL", 1).put("ALLMOD", 1).put("IDS", sendTo));
            return o;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static String enc(String s) {
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return "User[" + id + " '" + displayName() + "' role=" + role + " pres=" + pres + " in=" + in + " dev=" + dev
                + " speakCap=" + speakCap + " ico=" + ico + (video ? " video" : "") + (present ? "" : " gone") + "]";
    }
}
