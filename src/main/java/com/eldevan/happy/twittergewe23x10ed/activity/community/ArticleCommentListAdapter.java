/*
 * Each bind first overlays the app-wide article like cache onto the CommentObject, then fills the
 * shared CommentViewHolder, and finally picks between a full comment row and a load-more row from
 * groupType and itemType. Avatar, row and like taps go to the listener. The "more" button asks the
 * parent comment to fetch further replies and, on success, expands that parent and redraws the
 * list.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.home.HomeCommentListAdapter;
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

/**
 * Article comments and their replies in one flat list, drawn like HomeCommentListAdapter's film
 * comments, but with the article like cache and article replies (API 67).
 */
public class ArticleCommentListAdapter extends ExpandableItemAdapter {
    private Context mContext;
    public ArticleCommentListAdapterListener mListener;

    public ArticleCommentListAdapter(Context context, ArticleCommentListAdapterListener listener) {
        mContext = context;
        mListener = listener;
        // The inherited list is created here, so the adapter starts with zero items.
        mList = new ArrayList<>();
    }

    @Override
    public ItemAdapter.CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_comment_list_dialog, parent, false);
        return new ItemAdapter.CommentViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemAdapter.CommentViewHolder holder, int position) {
        final CommentObject item = mList.get(position);
        holder.mItem = item;
        MainApplication app = MainApplication.getInstance();
        // Both the comment id and the reply id are checked, in that order, so when both have a
        // usable cache entry the reply id's values win. A cache entry applies only when its
        // lastTime is at or after the server's LikeTime: a lastTime of 1200 beats a LikeTime of
        // 1000, while a LikeTime of 1300 keeps the server values. The item itself is overwritten,
        // so the cached state stays in the model.
        for (String id : new String[]{item.MessageID, item.MessageReplyID}) {
            ApiTimeObject cached = app.getIsArticleCommentLikeObj(id);
            if (cached != null && cached.lastTime >= item.LikeTime) {
                item.IsLike = cached.lastIsValue;
                item.Like_Count = cached.lastCount;
            }
        }

        GlideUtils.loadImageByGlide(mContext, item.Pic, holder.memberPic);
        holder.memberPic.setOnClickListener(new DebounceClick() {
            public void onSingleClick(@NonNull View v) {
                if (mListener != null) mListener.onUserPhotoClick(holder.mItem);
            }
        });
        holder.memberName.setText(item.MemberName);
        holder.createTime.setText(item.CreateTime);
        holder.commentMessage.setText(item.Message);
        holder.likeCount.setText(Strings.prettyCount(item.Like_Count));
        holder.likeIcon.setColorFilter(mContext.getResources().getColor(item.IsLike > 0 ? R.color.color_ef6a6e : R.color.gray_4a4a4a));
        holder.itemView.setOnClickListener(new DebounceClick() {
            public void onSingleClick(@NonNull View v) {
                if (mListener != null) mListener.onReplyCommentClick(holder.mItem);
            }
        });

        final boolean isChild = item.groupType == CommentObject.COMMENT_TYPE_CHILD;
        // Replies always draw as full comment rows; a top-level item does so only when its
        // itemType is Default, and otherwise shows as the load-more row.
        boolean isDefault = isChild || item.itemType == CommentObject.CommentListItemType.Default;
        holder.viewIsChild.setVisibility(isChild ? View.VISIBLE : View.GONE);
        holder.itemViewBg.setVisibility(isDefault ? View.VISIBLE : View.GONE);
        holder.loadMoreViewBg.setVisibility(isDefault ? View.GONE : View.VISIBLE);
        // Hidden first because holders are recycled; it is shown again further down only when this
        // row qualifies.
        holder.viewIsMore.setVisibility(View.GONE);
        // Load-more rows stop here, so no like or "more" handling is set for them in this bind.
        if (!isDefault) return;

        holder.likeIcon.setOnClickListener(new DebounceClick() {
            public void onSingleClick(@NonNull View v) {
                // The second argument is true for a top-level comment and false for a reply.
                if (mListener != null) mListener.onLikeClick(holder.mItem, !isChild);
            }
        });
        // A parent offers "more" while the server holds more replies than are loaded; within a
        // thread only the last loaded reply offers it.
        final CommentObject parent = isChild ? item.parentObject : item;
        // Example: a comment with Reply_Count 5 and 3 loaded replies shows "more" on itself;
        // inside a thread only the reply whose uniqueId matches the last loaded child shows it,
        // and only while hasMoreChildComment is true. The reply branch needs parentObject to be
        // set and to hold at least one loaded child.
        boolean showMore = isChild
                ? item.uniqueId.equals(parent.childComments.get(parent.childComments.size() - 1).uniqueId) && parent.hasMoreChildComment()
                : item.Reply_Count > item.childComments.size();
        if (showMore) {
            holder.viewIsMore.setVisibility(View.VISIBLE);
            holder.viewIsMore.setOnClickListener(new DebounceClick() {
                public void onSingleClick(@NonNull View v) {
                    parent.loadMoreChildArticleComment(mContext, new PostFormProxy() {
                        @Override
                        public void PostSuccess(@NonNull String result) {
                            // Expand and full redraw run only on success; a failed load leaves the
                            // rows as they were.
                            expand(parent);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void PostFailed(@NonNull Exception exception) { }
                    });
                }
            });
        }
    }

    public interface ArticleCommentListAdapterListener extends HomeCommentListAdapter.HomeCommentListAdapterListener {
    }
}
