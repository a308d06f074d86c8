/*
 * Adds login credentials, user details and free-form extra query parameters to an invitation link.
 * parseInitiatorUrl runs the base parse first, then reads the named parameters, and copies every
 * remaining parameter into extraParams. The parcel form writes the base fields and then this
 * class's fields; readCredentials reads the second group and must be called after the base fields
 * are read.
 */
package engine.com.att.connect;

import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;

import com.att.log.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InvitationEx extends Invitation
{
    public String username;
    public String password;
    /**
     * Starts at 1 and stays 1 after parsing: an empty EncryptionType and "VcEncoding" both set 1,
     * and any other value leaves the old one.
     */
    int encryptionType;
    Map<String, String> extraParams;
    public String firstName;
    public String lastName;
    public String email;
    /**
     * Set to 1 by parsing only when both username and password are non-empty; parsing never resets
     * it to 0.
     */
    public int credentialsFlag;
    private String eeUrl;
    private String vaccUrl;

    public InvitationEx()
    {
        encryptionType = 1;
        credentialsFlag = 0;
    }

    // reads the fields in the order written by writeToParcel, after those of Invitation
    final void readCredentials(Parcel parcel)
    {
        username = parcel.readString();
        password = parcel.readString();
        firstName = parcel.readString();
        lastName = parcel.readString();
        email = parcel.readString();
        credentialsFlag = parcel.readInt();
        // Passing a null class loader is accepted here because the map holds only strings; a null
        // map written by writeMap reads back as null.
        extraParams = parcel.readHashMap(null);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        super.writeToParcel(parcel, i);
        parcel.writeString(username);
        parcel.writeString(password);
        parcel.writeString(firstName);
        parcel.writeString(lastName);
        parcel.writeString(email);
        parcel.writeInt(credentialsFlag);
        parcel.writeMap(extraParams);
    }

    public final boolean hasCredentials()
    {
        // A null or empty username or password counts as no credentials.
        return !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password);
    }

    @Override
    public final void parseInitiatorUrl(String number, String realm)
    {
        try
        {
            super.parseInitiatorUrl(number, realm);
            Uri uri = this.uri;

            username = uri.getQueryParameter("Username");
            password = uri.getQueryParameter("Password");
            if (hasCredentials())
                credentialsFlag = 1;

            String encrType = uri.getQueryParameter("EncryptionType");
            if (TextUtils.isEmpty(encrType))
                encryptionType = 1;
            else if (encrType.equals("VcEncoding"))
                encryptionType = 1;

            firstName = uri.getQueryParameter("Fname");
            lastName = uri.getQueryParameter("Lname");
            email = uri.getQueryParameter("Email");

            eeUrl = uri.getQueryParameter("EEUrl");
            vaccUrl = uri.getQueryParameter("VaccUrl");

            // Collect custom params here
            final Set<String> keys = this.uri.getQueryParameterNames();
            // Without any query parameters extraParams keeps its earlier value, which is null on a
            // fresh object.
            if (keys == null || keys.size() == 0)
                return;
            final List<String> keyList = new ArrayList<String>(keys);
            extraParams = new HashMap<String, String>();

            // Names that are already read into fields, or are excluded on purpose, never reach
            // extraParams. Example: "?Username=a&Password=b&Room=5" gives credentialsFlag 1 and
            // extraParams {Room=5}.
            final Set<String> specialKeys = new HashSet<String>();
            specialKeys.add("ExEventID");
            specialKeys.add("MeetingKey");
            specialKeys.add("personalized");
            specialKeys.add("Username");
            specialKeys.add("Password");
            specialKeys.add("EncryptionType");
            specialKeys.add("Fname");
            specialKeys.add("Lname");
            specialKeys.add("Email");
            specialKeys.add("EEUrl");
            specialKeys.add("VaccUrl");
            specialKeys.add("EESLogSID");
            specialKeys.add("VaccId");
            specialKeys.add("op");
            for (String key : keyList)
            {
                // getQueryParameter returns only the first value, so a repeated custom key keeps
                // its first occurrence.
                if (!specialKeys.contains(key))
                    extraParams.put(key, this.uri.getQueryParameter(key));
            }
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
}
