/*
 * Parcelable holder for a member's name, picture and an int Type, so it can be passed between
 * Android components; writeToParcel and the Parcel constructor must stay in the same field order.
 */
package com.eldevan.happy.twittergewe23x10ed.shared.object;

import android.os.Parcel;
import android.os.Parcelable;

public class TopMemberObject implements Parcelable {
    public TopMemberObject() {
    }

    public String MemberName;//会员名称
    public String Pic;//会员头像
    public int Type;//1：集数 2：点赞 3：喜欢

    /**
     * Reads fields in exactly the order writeToParcel writes them (string, string, int); adding a
     * field means changing both in step.
     */
    protected TopMemberObject(Parcel in) {
        MemberName = in.readString();
        Pic = in.readString();
        Type = in.readInt();
    }

    public static final Creator<TopMemberObject> CREATOR = new Creator<TopMemberObject>() {
        @Override
        public TopMemberObject createFromParcel(Parcel in) {
            return new TopMemberObject(in);
        }

        @Override
        public TopMemberObject[] newArray(int size) {
            return new TopMemberObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(MemberName);
        dest.writeString(Pic);
        dest.writeInt(Type);
    }
}
