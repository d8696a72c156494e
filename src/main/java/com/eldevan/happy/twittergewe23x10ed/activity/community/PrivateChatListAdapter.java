/*
 * Binds the list of chat partners into rows of a single layout: name, message text, avatar and
 * time. It holds its own list, which the activity fills through addAll. addAll can clear the list
 * first, then appends, always asks for a full refresh, and returns the adapter's own list so the
 * caller can read its size. Row taps go through a debounce wrapper to the listener given at
 * construction and carry the item bound to that row.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.community;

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

public class PrivateChatListAdapter extends RecyclerView.Adapter<PrivateChatListAdapter.ViewHolder> {

    private Context                                  mContext;
    private OnItemClickListener<PrivateChatListObject> mItemClickListener;
    private ArrayList<PrivateChatListObject>           mList;

    public PrivateChatListAdapter(Context pContext, OnItemClickListener<PrivateChatListObject> pItemClickListener) {
        mContext = pContext;
        mItemClickListener = pItemClickListener;

        mList = new ArrayList<PrivateChatListObject>();
    }

    /**
     * true replaces the rows and false appends; e.g. 10 rows plus 10 new gives 20 with false and
     * 10 with true.
     */
    public ArrayList<PrivateChatListObject> addAll(ArrayList<PrivateChatListObject> chatList, boolean clearBeforeAdd) {
        if (clearBeforeAdd) {
            mList.clear();
        }

        // chatList must not be null; ArrayList.addAll throws NullPointerException on null.
        mList.addAll(chatList);

        notifyDataSetChanged();

        //回傳新的ArrayList
        return mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_activity_private_chat_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Stored so the click handler, set again on every bind, reports the item now bound to this
        // recycled holder, not the one it first showed.
        holder.mItem = mList.get(position);

        holder.userNameText.setText(mList.get(position).talkName);
        holder.messageText.setText(mList.get(position).Message);
        // The avatar is loaded from talkPic into the circular image view.
        GlideUtils.loadImageByGlide(mContext, mList.get(position).talkPic, holder.userPic);

        holder.createTimeText.setText(mList.get(position).Time);

        // Debounced so a quick double tap opens the profile once.
        holder.mView.setOnClickListener(DebounceClick.wrap(view -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(holder.mItem);
            }
        }));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches the row's views once at creation so binding does not search the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View        mView;
        public final CircleImageView userPic;
        public final TextView    userNameText;
        public final TextView    messageText;
        public final TextView    createTimeText;

        public PrivateChatListObject mItem;

        public ViewHolder(View itemView) {
            super(itemView);
            mView = itemView;

            userPic = (CircleImageView) itemView.findViewById(R.id.notice_list_img_user_pic);
            userNameText = (TextView) itemView.findViewById(R.id.notice_list_text_user_name);
            messageText = (TextView) itemView.findViewById(R.id.notice_list_text_message);
            createTimeText = (TextView) itemView.findViewById(R.id.private_chat_list_text_create_time);
        }
    }
}
