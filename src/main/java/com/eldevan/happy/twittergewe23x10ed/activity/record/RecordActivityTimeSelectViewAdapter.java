/*
 * Feeds a RecyclerView with recording-length entries. addAll fills the adapter's own list, and
 * onCreateViewHolder sizes each cell from the layout manager's width. onBindViewHolder shows the
 * entry's time text in grey and forwards clicks on the cell to the listener with that entry. The
 * holder keeps the bound entry, so a click sends whatever the cell shows at click time.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnItemClickListener;
import com.eldevan.happy.twittergewe23x10ed.shared.object.RecordTimeSelectObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal picker of recording lengths. Each cell is a third of the list's width, so with the
 * blank entries at both ends every real entry can be snapped to the centre.
 */
public class RecordActivityTimeSelectViewAdapter extends RecyclerView.Adapter<RecordActivityTimeSelectViewAdapter.ViewHolder> {

    private final Context mContext;
    private final OnItemClickListener<RecordTimeSelectObject> mItemClickListener;
    private final ArrayList<RecordTimeSelectObject> mList = new ArrayList<>();

    public RecordActivityTimeSelectViewAdapter(Context context, OnItemClickListener<RecordTimeSelectObject> itemClickListener) {
        mContext = context;
        mItemClickListener = itemClickListener;
    }

    /**
     * With isClear false the entries are appended after the current ones. With true the list is
     * replaced, and an empty list then leaves the picker empty. Either way every cell is rebound.
     */
    public void addAll(List<RecordTimeSelectObject> list, boolean isClear) {
        if (isClear) mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_record_time_select, parent, false);
        // The layout manager knows the list's width already while the list is being measured.
        RecyclerView.LayoutManager lm = ((RecyclerView) parent).getLayoutManager();
        // Example: a 1080 px wide list gives cells of 360 px. While the width is still 0 the
        // layout's own width is kept. The cast assumes the adapter is attached to a RecyclerView.
        if (lm != null && lm.getWidth() > 0) view.getLayoutParams().width = lm.getWidth() / 3;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mList.get(position);
        holder.timeTextView.setText(holder.mItem.timeStr);
        // The colour is set on every bind because holders are reused, so a reused cell is always
        // reset to grey.
        holder.timeTextView.setTextColor(mContext.getResources().getColor(R.color.gray_9b9b9b));
        // The listener reads holder.mItem when clicked, not the item at bind time, so a recycled
        // cell reports its current entry. A null listener makes the click do nothing.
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
        public final TextView timeTextView;
        /**
         * Set on each bind, and null until the holder is first bound.
         */
        public RecordTimeSelectObject mItem;

        public ViewHolder(View view) {
            super(view);
            timeTextView = view.findViewById(R.id.record_time_select_text);
        }
    }
}
