package com.eldevan.happy.twittergewe23x10ed.activity.home.find;

import android.content.Context;
import android.view.View;

/**
 * FindFilmListAdapter's film grid for a VIP section. As in VipFragment, only item type 0 (the
 * sections with the big VIP pictures) shows the uploader's avatar; other types show covers only.
 */
public class VipFilmListAdapter extends FindFilmListAdapter {

    private final int mItemType;

    public VipFilmListAdapter(Context ctx, int itemType) {
        super(ctx);
        mItemType = itemType;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int orgPosition) {
        super.onBindViewHolder(holder, orgPosition);
        if (mItemType != 0 && holder.userPhoto != null) {
            holder.userPhoto.setVisibility(View.GONE);
            holder.userPhoto.setOnClickListener(null);
        }
    }
}
