/*
 * Parcelable ad entry with a picture, a target URL, an ID and a JumpType, filled by Gson or by its
 * constructors. Through @SerializedName, Gson maps the JSON keys Pic and URL onto adPic and adURL.
 * ch1 to ch4 are not parceled, so a rebuilt copy has them null.
 */
package com.eldevan.happy.twittergewe23x10ed.shared.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SysADObject implements Parcelable {
    public String ch1;
    public String ch2;
    public String ch3;
    public String ch4;

    public SysADObject() {

    }

    /**
     * Leaves JumpType at 0 and ADID null.
     */
    public SysADObject(String Pic, String URL) {
        this.adPic = Pic;
        this.adURL = URL;
    }

    @Expose
    @SerializedName("Pic")
    public String adPic;

    @SerializedName("URL")
    public String adURL;

    public String ADID;

    public int JumpType;

    public SysADObject(String Pic, String URL, int JumpType) {
        this.adPic = Pic;
        this.adURL = URL;
        this.JumpType = JumpType;
    }

    /**
     * The order adPic, adURL, ADID, JumpType must match writeToParcel exactly.
     */
    protected SysADObject(Parcel in) {
        adPic = in.readString();
        adURL = in.readString();
        ADID = in.readString();
        JumpType = in.readInt();
    }

    public static final Creator<SysADObject> CREATOR = new Creator<SysADObject>() {
        @Override
        public SysADObject createFromParcel(Parcel in) {
            return new SysADObject(in);
        }

        @Override
        public SysADObject[] newArray(int size) {
            return new SysADObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adPic);
        dest.writeString(adURL);
        dest.writeString(ADID);
        dest.writeInt(JumpType);
    }
}
