package com.eldevan.happy.twittergewe23x10ed.shared.expandableView;

import com.eldevan.happy.twittergewe23x10ed.shared.object.CommentObject;

/**
 * ItemAdapter whose parent comments can be expanded: expand puts the parent's replies right after
 * it in the flat list and tells the ExpandableToggleListener. The caller notifies the adapter.
 */
public abstract class ExpandableItemAdapter extends ItemAdapter {
    private ExpandableToggleListener<CommentObject> mToggleListener;

    public interface ExpandableToggleListener<T extends CommentObject> {
        void onExpand(T item);

        void onCollapse(T item);
    }

    @SuppressWarnings("unchecked")
    public void setExpandableToggleListener(ExpandableToggleListener listener) {
        mToggleListener = listener;
    }

    public void expand(CommentObject commentObject) {
        commentObject.isExpand = true;
        setItem(commentObject);
        if (mToggleListener != null) mToggleListener.onExpand(commentObject);
    }
}
