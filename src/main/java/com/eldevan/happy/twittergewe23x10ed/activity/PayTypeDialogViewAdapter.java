/*
 * Lists payment types in a RecyclerView whose row height is the screen width divided by a column
 * count given at construction. Each row shows the type's name and icon. A TypeName of the form
 * name#description is split on bind, and the two parts are written back into the item, so the tap
 * listener receives them filled in. Taps are forwarded only for items whose isEmpty flag is false.
 */
package com.eldevan.happy.twittergewe23x10ed.activity;

import android.content.Context;
import android.text.TextUtils;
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
import com.eldevan.happy.twittergewe23x10ed.utils.GlideUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.ScreenInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付類型清單
 */
public class PayTypeDialogViewAdapter extends RecyclerView.Adapter<PayTypeDialogViewAdapter.ViewHolder> {

    private List<PayVipGoldListObject.PayTypeItem> mList;
    private Context mContext;
    private OnItemClickListener<PayVipGoldListObject.PayTypeItem> mItemClickListener;
    /**
     * Kept as a float so the height division in onCreateViewHolder is done in floating point
     * before the int cast.
     */
    private float columnItemCount;

    public PayTypeDialogViewAdapter(Context context, float columnItemCount, OnItemClickListener<PayVipGoldListObject.PayTypeItem> itemClickListener) {
        mContext = context;
        this.columnItemCount = columnItemCount;
        mItemClickListener = itemClickListener;
        mList = new ArrayList<>();
    }

    /**
     * Replaces or appends to the adapter's own list and redraws every row; vipList's elements are
     * copied in, and the list object itself is not kept.
     */
    public void addAll(final List<PayVipGoldListObject.PayTypeItem> vipList, final boolean clearBeforeAdd) {
        if (clearBeforeAdd) mList.clear();
        mList.addAll(vipList);
        notifyDataSetChanged();
    }

    @Override
    public PayTypeDialogViewAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_pay_type_list, parent, false);
        // Screen size is read afresh for each new row view.
        ScreenInfoUtil screenInfoUtil = new ScreenInfoUtil(mContext);
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            int px = ScreenInfoUtil.dp2pxTruncated(mContext, 2);
            // Height is the screen width, less the value from dp2pxTruncated(mContext, 2), divided by
            // columnItemCount. The result is truncated to int. For example, real_width 1080, a
            // subtracted 4 and a count of 3.5 give 1076 / 3.5 = 307.
            layoutParams.height = (int) ((screenInfoUtil.real_width - px) / columnItemCount);
            view.setLayoutParams(layoutParams);
        }
        return new PayTypeDialogViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PayTypeDialogViewAdapter.ViewHolder holder, final int position) {
        holder.mItem = mList.get(position);
        // Example: 'Card#Instant' splits into two parts, so PayName becomes 'Card', PayDesc
        // becomes 'Instant' and the row shows 'Card'. 'A#B#C' uses only the first two parts.
        // String.split drops trailing empty strings, so 'Card#' yields one part; the row then
        // shows 'Card#' unchanged, and PayName and PayDesc keep their earlier values.
        String payName = mList.get(position).TypeName;
        if (!TextUtils.isEmpty(payName)) {
            String[] nameList = payName.split("#");
            if (nameList.length >= 2) {
                // Writing into the item changes it for every later reader, including the click
                // listener and any other code holding the same list.
                holder.mItem.PayName = nameList[0];
                holder.mItem.PayDesc = nameList[1];
                holder.payName.setText(nameList[0]);
            } else {
                holder.payName.setText(payName);
            }
        } else {
            // A null or empty TypeName clears the text, so a recycled row does not keep the
            // previous name.
            holder.payName.setText("");
        }
        // The secondary name label is hidden on every bind, whatever the item holds.
        holder.payNameType.setVisibility(View.GONE);
        GlideUtils.loadImageByGlide(mContext, mList.get(position).Img, holder.icon);

        holder.mView.setOnClickListener(DebounceClick.wrap(v -> {
            // Items flagged isEmpty still render but ignore taps.
            if (mItemClickListener != null && !holder.mItem.isEmpty) {
                mItemClickListener.onItemClick(holder.mItem);
            }
        }));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final TextView payName;
        public final TextView payNameType;
        public final ImageView icon;

        public PayVipGoldListObject.PayTypeItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            payName = view.findViewById(R.id.text_payment_name);
            payNameType = view.findViewById(R.id.text_payment_name_type);
            icon = view.findViewById(R.id.image_payment_icon);
        }
    }
}
