/*
 * Models a comment in a threaded list. A parent comment holds child replies that it fetches page
 * by page, and the same type can stand for a load-more row through itemType. loadMoreChild and
 * loadMoreChildArticleComment share one set of paging state: page index, page count, total and
 * loaded size. hasMoreChildComment reads that state to decide whether another request is worth
 * sending. The set/add methods mark each child as a reply and link it back to this object.
 * Instances travel through Parcels with their whole child tree, but the parent links and uniqueId
 * are not carried over.
 */
package com.eldevan.happy.twittergewe23x10ed.shared.object;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api10_GetReplyCommentsResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api67_GetArticleReplyCommentsResult;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;

import java.util.ArrayList;
import java.util.UUID;

public class CommentObject implements Parcelable {
    private static final String TAG = CommentObject.class.getSimpleName();


    /**
     * Default marks a real comment; LoadMore marks a list entry that represents the load-more
     * action.
     */
    public enum CommentListItemType {
        /**
         * 預設
         */
        Default,
        /**
         * 表示此項目為讀取更多
         */
        LoadMore
    }

    /**
     * 目前群組的Type(父評論)
     */
    public final static int COMMENT_TYPE_GROUP = 64001;
    /**
     * 目前群組的Type(子評論)
     */
    public final static int COMMENT_TYPE_CHILD = 64002;

    /**
     * Neither id nor position is parceled, so both come back as 0 after a Parcel round trip.
     */
    public int id;

    public int position;

    /**
     * 是否為回覆
     */
    public boolean isReply;

    /**
     * 父評論ID (僅type=1才會回傳)
     */
    public String MessageID;

    /**
     * 評論ID
     */
    public String MessageReplyID;

    /**
     * 回覆數(父層之JSON key有效, 才會回傳)
     */
    public int Reply_Count;

    /**
     * 按讚數
     */
    public int Like_Count;

    /**
     * 會員ID
     */
    public String MemberID;

    /**
     * 留言內容
     */
    public String Message;

    /**
     * 資料新增時間
     */
    public String CreateTime;

    /**
     * 會員名稱
     */
    public String MemberName;

    /**
     * 會員頭像檔名
     */
    public String Pic;

    /**
     * 是否已按讚 否 0 是 1
     */
    public int IsLike;

    /**
     * 按讚的時間
     */
    public int LikeTime;


    /**
     * 目前的總頁數
     */
    public int totalPageCount = -1;

    /**
     * 目前的總資料大小
     */
    private int totalDataSize = -1;

    /**
     * 目前的子層頁數
     */
    public int mCurrentChildPageIndex;
    /**
     * 目前的子層資料大小
     */
    private int mCurrentDataSize = -1;

    /**
     * 子層分頁大小
     */
    private int mPageSize = 30;


    /**
     * 設定列表最後的更多項目
     */
    public CommentListItemType itemType = CommentListItemType.Default;

    /**
     * 目前群組的Type
     */
    public int groupType = COMMENT_TYPE_GROUP;

    /**
     * 是否展開
     *
     */
    public boolean isExpand = true;

    /**
     * 如果有父回覆，關聯到父的ID
     *
     */
    public String parentUniqueId = null;

    /**
     * Set by the child-attaching methods below; null for top-level comments and for children
     * rebuilt from a Parcel.
     */
    public CommentObject parentObject;

    /**
     * Each instance draws a fresh random value, including instances rebuilt from a Parcel, so it
     * identifies this in-memory object rather than the comment itself.
     */
    public final String uniqueId = UUID.randomUUID().toString();

    /**
     * Starts empty rather than null; setChildObjects can later replace it with the caller's own
     * list.
     */
    public ArrayList<CommentObject> childComments = new ArrayList<>();

    public CommentObject() {
        childComments = new ArrayList<>();
        itemType = CommentListItemType.Default;
    }

