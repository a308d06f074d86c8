package engine.com.att.connect.tcs;

import engine.com.att.connect.UrlCodec;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Object class containing all of the data about users in this room.
 * 
 */
public final class TcsUser {
    /** IDs of the users this user sends to (SENDTO/IDS). */
    private Set<Integer> sendToIds = new HashSet<Integer>();

    /** User id. */
    public int id;

    /** User Id as an Integer Object
     */
    public Integer integerId;

    /** First name of the user, URL-decoded.
     */
    public String firstName;
    
    /** Last name of the user, URL-decoded.
     */
    public String lastName;
    
    /** Display name of the user, URL-decoded.
     */
    public String displayName;
    
    /** Comment from the user, URL-decoded.
     */
    public String comment;

    /** Microphone state of the user. */
    public int speak;

    /** Speak capabilities of the user, -1 if not sent. */
    public int speakCap;

    /** Numeric representation of the emoticon a user has selected. */
    public int ico;

    /** Emoticon capabilities of the user, -1 if not sent. */
    public int icoCap;

    /** Role of the user. */
    public int role;

    /** PRES value of the user. */
    public int pres;

    /** IN value of the user. */
    public int inRoom;

    /** DEV value of the user. */
    public int dev;

    /** HASCAM value of the user. */
    public int hasCamera;

    /** ALL value of the SENDTO object. */
    public int sendToAll;

    /** ALLMOD value of the SENDTO object. */
    public int sendToAllMod;

    /** Does the incoming user object represent a Telepresence Room. Value of 1 represents true. 0 represents false.
     */
    public int isTpRoom;

    /**
     * flags of assigned fields
     */
    public int flags = 0;

    /**
     * constructs a new instance of TCSUser  from one returned by a TCS Request (such as a GetUserListRequest )
     * @param json  The JSONObject containing the user details.
     * @throws JSONException  If the JSONObject does not contain the necessary fields.
     */
    public TcsUser(final JSONObject json) throws JSONException
    {
        // Every key read here is required except SPEAKCAP, ICOCAP and SENDTO, and a missing
        // required key throws JSONException. Use the two-argument constructor for updates that
        // carry only some fields.
        id = json.getInt("ID");
        // Holds the same value as id as a boxed Integer, for use where an object is needed.
        integerId = Integer.valueOf(id);
        firstName = UrlCodec.decode(json.getString("FNAME"));
        lastName = UrlCodec.decode(json.getString("LNAME"));
        displayName = UrlCodec.decode(json.getString("DNAME"));
        comment = UrlCodec.decode(json.getString("COMMENT"));

        speak = json.getInt("SPEAK");

        // A missing SPEAKCAP or ICOCAP becomes -1, so it stays distinct from a capability of 0
        // that was actually sent.
        speakCap = json.has("SPEAKCAP") ? json.getInt("SPEAKCAP") : -1;
        ico = json.getInt("ICO");
        icoCap = json.has("ICOCAP") ? json.getInt("ICOCAP") : -1;
        role = json.getInt("ROLE");
        pres = json.getInt("PRES");
        inRoom = json.getInt("IN");
        dev = json.getInt("DEV");
        hasCamera = json.getInt("HASCAM");
        
        // SENDTO is optional. Without it, sendToAll and sendToAllMod stay 0 and the id set stays
        // empty. With it, ALL and ALLMOD are required and IDS is optional.
        JSONObject sendTo = json.optJSONObject("SENDTO");
        
        if(sendTo != null) {
            sendToAll = sendTo.getInt("ALL");
            sendToAllMod = sendTo.getInt("ALLMOD");
            JSONArray ids = sendTo.optJSONArray("IDS");
            if(ids != null) {
                int numIds = ids.length();
                for(int i = 0; i < numIds; i++) {
                    // This local shadows the id field, which was already set above and is not
                    // changed here.
                    int id = ids.getInt(i);
                    // The set drops repeats, so IDS [5, 5, 7] is stored as {5, 7}.
                    sendToIds.add(Integer.valueOf(id));
                }
            }
        }
        
        // Required. Its key is mixed case, unlike the other keys.
        isTpRoom = json.getInt("IsTPRoom");
    }

