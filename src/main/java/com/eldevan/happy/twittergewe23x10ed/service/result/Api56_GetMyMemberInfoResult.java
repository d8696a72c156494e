/*
 * Holds the member profile and account data returned for the current member, and lets it travel
 * between Android components as a Parcelable. Code builds a partial instance with the public
 * constructor, or restores a full one through CREATOR, which calls the protected Parcel
 * constructor. writeToParcel and the Parcel constructor share one fixed field order, so all
 * twenty-three fields survive a round trip only while both lists stay in step.
 */
package com.eldevan.happy.twittergewe23x10ed.service.result;

import android.os.Parcel;
import android.os.Parcelable;

public class Api56_GetMyMemberInfoResult implements Parcelable {
    public String MemberID;
    public String MemberName;
    public String Pic;
    public String Introduction;
    public int FollowCount;
    public int FocusCount;
    public int LikeCount;
    public int Gold;
    public String Area;
    public int PlayDayCount;
    public int FreeSub1Count;
    public int FreeSub2Count;
    public String EndTime;
    public int IsVIP;
    public String AD_DialogImg;
    public String AD_DialogUrl;
    public String VIPDialogUrl;
    public String Account;
    public String SID;
    public int IsQuick;
    public int OnlineService;
    public String OnlineUrl;// 在线客服地址
    public int IsValidMobile;// 0:資料不齊全;1:資料齊全


    /**
     * Fills only eight fields; the other String fields stay null and the other int fields stay 0
     * until assigned, and those defaults are what writeToParcel then writes.
     */
    public Api56_GetMyMemberInfoResult(String endTime, String account,
                                       String sid, String onlineUrl, int gold, int isVIP, int isQuick,int IsValidMobile) {
        this.EndTime = endTime;
        this.Account = account;
        this.SID = sid;
        this.Gold = gold;
        this.IsVIP = isVIP;
        this.IsQuick = isQuick;
        this.OnlineUrl = onlineUrl;
        this.IsValidMobile = IsValidMobile;
    }


    /**
     * Reads values in exactly the order writeToParcel writes them, strings with readString and
     * numbers with readInt; adding, removing or reordering a field here without the same change
     * there shifts every later value into the wrong field.
     */
    protected Api56_GetMyMemberInfoResult(Parcel in) {
        MemberID = in.readString();
        MemberName = in.readString();
        Pic = in.readString();
        Introduction = in.readString();
        FollowCount = in.readInt();
        FocusCount = in.readInt();
        LikeCount = in.readInt();
        Gold = in.readInt();
        Area = in.readString();
        PlayDayCount = in.readInt();
        FreeSub1Count = in.readInt();
        FreeSub2Count = in.readInt();
        EndTime = in.readString();
        IsVIP = in.readInt();
        AD_DialogImg = in.readString();
        AD_DialogUrl = in.readString();
        VIPDialogUrl = in.readString();
        Account = in.readString();
        SID = in.readString();
        IsQuick = in.readInt();
        OnlineService = in.readInt();
        OnlineUrl = in.readString();
        IsValidMobile = in.readInt();
    }

    /**
     * Lets Parcel and Bundle code rebuild instances; createFromParcel delegates to the protected
     * constructor, and newArray sizes typed arrays.
     */
    public static final Creator<Api56_GetMyMemberInfoResult> CREATOR = new Creator<Api56_GetMyMemberInfoResult>() {
        @Override
        public Api56_GetMyMemberInfoResult createFromParcel(Parcel in) {
            return new Api56_GetMyMemberInfoResult(in);
        }

        @Override
        public Api56_GetMyMemberInfoResult[] newArray(int size) {
            return new Api56_GetMyMemberInfoResult[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor: four strings, then four
        // ints, and so on down to IsValidMobile.
        dest.writeString(MemberID);
        dest.writeString(MemberName);
        dest.writeString(Pic);
        dest.writeString(Introduction);
        dest.writeInt(FollowCount);
        dest.writeInt(FocusCount);
        dest.writeInt(LikeCount);
        dest.writeInt(Gold);
        dest.writeString(Area);
        dest.writeInt(PlayDayCount);
        dest.writeInt(FreeSub1Count);
        dest.writeInt(FreeSub2Count);
        dest.writeString(EndTime);
        dest.writeInt(IsVIP);
        dest.writeString(AD_DialogImg);
        dest.writeString(AD_DialogUrl);
        dest.writeString(VIPDialogUrl);
        dest.writeString(Account);
        dest.writeString(SID);
        dest.writeInt(IsQuick);
        dest.writeInt(OnlineService);
        dest.writeString(OnlineUrl);
        dest.writeInt(IsValidMobile);
    }
}
