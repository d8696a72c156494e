/*
 * The Parcel layout is key, then value. The Parcel constructor reads in the same order that
 * writeToParcel writes, so any subclass field must be written after both and read back in the same
 * order.
 */
package com.eldevan.happy.twittergewe23x10ed.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A key (tab id) and its value (tab title); subclasses supply the Parcelable CREATOR.
 */
public abstract class KeyValueModel implements Parcelable {
    public int key;
    public String value;

    public KeyValueModel() {
    }

    public KeyValueModel(int theKey, String theValue) {
        key = theKey;
        value = theValue;
    }

    public KeyValueModel(Parcel in) {
        key = in.readInt();
        value = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(key);
        dest.writeString(value);
    }
}
