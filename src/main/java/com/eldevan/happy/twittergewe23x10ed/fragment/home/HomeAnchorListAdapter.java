/*
 * Lists anchors in a grid of rows a third of the screen width tall, each showing a name, a photo
 * and a capped count, and keeps one row highlighted as selected. Callers append or replace rows
 * through the addAll overloads, or empty them with clearData. A tap moves the selection, passes
 * the tapped anchor to the listener given to the constructor, and rebinds just the old and new
 * selected rows.
 */
package com.eldevan.happy.twittergewe23x10ed.fragment.home;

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
import com.eldevan.happy.twittergewe23x10ed.shared.object.AnchorListObject;
import com.eldevan.happy.twittergewe23x10ed.utils.GlideUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.ScreenInfoUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class HomeAnchorListAdapter extends RecyclerView.Adapter<HomeAnchorListAdapter.ViewHolder> {

    private Context mContext;
    private List<AnchorListObject> mAnchorList;
    ScreenInfoUtil sif;

    private OnItemClickListener<AnchorListObject> mItemClickListener;

    /**
     * Position of the highlighted row. It starts at 0, so the first row shows as selected before
     * any tap, and it is not reset when the list is replaced or cleared.
     */
    int currentSelected = 0;
    /**
     * The previous selection, kept so its row can be rebound to drop the highlight.
     */
    int beforeSelected = 0;

    public HomeAnchorListAdapter(Context context, OnItemClickListener<AnchorListObject> itemClickListener) {
        mContext = context;
        mAnchorList = new ArrayList<>();

        sif = new ScreenInfoUtil(mContext);

        mItemClickListener = itemClickListener;
    }

    public void addAll(List<AnchorListObject> modelList) {
        int beforeInsert = getItemCount();
        mAnchorList.addAll(modelList);
        // Notifies only the appended range: with 6 rows and 4 new ones, positions 6 to 9 are
        // inserted.
        notifyItemRangeInserted(beforeInsert, modelList.size());
    }

    public void addAll(List<AnchorListObject> modelList, boolean beClear) {
        // Replacing the contents needs a full refresh, while appending goes through the
        // range-notifying overload.
        if (beClear) {
            mAnchorList.clear();
            mAnchorList.addAll(modelList);
            notifyDataSetChanged();
        }
        else {
            addAll(modelList);
        }
    }
    
    public void clearData() {
        if (mAnchorList != null) {
            mAnchorList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_fragment_home_anchor_list_grid, parent, false);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        // The row height is a third of sif.real_width, so 1080 gives 360 px.
        layoutParams.height = (int) (sif.real_width / 3.0);

        view.setLayoutParams(layoutParams);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        MainApplication.getInstance();

        holder.mItem = mAnchorList.get(position);
        // Writes the row's position into the shared item object, so the listener receives an
        // anchor that carries its index.
        holder.mItem.position = position;

        holder.userNameText.setText(holder.mItem.MemberName);
        GlideUtils.loadImageByGlide(mContext, holder.mItem.Pic, holder.userPhoto);

        String countStr = "";
        // Counts above 99 collapse to "99+": 150 shows "99+", while 99 shows "99".
        if (holder.mItem.Count > 99) {
            countStr = "99+";
        }
        else {
            countStr = holder.mItem.Count + "";
        }
        holder.countText.setText(countStr);
        holder.selectedView.setVisibility(currentSelected == position ? View.VISIBLE : View.INVISIBLE);

        holder.mView.setOnClickListener(new DebounceClick() {
            @Override
            public void onSingleClick(View v) {
                beforeSelected = currentSelected;
                // position is the value captured when this row was bound.
                currentSelected = position;

                if (null != mItemClickListener) {
                    mItemClickListener.onItemClick(holder.mItem);
                }

                // Rebinding both rows moves the highlight without redrawing the others. Tapping
                // the already selected row notifies the same index twice.
                notifyItemChanged(beforeSelected);
                notifyItemChanged(currentSelected);

            }
        });

    }

    @Override
    public int getItemCount() {
        return mAnchorList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public AnchorListObject mItem;

        public final View mView;
        public final TextView userNameText;
        public final CircleImageView userPhoto;
        public final TextView countText;
        public final View bgView;
        public final View selectedView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            bgView = view.findViewById(R.id.list_item_bg);
            userNameText = view.findViewById(R.id.text_list_item_name);
            userPhoto = view.findViewById(R.id.image_list_item_user);
            countText = view.findViewById(R.id.image_list_item_count);
            selectedView = view.findViewById(R.id.image_list_item_user_selected);

        }

    }

}
