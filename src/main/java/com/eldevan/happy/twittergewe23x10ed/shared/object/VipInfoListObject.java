/*
 * Parcelable section of film listings with title, icon, paging totals, films and ads, also
 * deserialized by Gson; transient fields carry per-screen state that is neither parceled nor read
 * from JSON.
 */
package com.eldevan.happy.twittergewe23x10ed.shared.object;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.ViewGroup;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VipInfoListObject implements Parcelable {
    /**
     * Paging starts at page 1 here; an instance rebuilt from a Parcel skips this constructor, so
     * mCurrentPageIndex is 0 there.
     */
    public VipInfoListObject() {
        mCurrentPageIndex=1;
    }

    /**
     * Gson fills InfoTitle from the JSON key Title.
     */
    @SerializedName("Title")
    public String InfoTitle;//标题
    public String IconUrl;//图标
    public int Total;//总页数
    public int PageCount;//总页数
    public ArrayList<FilmObject> Films;//影片列表
    public int ImgType;//图片类型（0：图片列表 1：首页VIP大图 2：电影图片）
    public int MoreID;//是否展示更多（0：不展示 其他）
    public transient int infoID;
    public transient int mCurrentPageIndex;//当前页码
    /**
     * The field initializer runs for every constructor, so itemViewList is never null on a fresh
     * instance.
     */
    public transient ArrayList<ViewGroup> itemViewList=new ArrayList<>();
    public ArrayList<SysADObject> LstAD;//广告列表

    /**
     * Reads in the same order writeToParcel writes, with infoID and mCurrentPageIndex left out;
     * Films and LstAD rely on the CREATOR of each element type.
     */
    protected VipInfoListObject(Parcel in) {
        InfoTitle = in.readString();
        IconUrl = in.readString();
        Total = in.readInt();
        PageCount = in.readInt();
        Films = in.createTypedArrayList(FilmObject.CREATOR);
        ImgType = in.readInt();
        MoreID = in.readInt();
        LstAD = in.createTypedArrayList(SysADObject.CREATOR);
    }

    public static final Creator<VipInfoListObject> CREATOR = new Creator<VipInfoListObject>() {
        @Override
        public VipInfoListObject createFromParcel(Parcel in) {
            return new VipInfoListObject(in);
        }

        @Override
        public VipInfoListObject[] newArray(int size) {
            return new VipInfoListObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(InfoTitle);
        dest.writeString(IconUrl);
        dest.writeInt(Total);
        dest.writeInt(PageCount);
        dest.writeTypedList(Films);
        dest.writeInt(ImgType);
        dest.writeInt(MoreID);
        dest.writeTypedList(LstAD);
    }
}