    /**
     * constructs a new instance of TCSUser holding only the fields present in the given object;
     * the present fields are recorded in {@link #flags}
     * 
     * @param json  The JSONObject containing the user details.
     * @param flags unused, only distinguishes this constructor from the full one
     * @throws JSONException  If the JSONObject does not contain the necessary fields.
     */
    public TcsUser(final JSONObject json, byte flags) throws JSONException
    {
        // Only ID is required here. Each key that is present sets its field and its KEY_ bit, and
        // absent fields keep null or 0. Unlike the full constructor, SPEAKCAP and ICOCAP are not
        // set to -1 when absent, so check hasFlag before reading a field. The flags parameter
        // shadows the field, so this.flags is needed throughout.
        this.flags = 0;
        
        id = json.getInt("ID");        
        integerId = Integer.valueOf(id);
        
        if(json.has("FNAME")) {
            firstName = UrlCodec.decode(json.getString("FNAME"));
            // Bits accumulate by OR. For example, a reply with FNAME and SPEAK gives flags = 1 | 8
            // = 9.
            this.flags |= KEY_FNAME;
        }

        if(json.has("LNAME")) {
            lastName = UrlCodec.decode(json.getString("LNAME"));
            this.flags |= KEY_LNAME;
        }

        if(json.has("DNAME")) {
            displayName = UrlCodec.decode(json.getString("DNAME"));
            this.flags |= KEY_DNAME;
        }

        if(json.has("COMMENT")) {
            comment = UrlCodec.decode(json.getString("COMMENT"));
            this.flags |= KEY_COMMENT;
        }

        if(json.has("SPEAK")) {
            speak = json.getInt("SPEAK");
            this.flags |= KEY_SPEAK;
        }

        if(json.has("SPEAKCAP")) {
            speakCap = json.getInt("SPEAKCAP");
            this.flags |= KEY_SPEAKCAP;
        }

        if(json.has("ICO")) {
            ico = json.getInt("ICO");
            this.flags |= KEY_ICO;
        }

        if(json.has("ICOCAP")) {
            icoCap = json.getInt("ICOCAP");
            this.flags |= KEY_ICOCAP;
        }

        if(json.has("ROLE")) {
            role = json.getInt("ROLE");
            this.flags |= KEY_ROLE;
        }

        if(json.has("PRES")) {
            pres = json.getInt("PRES");
            this.flags |= KEY_PRES;
        }

        if(json.has("IN")) {
            inRoom = json.getInt("IN");
            this.flags |= KEY_IN;
        }

        if(json.has("DEV")) {
            dev = json.getInt("DEV");
            this.flags |= KEY_DEV;
        }

        if(json.has("HASCAM")) {
            hasCamera = json.getInt("HASCAM");
            this.flags |= KEY_HASCAM;
        }
    }
    /**
     * gets the set of users allowed to view this object
     * @return  the TCS UserIDs allowed to view the object
     */
    public final Integer[] getSendToIds()
    {
        // Returns a new array on each call, so changing it leaves the set untouched. The order
        // follows HashSet iteration, not the order of IDS.
        Integer[] result = new Integer[sendToIds.size()];
        return sendToIds.toArray(result);
    }
    /**
     * returns a value indicating if the given userID is in the set of users sent to
     * @param userId the UserID of the user
     * @return  A value indicating if the user is in the sentTo list.
     */
    public final boolean isSendTo(int userId) {
        return sendToIds.contains(Integer.valueOf(userId));
    }

    /**
     * outputs the user as string
     * @return  the fields of the user in the form TCSUser [....]
     */
    @Override
    public final String toString() {
        return "TCSUser [id=" + id + ", _fName=" + firstName + ", _lName=" + lastName +
               ", displayName=" + displayName + ", _comment=" + comment +
               ", _speak=" + speak + ", _speakCap=" + speakCap +
               ", _ico=" + ico + ", _icoCap=" + icoCap + ", _role=" + role +
               ", _pres=" + pres + ", _in=" + inRoom + ", _dev=" + dev +
               ", integerId="+integerId + ", isTPRoom" + isTpRoom +
               ", sendToAll=" + sendToAll + ", sendToAllMod=" + sendToAllMod + 
               ", sendToIDs=" + sendToIds + "]";
    }
    /**
     * for UserMessage received  check what fields are available
     */
    public final boolean hasFlag(int key) {
        // True only when every bit of key is set. KEY_FNAME | KEY_LNAME needs both names present,
        // and a key of 0 is always true.
        return (flags & key) == key;
    }

    /**
     * keys for get Ids
     */
    static final int KEY_FNAME    = 1;
    /**
     * Each key must stay a distinct single bit, because the constructor ORs them into flags and
     * hasFlag tests them as a mask.
     */
    static final int KEY_LNAME    = 1 << 1;
    static final int KEY_COMMENT  = 1 << 2;
    static final int KEY_SPEAK    = 1 << 3;
    static final int KEY_SPEAKCAP = 1 << 4;
    static final int KEY_ICO      = 1 << 5;
    static final int KEY_ICOCAP   = 1 << 6;
    static final int KEY_ROLE     = 1 << 8;
    static final int KEY_PRES     = 1 << 9;
    static final int KEY_IN       = 1 << 10;
    static final int KEY_DEV      = 1 << 11;
    static final int KEY_DNAME    = 1 << 15;
    static final int KEY_HASCAM   = 1 << 16;

}
