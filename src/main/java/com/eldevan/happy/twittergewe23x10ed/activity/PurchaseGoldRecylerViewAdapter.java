/*
 * Shows a list of PayVipGoldListObject entries as cards in a RecyclerView. Callers fill the list
 * through addAll, and the list is the only state the binding and click code read.
 * onCreateViewHolder sizes each card's image to a square of half the usable screen width.
 * onBindViewHolder fills the text and sends taps, wrapped by DebounceClick, to the
 * OnItemClickListener given at construction.
 */
package com.eldevan.happy.twittergewe23x10ed.activity;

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
import com.eldevan.happy.twittergewe23x10ed.shared.object.PayVipGoldListObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ScreenInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class PurchaseGoldRecylerViewAdapter extends RecyclerView.Adapter<PurchaseGoldRecylerViewAdapter.ViewHolder>
{
    private Context mContext;
    private List<PayVipGoldListObject> mList;
    private OnItemClickListener<PayVipGoldListObject> mItemClickListener;

    public PurchaseGoldRecylerViewAdapter(Context context, OnItemClickListener<PayVipGoldListObject> itemClickListener)
    {
        mContext = context;
        mItemClickListener = itemClickListener;
        mList = new ArrayList<PayVipGoldListObject>();
    }

    /**
     * When isClear is true the new entries replace the list; otherwise they are appended. Either
     * way the whole list is redrawn. A null list makes ArrayList.addAll throw a
     * NullPointerException.
     */
    public void addAll(List<PayVipGoldListObject> list, boolean isClear)
    {
        if (isClear)
        {
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_purchase_gold_list, parent, false);

        ImageView imageView = (ImageView) view.findViewById(R.id.pay_gold_image_bg);
        ScreenInfoUtil info = new ScreenInfoUtil(mContext);
        if (imageView != null)
        {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            int padding = ScreenInfoUtil.dp2pxTruncated(mContext, 45.0F);
            // The side is half of the real screen width minus 45dp. For example, with real_width
            // 1080 and a density where 45dp is 135px, the side is (1080 - 135) / 2 = 472.5, which
            // the cast truncates to 472.
            params.width = params.height = (int) ((info.real_width - padding) / 2.0);
            // The same LayoutParams object is given to both the root view and the image, so the
            // card gets the same square size as its image.
            view.setLayoutParams(params);
            imageView.setLayoutParams(params);
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position)
    {
        // The item is stored on the holder so the click handler reads whatever item is currently
        // bound to this recycled holder.
        holder.mItem = mList.get(position);
        holder.title.setText(mList.get(position).Title);
        holder.desc.setText(mList.get(position).Desc);
        // The price is inserted as the format argument of a string resource.
        holder.money.setText(mContext.getString(R.string.pay_gold_item_text_money, mList.get(position).Money));
        // The listener is set again on every bind, so a reused holder never keeps the previous
        // row's handler.
        holder.mView.setOnClickListener(DebounceClick.wrap(v -> {
            if (null != mItemClickListener)
            {
                mItemClickListener.onItemClick(holder.mItem);
            }
        }));
    }

    @Override
    public int getItemCount()
    {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public final View mView;
        public final TextView title;
        public final TextView desc;
        public final TextView money;
        public PayVipGoldListObject mItem;

        public ViewHolder(View view)
        {
            super(view);
            mView = view;
            title = (TextView) view.findViewById(R.id.pay_gold_text_title);
            desc = (TextView) view.findViewById(R.id.pay_gold_text_desc);
            money = (TextView) view.findViewById(R.id.pay_gold_text_money);
        }
    }
}
