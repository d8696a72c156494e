/*
 * Renders a two-sided chat in a RecyclerView from PrivateChatObject rows kept in an internal list,
 * which addAll and addObject grow while sending the matching change notifications. getItemViewType
 * sorts each row by side and by Type. Side depends on whether isMyMessage matches the member ID
 * read from MainApplication at construction, and Type 1 means text while other values mean a
 * photo. onCreateViewHolder inflates one of four layouts for that code, and onBindViewHolder
 * repeats the same tests to cast the holder back. Each bound row gets a DebounceClick-wrapped
 * listener that passes the holder's current item to the constructor's listener, if one was given.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnItemClickListener;
import com.eldevan.happy.twittergewe23x10ed.shared.object.PrivateChatObject;
import com.eldevan.happy.twittergewe23x10ed.utils.GlideUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ServiceChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes: the tens digit separates the other party (1) from the local user (2), and
     * the units digit separates text (1) from photo (2). getItemViewType returns these codes and
     * onCreateViewHolder switches on them.
     */
    public final static int TYPE_USER_MESSAGE = 11;
    public final static int TYPE_USER_PHOTO = 12;
    public final static int TYPE_ME_MESSAGE = 21;
    public final static int TYPE_ME_PHOTO = 22;

    private ArrayList<PrivateChatObject> mList;
    private Context mContext;

    private OnItemClickListener<PrivateChatObject> mItemClickListener;

    /**
     * Set once in the constructor, so a later change to the application's userInfo is not seen
     * here; it decides which side every row is drawn on.
     */
    private String myMemberID;

    public ServiceChatAdapter(Context context, OnItemClickListener<PrivateChatObject> itemClickListener) {
        mContext = context;
        mItemClickListener = itemClickListener;
        mList = new ArrayList<>();
        myMemberID = MainApplication.getInstance().userInfo.memberID;
    }

    /**
     * Inserts chatList at index, so 0 puts the batch ahead of existing rows. index must lie
     * between 0 and the list size after any clear, or addAll throws IndexOutOfBoundsException. The
     * live backing list is returned, so edits through it bypass adapter notifications. A clear
     * redraws the whole list.
     */
    public ArrayList<PrivateChatObject> addAll(int index, ArrayList<PrivateChatObject> chatList, boolean isClear) {
        // The size is read from the incoming batch and used only for the range notification. For
        // example, inserting 3 rows at index 0 into 10 notifies positions 0 to 2, and the old rows
        // shift to 3 to 12.
        int length = chatList.size();
        // The clear runs before the insert, so with isClear true the only index that addAll
        // accepts is 0.
        if (isClear)
            mList.clear();

        mList.addAll(index, chatList);
        if (isClear)
            notifyDataSetChanged();
        else
            notifyItemRangeInserted(index, length);
        return mList;
    }

    /**
     * Appends chatList after the existing rows, or replaces them when isClear is true, and redraws
     * the whole list instead of notifying a range. It returns the live backing list.
     */
    public ArrayList<PrivateChatObject> addAll(ArrayList<PrivateChatObject> chatList, boolean isClear) {
        if (isClear)
            mList.clear();

        mList.addAll(chatList);
        notifyDataSetChanged();
        return mList;
    }

    public ArrayList<PrivateChatObject> addObject(PrivateChatObject object) {
        mList.add(object);
        // The new row is always last, so its position is size - 1; the sixth row, for example,
        // lands at 5.
        notifyItemInserted(mList.size() - 1);
        return mList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // TYPE_ME_MESSAGE has no case of its own and falls to default, which inflates the
        // local-user text layout; any other code not listed gets that layout too.
        switch (viewType) {
            case TYPE_USER_MESSAGE: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_private_chat_list_user_text, parent, false);
                return new UserTextViewHolder(view);
            }
            case TYPE_USER_PHOTO: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_private_chat_list_user_image, parent, false);
                return new UserPhotoViewHolder(view);
            }
            case TYPE_ME_PHOTO: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_private_chat_list_me_image, parent, false);
                return new MePhotoViewHolder(view);
            }
            default: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_private_chat_list_me_text, parent, false);
                return new MeTextViewHolder(view);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        PrivateChatObject object = mList.get(position);
        // Type 1 picks a text layout; every other Type value maps to a photo layout.
        if (object.isMyMessage(myMemberID))
            return object.Type == 1 ? TYPE_ME_MESSAGE : TYPE_ME_PHOTO;
        else
            return object.Type == 1 ? TYPE_USER_MESSAGE : TYPE_USER_PHOTO;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // These tests repeat getItemViewType's tests, so each cast matches the holder class that
        // onCreateViewHolder built for this position.
        PrivateChatObject object = mList.get(position);
        if (object.isMyMessage(myMemberID)) {
            if (object.Type == 1) {
                MeTextViewHolder meViewHolder = (MeTextViewHolder) holder;
                meViewHolder.mItem = object;
                meViewHolder.messageText.setText(object.Message);
                meViewHolder.timeText.setText(object.Time);
                // The listener is replaced on each bind and reads mItem from the holder at click
                // time, so a recycled view reports the row it currently shows.
                meViewHolder.mView.setOnClickListener(DebounceClick.wrap(v ->
                {
                    if (null != mItemClickListener)
                        mItemClickListener.onItemClick(((MeTextViewHolder) holder).mItem);
                }));
                meViewHolder.messageText.setVisibility(View.GONE);
                meViewHolder.messageText.setVisibility(View.VISIBLE);
            } else if (object.Type == 2) {
                MePhotoViewHolder mePhotoViewHolder = (MePhotoViewHolder) holder;
                mePhotoViewHolder.mItem = object;
                // For photo rows the Message field holds the image source handed to Glide, not
                // text.
                GlideUtils.loadImageByGlide(mContext, object.Message, mePhotoViewHolder.imageView);
                mePhotoViewHolder.timeText.setText(object.Time);
                mePhotoViewHolder.mView.setOnClickListener(DebounceClick.wrap(v ->
                {
                    if (null != mItemClickListener)
                        mItemClickListener.onItemClick(((MePhotoViewHolder) holder).mItem);
                }));
            }
        } else {
            if (object.Type == 1) {
                UserTextViewHolder userViewHolder = ((UserTextViewHolder) holder);
                userViewHolder.mItem = object;
                userViewHolder.messageText.setText(object.Message);
                userViewHolder.timeText.setText(object.Time);
                // Rows from the other party also load the sender's avatar from Pic into the round
                // icon; local-user rows have no avatar.
                GlideUtils.loadImageByGlide(mContext, object.Pic, userViewHolder.icon);
                userViewHolder.mView.setOnClickListener(DebounceClick.wrap(v ->
                {
                    if (null != mItemClickListener)
                        mItemClickListener.onItemClick(((UserTextViewHolder) holder).mItem);
                }));
                userViewHolder.messageText.setVisibility(View.GONE);
                userViewHolder.messageText.setVisibility(View.VISIBLE);
            } else if (object.Type == 2) {
                UserPhotoViewHolder userPhotoViewHolder = (UserPhotoViewHolder) holder;
                userPhotoViewHolder.mItem = object;
                GlideUtils.loadImageByGlide(mContext, object.Pic, userPhotoViewHolder.icon);
                GlideUtils.loadImageByGlide(mContext, object.Message, userPhotoViewHolder.imageView);
                userPhotoViewHolder.timeText.setText(object.Time);
                userPhotoViewHolder.mView.setOnClickListener(DebounceClick.wrap(v ->
                {
                    if (null != mItemClickListener)
                        mItemClickListener.onItemClick(((UserPhotoViewHolder) holder).mItem);
                }));
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Views of a local-user text row; mItem is rewritten on every bind and read back by the click
     * listener.
     */
    public class MeTextViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final TextView messageText;
        public final TextView timeText;
        public PrivateChatObject mItem;

        MeTextViewHolder(View view) {
            super(view);
            mView = view;
            messageText = view.findViewById(R.id.private_chat_text_message);
            timeText = view.findViewById(R.id.private_chat_text_time);
        }
    }

    /**
     * Text row for the other party, which adds the avatar icon to the fields of the local-user
     * text row.
     */
    public class UserTextViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final TextView messageText;
        public final TextView timeText;
        public final CircleImageView icon;
        public PrivateChatObject mItem;

        public UserTextViewHolder(View view) {
            super(view);
            mView = view;
            messageText = view.findViewById(R.id.private_chat_text_message);
            timeText = view.findViewById(R.id.private_chat_text_time);
            icon = view.findViewById(R.id.private_chat_img_member_pic);
        }
    }

    /**
     * Photo row for the other party: an avatar plus the picture view, which uses the same
     * private_chat_img id as MePhotoViewHolder.
     */
    public class UserPhotoViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final ImageView imageView;
        public final TextView timeText;
        public final CircleImageView icon;
        public PrivateChatObject mItem;

        public UserPhotoViewHolder(View view) {
            super(view);
            mView = view;
            imageView = view.findViewById(R.id.private_chat_img);
            timeText = view.findViewById(R.id.private_chat_text_time);
            icon = view.findViewById(R.id.private_chat_img_member_pic);
        }
    }

    /**
     * Local-user photo row, which has only the picture and the time and no avatar.
     */
    public class MePhotoViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final ImageView imageView;
        public final TextView timeText;
        public PrivateChatObject mItem;

        public MePhotoViewHolder(View view) {
            super(view);
            mView = view;
            imageView = view.findViewById(R.id.private_chat_img);
            timeText = view.findViewById(R.id.private_chat_text_time);
        }
    }
}
