/*
 * Spaces RecyclerView items that run side by side. getItemOffsets sets left and right gaps from
 * hSpace and, when there is more than one column, top and bottom gaps from vSpace. The outer edges
 * of the first and last groups get zero. Both constructors convert dp with dip2px and halve the
 * result, so two neighbours each add half and together make the full gap.
 */
package com.eldevan.happy.twittergewe23x10ed.shared;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// 横向item之间的间距设置
// RecyclerView.ItemDecoration 不负责绘制item，只负责 RecyclerView 中的每个 item 的位置和尺寸
public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {
    private int vSpace;
    private int hSpace;
    private int column;

    // 只有一列的情况，统一的间距设置
    public HorizontalItemDecoration(int allSpace, Context mContext) {
        // Example: 16 dp at density 2 gives 32 px, stored as 16 per side, so two adjacent items
        // leave 32 px between them.
        this.vSpace = dip2px(allSpace, mContext) / 2;
        this.hSpace = vSpace;
        this.column = 1;
    }

    // 多列的情况，横竖向的间距设置
    public HorizontalItemDecoration(int vSpace, int hSpace, int column, Context mContext) {
        this.vSpace = dip2px(vSpace, mContext) / 2;
        this.hSpace = dip2px(hSpace, mContext) / 2;
        this.column = column;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int index = parent.getChildAdapterPosition(view);
        // The parent must already have an adapter, since its item count decides which item is the
        // last.
        int itemCount = parent.getAdapter().getItemCount();
        // A column of 0 or 1 also takes this path, so the divisions below never see zero.
        if (column <= 1) {
            // With a single item, index 0 matches here and gets right = hSpace rather than the
            // last-item branch.
            if (index == 0) {   // 第一个
                outRect.left = 0;
                outRect.right = hSpace;
            } else if (index == itemCount - 1) {    // 最后一个
                outRect.left = hSpace;
                outRect.right = 0;
            } else {
                outRect.left = hSpace;
                outRect.right = hSpace;
            }
            return;
        }

        // totalRow：总列数
        int totalRow = itemCount / column;
        if (itemCount % column > 0) {
            totalRow += 1;
        }

        // In that example index 6 gives 7/3 = 2 with remainder 1, so it moves to group 3, the
        // last. Being first in its group, it gets no top gap.
        int rowIndex = (index + 1) / column;     // 列序号 计算列表中第几列
        int isFirst = (index + 1) % column;      // 余数为1则为每列第一个，为0则为每列最后一个

        if (isFirst > 0) {
            rowIndex += 1;
        }

        // 第一列
        if (index < column) {
            outRect.left = 0;
            outRect.right = hSpace;
        } else if (rowIndex == totalRow) {
            // 最后一列
            outRect.left = hSpace;
            outRect.right = 0;
        } else {    // 否则为 中间列
            outRect.left = hSpace;
            outRect.right = hSpace;
        }

        // 每列第一个上方不需要间距；每列最后一个下方不需要间距
        if (isFirst == 1) {
            outRect.top = 0;
            outRect.bottom = vSpace;
        } else if (isFirst == 0) {
            outRect.top = vSpace;
            outRect.bottom = 0;
        } else {
            outRect.top = vSpace;
            outRect.bottom = vSpace;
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
