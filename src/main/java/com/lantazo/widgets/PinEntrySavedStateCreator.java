/*
 * Parcelable creator that rebuilds PinEntryView.SavedState from a parcel through its Parcel
 * constructor and allocates arrays of it.
 */
package com.lantazo.widgets;

import android.os.Parcel;
import android.os.Parcelable;

class PinEntrySavedStateCreator implements Parcelable.Creator<PinEntryView.SavedState> {

    @Override
    public PinEntryView.SavedState createFromParcel(Parcel in) {
        return new PinEntryView.SavedState(in);
    }

    @Override
    public PinEntryView.SavedState[] newArray(int size) {
        return new PinEntryView.SavedState[size];
    }
}
