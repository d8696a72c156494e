/*
 * RecyclerView adapter that keeps its own list of focus entries. addAll fills that list, and each
 * row shows the member's name and an avatar loaded through GlideUtils. A tap reports the row's
 * current item to the listener given in the constructor.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnItemClickListener;
import com.eldevan.happy.twittergewe23x10ed.shared.object.FocuseListObject;
import com.eldevan.happy.twittergewe23x10ed.utils.GlideUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Description：關注列表用 Adapter
 */
public class FocusListAdapter extends RecyclerView.Adapter<FocusListAdapter.ViewHolder> {
    private ArrayList<FocuseListObject> mList;
    private Context mContext;
    private OnItemClickListener<FocuseListObject> mItemClickListener;

    public FocusListAdapter(Context context, OnItemClickListener<FocuseListObject> itemClickListener) {
        this.mContext = context;
        this.mItemClickListener = itemClickListener;
        this.mList = new ArrayList<>();
    }

    /**
     * With clear true the contents are replaced, and with false the items are appended. The
     * returned value is the adapter's own internal list, not a copy. notifyDataSetChanged rebinds
     * every row, whatever changed.
     */
    public ArrayList<FocuseListObject> addAll(ArrayList<FocuseListObject> items, boolean clear) {
        if (clear) {
            mList.clear();
        }
        mList.addAll(items);
        notifyDataSetChanged();
        return mList;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_activity_focus_list, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // 取得選到那筆資料
        holder.mItem = mList.get(position);

        // 會員名稱與頭像
        holder.nameText.setText(mList.get(position).MemberName);
        // Avatar URL taken from Pic and loaded by GlideUtils into the circular view.
        GlideUtils.loadImageByGlide(mContext, mList.get(position).Pic, holder.icon);
        // 點選事件處理
        holder.mView.setOnClickListener(DebounceClick.wrap(view -> {
            // mItem is read at click time, so a reused holder reports the item it was bound to
            // most recently; a null listener makes taps do nothing.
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
     * ViewHolder
     * Description：找view元件顯示資料
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        // xml 中對應元件
        public final TextView nameText; //玩家名稱
        public final CircleImageView icon; //大頭照

        // 目前選到的資料
        public FocuseListObject mItem;

        /**
         * Looks up the name and avatar views once per holder so binding does not search the row
         * again.
         */
        public ViewHolder(View view) {
            super(view);
            mView = view;
            nameText = view.findViewById(R.id.focus_list_text_title);
            icon = view.findViewById(R.id.focus_list_image_icon);
        } // ViewHorder
    }

}
