package com.eldevan.happy.twittergewe23x10ed.utils.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eldevan.happy.twittergewe23x10ed.R;

/**
 * Ready-made view animations: fade in/out, the left-right shake of the subscribe button and the
 * heart that pops up where the screen was double-tapped.
 */
public class AnimatorBuilder {

    public interface OnAnimatorBuilderListener {
        void onAnimationEnd(Animator animation);
    }

    /** Shows the view and fades it in. */
    public static Animator createFadeInAnimator(final View view, long duration) {
        ObjectAnimator a = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(duration);
        a.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }
        });
        return a;
    }

    /** Fades the view out, hides it (GONE) and then calls the listener. */
    public static Animator createFadeOutAnimator(final View view, long duration, final OnAnimatorBuilderListener l) {
        ObjectAnimator a = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f).setDuration(duration);
        a.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                view.setAlpha(1f);
                if (l != null) l.onAnimationEnd(animation);
            }
        });
        return a;
    }

    /** Shakes the view left and right for 0.6 s every 2 s, until cancelled. */
    public static Animator createLRShakeAnimator(View view) {
        float d = 8 * view.getResources().getDisplayMetrics().density;
        ObjectAnimator a = ObjectAnimator.ofFloat(view, View.TRANSLATION_X,
                0, -d, d, -d, d, -d / 2, d / 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        a.setDuration(2000);
        a.setRepeatCount(ObjectAnimator.INFINITE);
        return a;
    }

    /** Pops a heart up at (x, y) in v, floats it upwards while fading, then removes it. */
    public static void addHeartAnim(Context context, final ViewGroup v, float x, float y, final OnAnimatorBuilderListener l) {
        int size = (int) (100 * context.getResources().getDisplayMetrics().density);
        final ImageView heart = new ImageView(context);
        heart.setImageResource(R.drawable.ic_animator_heart);
        v.addView(heart, new ViewGroup.LayoutParams(size, size));
        heart.setX(x - size / 2f);
        heart.setY(y - size / 2f);
        heart.setRotation((float) (Math.random() * 40 - 20));
        Animator pop = ObjectAnimator.ofPropertyValuesHolder(heart,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1.2f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1.2f, 1f)).setDuration(300);
        Animator fly = ObjectAnimator.ofPropertyValuesHolder(heart,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, heart.getY(), heart.getY() - size),
                PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f)).setDuration(600);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(pop, fly);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                v.removeView(heart);
                if (l != null) l.onAnimationEnd(animation);
            }
        });
        set.start();
    }
}
