/*
 * Adapts a list of top-level comments and their replies for an ExpandableListView, with comments
 * as groups and each comment's childComments as that group's children. Before binding a row, each
 * view method overlays like state cached in MainApplication when the cache is not older than the
 * object's LikeTime. A like tap first passes a VIP check; for VIP users clickLikeEvent calls the
 * set-like or delete-like API, updates the object, refreshes the list and writes a new cache entry
 * so later binds keep the result. Load-more rows call loadMoreChild on the parent comment, then
 * expand the group or refresh.
 */
package com.eldevan.happy.twittergewe23x10ed.shared.CommentListDialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.PurchaseVIPActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.PromoteAppActivity;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnVipCheckListener;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ApiTimeObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.CommentObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;
import com.eldevan.happy.twittergewe23x10ed.utils.GlideUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.Strings;

import java.util.ArrayList;

public class XListViewAdapter extends BaseExpandableListAdapter {
    private final static String TAG = "XListViewAdapter";
    /**
     * Holds the very list passed to setData, so the group count and positions always follow that
     * list.
     */
    public ArrayList<CommentObject> mComments = new ArrayList<>();
    /**
     * Used for inflating, colors and dialogs, and cast to Activity when the share or buy-VIP
     * choice navigates, so it must be an Activity for those taps.
     */
    private Context mContext = null;
    public XListViewAdapterListener mListener;
    /**
     * Set from the parent in getGroupView and used only to expand a group after its replies load.
     */
    private ExpandableListView expandableListView;

