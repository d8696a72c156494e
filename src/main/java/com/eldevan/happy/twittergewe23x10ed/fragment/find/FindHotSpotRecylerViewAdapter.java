/*
 * Shows hotspot items as square cards in the Find screen's three-column grid, each with a name and
 * an image loaded through Glide. FindFragment creates it empty, fills it with setNewData, and
 * gives it the shared click listener. A tap on a card calls onHotspotAdapterClick with the item
 * bound to that card.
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
import com.eldevan.happy.twittergewe23x10ed.shared.object.IdNameObject;
import com.eldevan.happy.twittergewe23x10ed.utils.GlideUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.ScreenInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that displays hotspot {@link IdNameObject} items.
 */
public class FindHotSpotRecylerViewAdapter extends RecyclerView.Adapter<FindHotSpotRecylerViewAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Starts as an empty list and is later replaced by the list given to setNewData. getItemCount
     * reads its size, so it must not be null.
     */
    private List<IdNameObject> mList;
    private FindFragment.OnFindFragmentListAdapterListener mListener;

    public FindHotSpotRecylerViewAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    /**
     * Clears the current list, then keeps a reference to the given list rather than a copy, and
     * redraws every item.
     */
    public void setNewData(List<IdNameObject> listData){
        if(mList != null)
            mList.clear();

        mList = listData;
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_fragment_find_hotspot, parent, false);

        ImageView cardCover = view.findViewById(R.id.vip_image_item_cover);

        ScreenInfoUtil si = new ScreenInfoUtil(mContext);
        if(cardCover != null){
            ViewGroup.LayoutParams params = cardCover.getLayoutParams();
            // The cover is square and a third of the screen width, after subtracting a total side
            // margin of 60 dp in pixels. For example, real_width 1080 at density 3 gives
            // (1080 - 180) / 3 = 300 on each side.
            int margin = ScreenInfoUtil.dp2pxTruncated(mContext,60);
            // The quotient is computed as a double and truncated to whole pixels. Width and height
            // use the same expression, so the cover stays square.
            params.width = (int)((si.real_width - margin)/3.0);
            params.height = (int)((si.real_width - margin)/3.0);
            cardCover.setLayoutParams(params);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The item is kept on the holder so the click listener reports the item currently bound to
        // this recycled view.
        holder.mItem = mList.get(position);
        holder.userNameText.setText(mList.get(position).Name);
        GlideUtils.loadImageByGlide(mContext,mList.get(position).PicUrl, holder.itemCover);

        // A new debounced listener replaces the old one on every bind. If no listener has been
        // set, taps are ignored.
        holder.mView.setOnClickListener(new DebounceClick() {
            @Override
            public void onSingleClick(View v) {
                if(null != mListener) {
                    mListener.onHotspotAdapterClick(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView userNameText;
        public final ImageView itemCover;
        public IdNameObject mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            userNameText = view.findViewById(R.id.vip_text_name);
            itemCover = view.findViewById(R.id.vip_image_item_cover);
        }
    }

    /**
     * A null argument is ignored and leaves any earlier listener in place; a non-null one replaces
     * it.
     */
    public void addOnFindFragmentListAdapterListener(FindFragment.OnFindFragmentListAdapterListener listener) {
        if(listener != null) {
            this.mListener = listener;
        }
    }
}
