/*
 * Passes a click to onSingleClick only if no call is still running and one second of elapsed
 * realtime has passed since the last call ended.
 */
package com.eldevan.happy.twittergewe23x10ed.shared.event;

import android.os.SystemClock;
import android.view.View;

public abstract class DebounceClick implements View.OnClickListener {

    private static final long CLICK_INTERVAL = 1000L;

    private long mLastClickTime;
    private boolean clicked = false;

    @Override
    public void onClick(View v) {
        if (!clicked &&
                SystemClock.elapsedRealtime() - mLastClickTime >= CLICK_INTERVAL) {
            try {
                clicked = true;
                onSingleClick(v);
            } finally {
                clicked = false;
                mLastClickTime = SystemClock.elapsedRealtime();
            }
        }
    }

    public abstract void onSingleClick(View v);

    public static View.OnClickListener wrap(final View.OnClickListener listener) {
        return new DebounceClick() {
            @Override
            public void onSingleClick(View v) {
                listener.onClick(v);
            }
        };
    }

}
