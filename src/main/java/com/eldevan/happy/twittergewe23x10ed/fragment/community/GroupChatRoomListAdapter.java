/*
 * Shows a list of group chat rooms, each with its name, member count, last message and a room
 * picture loaded through GlideUtils. setNewData swaps in a fresh copy of the rooms and redraws the
 * list. A tap passes the room bound to that row to the listener, and a null listener ignores taps.
 */
package com.eldevan.happy.twittergewe23x10ed.fragment.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnItemClickListener;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ChatRoomListObject;
import com.eldevan.happy.twittergewe23x10ed.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupChatRoomListAdapter extends RecyclerView.Adapter<GroupChatRoomListAdapter.ViewHolder> {

    private Context mContext;
    /**
     * setNewData reassigns this list each time, not just its contents.
     */
    private List<ChatRoomListObject> mList ;
    private OnItemClickListener<ChatRoomListObject> mListener;

    public GroupChatRoomListAdapter(Context context, OnItemClickListener<ChatRoomListObject> mListener) {
        mContext = context;
        mList = new ArrayList<>();
        this.mListener = mListener;
    }

    /**
     * Replaces the contents with a copy of list. The previous list is cleared first, unless it is
     * the list passed in, so a list returned by an earlier call and not passed back ends up empty.
     * A null list throws.
     */
    public List<ChatRoomListObject> setNewData(List<ChatRoomListObject> list) {
        if (mList != null && mList != list) {
            mList.clear();
        }
        mList = new ArrayList<>(list);
        notifyDataSetChanged();
        return mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_fragment_community_chat_room_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mList.get(position);
        holder.roomNameText.setText(holder.mItem.Name);
        // The count gets the suffix "人" with nothing between, so a MemberNum of 12 shows "12人".
        holder.peopleCountText.setText(holder.mItem.MemberNum +"人");
        holder.lastMessageText.setText(holder.mItem.LastMsg);
        // The image comes from the room's FaceUrl, and bg_group_chat_list_default is handed to
        // GlideUtils as well.
        GlideUtils.loadImageByGlide(mContext, mList.get(position).FaceUrl, holder.roomPic,R.drawable.bg_group_chat_list_default);
        // The click reads holder.mItem when the tap happens, so it reports the room most recently
        // bound to this row rather than a saved position.
        holder.mView.setOnClickListener(new DebounceClick() {
            @Override
            public void onSingleClick(View view) {
                if(mListener!= null){
                    mListener.onItemClick(holder.mItem);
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
        public final TextView roomNameText, lastMessageText, peopleCountText;
        public final ImageView roomPic;

        /**
         * This is set on every bind and read by the click listener.
         */
        public ChatRoomListObject mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            roomNameText = view.findViewById(R.id.group_chat_room_list_text_room_name);
            lastMessageText = view.findViewById(R.id.group_chat_room_list_text_last_message);
            peopleCountText = view.findViewById(R.id.group_chat_room_list_text_people_count);
            roomPic = view.findViewById(R.id.group_chat_room_list_img_room_pic);
        }
    }
}
