/*
 * Backs a settings list: SettingListObject rows are kept in one list that addAll fills, and
 * getView styles each row by its type. Title rows are plain headers with no listener. Version rows
 * are centered and report a long press. Item rows are tappable through a debounced click and show
 * an arrow. Both the long press and the tap hand the row's object to the listener given to the
 * constructor, which may be null. Each row's height comes from its itemDpHeight, converted to
 * pixels.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.profile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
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
import com.eldevan.happy.twittergewe23x10ed.shared.object.SettingListObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ScreenInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingListAdapter extends BaseAdapter {
    private Context mContext;
    private List<SettingListObject> mActions;
    private OnItemClickListener<SettingListObject> mItemClickListener;
    private LayoutInflater mInflater;
    private int spacing;

    public SettingListAdapter(Context context, OnItemClickListener<SettingListObject> onItemClickListener) {
        mContext = context;
        mActions = new ArrayList<>();
        mItemClickListener = onItemClickListener;
        mInflater = LayoutInflater.from(context);
        this.spacing = mContext.getResources().getDimensionPixelSize(R.dimen.spacing_50dp);
    }

    @Override
    public int getCount() {
        return mActions.size();
    }

    @Override
    public SettingListObject getItem(int position) {
        // Positions at or past the end return null instead of raising an index exception.
        if (position >= getCount()) {
            return null;
        }
        return mActions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids shift whenever addAll replaces or appends
        // data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SettingListObject object = getItem(position);

        // A fresh row is inflated on every call and convertView is not reused. Each row therefore
        // starts from the layout defaults, and no styling or listener carries over from a row of
        // another type.
        View itemView = mInflater.inflate(R.layout.item_activity_setting_list, parent, false);

        @SuppressLint("WrongViewCast")
        ImageView ImageIcon = itemView.findViewById(R.id.setting_image_icon);
        @SuppressLint("WrongViewCast")
        TextView TextTitle = itemView.findViewById(R.id.setting_text_title);
        @SuppressLint("WrongViewCast")
        TextView TextDetail = itemView.findViewById(R.id.setting_text_detail);
        @SuppressLint("WrongViewCast")
        ImageView ImageArrow = itemView.findViewById(R.id.setting_image_arrow);

        View ViewEntryDivider = itemView.findViewById(R.id.view_entry_divider);

        // Any type other than the three handled keeps the layout defaults, with no height override
        // and no listener.
        switch (object.type) {
            default:
                break;
            case Title:

                //title
                TextTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                // dp2px converts itemDpHeight for the device density. The row sits in an
                // AbsListView, which takes its own LayoutParams type.
                itemView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenInfoUtil.dp2px(mContext, object.itemDpHeight)));
                itemView.setBackgroundColor(Color.TRANSPARENT);
                ImageArrow.setVisibility(View.GONE);
                itemView.setEnabled(false);

                break;
            case Version:
                //version
                TextTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                TextTitle.setGravity(Gravity.CENTER);
                itemView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenInfoUtil.dp2px(mContext, object.itemDpHeight)));
                itemView.setBackgroundColor(Color.TRANSPARENT);
                ImageArrow.setVisibility(View.GONE);

                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemClick(object);
                        }
                        // Returning false reports the long press as not consumed, so the view's
                        // ordinary long-click handling still runs after the listener.
                        return false;
                    }
                });

                break;
            case Item:
                //setting item
                TextTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
                itemView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenInfoUtil.dp2px(mContext, object.itemDpHeight)));
                itemView.setBackground(mContext.getDrawable(R.drawable.button_white12p_red_selector));
                ImageArrow.setVisibility(View.VISIBLE);

                itemView.setOnClickListener(DebounceClick.wrap(v -> {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(object);
                    }
                }));


                // Only the Item row whose itemID is the change-account string resource gets
                // color_d75a4a. Every other Item row gets gray_9b9b9b.
                if (object.itemID == R.string.setting_text_list_item_change_account) {
                    TextTitle.setTextColor(mContext.getResources().getColor(R.color.color_d75a4a));
                } else {
                    TextTitle.setTextColor(mContext.getResources().getColor(R.color.gray_9b9b9b));
                }
                break;
        }

        //text
        TextTitle.setText(object.itemName);
        TextDetail.setText(object.itemDetail);

        return itemView;
    }

    /**
     * Appends datas to the end, or replaces the contents when clearBeforeAdd is true. For example,
     * three rows plus addAll of two gives five rows with false and two rows with true.
     * notifyDataSetChanged then makes the list redraw from getCount and getView.
     */
    public void addAll(List<SettingListObject> datas, boolean clearBeforeAdd) {
        if (clearBeforeAdd) {
            mActions.clear();
        }

        mActions.addAll(datas);
        notifyDataSetChanged();
    }
}
