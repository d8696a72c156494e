/*
 * Holds a promotion URL, an info string and an invite code, and can be passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must keep the same order:
 * URL, Info, then InviteCode.
 */
package com.eldevan.happy.twittergewe23x10ed.service.result;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class Api47_MyPromoteResult implements Parcelable {
    public String URL = "";
    public String Info = "";
    public String InviteCode = "";

    public Api47_MyPromoteResult(String url, String info, String InviteCode) {
        URL = url;
        Info = info;
        this.InviteCode = InviteCode;
    }


    /**
     * Reads the three strings in the order writeToParcel writes them.
     */
    protected Api47_MyPromoteResult(Parcel in) {
        URL = in.readString();
        Info = in.readString();
        InviteCode = in.readString();
    }

    public static final Creator<Api47_MyPromoteResult> CREATOR = new Creator<Api47_MyPromoteResult>() {
        @Override
        public Api47_MyPromoteResult createFromParcel(Parcel in) {
            return new Api47_MyPromoteResult(in);
        }

        @Override
        public Api47_MyPromoteResult[] newArray(int size) {
            return new Api47_MyPromoteResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(URL);
        dest.writeString(Info);
        dest.writeString(InviteCode);
    }

    /**
     * Returns Info URL-decoded as UTF-8 and logs it. Percent escapes become characters and '+'
     * becomes a space, so "a%20b+c" yields "a b c". The result is null only if
     * UnsupportedEncodingException is thrown, which the platform's required UTF-8 support rules
     * out.
     */
    public String getUrlDecodeInfo() {
        String infoDecord = null;
        try {
            infoDecord = URLDecoder.decode(Info, "UTF-8");
            Log.d("Api47_MyPromoteResult", "infoDecord : " + infoDecord);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return infoDecord;
    }
}
