/*
 * Rebuilds WelcomePageParams from a Parcel and allocates arrays of that type. Because the Creator
 * type is raw, it returns plain Object types.
 */
package com.att.connect.ftbn;

import android.os.Parcel;
import android.os.Parcelable;

final class WelcomePageParamsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new LearnSlidesFragment.WelcomePageParams(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new LearnSlidesFragment.WelcomePageParams[size];
    }
}
