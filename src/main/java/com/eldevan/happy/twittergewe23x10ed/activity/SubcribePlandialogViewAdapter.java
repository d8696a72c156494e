/*
 * Renders subscription plans as rows in a ListView, with a new row inflated on every call. Each
 * row shows the plan's title, description and gold price, and a picture loaded with Glide. The
 * plan's SubLevel, compared with the member's level and free counts in mInfoObj, decides whether
 * the row can be tapped or is greyed out, and whether a free-use tag replaces the price. The list
 * starts empty and is filled through addAll. Tapping an enabled row hands its plan to the
 * listener, then hides the bottom sheet if the host has set mBehavior.
 */
package com.eldevan.happy.twittergewe23x10ed.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api19_GetMemberInfoResult;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnItemClickListener;
import com.eldevan.happy.twittergewe23x10ed.shared.object.SubscribePlanListObject;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;

public class SubcribePlandialogViewAdapter extends BaseAdapter {

    /**
     * Set by the hosting fragment in onStart, after construction. While it is null, tapping a row
     * still reports the plan but leaves the sheet open.
     */
    BottomSheetBehavior<FrameLayout> mBehavior;
    /**
     * Read for every row with SubLevel 1 to 3 without a null check, so it must be non-null before
     * such rows are drawn.
     */
    Api19_GetMemberInfoResult mInfoObj;
    private List<SubscribePlanListObject> vipPayList;
    private LayoutInflater mInflater;
    private Context mContext;
    private OnItemClickListener<SubscribePlanListObject> mItemClickListener;


    public SubcribePlandialogViewAdapter(Context context, Api19_GetMemberInfoResult obj, OnItemClickListener<SubscribePlanListObject> listener) {
        mContext = context;
        mInfoObj = obj;
        vipPayList = new ArrayList<>();
        mItemClickListener = listener;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return vipPayList.size();
    }

    @Override
    public SubscribePlanListObject getItem(int i) {
        // A position at or past the end gives null instead of throwing. A negative position still
        // goes to List.get and throws.
        if (i >= getCount()) {
            return null;
        }
        return vipPayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is the id, so ids change whenever addAll reorders or replaces the list.
        return i;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        final SubscribePlanListObject item = getItem(position);
        MainApplication mainApp = MainApplication.getInstance();
        // The recycled view passed in is ignored and a fresh row is inflated, so no state from
        // another plan carries over.
        v = mInflater.inflate(R.layout.item_fragment_dialog_subscribe_plan_list, parent, false);

        LinearLayout subscribePlanImageBg = v.findViewById(R.id.subscribe_plan_bg);
        ImageView subscribePlanImage = v.findViewById(R.id.subscribe_plan_image_icon);
        TextView subscribePlanTitle = v.findViewById(R.id.subscribe_plan_text_title);
        TextView subscribePlanDesc = v.findViewById(R.id.subscribe_plan_text_desc);
        TextView subscribePlanMoneyText = v.findViewById(R.id.subscribe_plan_text_money);
        ImageView subscribePlanMoneyIcon = v.findViewById(R.id.subscribe_plan_Image_money_icon);
        TextView subscribePlanFreeTag = v.findViewById(R.id.subscribe_plan_text_free);


        View disableView = v.findViewById(R.id.subscribe_plan_view_disable);
        View dividerView = v.findViewById(R.id.view_entry_divider);

        // Default enabled look; the SubLevel switch below replaces it for disabled plans.
        v.setBackground(mContext.getDrawable(R.drawable.button_6p_white12p_red_selector));

        // The lambda captures this row's plan. The sheet is hidden only when a listener exists,
        // and only after the listener has run.
        v.setOnClickListener(DebounceClick.wrap(view -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(item);
                if (mBehavior != null) {
                    mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            }
        }));

        subscribePlanTitle.setText(item.Title);
        subscribePlanDesc.setText(item.Desc);

        // Concatenating with an empty string turns the Gold value into text for setText.
        subscribePlanMoneyText.setText("" + item.Gold);

        // No transition animation, and Glide keeps both the downloaded image and the decoded
        // result in its disk cache.
        RequestOptions options = new RequestOptions()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(mContext)
                .load(item.Pic)
                .apply(options)
                .into(subscribePlanImage);