    public XListViewAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list reference and redraws; later edits the caller makes to that list
     * show up on the next refresh.
     */
    public void setData(ArrayList<CommentObject> comments) {
        mComments = comments;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mComments.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every comment needs a non-null childComments list, because the count is read from it
        // directly.
        return mComments.get(groupPosition).childComments.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mComments.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mComments.get(groupPosition).childComments.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Packs both positions into one id; for example, group 2, child 7 gives 200007. Ids stay
     * distinct only while a group has fewer than 100000 children, and the product is computed in
     * int before it is widened to long.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        //每100,000个children保留给每个group
        return groupPosition * 100000 + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View itemView, ViewGroup viewGroup) {
        //Save the ExpandableListView for later use
        if (viewGroup instanceof ExpandableListView) {
            this.expandableListView = (ExpandableListView) viewGroup;
        }

        // A cached entry wins when its lastTime is at least the object's LikeTime; for example,
        // lastTime 120 against LikeTime 100 copies the cached like flag and count onto the object,
        // while lastTime 90 leaves the object as it is.
        final CommentObject object = mComments.get(groupPosition);
        ApiTimeObject apiTimeObject = MainApplication.getInstance().getIsCommentLikeObj(object.MessageID);
        if (apiTimeObject != null && apiTimeObject.lastTime >= object.LikeTime) {
            object.IsLike = apiTimeObject.lastIsValue;
            object.Like_Count = apiTimeObject.lastCount;
        }
        // Only Default items get a comment row; any other item type is drawn as the footer layout.
        if (object.itemType == CommentObject.CommentListItemType.Default) {
            // A new row is inflated on every call whatever itemView holds, so a recycled footer
            // view is never rebound as a comment.
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_fragment_comment_list_dialog, null);
            CommentViewHolder holder = new CommentViewHolder();
            holder.viewIsChild = itemView.findViewById(R.id.view_is_child);
            holder.memberPic = itemView.findViewById(R.id.img_member_pic);
            holder.memberName = itemView.findViewById((R.id.text_member_name));
            holder.createTime = itemView.findViewById(R.id.text_create_time);
            holder.commentMessage = itemView.findViewById(R.id.text_comment_message);
            holder.viewIsMore = itemView.findViewById(R.id.view_is_more);
            holder.likeCount = itemView.findViewById(R.id.text_like_count);
            holder.likeIcon = itemView.findViewById(R.id.img_like_icon);
            itemView.setTag(holder);
            // The listener captures this group's object, so the tap always acts on the comment
            // bound here.
            holder.likeIcon.setOnClickListener(new DebounceClick() {
                @Override
                public void onSingleClick(View view) {
                    final MainApplication app = MainApplication.getInstance();
                    app.checkVipAndShowBuyAndShareDialog(mContext, new OnVipCheckListener() {
                        @Override
                        public void onIsVIP() {
                            // A flag of zero or less means not yet liked, so the tap adds a like;
                            // a positive flag removes it.
                            boolean isAdd = object.IsLike <= 0;
                            clickLikeEvent(isAdd, app.userInfo.token, app.userInfo.memberID, object, null);
                        }

                        @Override
                        public void onShareClick(DialogInterface dialog) {

                            Flow.navigateTo((Activity) mContext, PromoteAppActivity.class);

                        }

                        @Override
                        public void onBuyVIPClick(DialogInterface dialog) {
                            Flow.navigateTo((Activity) mContext, PurchaseVIPActivity.class);

                        }
                    });
                    //不是會員，顯示購買VIP Dialog;
                }
            });
            // Top-level comments hide the marker that indents replies.
            holder.viewIsChild.setVisibility(View.GONE);
            //前端的child comment並沒有馬上被執行下拉更多動作的話，就顯示下拉更多Comment的view
            if ((object.Reply_Count > 0 && object.childComments.size() < 1) || object.Reply_Count > object.childComments.size()) {
                holder.viewIsMore.setVisibility(View.VISIBLE);
                holder.viewIsMore.setOnClickListener(new DebounceClick() {
                    @Override
                    public void onSingleClick(View v) {
                        object.loadMoreChild(mContext, new PostFormProxy() {
                            @Override
                            public void PostSuccess(String response) {
                                // Expanding after a successful load makes the newly fetched
                                // replies appear under this comment.
                                expandableListView.expandGroup(groupPosition);
                            }

                            @Override
                            public void PostFailed(Exception error) {

                            }
                        });

                    }
                });
            } else {
                holder.viewIsMore.setVisibility(View.GONE);
            }

            GlideUtils.loadImageByGlide(mContext, object.Pic, holder.memberPic);
            holder.memberName.setText(object.MemberName);
            holder.createTime.setText(object.CreateTime);
            holder.commentMessage.setText(object.Message);
            // The count goes through Strings.prettyCount for display; the raw number stays on the
            // object.
            holder.likeCount.setText(Strings.prettyCount(object.Like_Count));
            ImageView likeIcon = holder.likeIcon;
            // A positive like flag tints the icon with the liked color; zero or less uses gray.
            likeIcon.setColorFilter(object.IsLike > 0 ? mContext.getResources().getColor(R.color.color_ef6a6e) : mContext.getResources().getColor(R.color.gray_4a4a4a));
        } else {
            // Non-Default items use the footer layout and are given no data.
            itemView = LayoutInflater.from(mContext).inflate(R.layout.scroll_view_footer, null);
        }
        return itemView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {

        // Child rows reuse a recycled view and its tagged holder, so every field below must be set
        // on each bind.
        CommentViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_fragment_comment_list_dialog, null);
            holder = new CommentViewHolder();
            holder.viewIsChild = view.findViewById(R.id.view_is_child);
            holder.memberPic = view.findViewById(R.id.img_member_pic);
            holder.memberName = view.findViewById((R.id.text_member_name));
            holder.createTime = view.findViewById(R.id.text_create_time);
            holder.commentMessage = view.findViewById(R.id.text_comment_message);
            holder.viewIsMore = view.findViewById(R.id.view_is_more);
            holder.likeCount = view.findViewById(R.id.text_like_count);
            holder.likeIcon = view.findViewById(R.id.img_like_icon);
            view.setTag(holder);
        } else {
            holder = (CommentViewHolder) view.getTag();
        }
        final CommentObject object = mComments.get(groupPosition);
        final CommentObject replyObject = object.childComments.get(childPosition);
        // Replies are looked up in the cache by MessageReplyID, while comments use MessageID, so
        // the two kinds of entry do not overwrite each other.
        ApiTimeObject apiTimeObject = MainApplication.getInstance().getIsCommentLikeObj(replyObject.MessageReplyID);
        if (apiTimeObject != null && apiTimeObject.lastTime >= replyObject.LikeTime) {
            replyObject.IsLike = apiTimeObject.lastIsValue;
            replyObject.Like_Count = apiTimeObject.lastCount;
        }
        // The listener is replaced on every bind, so a recycled view acts on the reply it now
        // shows and not on the one it showed before.
        holder.likeIcon.setOnClickListener(new DebounceClick() {
            @Override
            public void onSingleClick(View view) {
                final MainApplication app = MainApplication.getInstance();
                app.checkVipAndShowBuyAndShareDialog(mContext, new OnVipCheckListener() {
                    @Override
                    public void onIsVIP() {
                        // Passes a null comment and this reply, so clickLikeEvent updates and
                        // caches the reply.
                        boolean isAdd = replyObject.IsLike <= 0;
                        clickLikeEvent(isAdd, app.userInfo.token, app.userInfo.memberID, null, replyObject);
                    }

                    @Override
                    public void onShareClick(DialogInterface dialog) {
                        Flow.navigateTo((Activity) mContext, PromoteAppActivity.class);

                    }

                    @Override
                    public void onBuyVIPClick(DialogInterface dialog) {
                        Flow.navigateTo((Activity) mContext, PurchaseVIPActivity.class);

                    }
                });
                //不是會員，顯示購買VIP Dialog;
            }
        });
        //Display the loadmore button when this is the last child
        if (childPosition == (object.childComments.size() - 1) && object.hasMoreChildComment()) {
            // Only the last loaded reply of a comment carries the load-more view, and only when
            // hasMoreChildComment reports more.
            holder.viewIsMore.setVisibility(View.VISIBLE);
            holder.viewIsMore.setOnClickListener(new DebounceClick() {
                @Override
                public void onSingleClick(View v) {
                    object.loadMoreChild(mContext, new PostFormProxy() {
                        @Override
                        public void PostSuccess(String response) {
                            // The group is already expanded here, so a refresh is enough to draw
                            // the appended replies.
                            notifyDataSetChanged();
                        }

                        @Override
                        public void PostFailed(Exception error) {

                        }
                    });
                }
            });
        } else {
            // Hidden on every other child so a recycled view that showed the button does not keep
            // it.
            holder.viewIsMore.setVisibility(View.GONE);
        }
        // Marks the row as a reply, the opposite of the group rows.
        holder.viewIsChild.setVisibility(View.VISIBLE);
        GlideUtils.loadImageByGlide(mContext, replyObject.Pic, holder.memberPic);
        holder.memberName.setText(replyObject.MemberName);
        holder.createTime.setText(replyObject.CreateTime);
        holder.commentMessage.setText(replyObject.Message);
        holder.likeCount.setText(Strings.prettyCount(replyObject.Like_Count));

        holder.likeIcon.setColorFilter(replyObject.IsLike > 0 ? mContext.getResources().getColor(R.color.color_ef6a6e) : mContext.getResources().getColor(R.color.gray_4a4a4a));

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 點選 Comment 或 Reply Comment 按下讚
     */
    private void clickLikeEvent(boolean isAdd, String token, String memberID, final CommentObject object, final CommentObject replyObject) {
        // Callers pass exactly one of object or replyObject; the ID of the absent one stays empty.
        // With no network connection no request is sent and the state is left unchanged.
        if (ApiUtil.checkNetWorkIsConnected(mContext)) {
            String commentMessageID = "";
            String replyMessageID = "";
            if (object != null) {
                commentMessageID = object.MessageID;
            }
            if (replyObject != null) {
                replyMessageID = replyObject.MessageReplyID;
            }

            // A new ApiUtil is created for each like request.
            ApiUtil mApiUtil = new ApiUtil(mContext);

            if (isAdd) {
                mApiUtil.sentApi12_SetMessageLike(token, memberID, replyMessageID, commentMessageID, new PostFormProxy() {
                    @Override
                    public void PostSuccess(String s) {
                        Log.d(TAG, "sentApi12_SetMessageLike 連線完成:" + s);
                        ResultObject result = new ResultObject(s);
                        // The object is changed only after the server reports success, so a failed
                        // request leaves the flag and count as they were.
                        if (result.isSuccess()) {
                            // A non-null reply takes precedence; the comment branch runs only when
                            // the reply is null, so it needs a non-null comment.
                            if (replyObject != null) {
                                replyObject.IsLike = 1;
                                // Adds one locally rather than re-reading the server count; for
                                // example, 4 becomes 5.
                                replyObject.Like_Count = replyObject.Like_Count + 1;
                            } else {
                                object.IsLike = 1;
                                object.Like_Count = object.Like_Count + 1;
                            }
                            //更新View
                            notifyDataSetChanged();

                            //Save the like state and time for this message
                            long time = System.currentTimeMillis() / 1000;
                            String messageID = replyObject == null ? object.MessageID : replyObject.MessageReplyID;
                            int isLike = replyObject == null ? object.IsLike : replyObject.IsLike;
                            int likeCount = replyObject == null ? object.Like_Count : replyObject.Like_Count;
                            ApiTimeObject apiTimeObject = new ApiTimeObject(messageID, time, isLike, likeCount);
                            // Storing the new state means a later bind still shows it even if the
                            // list is reloaded with an older LikeTime.
                            MainApplication.getInstance().setIsCommentLikeObj(apiTimeObject);
                        } else {
                            Log.d(TAG, "sentApi12_SetMessageLike 失敗");

                            String ErrorMessage = DialogUtils.createErrorCodeMessage(mContext, result.getMessage(), result.getCode());
                            // The ".12" suffix tells the set-like call apart from the delete-like
                            // call in the error shown to the user.
                            DialogUtils.showErrorCofirmMessage(mContext, ErrorMessage + ".12");
                        }
                    }

                    @Override
                    public void PostFailed(Exception e) {
                        Log.d(TAG, "sentApi12_SetMessageLike 失敗2");
                        // Transport failures show the exception message with the same suffix.
                        DialogUtils.showErrorCofirmMessage(mContext, e.getMessage() + ".12");
                    }
                });
            } else {
                // The delete call takes the same IDs in the same order as the set call.
                mApiUtil.sentApi13_DelMessageLike(token, memberID, replyMessageID, commentMessageID, new PostFormProxy() {
                    @Override
                    public void PostSuccess(String s) {
                        ResultObject result = new ResultObject(s);
                        if (result.isSuccess()) {
                            if (replyObject != null) {
                                replyObject.IsLike = 0;
                                // Subtracts one locally; for example, 5 becomes 4.
                                replyObject.Like_Count = replyObject.Like_Count - 1;
                            } else {
                                object.IsLike = 0;
                                object.Like_Count = object.Like_Count - 1;
                            }
                            //更新View
                            notifyDataSetChanged();

                            //Save the like state and time for this message
                            long time = System.currentTimeMillis() / 1000;
                            String messageID = replyObject == null ? object.MessageID : replyObject.MessageReplyID;
                            int isLike = replyObject == null ? object.IsLike : replyObject.IsLike;
                            int likeCount = replyObject == null ? object.Like_Count : replyObject.Like_Count;
                            ApiTimeObject apiTimeObject = new ApiTimeObject(messageID, time, isLike, likeCount);
                            MainApplication.getInstance().setIsCommentLikeObj(apiTimeObject);
                        } else {
                            Log.d(TAG, "sentApi13_DelMessageLike 失敗");

                            String ErrorMessage = DialogUtils.createErrorCodeMessage(mContext, result.getMessage(), result.getCode());
                            // The ".13" suffix marks the delete-like call in the error shown to
                            // the user.
                            DialogUtils.showErrorCofirmMessage(mContext, ErrorMessage + ".13");
                        }
                    }

                    @Override
                    public void PostFailed(Exception e) {

                        Log.d(TAG, "sentApi13_DelMessageLike 失敗2");

                        DialogUtils.showErrorCofirmMessage(mContext, e.getMessage() + ".13");
                    }
                });
            }
        } else {
            // The log names whichever call would have been made.
            Log.d(TAG, isAdd ? "sentApi12_SetMessageLike  失敗3" : "sentApi13_DelMessageLike  失敗3");
            // The dialog's button only dismisses it; the like is not retried.
            DialogUtils.showNoNetworkConfirmDialog(mContext, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Caches the row's views so a recycled child view is rebound without new lookups; group rows
     * also attach one but are always inflated fresh.
     */
    class CommentViewHolder {
        public View viewIsChild;
        public ImageView memberPic;
        public TextView memberName;
        public TextView createTime;
        public TextView commentMessage;
        public LinearLayout viewIsMore;
        public TextView likeCount;
        public ImageView likeIcon;
    }

    public interface XListViewAdapterListener {
        void onXListViewAdapterCommentLikeClick(CommentObject object);

        void onXListViewAdapterReplyCommentLikeClick(CommentObject replyObject);
    }
}
