/*
 * Adds a fixed gap on one chosen side of every RecyclerView item, on top unless another SpaceType
 * is given.
 */
package com.eldevan.happy.twittergewe23x10ed.shared;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public enum SpaceType{
        SpaceTypeTop,//加itemview的上边
        SpaceTypeBottom,//加itemview的下边
        SpaceTypeLeft,//加itemview的左边
        SpaceTypeRight//加itemview的右边
    }
    private int space;
    /**
     * Only this one side is set; the other three offsets stay as RecyclerView passed them in.
     */
    private SpaceType type = SpaceType.SpaceTypeTop;

    /**
     * space goes into outRect unchanged, so it is in pixels; no dp conversion is done here.
     */
    public SpaceItemDecoration(int space){
        this.space = space;
    }

    public SpaceItemDecoration(int space, SpaceType type){
        this.space = space;
        this.type = type;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) return; //视图将会消失,不需要空间
        switch (type){
            case SpaceTypeLeft:
                outRect.left = space;
                break;
            case SpaceTypeRight:
                outRect.right = space;
                break;
            case SpaceTypeTop:
                outRect.top = space;
                break;
            case SpaceTypeBottom:
                outRect.bottom = space;
                break;
        }
    }

}
