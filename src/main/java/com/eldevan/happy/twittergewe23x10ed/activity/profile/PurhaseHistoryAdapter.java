/*
 * addAll fills the private list, redraws every row and returns that same list; each bind writes
 * the name, the time and the amount after a dollar sign, and a tap hands the row's object to the
 * optional click listener.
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
import com.eldevan.happy.twittergewe23x10ed.shared.object.PurchaseHistoryObject;

import java.util.ArrayList;

/**
 * Rows of the purchase history (API 42): plan name, time and amount paid.
 */
public class PurhaseHistoryAdapter extends RecyclerView.Adapter<PurhaseHistoryAdapter.ViewHolder> {
    private ArrayList<PurchaseHistoryObject> mList = new ArrayList<>();
    private Context mContext;
    private OnItemClickListener<PurchaseHistoryObject> mItemClickListener;

    public PurhaseHistoryAdapter(Context context, OnItemClickListener<PurchaseHistoryObject> itemClickListener) {
        mContext = context;
        mItemClickListener = itemClickListener;
    }

    /**
     * The returned list is the adapter's own, not a copy, so changes made to it alter what is
     * shown once the adapter is next notified.
     */
    public ArrayList<PurchaseHistoryObject> addAll(ArrayList<PurchaseHistoryObject> list, boolean clearBeforeAdd) {
        // With clearBeforeAdd false the rows are appended, so the same page added twice appears
        // twice; a null list throws.
        if (clearBeforeAdd) mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
        return mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_purchase_history, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mList.get(position);
        holder.nameText.setText(holder.mItem.Name);
        holder.timeText.setText(holder.mItem.CreateTime);
        // The amount is shown exactly as Money converts to text, after a "$" sign, with no further
        // formatting.
        holder.moneyText.setText("$" + holder.mItem.Money);
        // The listener reads holder.mItem on click, so it gets whatever this recycled row shows at
        // that moment; with no listener a tap does nothing.
        holder.itemView.setOnClickListener(DebounceClick.wrap(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(holder.mItem);
            }
        }));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public final TextView timeText;
        public final TextView moneyText;
        public PurchaseHistoryObject mItem;

        public ViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.purchase_history_text_name);
            timeText = view.findViewById(R.id.purchase_history_text_time);
            moneyText = view.findViewById(R.id.purchase_history_text_money);
        }
    }
}
