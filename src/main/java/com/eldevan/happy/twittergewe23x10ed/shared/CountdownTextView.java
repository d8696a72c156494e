/*
 * Text view that runs a one-minute countdown. startCountDown saves the current text and colours,
 * makes the view unclickable and rewrites the text each second with the seconds left.
 * stopCountDown, called on finish or directly, cancels the timer and restores what was saved. A
 * non-null mTimer marks a running count.
 */
package com.eldevan.happy.twittergewe23x10ed.shared;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.eldevan.happy.twittergewe23x10ed.R;

/**
 * "Send code" link: startCountDown disables it and shows the seconds left for 60 s, then the
 * original text, colour and click come back. stopCountDown ends the count at once.
 */
public class CountdownTextView extends AppCompatTextView {
    private static final long COUNTDOWN_MS = 60000L;
    private CountDownTimer mTimer;
    private CharSequence mOriginalText;
    private ColorStateList mOriginalColors;

    public CountdownTextView(Context context) {
        super(context);
    }

    public CountdownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCountDown() {
        // Ends any running count first, so the saved text is the real label and not a "resend
        // after" message.
        stopCountDown();
        mOriginalText = getText();
        mOriginalColors = getTextColors();
        setClickable(false);
        mTimer = new CountDownTimer(COUNTDOWN_MS, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: 59400 ms left shows 59 and 60000 ms shows 60. Any time above zero
                // shows at least 1, so 0 never appears before onFinish.
                setText(getContext().getString(R.string.base_countdown_resend_after, (int) ((millisUntilFinished + 999) / 1000)));
            }

            @Override
            public void onFinish() {
                stopCountDown();
            }
        }.start();
    }

    public void stopCountDown() {
        // Does nothing when no count runs, so the view is not reset to a saved text that is still
        // null before the first start.
        if (mTimer == null) return;
        mTimer.cancel();
        mTimer = null;
        setText(mOriginalText);
        setTextColor(mOriginalColors);
        setClickable(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels so no ticks reach a detached view. mTimer stays set, so a later stopCountDown
        // still restores text and click.
        if (mTimer != null) mTimer.cancel();
        super.onDetachedFromWindow();
    }
}
