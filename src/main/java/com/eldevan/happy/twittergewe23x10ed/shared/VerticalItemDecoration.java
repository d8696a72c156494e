/*
 * Spaces the items of a vertically stacked RecyclerView. getItemOffsets sets top and bottom gaps
 * from vSpace and, in a grid of column items per row, left and right gaps from hSpace. The outer
 * edges of the first and last rows, and the two ends of each row, get zero. Both constructors
 * store half of the dp value converted by dip2px, so two neighbours together make the full gap.
 */
package com.eldevan.happy.twittergewe23x10ed.shared;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// 纵向item之间的间距设置
public class VerticalItemDecoration extends RecyclerView.ItemDecoration {
    private int vSpace;
    private int hSpace;
    private int column;

    // 只有一列的情况，竖向之间的间距设置
    public VerticalItemDecoration(int allSpace, Context mContext) {
        // Example: 10 dp at density 3 gives 30 px, so each side gets 15.
        this.vSpace = dip2px(allSpace, mContext) / 2;
        this.hSpace = vSpace;
        this.column = 1;
    }

    // 每行多列的情况，横竖向的间距设置
    public VerticalItemDecoration(int vSpace, int hSpace, int column, Context mContext) {
        this.vSpace = dip2px(vSpace, mContext) / 2;
        this.hSpace = dip2px(hSpace, mContext) / 2;
        this.column = column;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int index = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        // A column of 0 or 1 also takes this path, so the divisions below never see zero.
        if (column <= 1) {
            if (index == 0) {  // 第一个，下方加一个距离
                outRect.top = 0;
                outRect.bottom = vSpace;
            } else if (index == itemCount - 1) {
                // 最后一个
                outRect.top = vSpace;
                outRect.bottom = 0;
            } else {
                outRect.top = vSpace;
                outRect.bottom = vSpace;
            }
            return;
        }

        // totalCol：总行数
        int totalCol = itemCount / column;
        if (itemCount % column > 0) {
            totalCol += 1;
        }
        // In that example index 4 gives 5/2 = 2 with remainder 1, so it falls in row 3, the last,
        // with no bottom gap. As first in its row it gets left 0 and right hSpace.
        int colIndex = (index + 1) / column;     // 行序号 计算列表中第几行
        int isFirst = (index + 1) % column;      // 余数为1则为每行第一个，为0则为每行最后一个

        if (isFirst > 0) {
            colIndex += 1;
        }

        // 第一行
        if (index < column) {
            outRect.top = 0;
            outRect.bottom = vSpace;
        } else if (colIndex == totalCol) {
            // 最后一行  下方无间距
            outRect.top = vSpace;
            outRect.bottom = 0;
        } else {    // 否则为 中间行 上下都有间距
            outRect.top = vSpace;
            outRect.bottom = vSpace;
        }

        // 每行第一个左侧不需要间距；每行最后一个右侧不需要间距
        if (isFirst == 1) {
            outRect.left = 0;
            outRect.right = hSpace;
        } else if (isFirst == 0) {
            outRect.left = hSpace;
            outRect.right = 0;
        } else {
            outRect.left = hSpace;
            outRect.right = hSpace;
        }
    }

    // dp转为 px
    public int dip2px(float dpValue, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 1.5 dp at density 3 gives
        // 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }

}
