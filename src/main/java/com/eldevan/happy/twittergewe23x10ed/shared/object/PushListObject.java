/*
 * Parcelable push list entry holding a film ID, title and image, so it can travel between Android
 * components. The Parcel constructor reads the three strings in the order writeToParcel writes
 * them (FilmID, Title, Img), so both must change together; a mismatch would silently swap values.
 */
package com.eldevan.happy.twittergewe23x10ed.shared.object;

import android.os.Parcel;
import android.os.Parcelable;

public class PushListObject implements Parcelable {
    public String FilmID;
    public String Title;
    public String Img;

    public PushListObject() {

    }

    public PushListObject(String FilmID, String Title, String Img) {
        this.FilmID = FilmID;
        this.Title = Title;
        this.Img = Img;
    }

    protected PushListObject(Parcel in) {
        FilmID = in.readString();
        Title = in.readString();
        Img = in.readString();
    }

    public static final Creator<PushListObject> CREATOR = new Creator<PushListObject>() {
        @Override
        public PushListObject createFromParcel(Parcel in) {
            return new PushListObject(in);
        }

        @Override
        public PushListObject[] newArray(int size) {
            return new PushListObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(FilmID);
        dest.writeString(Title);
        dest.writeString(Img);
    }
}
