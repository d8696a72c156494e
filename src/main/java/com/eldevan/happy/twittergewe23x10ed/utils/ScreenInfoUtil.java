/*
 * Reads the device's screen sizes, status bar height and action bar height once at construction.
 * It turns the full physical screen size into scale factors against a reference design size, 375
 * by 667 unless given. setNewSize holds the scaling rule and can be called again later to
 * recompute curW, curH and the ratios. The rest are stand-alone helpers for unit conversion,
 * layout params, view hit-testing, system bar visibility and the soft keyboard; those that touch
 * the window or keyboard act only through an Activity context.
 */
package com.eldevan.happy.twittergewe23x10ed.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressWarnings("deprecation")
public class ScreenInfoUtil {
    private String TAG = ScreenInfoUtil.class.getSimpleName();
    public Context context;
    /**
     * App display area from the resources' DisplayMetrics, which can be smaller than full_width
     * and full_height when system bars are left out.
     */
    public double width;
    public double height;
    public double real_width;
    public double real_height;   //去除status bar的高度
    /**
     * Whole physical screen in pixels; these, not width and height, feed the ratios. They stay 0
     * if no lookup in getRealHeight succeeds.
     */
    public double full_width;
    public double full_height;
    /**
     * ratioV is used in portrait and ratioH in landscape; ratioX copies whichever was computed
     * last, while the other keeps its earlier value, 1.0 at first.
     */
    public double ratioV = 1.0;
    public double ratioH = 1.0;
    public double ratioX = 1.0;
    public double stdW = 375;
    public double stdH = 667;
    public double curW;
    public double curH;
    public boolean isVertical = true;
    public int statusbar_height;
    public int actionBarHeight;

    public ScreenInfoUtil(Context ctx) {
        this.context = ctx;
        initDefault();
    }

    /**
     * The reference size is assigned before initDefault because initDefault ends in setNewSize,
     * which divides by stdW or stdH.
     */
    public ScreenInfoUtil(Context ctx, int stdWidth, int stdHeight) {
        stdW = stdWidth;
        stdH = stdHeight;
        this.context = ctx;
        initDefault();
    }

    /**
     * getRealHeight must run before setNewSize, which reads the full_width and full_height it
     * fills.
     */
    private void initDefault() {
        // status bar height
        int statusBarHeightId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightId > 0) {
            statusbar_height = getContext().getResources().getDimensionPixelSize(statusBarHeightId);
        }

