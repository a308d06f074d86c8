/*
 * Stand-in (test code, not part of the app): a tiny client of ConferenceStandIn, the stand-in for
 * the conference gateway and conference server (TCS) that this machine lacks. It sends the same
 * JSON requests as the app (gateway login, TCS login, user list, chat, open connection, ...) over
 * HTTP, so a test can act as another participant of the meeting the app is in.
 */
package standin.conference;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConferenceClient {
    /** An error reply of the TCS ({"RETURN":{"ERR":{"EID":..}}}). */
    public static final class TcsError extends IOException {
        private static final long serialVersionUID = 1L;
        public final int eid;

        TcsError(int eid, String text) {
            super("TCS error " + eid + ": " + text);
            this.eid = eid;
        }
    }

    private final String base;
    private int internalEventId;
    /** User id after login, -1 before. */
    public int uid = -1;

    /** A client of the stand-in listening on the given port of 127.0.0.1. */
    public ConferenceClient(int port) {
        this.base = "http://127.0.0.1:" + port;
    }

    /** Gateway login as the app sends it; returns the "d" object (Result, EventConnectionInformation ...). */
    public JSONObject gatewayLogin(String conferenceCode, String meetingKey, String email, String firstName,
            String lastName, boolean legalNoticeAccepted) throws IOException {
        try {
            JSONObject req = new JSONObject();
            req.put("VaccCredentials", new JSONObject().put("UniqueVaccId", "VACC1").put("VaccUrl", base));
            JSONObject event = new JSONObject();
            if (conferenceCode != null) {
                event.put("ConferenceCode", conferenceCode);
            }
            if (meetingKey != null) {
                event.put("MeetingKey", meetingKey);
            }
            req.put("EventCredentials", event);
            req.put("Version", 1);
            JSONObject person = new JSONObject().put("Email", email).put("FirstName", firstName).put("LastName", lastName);
            req.put("UserCredentials", new JSONObject().put("FirstLastNameEmail", person));
            req.put("EesInformation", new JSONObject().put("LogSid", ""));
            req.put("ClientProtocolVersion", "2.0");
            if (legalNoticeAccepted) {
                req.put("LegalNoticeAccepted", true);
            }
            JSONObject reply = new JSONObject(post(base + ConferenceStandIn.GATEWAY_PATH + "Login",
                    new JSONObject().put("request", req).toString(), null));
            return reply.getJSONObject("d");
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** TCS login to the meeting; returns the user id. A refused login throws TcsError (63 locked, 64/66 security code ...). */
    public int login(Meeting meeting, String email, String firstName, String lastName, String securityCode) throws IOException {
        internalEventId = meeting.internalId;
        Object r = call(ConferenceStandIn.LOGIN, "USER", email, "PASS", "", "USERFN", User.enc(firstName),
                "USERLN", User.enc(lastName), "ICCURL", base + "/VACC1", "CLTYPE", 1,
                "MEETKEY", meeting.meetingKey == null ? "" : meeting.meetingKey,
                "SECCODE", securityCode == null ? "" : securityCode, "CLVER", "2");
        uid = (Integer) r;
        return uid;
    }

    public JSONArray userList() throws IOException {
        return (JSONArray) call(ConferenceStandIn.USER_LIST);
    }

    public JSONObject eventData() throws IOException {
        return (JSONObject) call(ConferenceStandIn.EVENT_DATA);
    }

    /** Chat note to a user, or to everyone with toUid 0. */
    public void chat(int toUid, String text) throws IOException {
        call(ConferenceStandIn.CREATE_NOTE, "TYP", toUid > 0 ? 2 : 1, "DID", toUid, "NID", 0,
                "TXT", ConferenceStandIn.encodeText(text));
    }

    /** Open connection: the notifications queued for this user ({"NOTIF":n,"PARAMS":{..}}), held up to 18 s until one comes. */
    public List<JSONObject> poll() throws IOException {
        JSONArray array = (JSONArray) call(ConferenceStandIn.OPEN_CONNECTION);
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        return list;
    }

    public void mute(boolean mute) throws IOException {
        call(ConferenceStandIn.MUTE, "MUTE", mute ? 1 : 0, "CTRL", 0);
    }

    public void emoticon(int icon) throws IOException {
        call(ConferenceStandIn.EMOTICON, "ICO", icon);
    }

    public void muteParticipant(int targetUid, boolean mute, boolean lock) throws IOException {
        call(ConferenceStandIn.MUTE_PARTICIPANT, "TRGT_UID", targetUid, "MUTE", mute ? 1 : 0, "LOCK", lock ? 1 : 0);
    }

    public void expel(int targetUid) throws IOException {
        call(ConferenceStandIn.EXPEL, "TRGT_UID", targetUid);
    }

    public void lock(boolean lock) throws IOException {
        call(ConferenceStandIn.LOCK_EVENT, "LOCK", lock ? 1 : 0);
    }

    public void endMeeting() throws IOException {
        call(ConferenceStandIn.END_MEETING);
    }

    public void logout() throws IOException {
        call(ConferenceStandIn.LOGOUT, "DPHONE", 0);
        uid = -1;
    }

    /**
     * Any TCS request: RES and pairs of ARGS key and value; returns RETURN (Integer, JSONObject or
     * JSONArray). An error reply throws TcsError.
     */
    public Object call(int res, Object... keyValues) throws IOException {
        try {
            JSONArray args = new JSONArray();
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                args.put(new JSONObject().put((String) keyValues[i], keyValues[i + 1]));
            }
            JSONObject req = new JSONObject().put("RES", res).put("UID", uid).put("ARGS", args);
            Object r = new JSONObject(post(base + ConferenceStandIn.TCS_PATH, req.toString(),
                    internalEventId + "_VACC1")).get("RETURN");
            if (r instanceof JSONObject && ((JSONObject) r).optJSONObject("ERR") != null) {
                JSONObject err = ((JSONObject) r).getJSONObject("ERR");
                throw new TcsError(err.getInt("EID"), err.optString("ESTR", ""));
            }
            return r;
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static String post(String url, String body, String tcsId) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
        try {
            c.setConnectTimeout(3000);
            c.setReadTimeout(25000); // the open connection is held up to 18 s
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            if (tcsId != null) {
                c.setRequestProperty("iwiccname", "VACC1");
                c.setRequestProperty("IWITCSID", tcsId);
            }
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int status = c.getResponseCode();
            InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
            String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (status != 200) {
                throw new IOException("HTTP " + status + ": " + text);
            }
            return text;
        } finally {
            c.disconnect();
        }
    }
}
