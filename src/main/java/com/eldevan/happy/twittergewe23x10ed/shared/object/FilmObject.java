/*
 * Holds one film's listing data (owner, counts, preview URLs, categories, subscription levels)
 * plus an ExoPlayer resume point, and carries it between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor handle the same thirty-three fields in the same order,
 * so a field added to one must go in at the same place in the other, or every later read shifts.
 * subInfoObj and currentPosition are not parceled, so a copy rebuilt from a Parcel has them null
 * and 0. Most of the class is plain public state; clearResumePosition and isSubscribed are its
 * small pieces of behaviour.
 */
package com.eldevan.happy.twittergewe23x10ed.shared.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldevan.happy.twittergewe23x10ed.service.result.Api82_GetSubInfoByIDResult;
import com.google.android.exoplayer2.C;

import java.util.ArrayList;

public class FilmObject implements Parcelable {
    public int resumeWindow = C.INDEX_UNSET;
    /**
     * C.INDEX_UNSET and C.TIME_UNSET together mean "no resume point". The constructors and
     * clearResumePosition all reset to this same pair, so keep them in step.
     */
    public long resumePosition = C.TIME_UNSET;
    public int currentPosition;//Client使用來紀錄plan listview播放到第幾個

    public Api82_GetSubInfoByIDResult subInfoObj;
    public String MemberName;
    public String MemberID;
    public String Pic;
    public String PreviewUrl;//圖片網址(預覽圖)
    public String RealPreviewUrl;//正確影片網址(預覽圖)
    public String RealPreviewUrlErrCode;//正確影片網址錯誤代碼(預覽圖)
    public String RealPreviewUrlErrMessage;//正確影片網址錯誤訊息(預覽圖)

    public int TopNumber;
    public String FilmID;
    public String Title;
    public String CreateTime;
    public String Img;//圖片網址(滿版圖)
    public String Imgbase64;
    public int FavoriteCount;
    public int PlayCount;
    public String PreviewUrl2;//path網址(預覽圖)
    public String FullUrl;
    public int IsFollow;
    public int IsFavorite;
    public int CommentCount;//留言數
    public int IsMore;
    public int Gold;
    public int ShareCount;
    public int Status;
    public long FavoriteTime;
    public long FollowTime;
    public boolean IsBuyFilm;
    public ArrayList<IdNameObject> ClassList;
    public int Sublevel;//訂閱需要的等級 0 免費
    public int MySubLevel;//我訂閱會員的等級 0 沒訂閱
    public long SubTime;//訂閱時間

    public FilmObject() {
        resumeWindow = C.INDEX_UNSET;
        resumePosition = C.TIME_UNSET;
    }

    /**
     * Fills the listing fields from one server row. PreviewUrl2, the RealPreview fields, the
     * favorite and follow times, IsBuyFilm, ClassList and the subscription levels keep their
     * defaults of null, 0 or false. Note that Status comes after shareCount in the Parcel order
     * but last in this argument list.
     */
    public FilmObject(
            int topNumber, String filmID, String title, String createTime, String img, String imgbase64, int favoriteCount, int playCount
            , String memberName, String memberID, String pic
            , String previewUrl, String fullUrl, int isFollow, int isFavorite, int commentCount, int gold, int shareCount, int isMore, int status) {
        this.TopNumber = topNumber;
        this.FilmID = filmID;
        this.Title = title;
        this.CreateTime = createTime;
        this.Img = img;
        this.Imgbase64 = imgbase64;
        this.FavoriteCount = favoriteCount;
        this.PlayCount = playCount;

        this.MemberName = memberName;
        this.MemberID = memberID;
        this.Pic = pic;
        this.PreviewUrl = previewUrl;
        this.FullUrl = fullUrl;
        this.IsFollow = isFollow;
        this.IsFavorite = isFavorite;
        this.CommentCount = commentCount;
        this.Gold = gold;
        this.IsMore = isMore;
        this.ShareCount = shareCount;
        this.Status = status;

        resumeWindow = C.INDEX_UNSET;
        resumePosition = C.TIME_UNSET;
    }

