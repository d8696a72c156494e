/*
 * Shows a list of top-ranked films, each row a cover image at a fixed size and a "Top.N" label,
 * and reports a tapped row's film to a listener from the find screen. The caller supplies rows
 * through setNewData and registers the listener through addOnFindFragmentListAdapterListener.
 * onBindViewHolder reads the current list for each position, and the click handler reads the film
 * stored on the holder.
 */
package com.eldevan.happy.twittergewe23x10ed.fragment.find;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.object.FilmObject;
import com.eldevan.happy.twittergewe23x10ed.utils.GlideUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.ScreenInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class FindTopFilmRecylerViewAdapter extends RecyclerView.Adapter<FindTopFilmRecylerViewAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference, because setNewData assigns the caller's list rather than copying it, so
     * getItemCount and binding read that list directly.
     */
    private List<FilmObject> mList;
    private FindFragment.OnFindFragmentListAdapterListener mListener;

    public FindTopFilmRecylerViewAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    public void setNewData(List<FilmObject> data) {
        if (mList != null)
        {
            mList.clear();
        }

        this.mList = data;
        // Refreshes every row, because the old and new lists are not compared.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_fragment_find_topfilms, parent, false);


        ImageView itemCover = view.findViewById(R.id.find_image_topfilms_item_cover);
        new ScreenInfoUtil(mContext);

        if (itemCover != null) {
            ViewGroup.LayoutParams itemCoverLayout = itemCover.getLayoutParams();

            // The cover gets a fixed 105 x 140 dp box (a 3:4 shape) converted to pixels. It is set
            // once when the holder is created, not on every bind.
            itemCoverLayout.width = ScreenInfoUtil.dp2px(mContext, 105);
            itemCoverLayout.height = ScreenInfoUtil.dp2px(mContext, 140);

            itemCover.setLayoutParams(itemCoverLayout);
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mList.get(position);
        // Builds the label by appending the film's rank, so TopNumber 3 gives "Top.3".
        holder.topNum.setText("Top." + mList.get(position).TopNumber);

        GlideUtils.loadImageByGlide(mContext, mList.get(position).Img, holder.itemCover);

        // The handler reads holder.mItem when tapped, not the film at bind time, so a recycled
        // holder reports the film it currently shows. Taps pass through DebounceClick.wrap and are
        // dropped when no listener is set.
        holder.mView.setOnClickListener(DebounceClick.wrap(v -> {
            if (mListener != null) {
                mListener.onTopFilmAdapterClick(holder.mItem);
            }

        }));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public FilmObject mItem;
        public final View mView;
        public final TextView topNum;
        public final ImageView itemCover;


        public ViewHolder(View view) {
            super(view);
            mView = view;
            topNum = view.findViewById(R.id.find_text_top);
            itemCover = view.findViewById(R.id.find_image_topfilms_item_cover);

        }

    }

    /**
     * A null argument is ignored, so it cannot clear a listener; only the last non-null one is
     * kept.
     */
    public void addOnFindFragmentListAdapterListener( FindFragment.OnFindFragmentListAdapterListener listener)
    {
        if (listener != null) {
            this.mListener = listener;
        }

    }
}
