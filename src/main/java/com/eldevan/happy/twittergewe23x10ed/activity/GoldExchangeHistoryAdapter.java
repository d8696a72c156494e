/*
 * Binds gold exchange history rows into a RecyclerView from a list the adapter owns. The activity
 * feeds it through addAll. Each bound row shows the entry's ID, account, amount with a '$' prefix,
 * creation time and a finished or unfinished label, and taps are forwarded to the listener given
 * at construction.
 */
package com.eldevan.happy.twittergewe23x10ed.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnItemClickListener;
import com.eldevan.happy.twittergewe23x10ed.shared.object.GoldExchangeListObject;

import java.util.ArrayList;

public class GoldExchangeHistoryAdapter extends RecyclerView.Adapter<GoldExchangeHistoryAdapter.ViewHolder> {
    /**
     * Created once in the constructor and never replaced, so a caller's list is never held
     * directly; addAll copies its element references in.
     */
    private ArrayList<GoldExchangeListObject> mList;
    private Context mContext;
    private OnItemClickListener<GoldExchangeListObject> mItemClickListener;

    public GoldExchangeHistoryAdapter(Context context, OnItemClickListener<GoldExchangeListObject> itemClickListener) {
        mContext = context;
        mItemClickListener = itemClickListener;
        mList = new ArrayList<>();
    }

    /**
     * With clearBeforeAdd true the contents become exactly payList; with false the rows are
     * appended. notifyDataSetChanged redraws every row either way, and the returned value is this
     * adapter's own list, not payList.
     */
    public ArrayList<GoldExchangeListObject> addAll(final ArrayList<GoldExchangeListObject> payList, final boolean clearBeforeAdd) {
        if (clearBeforeAdd) mList.clear();
        mList.addAll(payList);
        notifyDataSetChanged();
        return mList;
    }

    @Override
    public GoldExchangeHistoryAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_gold_exchange_history, parent, false);
        return new GoldExchangeHistoryAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final GoldExchangeHistoryAdapter.ViewHolder holder, final int position) {
        holder.mItem = mList.get(position);
        holder.idText.setText(mList.get(position).ID);
        holder.accountText.setText(mList.get(position).Account);
        holder.moneyText.setText("$"+mList.get(position).Money);
        holder.timeText.setText(mList.get(position).CreateTime);
        // IsFinish picks between two string resources for the status column.
        String value = mList.get(position).IsFinish ? mContext.getString(R.string.gold_exchange_list_text_value_true)
                : mContext.getString(R.string.gold_exchange_list_text_value_false);
        holder.doneText.setText(value);

        // A new debounced listener is set on every bind and reads holder.mItem at tap time, so a
        // recycled holder reports the item it currently shows; the null check allows the adapter
        // to be built without a listener.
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

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final TextView idText;
        public final TextView accountText;
        public final TextView moneyText;
        public final TextView timeText;
        public final TextView doneText;
        /**
         * Item last bound to this row, set in onBindViewHolder and read by the click listener.
         */
        public GoldExchangeListObject mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            idText = view.findViewById(R.id.gold_exchange_list_text_id);
            accountText = view.findViewById(R.id.gold_exchange_list_text_account);
            moneyText = view.findViewById(R.id.gold_exchange_list_text_money);
            timeText = view.findViewById(R.id.gold_exchange_list_text_time);
            doneText = view.findViewById(R.id.gold_exchange_list_text_done);
        }
    }
}
