/*
 * Displays a list of SubscribeObject entries, each as a member name and a round photo, in either a
 * grid or a linear row layout chosen once in the constructor. Callers feed data through addAll,
 * which appends with a range-insert notification or, with shallReset, replaces everything;
 * clearData empties the list. dataType changes only the row background in linear mode. Taps are
 * reported through the OnItemClickListener with the item bound to the tapped row.
 */
package com.eldevan.happy.twittergewe23x10ed.fragment.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnItemClickListener;
import com.eldevan.happy.twittergewe23x10ed.shared.object.SubscribeObject;
import com.eldevan.happy.twittergewe23x10ed.utils.GlideUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.ScreenInfoUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ProfileMySubscribeListAdapter extends RecyclerView.Adapter<ProfileMySubscribeListAdapter.ViewHolder> {
    /**
     * Backing list, created empty in the constructor and only ever cleared or appended to, never
     * reassigned.
     */
    private List<SubscribeObject> mMovies;

    private Context mContext;
    boolean isGirdLayout;
    int dataType;
    private OnItemClickListener<SubscribeObject> mItemClickListener;
    ScreenInfoUtil sif;

    public ProfileMySubscribeListAdapter(Context context, boolean isGridLayout, int dataType, OnItemClickListener<SubscribeObject> itemClickListener) {
        this.mContext = context;
        this.mMovies = new ArrayList<>();
        this.isGirdLayout = isGridLayout;
        this.dataType = dataType;
        sif = new ScreenInfoUtil(mContext);
        mItemClickListener = itemClickListener;
    }

    public void addAll(List<SubscribeObject> mySubscribeList) {
        // The insert position is the old size, read before adding: with 10 rows and 5 new ones,
        // rows 10 to 14 are announced as inserted.
        int insertIndex = getItemCount();
        mMovies.addAll(mySubscribeList);
        notifyItemRangeInserted(insertIndex, mySubscribeList.size());
    }

    public void addAll(List<SubscribeObject> movieList, boolean shallReset) {
        // A reset replaces the whole list, so one full notifyDataSetChanged is sent instead of
        // ranged events.
        if (shallReset) {
            mMovies.clear();
            mMovies.addAll(movieList);
            notifyDataSetChanged();
        } else {
            addAll(movieList);
        }
    }

    /**
     * 清除數據
     */
    public void clearData() {
        if (mMovies != null) {
            mMovies.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View view;
        if (isGirdLayout) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_profile_my_subscribe_list_grid, parent, false);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            double spacing = 2;
            // Grid cell height is one third of the screen's real width after 2 px of spacing: a
            // 1080 px real width gives (1080 - 2) / 3 = 359.33, truncated to 359 px.
            params.height = (int) ((sif.real_width - spacing) / 3.0);
            view.setLayoutParams(params);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_profile_my_subscribe_list_linear, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder( final ViewHolder holder, int position) {
        MainApplication.getInstance();

        // The item is stored on the holder, so the click handler reads whatever item the holder
        // shows at tap time, not one from an earlier bind.
        holder.mItem = mMovies.get(position);
        holder.userNameText.setText(holder.mItem.MemberName);
        GlideUtils.loadImageByGlide(mContext, holder.mItem.Pic, holder.userPhoto);

        // Grid cells always get a black background. In linear mode, data type 2 uses the
        // button_1a1a1a_red_selector drawable and other types use button_222222_red_selector.
        if (isGirdLayout) {
            holder.bgView.setBackgroundResource(R.color.black);
        } else {
            if (dataType == 2) {
                holder.bgView.setBackgroundResource(R.drawable.button_1a1a1a_red_selector);
            } else {
                holder.bgView.setBackgroundResource(R.drawable.button_222222_red_selector);
            }
        }
        // Every bind sets a new listener, replacing the previous one; it does nothing when no item
        // click listener was supplied.
        holder.mView.setOnClickListener(new DebounceClick() {
            @Override
            public void onSingleClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMovies.size();
    }

    /**
     * Looks up the background, name and photo views once per inflated item, so binds don't search
     * the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final View bgView;
        public final TextView userNameText;
        public final CircleImageView userPhoto;
        public SubscribeObject mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            bgView = view.findViewById(R.id.profile_list_item_bg);
            userNameText = view.findViewById(R.id.profile_text_list_item_name);
            userPhoto = view.findViewById(R.id.profile_image_list_item_user);
        }
    }
}
