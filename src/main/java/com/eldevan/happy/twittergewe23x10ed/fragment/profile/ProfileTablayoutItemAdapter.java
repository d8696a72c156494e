/*
 * RecyclerView adapter that shows FilmObject items as cover tiles with a formatted favorite count,
 * a status label and a lock background. Rows arrive either appended after the current ones or as a
 * full replacement. Cover height is set from the screen width when each view is created. Taps are
 * forwarded to the list fragment's listener, but only for items whose Status is 1.
 */
package com.eldevan.happy.twittergewe23x10ed.fragment.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.object.FilmObject;
import com.eldevan.happy.twittergewe23x10ed.utils.GlideUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.ScreenInfoUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.Strings;

import java.util.ArrayList;
import java.util.List;

public class ProfileTablayoutItemAdapter extends RecyclerView.Adapter<ProfileTablayoutItemAdapter.ViewHolder> {
    private final ProfileTablayoutListFragment.OnProfileTablayoutListFragmentListener mListener;
    private List<FilmObject> mMovies;
    private Context mContext;
    private MainApplication myApp;
    ScreenInfoUtil sif;

    public ProfileTablayoutItemAdapter(Context context, ProfileTablayoutListFragment.OnProfileTablayoutListFragmentListener listener) {
        mContext = context;
        mMovies = new ArrayList<>();
        sif = new ScreenInfoUtil(mContext);

        mListener = listener;
        myApp = MainApplication.getInstance();
    }

    /**
     * The old count is taken before adding so that only the new range is announced. For example,
     * 15 existing rows plus 15 new ones notifies positions 15 to 29.
     */
    public void addAll(List<FilmObject> movies) {
        int prePosition = getItemCount();
        mMovies.addAll(movies);

        notifyItemRangeInserted(prePosition, movies.size());
    }

    /**
     * With isRefresh the content is replaced and every row is redrawn; without it this behaves as
     * the plain append.
     */
    public void addAll(List<FilmObject> movies, boolean isRefresh) {
        if (isRefresh) {
            mMovies.clear();
            mMovies.addAll(movies);

            notifyDataSetChanged();
        } else {
            addAll(movies);
        }
    }

    public void clearData() {
        if(mMovies != null) {
            mMovies.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_profile_tablayout, parent, false);

        ImageView movieCoverView = view.findViewById(R.id.profile_image_movielist_item_cover);
        if (movieCoverView != null) {
            // Reset the cover image height based on screen width
            ViewGroup.LayoutParams lp = movieCoverView.getLayoutParams();

            // Example: a screen width of 1080 gives 1080 / 3.0 = 360, times 1.3384 is 481.8, cast
            // down to 481 pixels.
            lp.height = (int) ((sif.real_width / 3.0) * 1.3384f);
            movieCoverView.setLayoutParams(lp);
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        MainApplication myApp = MainApplication.getInstance();
        holder.mItem = mMovies.get(position);
        holder.nameText.setText(Strings.prettyCount(Integer.valueOf(holder.mItem.FavoriteCount)));

        // INVISIBLE keeps the label's space in the layout, so tiles keep the same layout whether
        // or not the label shows.
        if (holder.mItem.Status == 1) {
            holder.reviewText.setVisibility(View.INVISIBLE);
        } else {
            holder.reviewText.setVisibility(View.VISIBLE);
        }

        GlideUtils.loadImageByGlide(mContext, mMovies.get(position).Img, holder.movieCover);

        // 如果尚未訂閱、目前為非VIP且為付費的影片，顯示鎖定背景
        if (!myApp.isVIP()) {
            if (!holder.mItem.isSubscribed()) {
                if (holder.mItem.IsMore != 0) {
                    holder.lockImageViewBg.setVisibility(View.VISIBLE);
                } else {
                    holder.lockImageViewBg.setVisibility(View.GONE);
                }
            } else {
                holder.lockImageViewBg.setVisibility(View.GONE);
            }
        } else {
            holder.lockImageViewBg.setVisibility(View.GONE);
        }


        // Notify the listener when the user taps an item with status 1
        holder.mView.setOnClickListener(new DebounceClick() {
            @Override
            public void onSingleClick(View v) {
                if (mListener != null) {
                        if (holder.mItem.Status == 1) {
                            mListener.onListFragmentClick(holder.mItem, position);
                        }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMovies.size();
    }

    /**
     * Holds the row's views, looked up once by ID, and the item currently bound to it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView nameText;
        public final ImageView favoriteIcon;
        public final ImageView movieCover;
        public final RelativeLayout lockImageViewBg;
        public TextView reviewText;

        public FilmObject mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            nameText = view.findViewById(R.id.profile_text_movielist_name);
            movieCover = view.findViewById(R.id.profile_image_movielist_item_cover);
            reviewText = view.findViewById(R.id.profile_text_name);

            favoriteIcon = view.findViewById(R.id.profile_image_favorite);
            lockImageViewBg = view.findViewById(R.id.profile_bg_locked);
        }
    }
}
