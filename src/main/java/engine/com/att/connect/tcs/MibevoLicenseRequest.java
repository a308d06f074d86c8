/*
 * Builds a TCS license request for two user ids and a set of codecs, with each codec sent as its
 * numeric value. The nested enum converts codecs to and from the values 1 to 3, so getValue and
 * fromValue must change together whenever a constant is added. Unlike the other requests, toString
 * includes the ids and codecs.
 */
package engine.com.att.connect.tcs;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MibevoLicenseRequest extends TcsRequest
{
    public static enum MibevoCodec
    {
        MIBEVO_SEND,
        MIBEVO_RECEIVE,
        MIBEVO_AUDIO;

        public int getValue()
        {
            switch(this)
            {
                case MIBEVO_SEND    : return 1;
                case MIBEVO_RECEIVE : return 2;
                case MIBEVO_AUDIO   : return 3;
                // Cannot be reached while every constant has a case. It fires only if a constant
                // is added without a value.
                default            : throw new RuntimeException("I'm impossible codec: ["+this+"]");
            }
        }

        public static MibevoCodec fromValue(int value)
        {
            switch(value)
            {
                case 1 : return MIBEVO_SEND;
                case 2 : return MIBEVO_RECEIVE;
                case 3 : return MIBEVO_AUDIO;
                // Any value other than 1, 2 or 3 throws IllegalArgumentException instead of
                // returning null.
                default: throw new IllegalArgumentException("cannot parse codec: "+value);
            }
        }
    }

    private String uid1 = null;
    private String uid2 = null;
    private Set<MibevoCodec> codecs = null;

    public MibevoLicenseRequest( int requestId, String uid1, String uid2, Set<MibevoCodec> codecs ) {
        super( 720916, requestId );
        this.uid1 = uid1;
        this.uid2 = uid2;
        this.codecs = codecs;
    }

    @Override
    protected final void appendArgs( JSONArray args ) throws JSONException {
        JSONObject jso = new JSONObject();
        jso.put( "UID1", uid1 );
        args.put( jso );

        jso = new JSONObject();
        jso.put( "UID2", uid2 );
        args.put( jso );

        JSONArray jsca = new JSONArray();

        // Codec values follow the set's iteration order, so an EnumSet of MIBEVO_SEND and
        // MIBEVO_AUDIO gives [1,3]. codecs must not be null.
        for( Iterator<MibevoCodec> i = codecs.iterator(); i.hasNext(); ) {
            MibevoCodec vc = i.next();
            jsca.put( vc.getValue() );
        }

        jso = new JSONObject();
        jso.put( "CODECS", jsca );

        args.put( jso );

    }

    @Override
    public final String toString() {
        return "TCSMibevoLicenseRequest [uid1=" + uid1 + ", uid2=" + uid2 + ", codecs=" + codecs + "]";
    }

}
