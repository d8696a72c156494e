/*
 * Parcelable entry for one inbox notification: the film and member it concerns, when it was
 * created, and MType for the kind of notification. writeToParcel and the Parcel constructor both
 * use five strings followed by the int, and they must change together.
 */
package com.eldevan.happy.twittergewe23x10ed.shared.object;

import android.os.Parcel;
import android.os.Parcelable;

public class InboxListObject implements Parcelable {
    public String FilmID;
    public String CreateTime;
    public String MemberName;
    public String MemberID;
    public String Pic;
    public int MType;//通知類型

    public InboxListObject() {

    }

    public InboxListObject(String FilmID, String CreateTime, String MemberName, String MemberID, String Pic, int MType) {
        this.FilmID = FilmID;
        this.CreateTime = CreateTime;
        this.MemberName = MemberName;
        this.MemberID = MemberID;
        this.Pic = Pic;
        this.MType = MType;
    }

    /**
     * Because the first five values are all strings, a reordering on one side would not fail; each
     * value would just land in the wrong field.
     */
    protected InboxListObject(Parcel in) {
        FilmID = in.readString();
        CreateTime = in.readString();
        MemberName = in.readString();
        MemberID = in.readString();
        Pic = in.readString();
        MType = in.readInt();
    }

    /**
     * Android uses this, for example when the object sits in an Intent extra or a Bundle, to
     * rebuild entries through the Parcel constructor.
     */
    public static final Creator<InboxListObject> CREATOR = new Creator<InboxListObject>() {
        @Override
        public InboxListObject createFromParcel(Parcel in) {
            return new InboxListObject(in);
        }

        @Override
        public InboxListObject[] newArray(int size) {
            return new InboxListObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(FilmID);
        dest.writeString(CreateTime);
        dest.writeString(MemberName);
        dest.writeString(MemberID);
        dest.writeString(Pic);
        dest.writeInt(MType);
    }
}
