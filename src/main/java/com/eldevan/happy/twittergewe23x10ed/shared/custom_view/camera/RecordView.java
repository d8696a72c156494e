/*
 * ACTION_DOWN schedules startRecord after the system long-press timeout. If the finger lifts
 * first, the runnable is removed and a picture is reported. Otherwise startRecord sets
 * isRecording, redraws and reports the start; the later UP or CANCEL clears the flag, redraws and
 * reports the end. onDraw reads isRecording to choose the inner circle's colour and size.
 */
package com.eldevan.happy.twittergewe23x10ed.shared.custom_view.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Round shutter button: a tap reports onTackPicture; holding it reports onRecordVideo, and lifting
 * the finger after that reports onFinish. The centre turns red while recording.
 */
public class RecordView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRecordListener mListener;
    /**
     * Written only by startRecord, which runs from the view's message queue, and by onTouchEvent,
     * so both writes happen on the UI thread.
     */
    private boolean isRecording;

    public interface OnRecordListener {
        void onTackPicture();

        void onRecordVideo();

        void onFinish();
    }

    private final Runnable startRecord = new Runnable() {
        @Override
        public void run() {
            isRecording = true;
            invalidate();
            if (mListener != null) mListener.onRecordVideo();
        }
    };

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRecordListener(OnRecordListener listener) {
        mListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true for ACTION_DOWN is what makes the view receive the following UP
                // or CANCEL.
                postDelayed(startRecord, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The pending runnable is removed first, so a short tap cannot start recording
                // after the finger has lifted.
                removeCallbacks(startRecord);
                if (isRecording) {
                    isRecording = false;
                    invalidate();
                    if (mListener != null) mListener.onFinish();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP && mListener != null) {
                    // Only a real ACTION_UP takes a picture. A CANCEL that arrives before the
                    // timeout reports nothing.
                    mListener.onTackPicture();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example for a 200x160 view: r=80. The ring has stroke 10 and radius 75, so its outer
        // edge sits at 80. The inner disc has radius 60 when idle and 40 while recording.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(r / 8);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - r / 16, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(isRecording ? Color.RED : Color.WHITE);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, isRecording ? r / 2 : r * 3 / 4, mPaint);
    }
}
