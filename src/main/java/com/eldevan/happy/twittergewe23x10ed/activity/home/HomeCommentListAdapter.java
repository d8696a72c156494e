/*
 * Shows a flat list of comments and replies, each row bound from a CommentObject in the inherited
 * mList, where groupType marks a top-level comment or a reply. Each bind first overlays like state
 * cached in MainApplication when that cache is at least as new as the row's LikeTime, then fills
 * in avatar, name, time, text, like count and like colour. Group and child rows differ in the
 * child marker, the flag passed on a like click, and where the "more replies" link appears.
 * Loading more replies fetches them through loadMoreChild, expands the group and redraws the whole
 * list. Clicks are reported through HomeCommentListAdapterListener.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.expandableView.ExpandableItemAdapter;
import com.eldevan.happy.twittergewe23x10ed.shared.expandableView.ItemAdapter;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ApiTimeObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.CommentObject;
import com.eldevan.happy.twittergewe23x10ed.utils.GlideUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.Strings;

import java.util.ArrayList;

public class HomeCommentListAdapter extends ExpandableItemAdapter {
    private Context mContext;
    /**
     * May be null; every click handler checks it before calling, so a null listener just makes
     * clicks do nothing.
     */
    public HomeCommentListAdapterListener mListener;

    public HomeCommentListAdapter(Context context, HomeCommentListAdapterListener listener) {
        mContext = context;
        mListener = listener;
        // mList is inherited and starts empty, so getItemCount returns 0 until items are added.
        mList = new ArrayList<>();
    }

    @Override
    public ItemAdapter.CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params only; with attachToRoot false the list attaches the
        // row itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_comment_list_dialog, parent, false);

        return new ItemAdapter.CommentViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemAdapter.CommentViewHolder commentViewHolder, int position) {
        // Click listeners below capture the holder, not the item, so on a click they read
        // whichever item is bound to the holder at that moment.
        commentViewHolder.mItem = mList.get(position);

        ApiTimeObject apiTimeObject;
        MainApplication appInstance = MainApplication.getInstance();

        // The cached like state is written into the item itself, and only when its lastTime is at
        // least LikeTime: cache time 200 against LikeTime 150 applies it, while LikeTime 250 keeps
        // the item's values.
        apiTimeObject = appInstance.getIsCommentLikeObj(commentViewHolder.mItem.MessageID);
        if (apiTimeObject != null && apiTimeObject.lastTime >= commentViewHolder.mItem.LikeTime) {
            commentViewHolder.mItem.IsLike = apiTimeObject.lastIsValue;
            commentViewHolder.mItem.Like_Count = apiTimeObject.lastCount;
        }

        // A second lookup by MessageReplyID runs after the MessageID one, so if both hit, the
        // reply entry's values win; both are tested against the item's unchanged LikeTime.
        apiTimeObject = appInstance.getIsCommentLikeObj(commentViewHolder.mItem.MessageReplyID);
        if (apiTimeObject != null && apiTimeObject.lastTime >= commentViewHolder.mItem.LikeTime) {
            commentViewHolder.mItem.IsLike = apiTimeObject.lastIsValue;
            commentViewHolder.mItem.Like_Count = apiTimeObject.lastCount;
        }

        GlideUtils.loadImageByGlide(mContext, commentViewHolder.mItem.Pic, commentViewHolder.memberPic);

        // setOnClickListener replaces the listener left by an earlier bind of this recycled
        // holder.
        commentViewHolder.memberPic.setOnClickListener(new DebounceClick() {
            public void onSingleClick(@NonNull View v) {
                if (mListener != null) mListener.onUserPhotoClick(commentViewHolder.mItem);
            }
        });
        commentViewHolder.memberName.setText(commentViewHolder.mItem.MemberName);
        commentViewHolder.createTime.setText(commentViewHolder.mItem.CreateTime);
        commentViewHolder.commentMessage.setText(commentViewHolder.mItem.Message);

        commentViewHolder.likeCount.setText(Strings.prettyCount(commentViewHolder.mItem.Like_Count));
        // IsLike above zero counts as liked and tints the icon with the highlight colour, and zero
        // or less gives gray.
        commentViewHolder.likeIcon.setColorFilter(commentViewHolder.mItem.IsLike>0 ?  mContext.getResources().getColor(R.color.color_ef6a6e) : mContext.getResources().getColor(R.color.gray_4a4a4a));

        commentViewHolder.itemView.setOnClickListener(new DebounceClick() {
            public void onSingleClick(@NonNull View v) {
                if (mListener != null) mListener.onReplyCommentClick(commentViewHolder.mItem);
            }
        });

        // A groupType that is neither COMMENT_TYPE_GROUP nor COMMENT_TYPE_CHILD gets no branch, so
        // those views keep whatever the recycled holder last had.
        switch (commentViewHolder.mItem.groupType) {
            // COMMENT_TYPE_GROUP rows are treated as parents: no child marker, and the like click
            // passes isParentView true.
            case CommentObject.COMMENT_TYPE_GROUP:
                commentViewHolder.viewIsChild.setVisibility(View.GONE);
                // Only the Default item type shows the comment body; any other item type shows
                // just the load-more background.
                if (commentViewHolder.mItem.itemType == CommentObject.CommentListItemType.Default) {
                        commentViewHolder.itemViewBg.setVisibility(View.VISIBLE);
                        commentViewHolder.loadMoreViewBg.setVisibility(View.GONE);

                        commentViewHolder.likeIcon.setOnClickListener(new DebounceClick() {
                        public void onSingleClick(@NonNull View v) {
                            if (mListener != null) mListener.onLikeClick(commentViewHolder.mItem, true);
                        }
                    });

                        commentViewHolder.viewIsMore.setVisibility(View.GONE);

                        // The link shows when the server count exceeds the replies loaded:
                        // Reply_Count 5 with 2 children shows it, while 2 with 2 hides it.
                        if(commentViewHolder.mItem.Reply_Count > commentViewHolder.mItem.childComments.size()) {
                            commentViewHolder.viewIsMore.setVisibility(View.VISIBLE);
                            commentViewHolder.viewIsMore.setOnClickListener(new DebounceClick() {
                                public void onSingleClick(@NonNull  View v) {
                                    commentViewHolder.mItem.loadMoreChild(mContext, new PostFormProxy() {
                                        @Override
                                        public void PostSuccess(@NonNull String result) {
                                            // Expanding puts the newly loaded children into the
                                            // list; a full refresh follows because row positions
                                            // after the group shift.
                                            expand(commentViewHolder.mItem);
                                            notifyDataSetChanged();
                                        }

                                        // A failed load changes nothing, so the link stays and can
                                        // be tapped again.
                                        @Override
                                        public void PostFailed(@NonNull Exception exception) { }
                                    });
                                }
                            });
                        }
                        else {
                            commentViewHolder.viewIsMore.setVisibility(View.GONE);
                        }
                }
                else {
                        commentViewHolder.itemViewBg.setVisibility(View.GONE);
                        commentViewHolder.loadMoreViewBg.setVisibility(View.VISIBLE);
                }
                break;
            // COMMENT_TYPE_CHILD rows are replies. They need a non-null parentObject whose
            // childComments holds at least this row, or get(size() - 1) throws.
            case CommentObject.COMMENT_TYPE_CHILD:
                commentViewHolder.viewIsChild.setVisibility(View.VISIBLE);
                commentViewHolder.itemViewBg.setVisibility(View.VISIBLE);
                commentViewHolder.loadMoreViewBg.setVisibility(View.GONE);

                commentViewHolder.likeIcon.setOnClickListener(new DebounceClick() {
                    public void onSingleClick(@NonNull View v) {
                        if (mListener != null)  mListener.onLikeClick(commentViewHolder.mItem, false);
                    }
                });

                // Replies are compared by uniqueId with the parent's last loaded reply, so only
                // the last reply of a group carries the link, and only while the parent reports
                // more to load.
                CommentObject lastChildObject = commentViewHolder.mItem.parentObject.childComments.get(commentViewHolder.mItem.parentObject.childComments.size() - 1);
                if (commentViewHolder.mItem.uniqueId == lastChildObject.uniqueId && commentViewHolder.mItem.parentObject.hasMoreChildComment()) {
                    commentViewHolder.viewIsMore.setVisibility(View.VISIBLE);
                    commentViewHolder.viewIsMore.setOnClickListener(new DebounceClick() {
                        public void onSingleClick(@NonNull View v) {
                            commentViewHolder.mItem.parentObject.loadMoreChild(mContext, new PostFormProxy() {
                                @Override
                                public void PostSuccess(@NonNull String result) {
                                    // The parent group is expanded, not this reply, since the new
                                    // replies belong to the parent.
                                    expand(commentViewHolder.mItem.parentObject);
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void PostFailed(@NonNull  Exception exception) {
                                }
                            });
                        }
                    });
                }
                else {
                    commentViewHolder.viewIsMore.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public int getItemCount()
    {
        return mList.size();
    }

    public interface HomeCommentListAdapterListener {
        void onUserPhotoClick(CommentObject item);
        /**
         * isParentView is true from group rows and false from reply rows.
         */
        void onLikeClick(CommentObject item, boolean isParentView);
        void onReplyCommentClick(CommentObject item);
    }
}
