/*
 * Holds one access entry read from a JSON object and carries it between Android components as a
 * Parcelable. The JSON constructor reads the top-level EventEntryURL and CurrentDateTime, then
 * five fields from a nested VaccDetails object. writeToParcel writes the fields in a fixed order,
 * and AccInformationCreator reads them back in that same order, ending with an int flag that says
 * whether a nested Parcelable follows.
 */
package engine.com.att.connect.acc.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.att.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class AccInformation implements Parcelable {

	public String				eventEntryUrl;
	long						currentDateTime;
	public String				externalUrl;
	boolean						sslEnabled;
	String						name;
	public String				uniqueVaccId;
	String						version;
	/**
	 * Optional extra object; when it is set it must implement Parcelable, or writeToParcel throws
	 * a RuntimeException.
	 */
	Object						parcelableExtra;

	AccInformation() {
	}

	public AccInformation(JSONObject json) {
		try {
			eventEntryUrl = json.getString("EventEntryURL");
			// The first missing or mistyped key stops parsing and is only logged, so earlier
			// fields keep their values; for example, without "VaccDetails" the URL and time are
			// set while the rest stay null or false.
			currentDateTime = json.getLong("CurrentDateTime");
			// extract VaccDetails
			JSONObject vaccJson = json.getJSONObject("VaccDetails");
			if (vaccJson != null) {
				version = vaccJson.getString("Version");
				externalUrl = vaccJson.getString("ExternalUrl");
				sslEnabled = vaccJson.getBoolean("IsSSLEnabled");
				name = vaccJson.getString("Name");
				uniqueVaccId = vaccJson.getString("UniqueVaccId");
			}
		} catch (JSONException e) {
			Logger2.error(e);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(eventEntryUrl);
		parcel.writeLong(currentDateTime);
		parcel.writeString(externalUrl);
		// Parcel has no boolean writer, so true becomes 1 and false 0; the creator reads any
		// nonzero value as true.
		parcel.writeInt(sslEnabled ? 1 : 0);
		parcel.writeString(name);
		parcel.writeString(uniqueVaccId);
		parcel.writeString(version);
		// The presence flag goes before the object so the reader knows whether to call
		// readParcelable.
		if (parcelableExtra != null) {
			try {
				Parcelable p = (Parcelable) parcelableExtra;
				parcel.writeInt(1);
				parcel.writeParcelable(p, flags);
			} catch (ClassCastException e) {
				throw new RuntimeException(
						"Can't marshal non-Parcelable objects across processes.", e);
			}
		} else {
			parcel.writeInt(0);
		}
	}

	public static final Parcelable.Creator<AccInformation>	CREATOR	= new AccInformationCreator();

}
