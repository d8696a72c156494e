/*
 * Shows one conversation's messages in a RecyclerView and picks one of two row layouts for each
 * message, depending on whether the message is the current member's own. The member ID is read
 * once from the application's user info at construction. Both getItemViewType and onBindViewHolder
 * test it the same way, which is what keeps the holder casts in onBindViewHolder valid. Callers
 * feed messages through the two addAll overloads or addObject; each changes the backing list,
 * sends a RecyclerView change notification and returns that same list object. Row taps go through
 * a debounce wrapper to the listener given at construction.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnItemClickListener;
import com.eldevan.happy.twittergewe23x10ed.shared.object.PrivateChatObject;
import com.eldevan.happy.twittergewe23x10ed.utils.GlideUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class PrivateChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder treats any value other than
     * TYPE_ME as TYPE_USER.
     */
    public static final int TYPE_ME   = 2;
    public static final int TYPE_USER = 1;

    private Context                                  mContext;
    private OnItemClickListener<PrivateChatObject> mItemClickListener;
    private ArrayList<PrivateChatObject>           mList;

    /**
     * Captured once in the constructor, so a change of logged-in member is not reflected until a
     * new adapter is built.
     */
    private String myMemberID;

    public PrivateChatAdapter(Context pContext, OnItemClickListener<PrivateChatObject> pItemClickListener) {
        mContext = pContext;
        mItemClickListener = pItemClickListener;

        mList = new ArrayList<PrivateChatObject>();

        myMemberID = MainApplication.getInstance().userInfo.memberID;
    }

    //加到ArrayList中，指定第三個參數為true時，則先清空再加入資料
    public ArrayList<PrivateChatObject> addAll(int position, ArrayList<PrivateChatObject> chatList, boolean clearBeforeAdd) {
        // 取得要加入的資料數目
        int addedCount = chatList.size();

        // When clearBeforeAdd is true the list is emptied first, so the only valid position
        // afterwards is 0.
        if (clearBeforeAdd) {
            mList.clear();
        }

        // position must lie between 0 and the current size or ArrayList throws
        // IndexOutOfBoundsException; e.g. 5 rows, position 0 and 3 new items puts the new items at
        // 0 to 2 and shifts the old ones to 3 to 7.
        mList.addAll(position, chatList);

        //通知從指定位置加入了幾筆資料；若先清空則整體重新整理
        if (clearBeforeAdd) {
            // A full refresh is used after clearing because the removed rows are never reported; a
            // range-insert notification alone would not match the item count RecyclerView already
            // holds.
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(position, addedCount);
        }

        //回傳新的ArrayList
        return mList;
    }

    /**
     * Always appends at the end and always refreshes every row, whatever the flag; chatList must
     * not be null, since ArrayList.addAll throws NullPointerException on null.
     */
    public ArrayList<PrivateChatObject> addAll(ArrayList<PrivateChatObject> chatList, boolean clearBeforeAdd) {
        if (clearBeforeAdd) {
            mList.clear();
        }

        mList.addAll(chatList);

        notifyDataSetChanged();

        //回傳新的ArrayList
        return mList;
    }

    /**
     * The new message is last, so its index is size minus one; e.g. 4 rows becomes 5 and
     * notifyItemInserted(4) animates only that row.
     */
    public ArrayList<PrivateChatObject> addObject(PrivateChatObject chatObject) {
        mList.add(chatObject);

        //通知最新資料加到最後面
        notifyItemInserted(mList.size() - 1);

        //回傳新的ArrayList
        return mList;
    }

    //建立UI Component
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        if (type == TYPE_ME) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_activity_private_chat_list_me_text, parent, false);
            return new MeTextViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_activity_private_chat_list_user_text, parent, false);
            return new UserTextViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Own messages get TYPE_ME and all others TYPE_USER; onBindViewHolder repeats this test to
        // choose its cast.
        if (mList.get(position).isMyMessage(myMemberID)) {
            return TYPE_ME;
        } else {
            return TYPE_USER;
        }
    }

    //assign to UI Component
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        PrivateChatObject temp = mList.get(position);

        // Must give the same answer as getItemViewType for this position, or the holder cast below
        // fails with ClassCastException.
        if (temp.isMyMessage(myMemberID)) {

            MeTextViewHolder myHolder = (MeTextViewHolder) holder;
            // Stored on the holder so the click handler, which reads mItem when tapped, reports
            // the item currently bound to this recycled row.
            myHolder.mItem = temp;

            myHolder.messageText.setText(temp.Message);
            myHolder.timeText.setText(temp.Time);

            myHolder.mView.setOnClickListener(DebounceClick.wrap(view -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(((MeTextViewHolder) holder).mItem);
                }
            }));

            // Whatever visibility a recycled view carried, the text ends up VISIBLE.
            myHolder.messageText.setVisibility(View.GONE);
            myHolder.messageText.setVisibility(View.VISIBLE);
        } else {

            // Only the other party's rows carry an avatar, loaded from the message's Pic into
            // icon.
            UserTextViewHolder userHolder = (UserTextViewHolder) holder;

            userHolder.mItem = temp;

            userHolder.messageText.setText(temp.Message);
            userHolder.timeText.setText(temp.Time);

            //讀取頭像
            GlideUtils.loadImageByGlide(mContext, temp.Pic, userHolder.icon);

            userHolder.mView.setOnClickListener(DebounceClick.wrap(view -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(((UserTextViewHolder) holder).mItem);
                }
            }));

            userHolder.messageText.setVisibility(View.GONE);
            userHolder.messageText.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holder for the member's own messages: text and time, no avatar.
     */
    public class MeTextViewHolder extends RecyclerView.ViewHolder {
        public final  View               mView;
        public final  TextView           messageText;
        public final  TextView           timeText;
        public        PrivateChatObject mItem;

        MeTextViewHolder(View itemView) {
            super(itemView);
            mView = itemView;

            messageText = (TextView) itemView.findViewById(R.id.private_chat_text_message);
            timeText = (TextView) itemView.findViewById(R.id.private_chat_text_time);

        }
    }

    /**
     * Holder for the other party's messages: the same text and time views plus a circular avatar.
     */
    public class UserTextViewHolder extends RecyclerView.ViewHolder {
        public final CircleImageView icon;
        public final TextView        messageText;
        public final TextView        timeText;
        public final View            mView;
        public       PrivateChatObject mItem;

        public UserTextViewHolder(View itemView) {
            super(itemView);
            mView = itemView;

            messageText = (TextView) itemView.findViewById(R.id.private_chat_text_message);
            timeText = (TextView) itemView.findViewById(R.id.private_chat_text_time);
            icon = (CircleImageView) itemView.findViewById(R.id.private_chat_img_member_pic);
        }
    }
}
