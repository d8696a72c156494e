/*
 * Backs the profile edit ListView: each row shows an item's title and current value, takes its
 * height from itemDpHeight, and sends taps to the listener given at construction. A fresh row view
 * is inflated on every getView call, so after notifyDataSetChanged each row shows the item's
 * current itemValue. addAll is the only way items enter the list.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnItemClickListener;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ProfileEditListObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ScreenInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class ProfileEditListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Owned by the adapter and changed only through addAll; it starts empty, so getCount is 0
     * until the first addAll.
     */
    private List<ProfileEditListObject> mActions;
    private OnItemClickListener<ProfileEditListObject> mItemClickListener;

    public ProfileEditListAdapter(Context context, OnItemClickListener<ProfileEditListObject> itemClickListener) {
        mContext = context;
        mActions = new ArrayList<>();
        mItemClickListener = itemClickListener;
        mInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return mActions.size();
    }

    @Override
    public ProfileEditListObject getItem(int position) {
        if(position > getCount())
            return null;
        return mActions.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is captured in a final local so the click lambda below reports the row it was
        // built for.
        final ProfileEditListObject item = getItem(position);
        View view = mInflater.inflate(R.layout.item_activity_profile_edit_list, parent, false);

        ImageView icon = view.findViewById(R.id.profile_edit_image_icon);
        TextView titleTextView = view.findViewById(R.id.profile_edit_text_title);
        TextView detailTextView = view.findViewById(R.id.profile_edit_text_detail);
        ImageView arrow = view.findViewById(R.id.profile_edit_image_arrow);
        View divider = view.findViewById(R.id.view_entry_divider);
        // itemDpHeight is in dp and converted to pixels for this screen before it becomes the row
        // height.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenInfoUtil.dp2px(mContext, item.itemDpHeight)));
        view.setBackground(mContext.getDrawable(R.drawable.button_white12p_red_selector));

        arrow.setVisibility(View.VISIBLE);
        // A null listener turns taps into no-ops instead of failing.
        view.setOnClickListener(DebounceClick.wrap(v -> {
            if(mItemClickListener != null) {
                mItemClickListener.onItemClick(item);
            }
        }));
        titleTextView.setText(item.itemTitle);
        detailTextView.setText(item.itemValue);

        return view;
    }

    /**
     * With isReload true the list is replaced, with false the new items are appended; both cases
     * notify the ListView to redraw.
     */
    public void addAll(List<ProfileEditListObject> actionList, boolean isReload) {
        if(isReload) {
            mActions.clear();
        }
        mActions.addAll(actionList);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across a reload.
        return position;
    }
}
