/*
 * Hosts ProfileMySubscribeHistoryFragment inside the base navigation-bar activity and handles the
 * fragment's back button. onCreate sets the layout, then either reuses the fragment that the
 * FragmentManager restored under a fixed tag or, when none is found, creates it and adds it to
 * fragment_layout. The fragment reports back taps through OnMySubscribeHistoryFragmentListener,
 * and the activity answers with Flow.goBack and a slide animation.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.profile;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.base.BaseNaviBarActivity;
import com.eldevan.happy.twittergewe23x10ed.fragment.profile.ProfileMySubscribeHistoryFragment;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;

public class MySubscribeHistoryActivity extends BaseNaviBarActivity implements ProfileMySubscribeHistoryFragment.OnMySubscribeHistoryFragmentListener {

    private static final String TAG = MySubscribeHistoryActivity.class.getSimpleName();

    public static final String KEY_USER_PROFILE = "key_user_profile";

    int mResultCode = RESULT_CANCELED;
    private FragmentManager mFragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * This tag is used both when adding the fragment and when looking it up after recreation, so
     * the two must match.
     */
    private static final String PROFILE_MY_SUBSCRIBE_HISTORY_FRAGMENT_TAG = "profileMySubscribeHistoryFragmentTag";
    public View mainLayout;

    ProfileMySubscribeHistoryFragment profileMySubscribeHistoryFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_subscribe_history);

        mFragmentManager = getSupportFragmentManager();
        // After recreation the FragmentManager restores the fragment itself; finding it by tag
        // keeps a second copy from being added on top.
        if (savedInstanceState != null) {
            profileMySubscribeHistoryFragment = (ProfileMySubscribeHistoryFragment) mFragmentManager
                    .findFragmentByTag(PROFILE_MY_SUBSCRIBE_HISTORY_FRAGMENT_TAG);
        }
        // This branch also covers a restored state in which no fragment with the tag exists.
        if (profileMySubscribeHistoryFragment == null) {
            profileMySubscribeHistoryFragment = ProfileMySubscribeHistoryFragment.newInstance();
            fragmentTransaction = mFragmentManager.beginTransaction();
            // commitNow runs the transaction at once, so the fragment is attached before onCreate
            // returns.
            fragmentTransaction.add(R.id.fragment_layout, profileMySubscribeHistoryFragment,
                    PROFILE_MY_SUBSCRIBE_HISTORY_FRAGMENT_TAG).commitNow();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void setActivityToParent() {
        // Registers this activity with the base class through myChildActivity.
        myChildActivity = this;
    }

    @Override
    public void OnMySubscribeHistoryFragmentListenerBackButtonClick() {
        Flow.goBack(MySubscribeHistoryActivity.this);
        // The animation call comes right after Flow.goBack so that it applies to that exit.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected String getUmengTag() {
        // Fixed label handed to the base class through this override.
        return "我的訂閱紀錄";
    }
}
