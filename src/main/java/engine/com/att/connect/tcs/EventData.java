package engine.com.att.connect.tcs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Object class containing all of the data about an event in this room.
 * 
 */
public final class EventData {
	/**	External ID of this event	*/
    public String exId;														
	/**	Display Name of this event	*/
    public String displayName;												
	/**	INV value	*/
    public int inv;															
	/**	NOTPOL value	*/
    public int notPolicy;													
	/**	CALLME value	*/
    public int callMe;														
	/**	OUTUS value, -1 if not sent	*/
    public int outUsers;													
	/**	LOCKED value	*/
    public int locked;														
	/**	Type of Event	*/
    public int type;														
	/**	BM value  */
    public int bm;															
	/**	DOUTUS value	*/
    public int dialOutUsers;												
	/**	DIN value	*/
    private int dialIn;														
	/**	VOC value	*/
    public int voc;															
	/**	Voice chat help	*/
    private String vocHelp;													
	/**	SHOWPL value	*/
    public int showParticipantList;											
	/**	SHOWNP value	*/
    private int showNonParticipants;										
	/**	SHDTOP value	*/
    private int showDesktopTop;												
    /**	CAN_TX_RC value, 0 if not sent	*/
    public int canTxRc;														
	/**	CAN_TX value, 0 if not sent	*/
    private int canTx;														
	/**	CAN_TCKT value, 0 if not sent	*/
    public int canTicket;													
    /** LRG flag, false if not sent. */
    public final boolean large;
    /** SNAPSHOT flag, true if not sent. */
    public final boolean snapshot;

    /**
     * constructs a new instance of TCSEventData  from one returned by a TCS Event Request (such as a GetEventDataRequest )
     * @param json The JSONObject containing the Event details.
     * @throws JSONException  If the JSONObject does not contain the necessary fields.
     */
    public EventData(final JSONObject json) throws JSONException
    {
        
            // Every key without a has() check is required, and a missing one throws JSONException.
            // Optional keys default as follows: OUTUS to -1, the CAN_ keys to 0, LRG to false and
            // SNAPSHOT to true.
            exId = json.getString("EXID");
            displayName = json.getString("DNAME");
            inv = json.getInt("INV");
            notPolicy = json.getInt("NOTPOL");
            callMe = json.getInt("CALLME");
            // -1 keeps an absent OUTUS distinct from an OUTUS of 0 that was actually sent.
            outUsers = json.has("OUTUS") ? json.getInt("OUTUS") : -1;
            locked = json.getInt("LOCKED");
            type = json.getInt("TYPE");
            bm = json.getInt("BM");
            dialOutUsers = json.getInt("DOUTUS");
            dialIn = json.getInt("DIN");
            voc = json.getInt("VOC");
            vocHelp = json.getString("VOCHELP");
            showParticipantList = json.getInt("SHOWPL");
            showNonParticipants = json.getInt("SHOWNP");
            showDesktopTop = json.getInt("SHDTOP");
            // Absent CAN_ keys become 0, so here "not sent" and "sent as 0" read the same.
            canTxRc = json.has("CAN_TX_RC") ? json.getInt("CAN_TX_RC") : 0;
            canTx = json.has("CAN_TX") ? json.getInt("CAN_TX") : 0;
            canTicket = json.has("CAN_TCKT") ? json.getInt("CAN_TCKT") : 0;
            // Any nonzero value counts as true, so LRG 2 gives true. large and snapshot are final
            // and are assigned only here.
            large = json.has("LRG") ? json.getInt("LRG") != 0 : false;
            // This defaults the opposite way to LRG: only an explicit SNAPSHOT of 0 turns it off.
            snapshot = json.has("SNAPSHOT") ? (json.getInt("SNAPSHOT") != 0) : true;
    }
    /** 
     * Does the event allow dial in
     *  @return Whether dial in is allowed.
     */
    public final boolean hasDialIn() {
    	// Any nonzero DIN means dial in is allowed.
    	return this.dialIn != 0;
    }
}