    /**
     * The framework rebuilds a FilmObject through the protected Parcel constructor here, and uses
     * newArray to size arrays for typed-array reads.
     */
    public static final Creator<FilmObject> CREATOR = new Creator<FilmObject>() {
        @Override
        public FilmObject createFromParcel(Parcel in) {
            return new FilmObject(in);
        }

        @Override
        public FilmObject[] newArray(int size) {
            return new FilmObject[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them. A string and an int read out of
     * step give wrong values rather than an error.
     */
    protected FilmObject(Parcel in) {
        TopNumber = in.readInt();
        FilmID = in.readString();
        Title = in.readString();
        CreateTime = in.readString();
        Img = in.readString();
        Imgbase64 = in.readString();
        FavoriteCount = in.readInt();
        PlayCount = in.readInt();
        MemberName = in.readString();
        MemberID = in.readString();
        Pic = in.readString();
        PreviewUrl = in.readString();
        PreviewUrl2 = in.readString();
        RealPreviewUrl = in.readString();
        RealPreviewUrlErrCode = in.readString();
        RealPreviewUrlErrMessage = in.readString();
        FullUrl = in.readString();
        IsFollow = in.readInt();
        IsFavorite = in.readInt();
        CommentCount = in.readInt();
        Gold = in.readInt();
        IsMore = in.readInt();
        Status = in.readInt();
        ShareCount = in.readInt();
        FavoriteTime = in.readLong();
        FollowTime = in.readLong();
        // The boolean travels as one byte, and any non-zero byte reads back as true.
        IsBuyFilm = in.readByte() != 0;
        resumeWindow = in.readInt();
        resumePosition = in.readLong();
        // Each entry is rebuilt with IdNameObject.CREATOR. A null list written by writeTypedList
        // comes back as null, not as an empty list.
        ClassList = in.createTypedArrayList(IdNameObject.CREATOR);
        Sublevel = in.readInt();
        MySubLevel = in.readInt();
        SubTime = in.readLong();
    }

    //AnchorListObject to FilmObject
    public FilmObject(AnchorListObject object) {
        // Only the member name and ID are copied. The resume pair still holds the unset values
        // from the field initializers, and every other field keeps its default.
        this.MemberName = object.MemberName;
        this.MemberID = object.MemberID;
    }

    /**
     * Puts the object back to the same unset pair that a new object starts with.
     */
    public void clearResumePosition() {
        resumeWindow = C.INDEX_UNSET;
        resumePosition = C.TIME_UNSET;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isSubscribed() {
        // True when the viewer's level reaches the film's required level. With Sublevel 0, any
        // MySubLevel of 0 or more passes. With Sublevel 2 and MySubLevel 1 the result is false,
        // and equal levels count as subscribed.
        return MySubLevel >= Sublevel;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(TopNumber);
        dest.writeString(FilmID);
        dest.writeString(Title);
        dest.writeString(CreateTime);
        dest.writeString(Img);
        dest.writeString(Imgbase64);
        dest.writeInt(FavoriteCount);
        dest.writeInt(PlayCount);
        dest.writeString(MemberName);
        dest.writeString(MemberID);
        dest.writeString(Pic);
        dest.writeString(PreviewUrl);
        dest.writeString(PreviewUrl2);
        dest.writeString(RealPreviewUrl);
        dest.writeString(RealPreviewUrlErrCode);
        dest.writeString(RealPreviewUrlErrMessage);
        dest.writeString(FullUrl);
        dest.writeInt(IsFollow);
        dest.writeInt(IsFavorite);
        dest.writeInt(CommentCount);
        dest.writeInt(Gold);
        dest.writeInt(IsMore);
        dest.writeInt(Status);
        dest.writeInt(ShareCount);
        dest.writeLong(FavoriteTime);
        dest.writeLong(FollowTime);
        // Written as 1 or 0 to match the single byte the Parcel constructor reads.
        dest.writeByte((byte) (IsBuyFilm ? 1 : 0));
        dest.writeInt(resumeWindow);
        dest.writeLong(resumePosition);
        dest.writeTypedList(ClassList);
        dest.writeInt(Sublevel);
        dest.writeInt(MySubLevel);
        dest.writeLong(SubTime);
    }
}
