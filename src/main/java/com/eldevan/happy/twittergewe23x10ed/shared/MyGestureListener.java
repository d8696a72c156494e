package com.eldevan.happy.twittergewe23x10ed.shared;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener that claims every touch (onDown returns true) so later gestures such as
 * onDoubleTap reach the overriding callbacks.
 */
public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }
}
