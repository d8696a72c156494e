/*
 * Holds a member's profile, counts, gold and subscription fields. It can be built from an
 * Api82_GetSubInfoByIDResult, from a full argument list, or from a Parcel so that Android can pass
 * it between components. writeToParcel and the Parcel constructor share one fixed field order, and
 * both must change together when a field is added.
 */
package com.eldevan.happy.twittergewe23x10ed.service.result;

import android.os.Parcel;
import android.os.Parcelable;

public class Api19_GetMemberInfoResult implements Parcelable {
    /**
     * Neither constructor nor writeToParcel touches this field, so it is 0 in any new instance and
     * in any copy read back from a Parcel.
     */
    public long FollowTime;
    public String MemberID = "";
    public String MemberName = "";
    public String Pic = "";
    public String Introduction = "";
    public int FollowCount = 0;
    public int FocusCount = 0;
    public int LikeCount = 0;
    public int IsFollow = 0;
    public String Area = "";
    public int Gold = 0; //金幣
    public int Sub1_Point = 0;
    public int Sub2_Point = 0;
    public int Sub3_Point = 0;
    public int MySubLevel = 0; //用户当前级别
    public int FreeSub1Count = 0;
    public int FreeSub2Count = 0;
    public int IsVip = 0;
    public int PlayDayCount = 0; //玩了多少天
    public long SubTime = 0; //订阅时间
    public String SubEndTime; //订阅期限

    /**
     * Copies only the ID, gold, VIP and subscription fields. MemberName, Pic, Introduction and
     * Area keep "", the counts, IsFollow and PlayDayCount keep 0, and SubTime stays 0.
     */
    public Api19_GetMemberInfoResult(Api82_GetSubInfoByIDResult obj) {
        this.MemberID = obj.MemberID;
        this.Gold = obj.Gold;
        this.IsVip = obj.IsVip;
        this.Sub1_Point = obj.Sub1_Point;
        this.Sub2_Point = obj.Sub2_Point;
        this.Sub3_Point = obj.Sub3_Point;
        this.MySubLevel = obj.MySubLevel;
        this.FreeSub1Count = obj.FreeSub1Count;
        this.FreeSub2Count = obj.FreeSub2Count;
        this.SubEndTime = obj.SubEndTime;
    }

    /**
     * Sets no FreeSub2Count, SubTime or SubEndTime, so they stay 0, 0 and null. isVip comes after
     * freeSub1Count in the parameter list, not next to gold.
     */
    public Api19_GetMemberInfoResult(String memberID, String memberName, String pic, String introduction, int followCount, int focusCount, int likeCount, int isFollow, String area, int gold, int Sub1_Point, int Sub2_Point, int Sub3_Point, int MySubLevel, int freeSub1Count, int isVip, int playDayCount) {
        MemberID = memberID;
        MemberName = memberName;
        Pic = pic;
        Introduction = introduction;
        FollowCount = followCount;
        FocusCount = focusCount;
        LikeCount = likeCount;
        IsFollow = isFollow;
        Area = area;
        Gold = gold;
        IsVip = isVip;
        PlayDayCount = playDayCount;
        this.Sub1_Point = Sub1_Point;
        this.Sub2_Point = Sub2_Point;
        this.Sub3_Point = Sub3_Point;
        this.MySubLevel = MySubLevel;
        FreeSub1Count = freeSub1Count;
    }


    /**
     * Reads the fields in exactly the order writeToParcel writes them, with readInt for int,
     * readLong for long and readString for String. If a read is skipped or reordered, every later
     * field gets the wrong value.
     */
    protected Api19_GetMemberInfoResult(Parcel in) {
        MemberID = in.readString();
        MemberName = in.readString();
        Pic = in.readString();
        Introduction = in.readString();
        FollowCount = in.readInt();
        FocusCount = in.readInt();
        LikeCount = in.readInt();
        IsFollow = in.readInt();
        Area = in.readString();
        Gold = in.readInt();
        Sub1_Point = in.readInt();
        Sub2_Point = in.readInt();
        Sub3_Point = in.readInt();
        MySubLevel = in.readInt();
        FreeSub1Count = in.readInt();
        FreeSub2Count = in.readInt();
        IsVip = in.readInt();
        PlayDayCount = in.readInt();
        SubTime = in.readLong();
        SubEndTime = in.readString();
    }

    /**
     * Android finds this static CREATOR field by name to rebuild instances from a Parcel and to
     * allocate typed arrays.
     */
    public static final Parcelable.Creator<Api19_GetMemberInfoResult> CREATOR = new Parcelable.Creator<Api19_GetMemberInfoResult>() {
        @Override
        public Api19_GetMemberInfoResult createFromParcel(Parcel in) {
            return new Api19_GetMemberInfoResult(in);
        }

        @Override
        public Api19_GetMemberInfoResult[] newArray(int size) {
            return new Api19_GetMemberInfoResult[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(MemberID);
        dest.writeString(MemberName);
        dest.writeString(Pic);
        dest.writeString(Introduction);
        dest.writeInt(FollowCount);
        dest.writeInt(FocusCount);
        dest.writeInt(LikeCount);
        dest.writeInt(IsFollow);
        dest.writeString(Area);
        dest.writeInt(Gold);
        dest.writeInt(Sub1_Point);
        dest.writeInt(Sub2_Point);
        dest.writeInt(Sub3_Point);
        dest.writeInt(MySubLevel);
        dest.writeInt(FreeSub1Count);
        dest.writeInt(FreeSub2Count);
        dest.writeInt(IsVip);
        dest.writeInt(PlayDayCount);
        dest.writeLong(SubTime);
        dest.writeString(SubEndTime);
    }
}
