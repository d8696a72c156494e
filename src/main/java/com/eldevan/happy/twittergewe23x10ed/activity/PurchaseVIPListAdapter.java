/*
 * Shows the VIP plans as ListView rows. Each row has an icon loaded with Glide, a title, a
 * description, a price with a "¥ " prefix and an old price drawn with a strike-through. The list
 * is filled through addAll. Every row sends taps, wrapped by DebounceClick, to the
 * OnItemClickListener given at construction. getView inflates a new row on every call instead of
 * reusing convertView.
 */
package com.eldevan.happy.twittergewe23x10ed.activity;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnItemClickListener;
import com.eldevan.happy.twittergewe23x10ed.shared.object.PayVipGoldListObject;
import com.eldevan.happy.twittergewe23x10ed.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class PurchaseVIPListAdapter extends BaseAdapter
{
    private Context mContext;
    private List<PayVipGoldListObject> vipPayList;
    private OnItemClickListener<PayVipGoldListObject> mItemClickListener;
    private LayoutInflater mInflater;

    public PurchaseVIPListAdapter(Context context, OnItemClickListener<PayVipGoldListObject> itemClickListener)
    {
        mContext = context;
        vipPayList = new ArrayList<PayVipGoldListObject>();
        mItemClickListener = itemClickListener;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return vipPayList.size();
    }

    @Override
    public PayVipGoldListObject getItem(int position)
    {
        // A position at or past the end returns null instead of throwing. A negative position
        // still reaches List.get.
        if (position >= getCount())
            return null;

        return vipPayList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row position is used as the ID, so IDs change when the list is reloaded.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        PayVipGoldListObject item;
        View contentView;
        item = getItem(position);

        // convertView is ignored, so each call builds a fresh row and the click handler below
        // always holds this position's item.
        contentView = mInflater.inflate(R.layout.item_activity_purchase_vip_list, parent, false);

        ImageView icon = (ImageView) contentView.findViewById(R.id.pay_vip_image_icon);
        TextView title = (TextView) contentView.findViewById(R.id.pay_vip_text_title);
        TextView desc = (TextView) contentView.findViewById(R.id.pay_vip_text_desc);
        TextView money = (TextView) contentView.findViewById(R.id.pay_vip_text_money);
        TextView old_money = (TextView) contentView.findViewById(R.id.profile_edit_text_old_money);
        View divider = contentView.findViewById(R.id.view_entry_divider);
        if(old_money != null) {
            // The strike-through flag is combined with the flags already on the paint, so existing
            // flags such as anti-aliasing are kept.
            old_money.getPaint().setFlags(old_money.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        contentView.setBackground(mContext.getDrawable(R.drawable.button_1affffff_red_selector));
        contentView.setOnClickListener(DebounceClick.wrap(v -> {
            if (null != mItemClickListener)
            {
                mItemClickListener.onItemClick(item);
            }
        }));

        title.setText(item.Title);
        desc.setText(item.Desc);

        // The price is built by string concatenation. For example, Money 30 is shown as "¥ 30".
        money.setText("¥ " + item.Money);
        // MoneyDesc fills the struck-through old-price field.
        old_money.setText(item.MoneyDesc);

        GlideUtils.loadImageByGlide(mContext, item.Pic, icon);

        return contentView;
    }

    /**
     * When isClear is true the new entries replace the list; otherwise they are appended.
     * notifyDataSetChanged makes the ListView call getView again for every row.
     */
    public void addAll(List<PayVipGoldListObject> list, boolean isClear)
    {
        if (isClear)
        {
            vipPayList.clear();
        }
        vipPayList.addAll(list);
        notifyDataSetChanged();
    }
}
