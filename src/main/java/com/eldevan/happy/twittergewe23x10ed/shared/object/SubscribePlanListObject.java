/*
 * Parcelable subscription plan card: gold price, title, description, an int Pic and the plan's
 * SubLevel. writeToParcel and the Parcel constructor share the order Gold, Desc, Title, Pic,
 * SubLevel, which is not the order of the public constructor's arguments. The static helper maps a
 * level number to its localized plan name.
 */
package com.eldevan.happy.twittergewe23x10ed.shared.object;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.eldevan.happy.twittergewe23x10ed.R;

public class SubscribePlanListObject implements Parcelable {
    public int Gold = 0;
    public String Title = "";
    public String Desc = "";
    public int Pic = -1;
    public int SubLevel = 0;

    protected SubscribePlanListObject(Parcel in) {
        Gold = in.readInt();
        Desc = in.readString();
        Title = in.readString();
        Pic = in.readInt();
        SubLevel = in.readInt();
    }

    public static final Creator<SubscribePlanListObject> CREATOR = new Creator<SubscribePlanListObject>() {
        @Override
        public SubscribePlanListObject createFromParcel(Parcel in) {
            return new SubscribePlanListObject(in);
        }

        @Override
        public SubscribePlanListObject[] newArray(int size) {
            return new SubscribePlanListObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Gold);
        dest.writeString(Desc);
        dest.writeString(Title);
        dest.writeInt(Pic);
        dest.writeInt(SubLevel);
    }

    public SubscribePlanListObject(String title, String desc, int gold, int pic, int subLevel) {
        this.Gold = gold;
        this.Title = title;
        this.Desc = desc;
        this.Pic = pic;
        this.SubLevel = subLevel;
    }

    /**
     * Both -2 and 2 give the level2 string. A level of 0, 4 or anything else gives an empty
     * string, and so does Integer.MIN_VALUE, whose absolute value stays negative.
     */
    public static String getSubscriteBySubLevel(Context context, int subLevel) {
        // a free subscription is sent as the negative level
        switch (Math.abs(subLevel)) {
            case 1: return context.getString(R.string.subscribe_plan_text_level1);
            case 2: return context.getString(R.string.subscribe_plan_text_level2);
            case 3: return context.getString(R.string.subscribe_plan_text_level3);
        }
        return "";
    }
}
