package engine.com.att.connect;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Implementation of the Parcelable interface
 */
final class InvitationCreator implements Parcelable.Creator {

    /* (non-Javadoc)
     * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
     */

    @Override
    public final Object createFromParcel(Parcel in) {
        // Each parcel becomes a new InvitationEx whose fields are read by
        // Invitation.readFromParcel, then its credentials by readCredentials.
        InvitationEx invitation = new InvitationEx();
        Invitation.readFromParcel(invitation, in);
        invitation.readCredentials(in);
        return invitation;
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable.Creator#newArray(int)
     */
    @Override
    public final Object[] newArray(final int size) {
        // The array is typed Invitation, not InvitationEx.
        return new Invitation[size];
    }

}
