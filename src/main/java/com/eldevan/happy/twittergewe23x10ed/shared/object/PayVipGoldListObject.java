/*
 * Parcelable card for a VIP or gold purchase option: display strings plus a list of PayTypeItem
 * payment methods. Only the five strings are parceled. Items is not written, so a copy rebuilt
 * from a Parcel has the empty list from the field initializer, not the original items. PayTypeItem
 * is a plain nested holder that can also act as a blank placeholder.
 */
package com.eldevan.happy.twittergewe23x10ed.shared.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PayVipGoldListObject implements Parcelable {
    public String Money = "";
    public String MoneyDesc = "";
    public String Title = "";
    public String Desc = "";
    public String Pic = "";
    public ArrayList<PayTypeItem> Items = new ArrayList<PayTypeItem>();

    protected PayVipGoldListObject(Parcel in) {
        Money = in.readString();
        MoneyDesc = in.readString();
        Title = in.readString();
        Desc = in.readString();
        Pic = in.readString();
    }

    public static final Creator<PayVipGoldListObject> CREATOR = new Creator<PayVipGoldListObject>() {
        @Override
        public PayVipGoldListObject createFromParcel(Parcel in) {
            return new PayVipGoldListObject(in);
        }

        @Override
        public PayVipGoldListObject[] newArray(int size) {
            return new PayVipGoldListObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Money);
        dest.writeString(MoneyDesc);
        dest.writeString(Title);
        dest.writeString(Desc);
        dest.writeString(Pic);
    }

    /**
     * The argument order differs from the field order. The fourth argument, oldMoney, is stored in
     * MoneyDesc, and the items list is kept as the reference passed in.
     */
    public PayVipGoldListObject(String title, String desc, String money, String oldMoney, String pic, ArrayList<PayTypeItem> items) {
        this.Money = money;
        this.MoneyDesc = oldMoney;
        this.Title = title;
        this.Desc = desc;
        this.Items = items;
        this.Pic = pic;
    }

    public static class PayTypeItem {
        public String ID;
        public String Img;
        public String TypeName;
        public String PayName;//付款方式
        public String PayDesc;//付款Info
        public boolean isEmpty = false;//判斷是否為空白

        /**
         * Placeholder form: ID becomes "-1" and Img and TypeName become empty strings, while
         * PayName and PayDesc stay null.
         */
        public PayTypeItem(boolean isEmpty) {
            this.isEmpty = isEmpty;
            this.ID = "-1";
            this.Img = "";
            this.TypeName = "";
        }

        public PayTypeItem() {

        }
    }
}
