/*
 * Detects a "load more" gesture by watching every event in dispatchTouchEvent. It records the Y
 * position at ACTION_DOWN. At ACTION_UP it fires onLoad if the finger moved up by at least the
 * touch slop, no refresh is running and the RecyclerView found in onLayout cannot scroll further
 * down. The event is then passed to SwipeRefreshLayout, so pull-to-refresh and list scrolling keep
 * working.
 */
package com.eldevan.happy.twittergewe23x10ed.shared.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * SwipeRefreshLayout around a RecyclerView that also reports an upward swipe at the end of the
 * list to its OnLoadListener (also while the pull-down refresh is disabled).
 */
public class MyRecyclerSwipeRefreshView extends SwipeRefreshLayout {
    private final int mTouchSlop;
    private RecyclerView mRecyclerView;
    private OnLoadListener mOnLoadListener;
    private float mDownY;

    public interface OnLoadListener {
        void onLoad();
    }

    public MyRecyclerSwipeRefreshView(Context context) {
        this(context, null);
    }

    public MyRecyclerSwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The search runs on each layout until a RecyclerView is found. With several RecyclerView
        // children the last one wins. With none, mRecyclerView stays null and onLoad is never
        // fired.
        if (mRecyclerView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof RecyclerView) mRecyclerView = (RecyclerView) getChildAt(i);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mOnLoadListener != null && !isRefreshing()
                && mDownY - ev.getY() >= mTouchSlop && mRecyclerView != null && !mRecyclerView.canScrollVertically(1)) {
            // Example with a slop of 16px: down at y=800 and up at y=780 gives 20, which is at
            // least 16, so the load fires. Up at y=790 gives 10 and is ignored.
            // canScrollVertically(1) returning false means the list is at its bottom.
            mOnLoadListener.onLoad();
        }
        return super.dispatchTouchEvent(ev);
    }
}
