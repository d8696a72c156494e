/*
 * Adapts a list of FilmObject items to RecyclerView cards, each with a title, a cover image and a
 * user photo loaded through GlideUtils. Callers fill it with addAll, either appending with a
 * range-insert notification or replacing the whole list. Each card's cover is sized from the
 * screen width when its view holder is created. Clicks on the card and on the user photo are
 * debounced and passed to one registered listener with the bound film and its position.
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
import com.eldevan.happy.twittergewe23x10ed.shared.object.FilmObject;
import com.eldevan.happy.twittergewe23x10ed.utils.GlideUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.ScreenInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class FindFilmListAdapter  extends RecyclerView.Adapter<FindFilmListAdapter.ViewHolder> {

    private Context mContext;
    /**
     * The adapter keeps its own ArrayList, so later changes to a list passed to addAll are not
     * seen until addAll is called again.
     */
    private List<FilmObject> mList;
    private OnFindFilmListAdapterListener mListener;

    public FindFilmListAdapter(Context ctx) {
        mContext = ctx;
        mList = new ArrayList<>();
    }

    public void addAll(List<FilmObject> movieList) {
        // The old size is read before appending, so the inserted range starts there: with 40 items
        // and 40 new ones, positions 40 to 79 are reported as inserted.
        int itemCount = getItemCount();
        mList.addAll(movieList);
        notifyItemRangeInserted(itemCount, movieList.size());
    }

    public void addAll(List<FilmObject> movieList, boolean shallReset) {
        if (shallReset) {
            mList.clear();
            mList.addAll(movieList);
            // A reset replaces every row, so the full-change notification is used instead of a
            // range.
            notifyDataSetChanged();
        } else {
            addAll(movieList);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_activity_find_film_list, parent, false);

        ImageView coverView = v.findViewById(R.id.vip_image_item_cover);
        ScreenInfoUtil screen = new ScreenInfoUtil(mContext);

        // With real_width 1080, the width is (1080-45)/2 = 517.5, cast to 517, and the height is
        // 517.5 × 1.339393973350525 ≈ 693.1, cast to 693; the height uses the unrounded width.
        // Sizing is skipped if the layout has no cover view.
        if (coverView != null){

            //取得版面配置
            ViewGroup.LayoutParams layoutParams = coverView.getLayoutParams();

            //設定影片寬度為(螢幕寬度-45)的一半
            layoutParams.width = (int)((screen.real_width-45.0)/2.0);

            //設定影片高度為寬度的1.339393973350525倍
            layoutParams.height = (int)(((screen.real_width-45.0)/2.0)*1.339393973350525);

            //將設定好的寬高設回該影片元件
            coverView.setLayoutParams(layoutParams);
        }
        return new FindFilmListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int orgPosition) {
        // The position is read from the holder rather than the parameter and is captured by both
        // click handlers, which also read mItem, set just below.
        final int position = holder.getAdapterPosition();
        holder.mItem = mList.get(position);
        holder.titleText.setText(mList.get(position).Title);

        GlideUtils.loadImageByGlide(mContext,mList.get(position).Img,holder.itemCover);
        GlideUtils.loadImageByGlide(mContext,mList.get(position).Pic,holder.userPhoto);
        // Card clicks report onFilmClick and user-photo clicks report onUserClick; with no
        // listener registered both do nothing.
        holder.mView.setOnClickListener(new DebounceClick() {
            @Override
            public void onSingleClick(View v) {
                if (mListener != null) {
                    mListener.onFilmClick(holder.mItem, position);
                }
            }
        });
        holder.userPhoto.setOnClickListener(new DebounceClick() {
            @Override
            public void onSingleClick(View v) {
                if(mListener != null) {
                    mListener.onUserClick(holder.mItem, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void addOnFindFilmListAdapterListener(OnFindFilmListAdapterListener listener) {
        // A null listener is ignored, so once set the listener can be replaced but not cleared.
        if (listener != null) {
            mListener = listener;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final TextView titleText;
        public final ImageView itemCover;
        public final ImageView userPhoto;
        /**
         * Set on each bind so the click handlers report the film this holder currently shows.
         */
        public FilmObject mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            titleText = view.findViewById(R.id.vip_text_name);
            itemCover = view.findViewById(R.id.vip_image_item_cover);
            userPhoto = view.findViewById(R.id.vip_image_user_photo);

        }
    }

    public interface OnFindFilmListAdapterListener {
        void onFilmClick(FilmObject movie, int position);
        void onUserClick(FilmObject movie, int position);
    }

}
