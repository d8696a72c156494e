/*
 * Adapts a ranked member list to ListView rows. Each row shows the rank number, a crown for ranks
 * 1 to 3, a photo, the name and a count message chosen by ranking type. Rows change only through
 * addAll, which can clear the list first and then notifies the ListView. getView builds every row
 * from the item at its position and passes row taps to the listener given at construction.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.home.find;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnItemClickListener;
import com.eldevan.happy.twittergewe23x10ed.shared.object.TopMemberListObject;
import com.eldevan.happy.twittergewe23x10ed.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class FindTopMemberListAdapter  extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<TopMemberListObject> topList;
    /**
     * 1 or 2 selects which string resource formats the count; any other value leaves the count
     * text empty.
     */
    private int mTopType;
    private OnItemClickListener<TopMemberListObject> mItemClickListener;

    public FindTopMemberListAdapter(Context context, int topType, OnItemClickListener<TopMemberListObject> itemClickListener) {
        mContext = context;
        mTopType = topType;
        topList = new ArrayList<>();
        mItemClickListener = itemClickListener;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return topList.size();
    }

    @Override
    public TopMemberListObject getItem(int position) {
        if (position > getCount())
            return null;
        return topList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is simply the row position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TopMemberListObject item = getItem(position);
        // A new row view is inflated on every call, and convertView is not used.
        final View itemView = mInflater.inflate(R.layout.item_activity_topmember_list, parent, false);
        itemView.setBackground(mContext.getDrawable(R.drawable.button_white12p_red_selector));

        TextView numberTextView = itemView.findViewById(R.id.topmember_list_text_number);
        ImageView crownImageView = itemView.findViewById(R.id.topmember_list_image_crown);
        ImageView imageView = itemView.findViewById(R.id.topmember_list_image_user_photo);
        TextView nameTextView = itemView.findViewById(R.id.topmember_list_text_title);
        TextView countTextView = itemView.findViewById(R.id.topmember_list_text_count);
        itemView.findViewById(R.id.view_entry_divider);

        // 編號
        numberTextView.setText( "" +  item.TopNumber );

        // 前三個要顯示皇冠
        if(item.TopNumber == 1){
            crownImageView.setImageResource(R.drawable.ic_crown1);
            crownImageView.setVisibility(View.VISIBLE);
        }
        else if(item.TopNumber == 2){
            crownImageView.setImageResource(R.drawable.ic_crown2);
            crownImageView.setVisibility(View.VISIBLE);
        }
        else if(item.TopNumber == 3){
            crownImageView.setImageResource(R.drawable.ic_crown3);
            crownImageView.setVisibility(View.VISIBLE);
        }else{
            // 其他不顯示
            crownImageView.setVisibility(View.GONE);
        }

        // 顯示圖片
        GlideUtils.loadImageByGlide(mContext, item.Pic, imageView);

        // 顯示名稱
        nameTextView.setText(item.MemberName);

        // 顯示文字
        String countStr="";
        // Type 1 and type 2 each format item.Count into their own string resource.
        if(mTopType == 1){
            countStr= mContext.getString(R.string.find_text_topmember_message_type1, item.Count);
        }
        else if(mTopType == 2){
            countStr= mContext.getString(R.string.find_text_topmember_message_type2, item.Count);
        }
        countTextView.setText(countStr);

        // 點擊事件
        itemView.setOnClickListener( DebounceClick.wrap(v-> {
            // The listener may be null; in that case taps do nothing.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(item);
            }
        }));
        return itemView;
    }

    /**
     * With clearBeforeAdd true the list becomes exactly items, and with false items are appended.
     * Either way notifyDataSetChanged makes the ListView redraw its rows.
     */
    public void addAll(List<TopMemberListObject> items, boolean clearBeforeAdd) {
        if (clearBeforeAdd) {
            topList.clear();
        }
        topList.addAll(items);
        notifyDataSetChanged();
    }

}
