/*
 * Shows private chat threads in a RecyclerView, one row per PrivateChatListObject, with the thread
 * name, time, last message and a Glide-loaded picture. Callers fill the adapter through addAll,
 * which either appends or replaces and then redraws every row. Each bind stores its item on the
 * holder, so a tap can hand that item to the click listener given at construction.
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
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnItemClickListener;
import com.eldevan.happy.twittergewe23x10ed.shared.object.PrivateChatListObject;
import com.eldevan.happy.twittergewe23x10ed.utils.GlideUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class InboxFragmentChatListAdapter extends RecyclerView.Adapter<InboxFragmentChatListAdapter.ViewHolder> {

    private Context mContext;
    private OnItemClickListener<PrivateChatListObject> mItemClickListener;
    /**
     * Owned by the adapter and starts empty, so getItemCount is 0 until the first addAll.
     */
    private List<PrivateChatListObject> mList;


    public InboxFragmentChatListAdapter(Context context, OnItemClickListener<PrivateChatListObject> itemClickListener) {
        mContext = context;
        mItemClickListener = itemClickListener;
        mList = new ArrayList<>();
    }

    /**
     * Appends when needClear is false and replaces when it is true. It returns the adapter's own
     * list rather than a copy, so changes made through that reference skip the redraw that
     * notifyDataSetChanged gives here.
     */
    public List<PrivateChatListObject> addAll(List<PrivateChatListObject> list, boolean needClear){
        if(needClear){
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
        return mList;
    }

    @Override
    public InboxFragmentChatListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_fragment_inbox_list, parent, false);
        return new InboxFragmentChatListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final InboxFragmentChatListAdapter.ViewHolder holder, final int position) {

        // The holder keeps the item it currently shows. The click handler reads holder.mItem when
        // tapped, so a recycled holder reports its latest row, not the one it first bound.
        holder.mItem = mList.get(position);

        holder.userNameText.setText(mList.get(position).talkName);
        holder.createTimeText.setText(mList.get(position).Time);
        holder.messageText.setText(mList.get(position).Message);

        GlideUtils.loadImageByGlide(mContext, mList.get(position).talkPic, holder.userPic);

        holder.mView.setOnClickListener(DebounceClick.wrap(view -> {
            // A null listener turns taps into no-ops.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(holder.mItem);
            }
        }));

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public PrivateChatListObject mItem;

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


}
