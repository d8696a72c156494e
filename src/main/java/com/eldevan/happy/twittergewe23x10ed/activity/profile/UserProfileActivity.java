/*
 * Shows one member's profile by hosting a HomeUserProfileFragment built from the member ID in the
 * launching intent or in saved state. The back key, the fragment's back button and a rightward
 * swipe all end in onBackPressed, which returns the fragment's result code and follow flag to the
 * caller. Touch events pass through a GestureDetector first, so a swipe can be caught before the
 * views see it. The swipe only counts while the activity is between onResume and onStop.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.base.BaseNaviBarActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.main.MainActivity;
import com.eldevan.happy.twittergewe23x10ed.fragment.home.HomeUserProfileFragment;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api19_GetMemberInfoResult;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;

public class UserProfileActivity extends BaseNaviBarActivity
        implements HomeUserProfileFragment.OnHomeUserProfileFragmentListener,
        GestureDetector.OnGestureListener {

    private static final String TAG = UserProfileActivity.class.getSimpleName();
    /**
     * Extra key for the member ID, used both in the launching intent and in saved state.
     */
    public static final String KEY_USER_PROFILE = "key_user_profile";
    /**
     * Result extra that carries the member's IsFollow value back to the caller.
     */
    public static final String KEY_USER_PROFILE_ISFOLLOW = "key_user_profile_isfollow";

    public View mainLayout;

    HomeUserProfileFragment userProfileFragment;
    private FragmentManager mFragmentManager;
    private FragmentTransaction fragmentTransaction;
    private static final String UserProfileFragmentTag = "UserProfileFragmentTag";
    String userMemberID;
    boolean isSelf;
    /**
     * Set in onResume and cleared in onStop; onScroll ignores swipes while it is false.
     */
    boolean isVisiable;
    int mResultCode = RESULT_CANCELED;


    //====== Gesture Detector ======
    GestureDetector mGestureDetector;
    /**
     * When false, dispatchTouchEvent skips the detector and touches go straight to the views.
     */
    private boolean mNeedBackGesture = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userMemberID = getIntent().getStringExtra(KEY_USER_PROFILE);
        Log.d(TAG, "userMemberID:" + userMemberID);

        // Saved state is read only when the intent gave no ID. If saved state has none either, the
        // user is redirected to MainActivity with NEW_TASK and CLEAR_TOP, but the setup below
        // still runs.
        if (TextUtils.isEmpty(userMemberID) && savedInstanceState != null) {
            userMemberID = savedInstanceState.getString(KEY_USER_PROFILE);
            if(TextUtils.isEmpty(userMemberID)){
                Flow.redirectTo(UserProfileActivity.this, MainActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        }

        setContentView(R.layout.activity_user_profile);
        mFragmentManager = this.getSupportFragmentManager();
        // After recreation the fragment manager restores the fragment under its tag, so a new one
        // is added only when none is found, which keeps two copies from stacking. commitNow adds
        // it synchronously, before the gesture setup.
        userProfileFragment = (HomeUserProfileFragment) mFragmentManager.findFragmentByTag(UserProfileFragmentTag);
        if (userProfileFragment == null) {
            userProfileFragment = HomeUserProfileFragment.newInstance(userMemberID);
            fragmentTransaction = mFragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fragment_layout, userProfileFragment, UserProfileFragmentTag).commitNow();
        }
        initGestureDetector();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the ID across recreation for the fallback in onCreate.
        if (userMemberID != null) {
            outState.putString(KEY_USER_PROFILE, userMemberID);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisiable = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isVisiable = false;
    }

    @Override
    public void onBackPressed() {
        // A result is set only once the fragment has its member info. The code comes from the
        // fragment's mResultCode, and the follow flag comes from that info. This must run before
        // super.onBackPressed finishes the activity.
        if (userProfileFragment != null && userProfileFragment.infoObj != null) {
            Intent intent = new Intent();
            intent.putExtra(KEY_USER_PROFILE_ISFOLLOW, userProfileFragment.infoObj.IsFollow);
            setResult(userProfileFragment.mResultCode, intent);
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    private void initGestureDetector() {
        if (mGestureDetector == null) {
            mGestureDetector = new GestureDetector(this, this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mNeedBackGesture) {
            // When the detector consumes the event, which here happens only when onScroll triggers
            // back, the event is not dispatched to the views. Otherwise normal dispatch follows.
            return mGestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
        } else
            return super.dispatchTouchEvent(ev);

    }


    /**
     * Lets a caller turn the back swipe off. Touches then bypass the detector entirely.
     */
    public void setNeedBackGesture(boolean needBackGesture) {
        this.mNeedBackGesture = needBackGesture;
    }

    @Override
    protected void setActivityToParent() {
        // Registers this instance in the base class's myChildActivity field.
        super.myChildActivity = this;
    }

    @Override
    public void OnHomeUserProfileFragmentBackButtonClick(Api19_GetMemberInfoResult userInfoObj) {
        // Routed through onBackPressed so the result is set the same way as for the back key.
        onBackPressed();
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        //从左往右滑动
        if (e2.getX() - e1.getX() > 100 && Math.abs(e1.getY() - e2.getY()) < 60 && isVisiable) {
            onBackPressed();
            return true;
        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    protected String getUmengTag() {
        return "個人資訊";
    }
}
