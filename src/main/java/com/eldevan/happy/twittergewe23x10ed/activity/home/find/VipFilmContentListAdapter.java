/*
 * addAll fills the private list and redraws every cell; each bind sets the title and cover from
 * the PushListObject and routes a tap to the single registered listener, with the item and its
 * current adapter position.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.home.find;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.object.PushListObject;
import com.eldevan.happy.twittergewe23x10ed.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the films recommended under a VIP film (its PushList): cover and title per cell.
 */
public class VipFilmContentListAdapter extends RecyclerView.Adapter<VipFilmContentListAdapter.ViewHolder> {

    private Context mContext;
    private List<PushListObject> mList = new ArrayList<>();
    private OnVipFilmContentListAdapterListener mListener;

    public VipFilmContentListAdapter(Context ctx) {
        mContext = ctx;
    }

    /**
     * shallReset clears first; a null list then either empties the grid (with reset) or leaves it
     * unchanged, and the grid is redrawn either way.
     */
    public void addAll(List<PushListObject> list, boolean shallReset) {
        if (shallReset) mList.clear();
        if (list != null) mList.addAll(list);
        notifyDataSetChanged();
    }

    public void addOnFindFilmListAdapterListener(OnVipFilmContentListAdapterListener listener) {
        // A null listener is ignored, so an existing listener cannot be cleared this way.
        if (listener != null) {
            mListener = listener;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_vip_film_content_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The item is stored on the holder so a click reports what this row shows now, even after
        // recycling.
        holder.mItem = mList.get(position);
        holder.titleText.setText(holder.mItem.Title);
        GlideUtils.loadImageByGlide(mContext, holder.mItem.Img, holder.itemCover);
        holder.itemView.setOnClickListener(new DebounceClick() {
            @Override
            public void onSingleClick(View v) {
                if (mListener != null) {
                    // The position is read at click time, so it reflects rows inserted or removed
                    // after binding; it can be RecyclerView.NO_POSITION (-1) while the row is
                    // being removed.
                    mListener.onFilmClick(holder.mItem, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;
        public final ImageView itemCover;
        public PushListObject mItem;

        public ViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.vip_text_name);
            itemCover = view.findViewById(R.id.vip_image_item_cover);
        }
    }

    public interface OnVipFilmContentListAdapterListener {
        void onFilmClick(PushListObject pushListObject, int position);
    }
}
