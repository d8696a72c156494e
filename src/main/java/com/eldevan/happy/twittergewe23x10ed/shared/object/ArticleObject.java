/*
 * Holds one article post, with its author, text, video or image media chosen by Type, counters,
 * and like/follow state, and carries it between Android components as a Parcelable. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so a new field must go
 * into both at the same position. resumeWindow and resumePosition keep a video playback point
 * using ExoPlayer's unset markers. Both stay unset unless a parcel carries a saved point, and
 * clearResumePosition puts them back.
 */
package com.eldevan.happy.twittergewe23x10ed.shared.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.C;

import java.util.ArrayList;

/**
 * long resumePosition
 * int resumeWindow;
 * 記錄之前播放影片的狀態
 */

public class ArticleObject implements Parcelable {
    /**
     * Play Video Type 1
     */
    public static final int VIDEO_TYPE = 1;
    /**
     * Show Photos Type 2
     */
    public static final int IMAGES_TYPE = 2;

    /**
     * Empty by default; it is parceled with writeTypedList and rebuilt through
     * IdNameObject.CREATOR.
     */
    public ArrayList<IdNameObject> ClassList = new ArrayList<>();

    public String ArticleID;

    public String Article_Content;

    public String CreateTime;

    /**
     * Holds VIDEO_TYPE (1) or IMAGES_TYPE (2), telling whether the video fields or ImgURL describe
     * the media.
     */
    public int Type;

    public String Width;

    public String Height;

    public String VideoFileURL;

    public String VideoImgURL;

    /**
     * Has no initializer, so it is null until assigned; writeStringList and createStringArrayList
     * carry a null list through a Parcel as null.
     */
    public ArrayList<String> ImgURL;

    public String MemberName;

    public String MemberID;

    public String Pic;

    public int ViewCount;

    public int CommentCount;

    public int LikeCount;

    /**
     * 0 : 尚未點讚
     * 1 : 已經點了喜歡
     */
    public int IsLike;

    /**
     *  點了喜歡的時間
     */
    public long LikeTime;

    /**
     * 是否已追蹤 0 否 1 是
     */
    public int IsFollow;

    /**
     *  追蹤的時間
     */
    public long FollowTime;

    /**
     * 是否啟用
     */
    public int IsEnable;

    /**
     * 目前地址
     */
    public String Area;


    /**
     * 紀錄目前的播放狀態
     */
    public int resumeWindow = C.INDEX_UNSET;
    /**
     * C.INDEX_UNSET and C.TIME_UNSET are ExoPlayer's markers for no saved window or position, so a
     * new article has no point to resume from.
     */
    public long resumePosition = C.TIME_UNSET;

    public ArticleObject() {
        resumeWindow = C.INDEX_UNSET;
        resumePosition = C.TIME_UNSET;
    }


    /**
     * Must read the same types in writeToParcel's exact order; one mismatch shifts every later
     * field. The resume point is included, so an article handed to another component keeps its
     * playback position.
     */
    protected ArticleObject(Parcel in) {
        ClassList = in.createTypedArrayList(IdNameObject.CREATOR);
        ArticleID = in.readString();
        Article_Content = in.readString();
        CreateTime = in.readString();
        Type = in.readInt();
        Width = in.readString();
        Height = in.readString();
        VideoFileURL = in.readString();
        VideoImgURL = in.readString();
        ImgURL = in.createStringArrayList();
        MemberName = in.readString();
        MemberID = in.readString();
        Pic = in.readString();
        ViewCount = in.readInt();
        CommentCount = in.readInt();
        LikeCount = in.readInt();
        IsLike = in.readInt();
        LikeTime = in.readLong();
        IsFollow = in.readInt();
        FollowTime = in.readLong();
        IsEnable = in.readInt();
        Area = in.readString();
        resumeWindow = in.readInt();
        resumePosition = in.readLong();
    }

    public static final Creator<ArticleObject> CREATOR = new Creator<ArticleObject>() {
        @Override
        public ArticleObject createFromParcel(Parcel in) {
            return new ArticleObject(in);
        }

        @Override
        public ArticleObject[] newArray(int size) {
            return new ArticleObject[size];
        }
    };

    /**
     * Returns 0 because none of the parceled fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(ClassList);
        dest.writeString(ArticleID);
        dest.writeString(Article_Content);
        dest.writeString(CreateTime);
        dest.writeInt(Type);
        dest.writeString(Width);
        dest.writeString(Height);
        dest.writeString(VideoFileURL);
        dest.writeString(VideoImgURL);
        dest.writeStringList(ImgURL);
        dest.writeString(MemberName);
        dest.writeString(MemberID);
        dest.writeString(Pic);
        dest.writeInt(ViewCount);
        dest.writeInt(CommentCount);
        dest.writeInt(LikeCount);
        dest.writeInt(IsLike);
        dest.writeLong(LikeTime);
        dest.writeInt(IsFollow);
        dest.writeLong(FollowTime);
        dest.writeInt(IsEnable);
        dest.writeString(Area);
        dest.writeInt(resumeWindow);
        dest.writeLong(resumePosition);
    }

    /**
     * Returns both fields to the unset markers, the same state a newly built article has, so a
     * player reading them finds no saved point.
     */
    public void clearResumePosition() {
        resumeWindow = C.INDEX_UNSET;
        resumePosition = C.TIME_UNSET;
    }


}
