/*
 * Shows inbox notices in a RecyclerView. addAll fills or replaces a list the adapter owns, and
 * onBindViewHolder copies each entry's member name and picture into a row inflated from the notice
 * layout. Tapping a row passes the entry bound to it to the listener given at construction. The
 * list changes only through addAll, which redraws every row.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnItemClickListener;
import com.eldevan.happy.twittergewe23x10ed.shared.object.InboxListObject;
import com.eldevan.happy.twittergewe23x10ed.utils.GlideUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class NoticeListAdapter extends RecyclerView.Adapter<NoticeListAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Starts empty and is never null. addAll returns this same list object, so callers hold a live
     * reference to it, not a separate copy.
     */
    private ArrayList<InboxListObject> mList;
    private OnItemClickListener<InboxListObject> mItemClickListener;

    public NoticeListAdapter(Context context, OnItemClickListener<InboxListObject> onItemClickListener){
        mContext = context;
        mItemClickListener = onItemClickListener;
        mList = new ArrayList<>();
    }


    /**
     * Appends inboxList to the held list, emptying the list first when clearBeforeAdd is true,
     * then redraws every row. For example, with 3 rows held, adding 2 gives 5 rows, or 2 rows if
     * clearBeforeAdd is set.
     */
    public ArrayList<InboxListObject> addAll(ArrayList<InboxListObject> inboxList, boolean clearBeforeAdd){
        if(clearBeforeAdd){
            mList.clear();
        }
        mList.addAll(inboxList);
        notifyDataSetChanged();
        return mList;
    }
    @NonNull
    @Override
    public NoticeListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_notice_list, parent, false);
        return new NoticeListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final NoticeListAdapter.ViewHolder holder, int position) {
        // The click lambda reads holder.mItem when the tap happens, not when the row is first
        // bound, so a recycled row reports the entry it shows now.
        holder.mItem = mList.get(position);
        holder.userNameText.setText(mList.get(position).MemberName);
        String message = mContext.getString(R.string.inbox_text_list_follow_message);
        holder.messageText.setText(message);
        GlideUtils.loadImageByGlide(mContext,mList.get(position).Pic, holder.userPic);

        // Taps go through DebounceClick.wrap, and a listener given as null makes taps do nothing.
        holder.mView.setOnClickListener(DebounceClick.wrap(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(holder.mItem);
            }
        }));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        public final View mView;
        public final CircleImageView userPic;
        public final TextView userNameText;
        public final TextView messageText;
        public final ImageView arrowIcon;
        /**
         * Set on every bind and read when the row is tapped.
         */
        public InboxListObject mItem;


        public ViewHolder(View view){
            super(view);
            mView = view;

            userPic = view.findViewById(R.id.notice_list_img_user_pic);
            userNameText = view.findViewById(R.id.notice_list_text_user_name);
            messageText = view.findViewById(R.id.notice_list_text_message);
            arrowIcon = view.findViewById(R.id.notice_list_image_arrow);
        }
    }
}
