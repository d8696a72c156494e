/*
 * Renders a list of instant-messaging V2TIMMessage objects as chat rows in a RecyclerView, in four
 * row kinds: text or image, each for the current user or for someone else. Callers fill the
 * backing list through addAll, setData or addObject, and each of these sends the matching change
 * notice. getItemViewType picks the row kind from the sender ID and the element type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it and stores the
 * message in the holder's mItem. Click handlers read mItem when tapped and pass the message to the
 * GroupChatAdapterListener; rows of other users also load an avatar and fetch the sender's
 * location asynchronously.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.community;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.service.DefaultSuccessCallback;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.utils.GlideUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.TimSDKUtiles;
import com.eldevan.happy.twittergewe23x10ed.utils.TimeUtil;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMTextElem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GroupChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The tens digit marks the sender (1 for another user, 2 for the current user) and the units
     * digit the content (1 text, 2 image); the values only need to be distinct, since they pass
     * only between getItemViewType and onCreateViewHolder.
     */
    public static final int TYPE_USER_TEXT = 11;
    public static final int TYPE_ME_TEXT = 21;
    public static final int TYPE_USER_IMAGE = 12;
    public static final int TYPE_ME_IMAGE = 22;
    /**
     * Backing list for every row; getItemCount, getItemViewType and onBindViewHolder all index
     * into it, so it should change only through the methods below, which also notify the
     * RecyclerView.
     */
    private ArrayList<V2TIMMessage> mList;
    /**
     * Receives item and avatar clicks; it may be null, because each click handler checks it before
     * calling.
     */
    public GroupChatAdapterListener mListener;
    private Context mContext;
    /**
     * Read once in the constructor from the application's user info; getItemViewType compares each
     * message's sender against it to choose the own-message layouts, so a later change of
     * logged-in user is not seen by this adapter.
     */
    private String myUserID;

    public GroupChatAdapter(Context context, GroupChatAdapterListener itemClickListener) {
        mContext = context;
        mListener=itemClickListener;
        mList=new ArrayList<>();
        myUserID=MainApplication.getInstance().userInfo.userID;
    }

    /**
     * Callbacks fired from the row click handlers: item click for the message body or picture,
     * user-info click for another user's avatar; both receive the message bound to the tapped row.
     */
    public interface GroupChatAdapterListener {
        void onGroupChatAdapterItemClick(V2TIMMessage chatObject);
        void onGroupChatAdapterUserInfoClick(V2TIMMessage chatObject);
    }

    /**
     * location must be within 0..current size after any clearing, else ArrayList throws
     * IndexOutOfBoundsException. The change is announced as chatList.size() rows inserted at
     * location, or as a whole redraw when the list was cleared.
     */
    public ArrayList<V2TIMMessage> addAll(int location, ArrayList<V2TIMMessage> chatList, boolean isClean) {
        int len = chatList.size();
        if (isClean) {
            mList.clear();
        }
        mList.addAll(location, chatList);
        if (isClean) {
            notifyDataSetChanged();
        } else {
            // Example: with 5 rows, location 5 and 3 new messages, positions 5 to 7 are reported
            // as inserted, so the existing rows keep their views.
            notifyItemRangeInserted(location, len);
        }
        return mList;
    }
    /**
     * Appends at the end, after an optional clear, and always asks for a full redraw even when
     * nothing was cleared. Returns the adapter's own list rather than a copy, so edits to it
     * change what is shown without any notice.
     */
    public ArrayList<V2TIMMessage> addAll(ArrayList<V2TIMMessage> chatList, boolean isClean) {
        if (isClean) {
            mList.clear();
        }
        mList.addAll(chatList);
        notifyDataSetChanged();
        return mList;
    }

    /**
     * Adopts the caller's list object as the backing list instead of copying it; later edits by
     * the caller change the rows without a notice, and a later addAll with clearing also empties
     * the caller's list.
     */
    public ArrayList<V2TIMMessage> setData(ArrayList<V2TIMMessage> chatList) {
        mList = chatList;
        notifyDataSetChanged();
        return mList;
    }

    /**
     * Appends one message and reports only the new last position; for example, 4 rows become 5 and
     * position 4 is announced as inserted.
     */
    public ArrayList<V2TIMMessage> addObject(V2TIMMessage object) {
        mList.add(object);
        notifyItemInserted(mList.size() - 1);
        return mList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView;
        // Each view type maps to one layout and one holder class; onBindViewHolder casts to the
        // holder class chosen here, so the two switches must stay in step.
        switch (viewType) {
            case TYPE_USER_TEXT:
                inflatedView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_activity_chat_list_user_text, parent, false);
                return new UserTextViewHolder(inflatedView);
            case TYPE_USER_IMAGE:
                inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_chat_list_user_image, parent, false);
                return new UserPhotoViewHolder(inflatedView);
            case TYPE_ME_IMAGE:
                inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_private_chat_list_me_image, parent, false);
                return new MePhotoViewHolder(inflatedView);
            // TYPE_ME_TEXT shares the default branch, so any unknown view type also gets the
            // own-text row.
            case TYPE_ME_TEXT:

            default:
                inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_private_chat_list_me_text, parent, false);
                return new MeTextViewHolder(inflatedView);
        }
    }

    @Override
    public int getItemViewType(int p) {
        // Only image elements get an image row; text and every other element type fall back to the
        // text row for the same sender side.
        V2TIMMessage v2TIMMessage = mList.get(p);
        int elemType = v2TIMMessage.getElemType();
        // Ownership is decided by comparing the sender ID with myUserID; for example, a message
        // whose sender equals myUserID and whose element is an image yields TYPE_ME_IMAGE (22).
        if (v2TIMMessage.getSender().equals(myUserID)) {
            switch (elemType) {
                case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                    return TYPE_ME_IMAGE;
                default:
                    return TYPE_ME_TEXT;
            }
        } else {
            switch (elemType) {
                case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                    return TYPE_USER_IMAGE;
                default:
                    return TYPE_USER_TEXT;
            }
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Binding mirrors getItemViewType, because each branch casts holder to the class created
        // for that view type.
        V2TIMMessage v2TIMMessage = mList.get(position);
        int elemType = v2TIMMessage.getElemType();
        //自己
        Log.d("GroupChatAdapter","GroupChatAdapter getSender:"+v2TIMMessage.getSender());
        Log.d("GroupChatAdapter","GroupChatAdapter myUserID:"+myUserID);
        // Here ownership comes from isSelf() rather than from the sender ID; the casts below need
        // isSelf() to agree with the sender-ID test in getItemViewType, which chose the holder's
        // class.
        if (v2TIMMessage.isSelf()) {
            switch (elemType) {
                case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE :
                    V2TIMImageElem v2TIMImageElem = v2TIMMessage.getImageElem();
                    List<V2TIMImageElem.V2TIMImage> imageList = v2TIMImageElem.getImageList();
                    MePhotoViewHolder mePhotoViewHolder = (MePhotoViewHolder) holder;
                    mePhotoViewHolder.mItem = v2TIMMessage;
                    // Only the image entry of the LARGE type is loaded. If the list has none, the
                    // ImageView keeps its previous picture.
                    for(V2TIMImageElem.V2TIMImage image : imageList) {
                        String UUID = image.getUUID();
                        int type = image.getType(); //0:原始图片 1:缩略图 2:大图
                        int size = image.getSize();
                        int width = image.getWidth();
                        int height = image.getHeight();

                        if(type==V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE){
                            GlideUtils.loadImageByGlide(mContext, image.getUrl(),mePhotoViewHolder.imageView);
                        }
                    }
                    mePhotoViewHolder.timeText.setText(TimeUtil.getChatTimeStr(v2TIMMessage.getTimestamp()));

                    // Each bind sets a new listener, which replaces the previous one, and it reads
                    // mItem at click time, so a recycled view reports the message it currently
                    // shows.
                    mePhotoViewHolder.imageView.setOnClickListener(DebounceClick.wrap(v -> {
                        if (null != mListener) {
                            mListener.onGroupChatAdapterItemClick(((MePhotoViewHolder) holder).mItem);
                        }
                    }));
                    break;
                // Other element types get the text row (see getItemViewType); with no text element
                // the message text is left empty.
                case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                default:
                    // Text elements and all other element types land here, matching the text
                    // holder that getItemViewType chose for them.
                    MeTextViewHolder meTextViewHolder = (MeTextViewHolder) holder;
                    meTextViewHolder.mItem = v2TIMMessage;
                    V2TIMTextElem v2TIMTextElem = v2TIMMessage.getTextElem();
                    meTextViewHolder.messageText.setText(v2TIMTextElem != null ? v2TIMTextElem.getText() : "");
                    meTextViewHolder.timeText.setText(TimeUtil.getChatTimeStr(v2TIMMessage.getTimestamp()));
                    meTextViewHolder.messageText.setOnClickListener(DebounceClick.wrap(v -> {
                        if (null != mListener) {
                            mListener.onGroupChatAdapterItemClick(((MeTextViewHolder) holder).mItem);
                        }
                    }));
                    meTextViewHolder.messageText.setVisibility(View.GONE);
                    // Of the two visibility calls the last one wins, so the message view ends up
                    // visible.
                    meTextViewHolder.messageText.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            switch (elemType) {
                case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                    V2TIMImageElem v2TIMImageElem = v2TIMMessage.getImageElem();
                    List<V2TIMImageElem.V2TIMImage> imageList = v2TIMImageElem.getImageList();
                    UserPhotoViewHolder userPhotoViewHolder = (UserPhotoViewHolder) holder;
                    userPhotoViewHolder.mItem = v2TIMMessage;
                    for(V2TIMImageElem.V2TIMImage image : imageList) {
                        String UUID = image.getUUID();
                        int type = image.getType(); //0:原始图片 1:缩略图 2:大图

                        int size = image.getSize();
                        int width = image.getWidth();
                        int height = image.getHeight();
                        if(type==V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE){
                            GlideUtils.loadImageByGlide(mContext, image.getUrl(),userPhotoViewHolder.imageView);
                        }
                    }
                    // Rows from other users show the sender's nickname.
                    userPhotoViewHolder.nameText.setText(v2TIMMessage.getNickName());
                    userPhotoViewHolder.timeText.setText(TimeUtil.getChatTimeStr(v2TIMMessage.getTimestamp()));
                    userPhotoViewHolder.imageView.setOnClickListener(DebounceClick.wrap(v -> {
                        if (null != mListener) {
                            mListener.onGroupChatAdapterItemClick(((UserPhotoViewHolder) holder).mItem);
                        }
                    }));

                    // The sender's avatar comes from the message's face URL; tapping it reports a
                    // user-info click rather than an item click.
                    GlideUtils.loadImageByGlide(mContext, v2TIMMessage.getFaceUrl(),userPhotoViewHolder.icon);


                    userPhotoViewHolder.icon.setOnClickListener(DebounceClick.wrap(v -> {
                        if (null != mListener) {
                            mListener.onGroupChatAdapterUserInfoClick(((UserPhotoViewHolder) holder).mItem);
                        }
                    }));
                    // Looked up with the sender's ID. The callback writes into the holder captured
                    // at bind time, so a late reply lands on whatever message that holder shows by
                    // then.
                    TimSDKUtiles.getTimLocation(v2TIMMessage.getSender(), new DefaultSuccessCallback<String>() {
                        @Override
                        public void Success(String s) {
                            userPhotoViewHolder.locationText.setText(s);
                        }

                        @Override
                        public void Failed(String errString) {
                            // On failure the row shows the fixed no-location string from resources
                            // instead of the error text.
                            userPhotoViewHolder.locationText.setText(mContext.getResources().getString(R.string.setting_text_no_location));
                        }
                    });
                    break;
                case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                default:
                    UserTextViewHolder userTextViewHolder = (UserTextViewHolder) holder;
                    userTextViewHolder.mItem = v2TIMMessage;
                    // The name card is only logged; the name shown below is the nickname.
                    Log.d("GroupChatAdapter","GroupChatAdapter nameCard:"+v2TIMMessage.getNameCard());
                    V2TIMTextElem v2TIMTextElem = v2TIMMessage.getTextElem();
                    userTextViewHolder.nameText.setText(v2TIMMessage.getNickName());
                    // An empty string is shown when the message has no text element, as for
                    // non-text types routed to this row.
                    userTextViewHolder.messageText.setText(v2TIMTextElem != null ? v2TIMTextElem.getText() : "");
                    userTextViewHolder.timeText.setText(TimeUtil.getChatTimeStr(v2TIMMessage.getTimestamp()));
                    userTextViewHolder.messageText.setOnClickListener(DebounceClick.wrap(v -> {
                        if (null != mListener) {
                            mListener.onGroupChatAdapterItemClick(((UserTextViewHolder) holder).mItem);
                        }
                    }));

                    GlideUtils.loadImageByGlide(mContext, v2TIMMessage.getFaceUrl(),userTextViewHolder.icon);


                    userTextViewHolder.icon.setOnClickListener(DebounceClick.wrap(v -> {
                        if (null != mListener) {
                            mListener.onGroupChatAdapterUserInfoClick(((UserTextViewHolder) holder).mItem);
                        }
                    }));
                    userTextViewHolder.messageText.setVisibility(View.GONE);
                    userTextViewHolder.messageText.setVisibility(View.VISIBLE);
                    // Same sender-location lookup as the image row; the reply writes into this
                    // holder's location view whenever it arrives.
                    TimSDKUtiles.getTimLocation(v2TIMMessage.getSender(), new DefaultSuccessCallback<String>() {
                        @Override
                        public void Success(String s) {
                            userTextViewHolder.locationText.setText(s);
                        }

                        @Override
                        public void Failed(String errString) {
                            userTextViewHolder.locationText.setText(mContext.getResources().getString(R.string.setting_text_no_location));
                        }
                    });
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the size of the backing list; an empty list shows no rows.
        return mList.size();
    }

    /**
     * 用户訊息
     */
    public class UserTextViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once per holder and reused on every bind; each ID must exist in the
         * layout inflated for this holder, or findViewById returns null and binding throws.
         */
        public final View mView;
        public final CircleImageView icon;
        public final TextView nameText;
        public final TextView locationText;
        public final TextView messageText;
        public final TextView timeText;
        /**
         * Message last bound to this holder; onBindViewHolder sets it and the click handlers read
         * it.
         */
        public V2TIMMessage mItem;

        public UserTextViewHolder(View view) {
            super(view);
            mView = view;
            nameText = (TextView) view.findViewById(R.id.text_sender_name);
            locationText = (TextView) view.findViewById(R.id.text_location);
            messageText = (TextView) view.findViewById(R.id.private_chat_text_message);
            timeText = (TextView) view.findViewById(R.id.private_chat_text_time);
            icon = (CircleImageView) view.findViewById(R.id.private_chat_img_member_pic);
        }

    }



    /**
     * 用户照片訊息
     */
    public class UserPhotoViewHolder extends RecyclerView.ViewHolder {
        /**
         * Uses the same name, location, time and avatar IDs as the text holder, plus
         * private_chat_img for the picture.
         */
        public final View mView;
        public final CircleImageView icon;
        public final ImageView imageView;
        public final TextView nameText;
        public final TextView locationText;
        public final TextView timeText;
        public V2TIMMessage mItem;

        public UserPhotoViewHolder(View view) {
            super(view);
            mView = view;
            icon = (CircleImageView) view.findViewById(R.id.private_chat_img_member_pic);
            nameText = (TextView) view.findViewById(R.id.text_sender_name);
            locationText = (TextView) view.findViewById(R.id.text_location);
            imageView = (ImageView) view.findViewById(R.id.private_chat_img);
            timeText = (TextView) view.findViewById(R.id.private_chat_text_time);
        }

    }

    /**
     * 自己的文字訊息
     */
    public class MeTextViewHolder extends RecyclerView.ViewHolder {
        /**
         * Own rows have no name, avatar or location views, so onBindViewHolder sets only the
         * message and the time here.
         */
        public final View mView;
        public final TextView messageText;
        public final TextView timeText;
        public V2TIMMessage mItem;

        MeTextViewHolder(View view) {
            super(view);
            mView = view;
            messageText = (TextView) view.findViewById(R.id.private_chat_text_message);
            timeText = (TextView) view.findViewById(R.id.private_chat_text_time);
        }

    }

    /**
     * 自己的照片訊息
     */
    public class MePhotoViewHolder extends RecyclerView.ViewHolder {
        /**
         * The picture view receives the LARGE image entry; its click handler reports the message
         * held in mItem.
         */
        public final View mView;
        public final ImageView imageView;
        public final TextView timeText;
        public V2TIMMessage mItem;

        public MePhotoViewHolder(View view) {
            super(view);
            mView = view;
            imageView = (ImageView) view.findViewById(R.id.private_chat_img);
            timeText = (TextView) view.findViewById(R.id.private_chat_text_time);
        }

    }

}
