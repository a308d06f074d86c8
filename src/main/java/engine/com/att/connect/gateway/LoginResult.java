/*
 * Parses a gateway login reply and exposes its parts through numeric field ids. The constructor
 * checks each known key, skips absent keys and JSON nulls, and wraps nested objects in their model
 * classes. Any exception is logged and ends parsing, so the fields after the failing key keep
 * their defaults. getField maps an id to its field with a switch.
 */
package engine.com.att.connect.gateway;

import com.att.log.Logger2;

import engine.com.att.connect.model.Credentials;
import engine.com.att.connect.model.LogInfo;
import engine.com.att.connect.model.LoginInfo;
import engine.com.att.connect.model.NegotiateInformation;
import engine.com.att.connect.model.PersonInfo;
import engine.com.att.connect.model.PollingInfo;
import engine.com.att.connect.model.ServerConfig;
import engine.com.att.connect.model.TerminateInformation;
import engine.com.att.connect.model.UpgradeInfo;
import engine.com.att.connect.model.UrlInfo;

import java.net.URL;

import org.json.JSONObject;

/**
 * Result of a gateway login request.
 *
 */
public final class LoginResult extends ResponseFields {

    /**
     * These ids belong to this class only, since WaitingRoomStatusResponse uses 256 to 258 for
     * other fields.
     */
    public static final int FIELD_HOST_EMAIL = 272;
    public static final int FIELD_HOST_PASSWORD = 273;
    public static final int FIELD_INSTALL_INFO = 274;
    public static final int FIELD_LEGAL_NOTICE_TEXT = 278;

    //Name and email of the host
    private PersonInfo hostNameEmail;
    private String hostPassword;

    //Install information
    private UpgradeInfo installInfo;

    //Legal notice text
    private String legalNoticeText;

    /**
     * Ids run from 256 to 279 with gaps: 259 and 266 to 271 are unused, and 277, the user role,
     * has no named constant.
     */
    public static final int FIELD_HOST_CREDENTIALS = 265;
    public static final int FIELD_EES_INFO = 258;
    public static final int FIELD_EVENT_CONNECTION_INFO = 261;
    public static final int FIELD_FALLBACK_URL = 262;
    public static final int FIELD_GOTO_WEB_INFO = 264;
    public static final int FIELD_GUEST_EMAIL = 263;
    public static final int FIELD_NEGOTIATE_INFO = 275;
    public static final int FIELD_RESULT = 257;
    public static final int FIELD_TERMINATE_INFO = 276;
    public static final int FIELD_VERSION = 260;
    public static final int FIELD_WAITING_ROOM_INFO = 256;

    //Host credentials
    private Credentials hostCredentials;

    //Provides information about gotoWebinfo for login request
    private UrlInfo gotoWebInfo;

    //Name and email of the guest
    private PersonInfo guestNameEmail;

    //Fallback url, if any
    private URL fallbackUrl;

    //Event connection information
    private ServerConfig eventConnectionInfo;

    //Waiting room information
    private PollingInfo waitingRoomInfo;

    //Ees information
    private LogInfo eesInfo;

    //Result of request
    private Integer result;

    /**
     * getField returns the LoginInfo built from UserDetails, or null.
     */
    public static final int FIELD_USER_DETAILS = 279;

    //version used for this request
    private int version;

    //details of user profile
    private LoginInfo userDetails;

    //Role of the user
    private int userRole;

    //Info about connection termination returned by server
    private TerminateInformation terminateInfo;

    //Negotiate information
    private NegotiateInformation negotiateInfo;



