/*
 * Holds one film's detail reply (uploader, counters, flags, stream address, ads and push entries)
 * together with the player's saved resume point, and passes it between Android components as a
 * Parcelable. The resume fields start unset through the ExoPlayer C constants, and
 * clearResumePosition restores that state. The Parcel constructor and writeToParcel share one
 * field order, which differs from declaration order: resumeWindow and resumePosition travel
 * between ShareCount and IsVip.
 */
package com.eldevan.happy.twittergewe23x10ed.service.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldevan.happy.twittergewe23x10ed.shared.object.PushListObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.SysADObject;
import com.google.android.exoplayer2.C;

import java.util.ArrayList;

public class Api80_GetFilmContentResult implements Parcelable {
    public String MemberName;
    public String MemberID;
    public String Pic;
    public int IsFollow;// 是否有追蹤
    public long FollowTime; // 追蹤時間長度
    public String FilmID;
    public String Title;
    public String CreateTime;
    public String Img;
    public int FavoriteCount;
    public int PlayCount;
    public int IsFavorite;// 是否有讚過
    public long FavoriteTime; // 讚過時間長度
    public int CommentCount;
    public int ShareCount;
    public int IsVip;//是否為Vip,	0:否; 1:是
    public String VodUrl;//串流網址,如沒有vip,空白字串
    //播放器暫停的地方
    public int resumeWindow = C.INDEX_UNSET;
    /**
     * C.TIME_UNSET paired with C.INDEX_UNSET marks that no playback position has been saved.
     */
    public long resumePosition = C.TIME_UNSET;
    public ArrayList<SysADObject> LstAD;
    public ArrayList<PushListObject> PushList;

    /**
     * Repeats the field initializers, so a new instance has no resume point.
     */
    public Api80_GetFilmContentResult() {
        this.resumeWindow = C.INDEX_UNSET;
        this.resumePosition = C.TIME_UNSET;
    }

    /**
     * Resets both resume fields to their unset values, the same state a new instance starts in.
     */
    public void clearResumePosition() {
        resumeWindow = C.INDEX_UNSET;
        resumePosition = C.TIME_UNSET;
    }

    /**
     * Reads in the same order writeToParcel writes; the two lists are rebuilt with the CREATORs of
     * SysADObject and PushListObject, so both element types must stay Parcelable.
     */
    protected Api80_GetFilmContentResult(Parcel in) {
        MemberName = in.readString();
        MemberID = in.readString();
        Pic = in.readString();
        IsFollow = in.readInt();
        FollowTime = in.readLong();
        FilmID = in.readString();
        Title = in.readString();
        CreateTime = in.readString();
        Img = in.readString();
        FavoriteCount = in.readInt();
        PlayCount = in.readInt();
        IsFavorite = in.readInt();
        FavoriteTime = in.readLong();
        CommentCount = in.readInt();
        ShareCount = in.readInt();
        resumeWindow = in.readInt();
        resumePosition = in.readLong();
        IsVip = in.readInt();
        VodUrl = in.readString();
        // createTypedArrayList turns the -1 marker that writeTypedList records for a null list
        // back into null, so a missing LstAD or PushList stays null after the round trip.
        LstAD = in.createTypedArrayList(SysADObject.CREATOR);
        PushList = in.createTypedArrayList(PushListObject.CREATOR);
    }

    public static final Creator<Api80_GetFilmContentResult> CREATOR = new Creator<Api80_GetFilmContentResult>() {
        @Override
        public Api80_GetFilmContentResult createFromParcel(Parcel in) {
            return new Api80_GetFilmContentResult(in);
        }

        @Override
        public Api80_GetFilmContentResult[] newArray(int size) {
            return new Api80_GetFilmContentResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(MemberName);
        dest.writeString(MemberID);
        dest.writeString(Pic);
        dest.writeInt(IsFollow);
        dest.writeLong(FollowTime);
        dest.writeString(FilmID);
        dest.writeString(Title);
        dest.writeString(CreateTime);
        dest.writeString(Img);
        dest.writeInt(FavoriteCount);
        dest.writeInt(PlayCount);
        dest.writeInt(IsFavorite);
        dest.writeLong(FavoriteTime);
        dest.writeInt(CommentCount);
        dest.writeInt(ShareCount);
        // The resume pair is written here, before IsVip, so the saved playback point survives when
        // the object is handed to another component.
        dest.writeInt(resumeWindow);
        dest.writeLong(resumePosition);
        dest.writeInt(IsVip);
        dest.writeString(VodUrl);
        dest.writeTypedList(LstAD);
        dest.writeTypedList(PushList);
    }
}