        // action bar height
        TypedValue tv = new TypedValue();
        if (getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getContext().getResources().getDisplayMetrics());
        }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;

        real_height = height - statusbar_height - 0;
        real_width = width;

        getRealHeight();
        setNewSize(full_width, full_height);
    }

    /**
     * Orientation comes from the sizes alone: width below height is portrait and scales by width;
     * anything else, including a square or both 0, is landscape and scales by height. Example:
     * 1080 by 1920 with stdW 375 gives ratioV = ratioX = 2.88; 1920 by 1080 gives ratioH = ratioX
     * ≈ 1.62, that is 1080 / 667.
     */
    public void setNewSize(double mW, double mH) {
        curW = mW;
        curH = mH;
        if (mW < mH) {
            isVertical = true;
            ratioV = curW / stdW;
            ratioX = ratioV;
        } else {
            isVertical = false;
            ratioH = curH / stdH;
            ratioX = ratioH;
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Fills full_width and full_height instead of returning a value. From API 17, getRealMetrics
     * reports the whole screen including system decorations; older versions call the Display's
     * getRawWidth and getRawHeight by reflection. A failed lookup or call only prints a stack
     * trace and leaves the fields unchanged.
     */
    private void getRealHeight() {
        if (getContext() == null) {
            return;
        }
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealMetrics(dm);
                full_width = dm.widthPixels;
                full_height = dm.heightPixels;
            } else {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                try {
                    full_width = (Integer) mGetRawW.invoke(display);
                    full_height = (Integer) mGetRawH.invoke(display);

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks the resource up again on each call rather than reusing statusbar_height; gives 0
     * without a context or resource.
     */
    public int getStatusBarHeight() {
        if (getContext() == null) {
            return 0;
        }

        Resources resources = getContext().getResources();
        int resourceId =resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0){
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public int getNavigationBarHeight() {
        if (getContext() == null) {
            return 0;
        }

        Resources resources = getContext().getResources();
        int resourceId =resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0){
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * The Activity casts here are unchecked. Before API 16 it sets the window's fullscreen flag.
     * From API 16 it hides the status bar through system UI visibility and hides the action bar;
     * any exception there, such as from a null action bar, is swallowed.
     */
    public void setFullScreen(){
        if (getContext() == null) {
            return;
        }

        int fullscreenFlag=WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN){
            ((Activity) getContext()).getWindow().setFlags(fullscreenFlag, fullscreenFlag);
        }else{
            try{
                ((Activity) getContext()).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                ((Activity) getContext()).getActionBar().hide();
            }catch(Exception e){

            }
        }
    }

    public String getResString(int id) {
        return context.getString(id);
    }

    public LinearLayout.LayoutParams createLinearParams(int width, int height){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        return params;
    }

    public LinearLayout.LayoutParams createLinearParamsWithMargins(int width, int height, int left, int top, int right, int bottom){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.setMargins(left, top, right, bottom);
        return params;
    }

    public RelativeLayout.LayoutParams createRelativeParams(int width, int height){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        return params;
    }

    public RelativeLayout.LayoutParams createRelativeParamsWithMargins(int width, int height, int left, int top, int right, int bottom){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.setMargins(left, top, right, bottom);
        return params;
    }

    /**
     * Acts only for an Activity context; setSystemUiVisibility replaces any other visibility flags
     * on the decor view with this one.
     */
    public void hidenNavigationBar() {
        if (getContext() instanceof Activity) {
            View decorView = ((Activity) getContext()).getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); // hide navigation bar
        }
    }

    /**
     * Adding 0.5 before the int cast rounds positive values to nearest: 10 dp at density 2.625
     * gives 26.75, cast to 26, and 1 dp at 1.5 gives 2.
     */
    public static int dp2px(Context context, float dpValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale + 0.5f);
    }

    /**
     * scaledDensity includes the user's font-size setting, so the same sp value yields more pixels
     * with a larger system font.
     */
    public static int sp2px(Context context, float spValue){
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int)(spValue * scale + 0.5f);
    }

    /**
     * Truncates instead of rounding: 1 dp at density 1.5 gives 1 here but 2 from dp2px.
     */
    public static int dp2pxTruncated(Context context, float dpValue){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Inverse of sp2px with the same half-up rounding: 42 px at scaledDensity 3 gives 14.5, cast
     * to 14.
     */
    public static int px2sp(Context context, float pxValue){
        return (int) (pxValue / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int[] getViewScreenLocation(View view){
        int[] outPut = new int[2];
        view.getLocationOnScreen(outPut);
        return outPut;
    }

    /**
     * Before the view is laid out its width and height are 0, so the rectangle is empty.
     */
    public static RectF getViewScreenRectF(View view){
        int[] located = new int[2];
        view.getLocationOnScreen(located);
        return new RectF(located[0], located[1], located[0]+view.getWidth(), located[1]+view.getHeight());
    }

    /**
     * Raw coordinates are screen-relative, matching getViewScreenRectF, so the test holds even for
     * an event delivered to another view. RectF.contains excludes the right and bottom edges and
     * is false for an empty rectangle.
     */
    public static boolean isInViewRange(View view, MotionEvent event) {
        float rawX = event.getRawX();
        float rawY = event.getRawY();

        RectF rectF = getViewScreenRectF(view);
        return rectF.contains(rawX, rawY);
    }

    /**
     * Hides the keyboard only while the input method reports it is accepting text. getCurrentFocus
     * can be null, and that or any other exception is logged, not thrown.
     */
    public void closeKeyBoard() {
        if (getContext() == null) {
            return;
        }

        if (getContext() instanceof Activity) {
            try {
                InputMethodManager mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (mInputMethodManager.isAcceptingText()) {
                    mInputMethodManager.hideSoftInputFromWindow(((Activity) getContext()).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } catch (Exception e) {
                Log.e(TAG, "error close keyboard in line 169: " + e.toString());
            }
        }
    }
}
