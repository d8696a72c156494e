/*
 * Parcelable triple of ID, name and picture URL. FilmObject parcels its ClassList as a typed list
 * of these and uses CREATOR here to rebuild each entry.
 */
package com.eldevan.happy.twittergewe23x10ed.shared.object;

import android.os.Parcel;
import android.os.Parcelable;

public class IdNameObject implements Parcelable {
    public String ID;
    public String Name;
    public String PicUrl;

    public IdNameObject() {

    }

    public IdNameObject(String ID, String Name, String PicUrl) {
        this.ID = ID;
        this.Name = Name;
        this.PicUrl = PicUrl;
    }

    /**
     * Reads ID, Name and PicUrl in the order writeToParcel writes them. Changing one order without
     * the other silently swaps the strings between fields.
     */
    protected IdNameObject(Parcel in) {
        ID = in.readString();
        Name = in.readString();
        PicUrl = in.readString();
    }

    public static final Creator<IdNameObject> CREATOR = new Creator<IdNameObject>() {
        @Override
        public IdNameObject createFromParcel(Parcel in) {
            return new IdNameObject(in);
        }

        @Override
        public IdNameObject[] newArray(int size) {
            return new IdNameObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ID);
        dest.writeString(Name);
        dest.writeString(PicUrl);
    }
}
