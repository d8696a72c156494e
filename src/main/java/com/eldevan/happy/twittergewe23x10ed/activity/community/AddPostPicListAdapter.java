/*
 * The owner fills the adapter through addAll, which replaces or extends the private list and
 * redraws every row; each bind loads the row's Uri with Glide and points the row's click at the
 * Uri held by its holder.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.community;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Square thumbnails of the pictures picked for a new post. A tap hands the picture's Uri to the
 * listener. The adapter keeps its own copy of the list.
 */
public class AddPostPicListAdapter extends RecyclerView.Adapter<AddPostPicListAdapter.ViewHolder> {

    /**
     * Passed to Glide.with, so image loads follow this context's lifecycle.
     */
    private final Context mContext;
    private final OnItemClickListener<Uri> mItemClickListener;
    private final ArrayList<Uri> mList = new ArrayList<>();

    public AddPostPicListAdapter(Context context, OnItemClickListener<Uri> itemClickListener) {
        mContext = context;
        mItemClickListener = itemClickListener;
    }

    /**
     * With isClear false the new Uris are appended after the current ones, so passing the same Uri
     * twice shows it twice; uris must not be null, since ArrayList.addAll throws on null.
     */
    public void addAll(List<Uri> uris, boolean isClear) {
        if (isClear) mList.clear();
        mList.addAll(uris);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_add_post_pic_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mList.get(position);
        Glide.with(mContext).load(holder.mItem).centerCrop().into(holder.mPic);
        // The click reads holder.mItem when it fires, so a recycled holder reports the Uri it
        // shows at that moment, not the one bound when the listener was set; with a null listener
        // a tap does nothing.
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
        public final ImageView mPic;
        public Uri mItem;

        public ViewHolder(View view) {
            super(view);
            mPic = view.findViewById(R.id.add_post_pic_list_image);
        }
    }
}
