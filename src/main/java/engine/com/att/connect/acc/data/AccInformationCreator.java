/*
 * Rebuilds an AccInformation from a Parcel by reading the fields in exactly the order
 * AccInformation.writeToParcel writes them, so any change to the order or types on one side must
 * be matched on the other.
 */
package engine.com.att.connect.acc.data;

import android.os.Parcel;
import android.os.Parcelable;

final class AccInformationCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		AccInformation acc = new AccInformation();
		acc.eventEntryUrl = parcel.readString();
		acc.currentDateTime = parcel.readLong();
		acc.externalUrl = parcel.readString();
		acc.sslEnabled = parcel.readInt() == 0 ? false : true;
		acc.name = parcel.readString();
		acc.uniqueVaccId = parcel.readString();
		acc.version = parcel.readString();
		boolean hasParcelableData = parcel.readInt() == 0 ? false : true;
		if (hasParcelableData) {
			// The class loader of AccInformation is passed so that the nested Parcelable's class
			// can be resolved while unmarshalling.
			acc.parcelableExtra = parcel.readParcelable(acc.getClass().getClassLoader());
		}
		return acc;
	}

	@Override
	public final Object[] newArray(int length) {
		return new AccInformation[length];
	}
}
