/*
 * Holds a member's subscription data (points, subscription level, free gift counts, expiry date
 * and VIP status) and carries it between Android components as a Parcelable. The no-argument
 * constructor leaves every field at its default, while CREATOR rebuilds an instance through the
 * protected Parcel constructor.
 */
package com.eldevan.happy.twittergewe23x10ed.service.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 會員 訂閱相關資訊
 * */
public class Api82_GetSubInfoByIDResult implements Parcelable {

    public String MemberID;
    public int Gold;//	點數
    public int Sub1_Point;//黃金訂閱點數
    public int Sub2_Point;//白銀訂閱點數
    public int Sub3_Point;//青銅訂閱點數
    public int MySubLevel;//2:純金會員 / 1:白銀會員/0:無訂閱
    public int FreeSub1Count;//可贈送黃金訂閱次數
    public int FreeSub2Count;//可贈送白銀訂閱次數
    public String SubEndTime;//訂閱到期日	格式:yyyy-MM-dd
    public int IsVip;//是否為Vip,	0:否; 1:是
    public String VipImgUrl;//	Vip Icon路徑

    public Api82_GetSubInfoByIDResult() {
    }

    /**
     * Reads the eleven fields in the order writeToParcel writes them, strings with readString and
     * numbers with readInt, so a change to one method needs the same change in the other.
     */
    protected Api82_GetSubInfoByIDResult(Parcel in) {
        MemberID = in.readString();
        Gold = in.readInt();
        Sub1_Point = in.readInt();
        Sub2_Point = in.readInt();
        Sub3_Point = in.readInt();
        MySubLevel = in.readInt();
        FreeSub1Count = in.readInt();
        FreeSub2Count = in.readInt();
        SubEndTime = in.readString();
        IsVip = in.readInt();
        VipImgUrl = in.readString();
    }

    public static final Creator<Api82_GetSubInfoByIDResult> CREATOR = new Creator<Api82_GetSubInfoByIDResult>() {
        @Override
        public Api82_GetSubInfoByIDResult createFromParcel(Parcel in) {
            return new Api82_GetSubInfoByIDResult(in);
        }

        @Override
        public Api82_GetSubInfoByIDResult[] newArray(int size) {
            return new Api82_GetSubInfoByIDResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order, from MemberID to VipImgUrl, is the layout the Parcel constructor expects.
        dest.writeString(MemberID);
        dest.writeInt(Gold);
        dest.writeInt(Sub1_Point);
        dest.writeInt(Sub2_Point);
        dest.writeInt(Sub3_Point);
        dest.writeInt(MySubLevel);
        dest.writeInt(FreeSub1Count);
        dest.writeInt(FreeSub2Count);
        dest.writeString(SubEndTime);
        dest.writeInt(IsVip);
        dest.writeString(VipImgUrl);
    }
}
