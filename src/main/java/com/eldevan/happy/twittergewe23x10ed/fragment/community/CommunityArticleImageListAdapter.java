/*
 * Binds a list of image URLs to item views and gives each picture a ConstraintLayout
 * dimensionRatio before Glide loads it. addAll fills the list and redraws it. onBindViewHolder
 * chooses the ratio from the list size and the item's position. A tap reports the bound position
 * to the click listener. Recycled views lose their bitmap, so they never show an old picture.
 */
package com.eldevan.happy.twittergewe23x10ed.fragment.community;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnItemClickListener;
import com.eldevan.happy.twittergewe23x10ed.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows an article's images. A single image keeps the supplied width:height ratio. With several
 * images, the last one gets its ratio set here and the others keep the layout's ratio.
 */
public class CommunityArticleImageListAdapter extends RecyclerView.Adapter<CommunityArticleImageListAdapter.ViewHolder> {

    private final Context mContext;
    private final ArrayList<String> mList;
    private final OnItemClickListener<Integer> mItemClickListener;
    /**
     * imgWidth and imgHeight are read only when the list holds exactly one image.
     */
    private final String imgWidth;
    private final String imgHeight;

    public CommunityArticleImageListAdapter(Context context, String width, String height, OnItemClickListener<Integer> itemClickListener) {
        mContext = context;
        this.mItemClickListener = itemClickListener;
        mList = new ArrayList<>();
        imgWidth = width;
        imgHeight = height;
    }

    /**
     * When isClear is true the list is replaced, otherwise the URLs are appended. It returns the
     * adapter's own list, not a copy, and a null imageUrls throws.
     */
    public ArrayList<String> addAll(List<String> imageUrls, boolean isClear) {
        if(isClear){
            mList.clear();
        }
        mList.addAll(imageUrls);
        notifyDataSetChanged();
        return mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_fragment_community_article_image_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mList.get(position);
        int listCount = mList.size();
        // The params object is changed in place and then set again below, so the new ratio takes
        // effect.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.mPic.getLayoutParams();
        if(listCount == 1){
            // For example, width "1080" and height "720" give "1080:720". An empty value or "0" on
            // either side falls back to a square.
            if(!TextUtils.isEmpty(imgWidth) && !TextUtils.isEmpty(imgHeight) && !imgHeight.equals("0") && !imgWidth.equals("0")){
                layoutParams.dimensionRatio = imgWidth + ":" +imgHeight;
            }else{
                layoutParams.dimensionRatio = "1:1";
            }
        }else {
            // With 3 images, index 2 gets "2:1". With 4 images, index 3 gets "1:1". Earlier items
            // get mDefaultRatio back, because a recycled holder may still carry a ratio from its
            // last binding.
            if (position == (listCount -1)){
                if(listCount %2 !=0){
                    layoutParams.dimensionRatio = "2:1";
                }else{
                    layoutParams.dimensionRatio = "1:1";
                }
            }else{
                layoutParams.dimensionRatio = holder.mDefaultRatio;
            }
        }
        holder.mPic.setLayoutParams(layoutParams);
        GlideUtils.loadImageByGlide(mContext,mList.get(position), holder.mPic);

        // The lambda holds the position from bind time, and each bind replaces the listener of the
        // reused view.
        holder.mView.setOnClickListener(DebounceClick.wrap(view -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(position);
            }
        }));
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        // The bitmap is cleared so a reused view stays blank until Glide delivers the next image.
        holder.mPic.setImageBitmap(null);
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mPic;

        public String mItem;
        /**
         * This is read in the constructor, before any bind changes the params, so it keeps the
         * ratio from the layout XML.
         */
        private final String mDefaultRatio;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mPic = view.findViewById(R.id.community_article_image_list);
            mDefaultRatio = ((ConstraintLayout.LayoutParams) mPic.getLayoutParams()).dimensionRatio;
        }
    }
}