    public LoginResult(JSONObject json) {
		try {

            // An absent UserRole leaves userRole at 0, which getField(277) returns boxed as 0.
            if (json.has("UserRole")) {
                userRole = json.getInt("UserRole");
            }

            // Testing both has and NULL keeps a missing key and an explicit null from building a
            // TerminateInformation. The cast assumes any other value is a JSON object, and if it
            // is not, the catch stops parsing.
            if(json.has("TerminateInformation")) {
                Object o = json.get("TerminateInformation");
                if (!o.equals(JSONObject.NULL)) {
                    terminateInfo =  new TerminateInformation((JSONObject)o);
          		}
            }
            // The same present-and-not-null pattern is repeated for each nested object below.
            if(json.has("NegotiateInformation")) {
                Object o1 = json.get("NegotiateInformation");
                if (!o1.equals(JSONObject.NULL)) {
                    negotiateInfo =  new NegotiateInformation((JSONObject)o1);
                }
            }
            if(json.has("InstallInformation")) {
                Object o1 = json.get("InstallInformation");
                if (!o1.equals(JSONObject.NULL)) {
                    installInfo =  new UpgradeInfo((JSONObject)o1);
                }
            }
            // Unlike the nested objects, string fields are read with getString and no
            // JSONObject.NULL check.
            if(json.has("HostPassword")) {
                hostPassword = json.getString("HostPassword");
            }

            if(json.has("LegalNoticeText")) {
                legalNoticeText = json.getString("LegalNoticeText");
            }

            //Email pair and first and last name for Host
            if(json.has("HostFirstLastNameEmail")) {
                Object o1 = json.get("HostFirstLastNameEmail");
                if (!o1.equals(JSONObject.NULL)) {
                    hostNameEmail =  new PersonInfo((JSONObject)o1);
                }
            }


            if(json.has("HostCredentials")) {
                Object o1 = json.get("HostCredentials");
                if (!o1.equals(JSONObject.NULL)) {
                    hostCredentials =  new Credentials((JSONObject)o1);
                }
            }

            if(json.has("GotoWebInformation")) {
                Object o1 = json.get("GotoWebInformation");
                if (!o1.equals(JSONObject.NULL)) {
                    gotoWebInfo =  new UrlInfo((JSONObject)o1);
                }
            }

            //Email pair and first and last name of Guest Requester
            if(json.has("GuestFirstLastNameEmail")) {
                Object o1 = json.get("GuestFirstLastNameEmail");
                if (!o1.equals(JSONObject.NULL)) {
                    guestNameEmail =  new PersonInfo((JSONObject)o1);
                }
            }

            if(json.has("FallbackUrl")) {
                Object o1 = json.get("FallbackUrl");
                if (!o1.equals(JSONObject.NULL)) {
                    // A value that is not a valid URL string throws here.
                    // EventConnectionInformation, WaitingRoomInformation, EesInformation, Result,
                    // UserDetails and Version are then all left unset.
                    fallbackUrl =   new URL((String) o1);
                }
            }

            //event connection information
            if(json.has("EventConnectionInformation")) {
                Object o1 = json.get("EventConnectionInformation");
                if (!o1.equals(JSONObject.NULL)) {
                    this.eventConnectionInfo =   new ServerConfig((JSONObject)o1);
                }
            }

            //waiting room information
            if(json.has("WaitingRoomInformation")) {
                Object o1 = json.get("WaitingRoomInformation");
                if (!o1.equals(JSONObject.NULL)) {
                    this.waitingRoomInfo =   new PollingInfo((JSONObject)o1);
                }
            }

            //Ees information returned by this request
            if(json.has("EesInformation")) {
                Object o1 = json.get("EesInformation");
                if (!o1.equals(JSONObject.NULL)) {
                    this.eesInfo =   new LogInfo((JSONObject)o1);
                }
            }


            // result is an Integer, so it stays null when Result is absent, and
            // getField(FIELD_RESULT) then returns null rather than 0.
            if(json.has("Result")) {
                result = json.getInt("Result");
            }
            // UserDetails stays null when the key is absent.
            Object o = json.has("UserDetails") ? json.get("UserDetails") : JSONObject.NULL;
            if (!o.equals(JSONObject.NULL)) userDetails = new LoginInfo((JSONObject) o);

            // version is a primitive int, so an absent Version reads back as 0 through
            // getField(FIELD_VERSION).
            if (json.has("Version")) {
                version = json.getInt("Version");
            }

        } catch (Exception e) {
			// The catch covers every Exception, including ClassCastException and
			// MalformedURLException, so a failure shows only as a log entry and a partly filled
			// result.
			Logger2.e(e);
		}
	}


    /**
     * Returns the stored object for id, boxing the int fields, and an id outside the cases, such
     * as 259, gives null. Callers cannot tell an unknown id from an absent field.
     */
    @Override
    public Object getField(int id) {
        Object object = null;
        switch (id) {
            case FIELD_HOST_EMAIL:
                object =  hostNameEmail;
                break;

            case FIELD_HOST_PASSWORD:
                object =  hostPassword;
                break;

            case FIELD_INSTALL_INFO:
                object =  installInfo;
                break;

            case FIELD_LEGAL_NOTICE_TEXT:
                object = legalNoticeText;
                break;

            case FIELD_EES_INFO:
                object = eesInfo;
                break;

            case FIELD_EVENT_CONNECTION_INFO:
                object = eventConnectionInfo;
                break;

            case FIELD_FALLBACK_URL:
                object =  fallbackUrl;
                break;

            case FIELD_GUEST_EMAIL:
                object = guestNameEmail;
                break;

            case FIELD_GOTO_WEB_INFO:
                object = gotoWebInfo;
                break;

            case FIELD_HOST_CREDENTIALS:
                object =  hostCredentials;
                break;

            case FIELD_NEGOTIATE_INFO:
                object = negotiateInfo;
                break;

            case FIELD_RESULT:
                object = result;
                break;

            case FIELD_TERMINATE_INFO:
                object = terminateInfo;
                break;

            // 277 is matched by literal value and returns the user role.
            case 277:
                object = userRole;
                break;

            case FIELD_USER_DETAILS:
                object = userDetails;
                break;

            case FIELD_VERSION:
                object = version;
                break;

            case FIELD_WAITING_ROOM_INFO:
                object = waitingRoomInfo;
                break;
        }
        return object;
    }
}