    /**
     * Reads follow writeToParcel's order. Children are rebuilt recursively through CREATOR.
     * parentObject, parentUniqueId, groupType and itemType are
     * not parceled and come back at their initial values.
     */
    protected CommentObject(Parcel in) {
        isReply = in.readByte() != 0;
        MessageID = in.readString();
        MessageReplyID = in.readString();
        Reply_Count = in.readInt();
        Like_Count = in.readInt();
        MemberID = in.readString();
        Message = in.readString();
        CreateTime = in.readString();
        MemberName = in.readString();
        Pic = in.readString();
        IsLike = in.readInt();
        LikeTime = in.readInt();
        childComments = in.createTypedArrayList(CommentObject.CREATOR);
        // The paging counters are restored after the children, so a parent rebuilt from a Parcel
        // resumes from the page it had reached instead of starting over.
        mCurrentChildPageIndex = in.readInt();
        totalPageCount = in.readInt();
        mPageSize = in.readInt();
        totalDataSize = in.readInt();
        mCurrentDataSize = in.readInt();
    }

    public static final Creator<CommentObject> CREATOR = new Creator<CommentObject>() {
        @Override
        public CommentObject createFromParcel(Parcel in) {
            return new CommentObject(in);
        }

        @Override
        public CommentObject[] newArray(int size) {
            return new CommentObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // isReply is packed as one byte, 1 for true and 0 for false, matching the readByte() != 0
        // check on the reading side.
        dest.writeByte((byte) (isReply ? 1 : 0));
        dest.writeString(MessageID);
        dest.writeString(MessageReplyID);
        dest.writeInt(Reply_Count);
        dest.writeInt(Like_Count);
        dest.writeString(MemberID);
        dest.writeString(Message);
        dest.writeString(CreateTime);
        dest.writeString(MemberName);
        dest.writeString(Pic);
        dest.writeInt(IsLike);
        dest.writeInt(LikeTime);
        // Each child is written through its own writeToParcel, so the whole reply subtree is
        // nested inside this parcel.
        dest.writeTypedList(childComments);
        dest.writeInt(mCurrentChildPageIndex);
        dest.writeInt(totalPageCount);
        dest.writeInt(mPageSize);
        dest.writeInt(totalDataSize);
        dest.writeInt(mCurrentDataSize);
    }

    /**
     * Fills only the comment data; paging state keeps its initial values (-1 for the totals, page
     * index 0, page size 30), so hasMoreChildComment starts in its not-yet-loaded branch.
     */
    public CommentObject(boolean isReply,
                         String messageID,
                         String messageReplyID,
                         int reply_Count,
                         int like_Count,
                         String memberID,
                         String message,
                         String createTime,
                         String memberName,
                         String pic,
                         int isLike,
                         int likeTime) {
        this.isReply = isReply;
        MessageID = messageID;
        MessageReplyID = messageReplyID;
        Reply_Count = reply_Count;
        Like_Count = like_Count;
        MemberID = memberID;
        Message = message;
        CreateTime = createTime;
        MemberName = memberName;
        Pic = pic;
        IsLike = isLike;
        LikeTime = likeTime;
    }


    /**
     * 載入更多的子項目
     */
    public void loadMoreChild(Context context, final PostFormProxy mPostFormProxy) {

        // With nothing more to fetch, it returns without calling mPostFormProxy at all.
        if (!hasMoreChildComment()) {
            return;
        }

        if (ApiUtil.checkNetWorkIsConnected(context)) {

            MainApplication mainApplication = MainApplication.getInstance();

            final ApiUtil apiUtil = new ApiUtil(context);

            // The pre-increment picks the next page before the request. A fresh object starts at
            // 0, so its first call asks for page 1 of mPageSize (30) replies under this MessageID,
            // for the current user's memberID.
            apiUtil.sentApi10_GetReplyComments(++mCurrentChildPageIndex, mPageSize, MessageID, mainApplication.userInfo.memberID, new PostFormProxy() {
                @Override
                public void PostSuccess(String result) {

                    Log.d(TAG, "sentApi10_GetReplyComments 連線完成:" + result);

                    ResultObject resultObject = new ResultObject(result);

                    if (resultObject.isSuccess()) {
                        Api10_GetReplyCommentsResult msgResult = apiUtil.resultApi10_GetReplyComments(resultObject.getMessageJsonObject());

                        // The totals are stored even when they are zero, which moves
                        // hasMoreChildComment out of its not-yet-loaded branch. With Total 0,
                        // mCurrentDataSize stays -1 and page 1 <= 0 fails, so no further request
                        // is made.
                        totalPageCount = msgResult.PageCount;
                        totalDataSize = msgResult.Total;

                        if (msgResult.PageCount > 0 && msgResult.Total > 0) {

                            // Page 1 replaces all children, dropping any attached earlier, for
                            // example through addChildObject; later pages append.
                            if (mCurrentChildPageIndex == 1) {
                                setChildObjects(msgResult.ReplyComments);
                            } else {
                                addChildObjects(msgResult.ReplyComments);
                            }

                            // mCurrentDataSize counts every child held, including ones added
                            // locally, and is what hasMoreChildComment compares with Total.
                            if (childComments != null && totalDataSize > 0) {
                                mCurrentDataSize = childComments.size();
                            }
                        }

                        // Reports success with the raw result string even when the page held
                        // nothing.
                        mPostFormProxy.PostSuccess(result);
                    } else {

                        Log.d(TAG, "sentApi10_GetReplyComments 失敗");

                        // Undoes the pre-increment so the next call asks for the same page again.
                        mCurrentChildPageIndex--;

                        String errorMsg = DialogUtils.createErrorCodeMessage(context, resultObject.getMessage(), resultObject.getCode());

                        Exception error = new Exception(errorMsg);

                        mPostFormProxy.PostFailed(error);
                    }
                }

                @Override
                public void PostFailed(Exception error) {

                    Log.d(TAG, "sentApi10_GetReplyComments 失敗2");

                    // Same rollback for a transport failure; the error is passed on unchanged.
                    mCurrentChildPageIndex--;

                    mPostFormProxy.PostFailed(error);
                }
            });

        } else {

            Log.d(TAG, "sentApi10_GetReplyComments 失敗3");

            // Without a connection only this dialog is shown: mPostFormProxy gets no callback and
            // the page index is not advanced.
            DialogUtils.showNoNetworkConfirmDialog(context, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }



    /**
     * 載入更多的子項目
     */
    public void loadMoreChildArticleComment(Context context, final PostFormProxy mPostFormProxy) {

        // Follows the same flow as loadMoreChild, but through sentApi67_GetArticleReplyComments.
        // Both methods share one set of paging counters, so calling them in turn on one object
        // continues a single page sequence.
        if (!hasMoreChildComment()) {
            return;
        }

        if (ApiUtil.checkNetWorkIsConnected(context)) {

            MainApplication mainApplication = MainApplication.getInstance();

            final ApiUtil apiUtil = new ApiUtil(context);

            // As in loadMoreChild, the page index moves forward before the request and is rolled
            // back in both failure callbacks.
            apiUtil.sentApi67_GetArticleReplyComments(++mCurrentChildPageIndex, mPageSize, MessageID, mainApplication.userInfo.memberID, new PostFormProxy() {
                @Override
                public void PostSuccess(String result) {

                    Log.d(TAG, "sentApi67_GetArticleReplyComments 連線完成:" + result);

                    ResultObject resultObject = new ResultObject(result);

                    if (resultObject.isSuccess()) {
                        Api67_GetArticleReplyCommentsResult msgResult = apiUtil.resultApi67_GetArticleReplyComments(resultObject.getMessageJsonObject());

                        totalPageCount = msgResult.PageCount;
                        totalDataSize = msgResult.Total;

                        // On an empty result the totals are still stored above, so
                        // hasMoreChildComment stops further paging.
                        if (msgResult.PageCount > 0 && msgResult.Total > 0) {

                            if (mCurrentChildPageIndex == 1) {
                                setChildObjects(msgResult.ReplyComments);
                            } else {
                                addChildObjects(msgResult.ReplyComments);
                            }

                            if (childComments != null && totalDataSize > 0) {
                                mCurrentDataSize = childComments.size();
                            }
                        }

                        mPostFormProxy.PostSuccess(result);
                    } else {

                        Log.d(TAG, "sentApi67_GetArticleReplyComments 失敗");

                        mCurrentChildPageIndex--;

                        String errorMsg = DialogUtils.createErrorCodeMessage(context, resultObject.getMessage(), resultObject.getCode());

                        Exception error = new Exception(errorMsg);

                        mPostFormProxy.PostFailed(error);
                    }
                }

                @Override
                public void PostFailed(Exception error) {

                    Log.d(TAG, "sentApi67_GetArticleReplyComments 失敗2");

                    mCurrentChildPageIndex--;

                    mPostFormProxy.PostFailed(error);
                }
            });

        } else {

            Log.d(TAG, "sentApi67_GetArticleReplyComments 失敗3");

            DialogUtils.showNoNetworkConfirmDialog(context, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }



    /**
     * Decides whether another page request is worthwhile. Before any load, with both totals at -1,
     * it returns true only when no children are held, so a comment with a locally added child will
     * not fetch. After a load it needs fewer children than Total and a page index not past
     * PageCount. Example: Total 45, PageCount 2, page size 30. After page 1, 30 < 45 and 1 <= 2
     * gives true; after page 2, 45 < 45 fails and it returns false.
     */
    public boolean hasMoreChildComment() {
        if (totalDataSize == -1 && totalPageCount == -1) {
            return childComments.size() <= 0;
        } else {
            /**
             * 當目前小於的整體資料量 , 代表有資料
             * mCurrentDataSize < totalDataSize
             * mCurrentChildPageIndex <= totalPageCount
             */

            return mCurrentDataSize < totalDataSize &&
                    mCurrentChildPageIndex <= totalPageCount;
        }
    }


    /**
     * 設定要總子項目清單
     *
     * @param commentObjects 要加入的子項目清單
     */
    public void setChildObjects(ArrayList<CommentObject> commentObjects) {

        // A null list throws here. Each child is marked as a reply, grouped as COMMENT_TYPE_CHILD
        // and linked to this parent before the list is adopted.
        for (CommentObject commentObject : commentObjects) {

            /**
             * 紀錄他是子Item
             */
            commentObject.isReply = true;
            commentObject.groupType = CommentObject.COMMENT_TYPE_CHILD;

            /**
             * 紀錄他的父關系
             */
            commentObject.parentUniqueId = this.uniqueId;
            commentObject.parentObject = this;
        }

        // Clears the old list object itself, not just the reference, so anyone still holding it,
        // for example from getChildObjects, sees it emptied.
        childComments.clear();

        // Adopts the caller's list without copying, so later changes made through either reference
        // affect both.
        childComments = commentObjects;
    }


    /**
     * 加入更多子項目
     *
     * @param commentObjects 要加入的子項目清單
     */
    public void addChildObjects(ArrayList<CommentObject> commentObjects) {

        // Applies the same marking and linking as setChildObjects; the new children go after the
        // existing ones, in the order given.
        for (CommentObject commentObject : commentObjects) {

            /**
             * 紀錄他是子Item
             */
            commentObject.isReply = true;
            commentObject.groupType = CommentObject.COMMENT_TYPE_CHILD;

            /**
             * 紀錄他的父關系
             */
            commentObject.parentUniqueId = this.uniqueId;
            commentObject.parentObject = this;
        }

        /**
         * 將目前看到的資料加到遠本的清單上面去
         */
        childComments.addAll(commentObjects);
    }


    /**
     * 加入第一位子項目
     *
     * @param commentObject 目標加入子項目
     */
    public void addChildObject(CommentObject commentObject) {
        /**
         * 紀錄他是子Item
         */
        commentObject.isReply = true;
        commentObject.groupType = CommentObject.COMMENT_TYPE_CHILD;

        /**
         * 紀錄他的父關系
         */
        commentObject.parentUniqueId = this.uniqueId;
        // Unlike addChildObjects, this inserts at the front, so the newest child is listed first.
        commentObject.parentObject = this;

        /**
         * 將目前看到的資料加到遠本的清單上面去
         */
        childComments.add(0, commentObject);
    }

    /**
     * 清空目前的子項目清單
     */
    public void clearChildObjects() {
        // Empties the list in place and leaves the paging counters untouched, so
        // hasMoreChildComment may still report that no pages remain.
        childComments.clear();
    }

    /**
     * 取得目前的子項目清單
     *
     * @return ArrayList<CommentObject>
     */
    public ArrayList<CommentObject> getChildObjects() {
        // Returns the live list, not a copy; setChildObjects later swaps in a different list
        // object, so a reference held from here can go stale.
        return childComments;
    }

}
