/*
 * Carries the conference details from an initiator link and passes them between components as a
 * Parcelable. parseInitiatorUrl lets the base parser fill scheme, host, path and the ids, then
 * reads the event id and meeting key from the query. writeToParcel and readFromParcel must list
 * the same seven strings in the same order.
 */
package engine.com.att.connect;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.att.log.Logger2;

public abstract class Invitation extends InitiatorParser implements Parcelable
{
    public boolean personalized;
    /** Join with live video (a CT=V link or the start-video command). */
    public boolean liveVideo = false;

    public String eventId;
    /**
     * Empty until a parse runs; a link without a MeetingKey parameter leaves it null, not empty.
     */
    String meetingKey;

    public Invitation()
    {
        eventId = "";
        meetingKey = "";
    }

    // reads the fields in the order written by writeToParcel
    static void readFromParcel(Invitation invitation, Parcel parcel)
    {
        invitation.eventId = parcel.readString();
        invitation.meetingKey = parcel.readString();
        invitation.scheme = parcel.readString();
        invitation.host = parcel.readString();
        invitation.path = parcel.readString();
        invitation.vaccId = parcel.readString();
        invitation.sessionId = parcel.readString();
    }

    @Override
    public void parseInitiatorUrl(String number, String realm)
    {
        try
        {
            super.parseInitiatorUrl(number, realm);
            Uri uri = this.uri;
            eventId = uri.getQueryParameter("ExEventID");
            meetingKey = uri.getQueryParameter("MeetingKey");
        }
        catch (NullPointerException exc)
        {
            Logger2.e("Invitation: Error during parsing : ", exc);
        }
        catch (UnsupportedOperationException exc)
        {
            Logger2.e("Invitation: Error during parsing : ", exc);
        }
    }

    /**
     * Builds Invitation objects back from a parcel; personalized and liveVideo are not in the
     * parcel, so rebuilt objects keep their defaults.
     */
    public static final Creator<Invitation> CREATOR = new InvitationCreator();

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        // Subclasses append their own fields after these seven, so inserting a field here shifts
        // everything they read back.
        parcel.writeString(eventId);
        parcel.writeString(meetingKey);
        parcel.writeString(scheme);
        parcel.writeString(host);
        parcel.writeString(path);
        parcel.writeString(vaccId);
        parcel.writeString(sessionId);
    }
}
