/*
 * Keeps a flat list of comment objects for a RecyclerView, where an expanded parent is directly
 * followed by its children and each entry's groupType serves as its view type. Subclasses create
 * and bind the holders. setItem swaps a parent in place, drops entries whose parentUniqueId points
 * to it, and reinserts its children after it when it is expanded. Only the two-argument addAll
 * calls notifyDataSetChanged, so the caller must notify after the other mutators.
 */
package com.eldevan.happy.twittergewe23x10ed.shared.expandableView;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.shared.object.CommentObject;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.CommentViewHolder> {

    /**
     * Public and handed out live by getAllItem and addAll, so outside changes alter what the
     * adapter shows without any notification.
     */
    public ArrayList<CommentObject> mList;

    public ItemAdapter() {
        mList = new ArrayList<>();
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public CommentObject mItem;
        public View viewIsChild;
        public ImageView memberPic;
        public TextView memberName;
        public TextView createTime;
        public TextView commentMessage;
        public LinearLayout viewIsMore;
        public TextView likeCount;
        public ImageView likeIcon;
        public ProgressBar progressBar;
        public ConstraintLayout itemViewBg;
        public RelativeLayout loadMoreViewBg;

        /**
         * Looks up all views by id; any id absent from the inflated layout leaves its field null,
         * so binding code must not touch fields that view type lacks.
         */
        public CommentViewHolder(View view) {
            super(view);
            mView = view;
            viewIsChild = view.findViewById(R.id.view_is_child);
            memberPic = view.findViewById(R.id.img_member_pic);
            memberName = view.findViewById(R.id.text_member_name);
            createTime = view.findViewById(R.id.text_create_time);
            commentMessage = view.findViewById(R.id.text_comment_message);
            viewIsMore = view.findViewById(R.id.view_is_more);
            likeCount = view.findViewById(R.id.text_like_count);
            likeIcon = view.findViewById(R.id.img_like_icon);
            progressBar = view.findViewById(R.id.load_progress);
            itemViewBg = view.findViewById(R.id.comment_list_item_view_bg);
            loadMoreViewBg = view.findViewById(R.id.comment_list_loadmore_view_bg);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mList.get(position).groupType;
    }

    public CommentObject getItem(int index) {
        return mList.get(index);
    }

    public void addItem(CommentObject commentObject) {
        mList.add(commentObject);
        // Children are added only when the parent is expanded, right after it, which gives the
        // order that setItem relies on.
        if (commentObject.isExpand) {
            for (int i = 0; i < commentObject.getChildObjects().size(); i++) {
                mList.add(commentObject.getChildObjects().get(i));
            }
        }
    }

    public void addAll(ArrayList<CommentObject> list) {
        mList.addAll(list);
    }

    public ArrayList<CommentObject> addAll(ArrayList<CommentObject> list, boolean isRefresh) {
        // A refresh replaces the data, otherwise the new entries are appended; the returned list
        // is the adapter's own, not a copy.
        if (isRefresh) {
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
        return mList;
    }

    public ArrayList<CommentObject> getAllItem() {
        return mList;
    }

    public void clear() {
        mList.clear();
    }

    public CommentObject getItem(int groupType, int id) {
        CommentObject result = null;
        for (int i = 0; i < mList.size(); i++) {
            CommentObject obj = mList.get(i);
            // There is no break, so with duplicates the last match wins, and null comes back when
            // nothing matches.
            if (obj.groupType == groupType && obj.id == id) {
                result = obj;
            }
        }
        return result;
    }

    public void setItem(CommentObject commentObject) {
        // modify view data
        int findPosition = -1;
        // Keeps the last position whose uniqueId matches; the object must already be in the list,
        // because -1 makes the set below throw.
        for (int i = 0; i < this.getItemCount(); i++) {
            if (TextUtils.equals(this.getItem(i).uniqueId, commentObject.uniqueId)) {
                findPosition = i;
            }
        }

        // remove sub groups
        this.getAllItem().set(findPosition, commentObject);
        // Children sit after their parent, so removing them leaves findPosition valid. Example:
        // [A, a1, a2, B] with A at 0 becomes [A, B]; if the new A is expanded with c1 and c2, the
        // insert at 1 gives [A, c1, c2, B].
        Iterator<CommentObject> iterator = this.getAllItem().iterator();
        while (iterator.hasNext()) {
            CommentObject element = iterator.next();
            if (TextUtils.equals(element.parentUniqueId, commentObject.uniqueId)) {
                iterator.remove();
            }
        }

        // add sub groups
        if (commentObject.isExpand && commentObject.getChildObjects().size() > 0) {
            this.getAllItem().addAll(findPosition + 1, commentObject.getChildObjects());
        }
    }
}
