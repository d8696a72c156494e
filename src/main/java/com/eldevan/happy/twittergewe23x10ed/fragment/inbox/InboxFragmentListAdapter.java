/*
 * Lists inbox notifications of one kind at a time, follow, like or comment, in a RecyclerView.
 * setNewData swaps the rows and the page type together. At bind time the type picks a shared
 * message string for every row, while name, time and picture come from each InboxListObject. Taps
 * go to the OnInboxListFragmentListener given at construction, along with the current page type,
 * so the host can tell which kind of entry was opened.
 */
package com.eldevan.happy.twittergewe23x10ed.fragment.inbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.object.InboxListObject;
import com.eldevan.happy.twittergewe23x10ed.utils.GlideUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class InboxFragmentListAdapter extends RecyclerView.Adapter<InboxFragmentListAdapter.ViewHolder> {

    private Context mContext;
    private List<InboxListObject> mList;
    private final OnInboxListFragmentListener mListener;

    /**
     * One type covers the whole list and is set only by setNewData; every row's message and every
     * click report depend on it.
     */
    private InboxFragment.InboxPageType mType;


    /**
     * Starts with an empty list, so nothing is shown before the first setNewData.
     */
    public InboxFragmentListAdapter(Context context, OnInboxListFragmentListener listener) {
        mContext = context;
        mList = new ArrayList<>();
        mListener = listener;
    }

    /**
     * Replaces every row and the page type together. The previous list is cleared before it is
     * swapped out, unless it is the list passed in, so a list returned by an earlier call and not
     * passed back ends up empty. The caller's list is
     * copied, so later changes to it do not reach the adapter.
     */
    public List<InboxListObject> setNewData(List<InboxListObject> list,InboxFragment.InboxPageType type) {
        mType = type;
        if(mList != null && mList != list){
            mList.clear();
        }
        mList = new ArrayList<>(list);
        notifyDataSetChanged();
        return mList;
    }

    @Override
    public InboxFragmentListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_fragment_inbox_list, parent, false);
        return new InboxFragmentListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final InboxFragmentListAdapter.ViewHolder holder, final int position) {

        // Stored for the click handler, which reads it at tap time and so follows the holder
        // through recycling.
        holder.mItem = mList.get(position);

        holder.userNameText.setText(mList.get(position).MemberName);
        holder.createTimeText.setText(mList.get(position).CreateTime);

        // Types outside these three cases leave the message text empty. The row's own data adds
        // nothing to it: with type Like, every row shows the same like string.
        String message = "";
        switch (mType) {
            case Follow:
                message = mContext.getString(R.string.inbox_text_list_follow_message);
                break;
            case Like:
                message = mContext.getString(R.string.inbox_text_list_like_message);
                break;
            case Comment:
                message = mContext.getString(R.string.inbox_text_list_comment_message);
                break;
        }

        holder.messageText.setText(message);

        GlideUtils.loadImageByGlide(mContext, mList.get(position).Pic, holder.userPic);

        holder.mView.setOnClickListener(new DebounceClick() {
            @Override
            public void onSingleClick(View v) {
                // The listener may be null; the check makes taps harmless in that case.
                if (null != mListener) {
                    // mType is read when tapped, not when bound. setNewData changes it and redraws
                    // in the same call, so the two stay in step.
                    mListener.onInboxListFragmentItemClick(holder.mItem, mType);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public InboxListObject mItem;

        public final TextView userNameText;
        public final TextView messageText;
        public final TextView createTimeText;
        public final CircleImageView userPic;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            userNameText = view.findViewById(R.id.inbox_text_member_name);
            messageText = view.findViewById(R.id.inbox_text_comment_message);
            createTimeText = view.findViewById(R.id.inbox_text_create_time);
            userPic = view.findViewById(R.id.inbox_img_member_pic);
        }

    }

    /**
     * Implemented by the host to open an entry; the type says which list the entry came from.
     */
    public interface OnInboxListFragmentListener {
        void onInboxListFragmentItemClick(InboxListObject object,InboxFragment.InboxPageType type);
    }
}
