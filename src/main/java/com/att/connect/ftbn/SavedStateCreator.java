/*
 * Parcelable creator that rebuilds an UnderlinePageIndicator.SavedState by passing the parcel to
 * its constructor with a zero byte, and sizes the arrays the Parcelable framework asks for.
 */
package com.att.connect.ftbn;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator<UnderlinePageIndicator.SavedState> {
    @Override
    public final UnderlinePageIndicator.SavedState createFromParcel(Parcel in) {
        return new UnderlinePageIndicator.SavedState(in, (byte) 0);
    }

    @Override
    public final UnderlinePageIndicator.SavedState[] newArray(int size) {
        return new UnderlinePageIndicator.SavedState[size];
    }
}
