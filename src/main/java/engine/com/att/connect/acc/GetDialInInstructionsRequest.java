/*
 * Asks the ACC mobile service for a meeting's dial-in instructions. The public constructor fills
 * in fixed client values and the device OS version, and AccRequest wraps the fields that addParams
 * writes. On return code 0, handleResponse stores the dial-in URL, an optional message and one
 * DialInNumber per telephone number, then reports state 2. Any other code reports state 4 and
 * leaves the list empty.
 */
package engine.com.att.connect.acc;

import android.os.Build;

import engine.com.att.connect.UrlCodec;
import engine.com.att.connect.callcontrol.DialInNumber;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GetDialInInstructionsRequest extends AccRequest {
    public String dialInUrl;
    private String message;
    private String clientVersion;
    private String protocolVersion;
    private int mobileClientType;
    private String mobileDeviceType;
    private String mobileOsVersion;
    private String languageId;
    private String affiliateId;
    private int dataCapabilities;
    private int entryType;
    private String email;
    private String username;
    private String password;
    private int encryptionType;
    private int authenticationType;
    private String logSid;
    private int internalEventId;
    private String securityCode;
    private String rosterNumber;
    /**
     * Starts empty. Only handleResponse adds to it, and it is never cleared.
     */
    public List<DialInNumber> dialInEntries = new Vector<>();

    private GetDialInInstructionsRequest(String clientVersion, String protocolVersion, String mobileDeviceType, String mobileOsVersion, String languageId, String affiliateId, int internalEventId, String username, String password, String email, String securityCode, String rosterNumber, String logSid) {
        super("GetDialInInstructionsV2");
        this.clientVersion = clientVersion;
        this.protocolVersion = protocolVersion;
        // Every call sends client type 3, data capabilities 3, entry type 2, encryption type 3 and
        // authentication type 2.
        this.mobileClientType = 3;
        this.mobileDeviceType = mobileDeviceType;
        this.mobileOsVersion = mobileOsVersion;
        this.languageId = languageId;
        this.affiliateId = affiliateId;
        this.dataCapabilities = 3;
        this.internalEventId = internalEventId;
        this.email = email;
        this.username = username;
        this.password = password;
        this.entryType = 2;
        this.encryptionType = 3;
        this.authenticationType = 2;
        this.securityCode = securityCode;
        this.rosterNumber = rosterNumber;
        this.logSid = logSid;
    }

    public GetDialInInstructionsRequest(String clientVersion, int internalEventId, String username, String password, String email, String securityCode, String rosterNumber, String logSid) {
        // Protocol version, device type, language and an empty affiliate id are fixed here. The OS
        // version is read from the running device's Build.VERSION.RELEASE.
        this(clientVersion, "X.X.X.X", "Android", Build.VERSION.RELEASE, "en-US", "", internalEventId, username, password, email, securityCode, rosterNumber, logSid);
    }
    @Override
    protected final void addParams(JSONObject params) throws JSONException {
        params.put("ClientVersion", this.clientVersion);
        params.put("ProtocolVersion", this.protocolVersion);
        params.put("MobileClientType", this.mobileClientType);
        params.put("MobileDeviceType", this.mobileDeviceType);
        params.put("MobileOSVersion", this.mobileOsVersion);
        params.put("LanguageID", this.languageId);
        params.put("AffiliateID", this.affiliateId);
        params.put("DataCapabilities", this.dataCapabilities);
        params.put("EntryType", this.entryType);
        params.put("Email", this.email);
        params.put("Username", this.username);
        // The password is sent exactly as received; AccManager passes it already hex-encoded
        // unless it is the text "null".
        params.put("Password", this.password);
        params.put("EncryptionType", this.encryptionType);
        params.put("AuthenticationType", this.authenticationType);
        params.put("LogSid", this.logSid);
        params.put("InternalEventId", this.internalEventId);
        params.put("SecurityCode", this.securityCode);
        // Only the roster number is URL-encoded before it goes into the JSON.
        params.put("RosterNumber", UrlCodec.encode(this.rosterNumber));
    }

    @Override
    protected final void handleResponse(JSONObject response) throws JSONException {
        if(this.returnCode == 0) {
            // If a code-0 reply lacks DialInInstruction, DialInUrl, Message or TelephoneNumbers,
            // JSONException is thrown before state 2 is reported.
            JSONObject dialInInstruction = response.getJSONObject("DialInInstruction");
            this.dialInUrl = response.getString("DialInUrl");
            Object messageValue = response.get("Message");
            // A JSON null becomes a Java null; any other value is kept in its string form, so 42
            // becomes "42".
            if(messageValue.equals(JSONObject.NULL)) {
                this.message = null;
            } else {
                this.message = messageValue.toString();
            }
            JSONArray numbers = dialInInstruction.getJSONArray("TelephoneNumbers");

            for(int index = 0; index < numbers.length(); ++index) {
                JSONObject number = numbers.getJSONObject(index);
                // Location is passed twice, as the second and the sixth argument, and the fifth
                // argument is null.
                DialInNumber entry = new DialInNumber(number.getString("DialInPattern"), number.getString("Location"), number.getString("Number"), number.getString("Order"), null, number.getString("Location"));
                this.dialInEntries.add(entry);
            }
            this.sendMessage(2);
        } else {
            this.sendMessage(4);
        }
    }

    @Override
    public final String toString() {
        return "ACCGetDialInInstructionsV2";
    }
}