        // A plan is enabled only when the member's MySubLevel is below the plan's level and its
        // Gold is not 0. For example, with MySubLevel 1, a level-2 plan costing 30 is enabled,
        // while a level-1 plan is greyed out. Any SubLevel other than 1, 2 or 3 matches no case
        // and keeps the default enabled look and the inflated layout's visibilities.
        switch (item.SubLevel) {
            case 1:
                if (mInfoObj.MySubLevel < 1 && item.Gold != 0) {
                    disableView.setVisibility(View.GONE);
                    v.setClickable(true);
                    v.setBackground(mContext.getDrawable(R.drawable.button_6p_white12p_red_selector));

                    // With FreeSub1Count 2, the tag shows the formatted free string with 2 in it,
                    // and the price and its icon are hidden.
                    if (mInfoObj.FreeSub1Count > 0) {
                        subscribePlanFreeTag.setText(mContext.getString(R.string.subscribe_plan_text_gold_free, mInfoObj.FreeSub1Count));
                        subscribePlanFreeTag.setVisibility(View.VISIBLE);
                        subscribePlanMoneyText.setVisibility(View.GONE);
                        subscribePlanMoneyIcon.setVisibility(View.GONE);
                    } else {
                        subscribePlanFreeTag.setVisibility(View.GONE);
                        subscribePlanMoneyText.setVisibility(View.VISIBLE);
                        subscribePlanMoneyIcon.setVisibility(View.VISIBLE);
                    }

                } else {
                    disableView.setVisibility(View.VISIBLE);
                    // setOnClickListener above makes the view clickable, so this call must come
                    // after it to really disable the row.
                    v.setClickable(false);
                    v.setBackground(mContext.getDrawable(R.drawable.bg_radius_6dp_white12p));
                    // A disabled plan with Gold 0 shows the zero-gold label in place of a price.
                    if (item.Gold == 0) {
                        subscribePlanFreeTag.setText(mContext.getString(R.string.subscribe_plan_text_gold_zero));
                        subscribePlanFreeTag.setVisibility(View.VISIBLE);
                        subscribePlanMoneyText.setVisibility(View.GONE);
                        subscribePlanMoneyIcon.setVisibility(View.GONE);
                    } else {
                        subscribePlanFreeTag.setVisibility(View.GONE);
                        subscribePlanMoneyText.setVisibility(View.VISIBLE);
                        subscribePlanMoneyIcon.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 2:
                if (mInfoObj.MySubLevel < 2 && item.Gold != 0) {
                    disableView.setVisibility(View.GONE);
                    v.setClickable(true);
                    v.setBackground(mContext.getDrawable(R.drawable.button_6p_white12p_red_selector));

                    if (mInfoObj.FreeSub2Count > 0) {
                        subscribePlanFreeTag.setText(mContext.getString(R.string.subscribe_plan_text_gold_free, mInfoObj.FreeSub2Count));
                        subscribePlanFreeTag.setVisibility(View.VISIBLE);
                        subscribePlanMoneyText.setVisibility(View.GONE);
                        subscribePlanMoneyIcon.setVisibility(View.GONE);
                    } else {
                        subscribePlanFreeTag.setVisibility(View.GONE);
                        subscribePlanMoneyText.setVisibility(View.VISIBLE);
                        subscribePlanMoneyIcon.setVisibility(View.VISIBLE);
                    }

                } else {
                    disableView.setVisibility(View.VISIBLE);
                    v.setClickable(false);
                    v.setBackground(mContext.getDrawable(R.drawable.bg_radius_6dp_white12p));
                    if (item.Gold == 0) {
                        subscribePlanFreeTag.setText(mContext.getString(R.string.subscribe_plan_text_gold_zero));
                        subscribePlanFreeTag.setVisibility(View.VISIBLE);
                        subscribePlanMoneyText.setVisibility(View.GONE);
                        subscribePlanMoneyIcon.setVisibility(View.GONE);
                    } else {
                        subscribePlanFreeTag.setVisibility(View.GONE);
                        subscribePlanMoneyText.setVisibility(View.VISIBLE);
                        subscribePlanMoneyIcon.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 3:
                // Level 3 has no free count, so an enabled level-3 plan always shows its price.
                if (mInfoObj.MySubLevel < 3 && item.Gold != 0) {
                    disableView.setVisibility(View.GONE);
                    v.setClickable(true);
                    v.setBackground(mContext.getDrawable(R.drawable.button_6p_white12p_red_selector));

                    subscribePlanFreeTag.setVisibility(View.GONE);
                    subscribePlanMoneyText.setVisibility(View.VISIBLE);
                    subscribePlanMoneyIcon.setVisibility(View.VISIBLE);

                } else {
                    disableView.setVisibility(View.VISIBLE);
                    v.setClickable(false);
                    v.setBackground(mContext.getDrawable(R.drawable.bg_radius_6dp_white12p));
                    if (item.Gold == 0) {
                        subscribePlanFreeTag.setText(mContext.getString(R.string.subscribe_plan_text_gold_zero));
                        subscribePlanFreeTag.setVisibility(View.VISIBLE);
                        subscribePlanMoneyText.setVisibility(View.GONE);
                        subscribePlanMoneyIcon.setVisibility(View.GONE);
                    } else {
                        subscribePlanFreeTag.setVisibility(View.GONE);
                        subscribePlanMoneyText.setVisibility(View.VISIBLE);
                        subscribePlanMoneyIcon.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }

        return v;
    }

    /**
     * With clearBeforeAdd true the list is replaced; with false the plans are appended and
     * duplicates are kept. A null vipList makes ArrayList.addAll throw.
     */
    public void addAll(List<SubscribePlanListObject> vipList, boolean clearBeforeAdd) {
        if (clearBeforeAdd) {
            vipPayList.clear();
        }
        vipPayList.addAll(vipList);
        notifyDataSetChanged();
    }


}
