/*
 * Full-screen screen that pages through films and, unless opened from the user profile, offers a
 * second page with the profile of the current film's member. start packs the list, first position
 * and flags into the intent. onCreate reads them, with saved state as a fallback for the list,
 * warns with a dialog when there are no films, sets up the window, builds the tabs and adapter,
 * and reports page changes to the adapter. Page callbacks come back here: film changes go to the
 * adapter, the user button either closes the screen or opens the profile page, and follow changes
 * mark the result as OK. When the back gesture is on, a rightward drag acts as a back press, and
 * back from the profile page first returns to the film page.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.home.find;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.main.MainActivity;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.fragment.home.HomeOnePageFragment;
import com.eldevan.happy.twittergewe23x10ed.fragment.home.HomeUserProfileFragment;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api19_GetMemberInfoResult;
import com.eldevan.happy.twittergewe23x10ed.shared.CustomViewPager;
import com.eldevan.happy.twittergewe23x10ed.shared.custom_view.CustomDialog;
import com.eldevan.happy.twittergewe23x10ed.shared.model.HomeTabModel;
import com.eldevan.happy.twittergewe23x10ed.shared.object.FilmObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.ScreenInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class FindOnePageFilmsActivity extends AppCompatActivity implements
        HomeOnePageFragment.OnHomeOnePageFragmentListener,
        HomeUserProfileFragment.OnHomeUserProfileFragmentListener,
        FindMainFragmentPageAdapter.HomeFragmentPageAdapterListener,
        GestureDetector.OnGestureListener {

    /**
     * Keys shared by the intent extras and the saved state bundle.
     */
    public static final String KEY_TOPFILMS = "key_find_one_page_films_films";
    public static final String KEY_FILM_FIRST_POSITION = "key_find_one_page_films_first_position";
    public static final String KEY_FILM_FROM_USERPROFILE = "key_find_one_page_films_form_userprofile";
    public static final String KEY_FILM_NEED_BACK_GESTURE = "key_find_one_page_films_need_back_gesture";
    public static final String KEY_FILM_USER_EVENT_TYPE = "key_find_one_page_films_user_event_type";
    public static final String KEY_GRID_MOVIE_LIST_TOTAL_DATA_SIZE = "key_grid_movie_list_total_data_size";
    public static final String KEY_GRID_MOVIE_LIST_CURRENT_DATA_SIZE = "key_grid_movie_list_current_data_size";
    public static final String KEY_GRID_MOVIE_LIST_TOTAL_PAGE_COUNT = "key_grid_movie_list_total_page_count";
    public static final String KEY_GRID_MOVIE_LIST_CURRENT_PAGE_INDEX = "key_grid_movie_list_current_page_index";
    private static final String TAG = "FindOnePageFilmsActivity";

    MainApplication app;
    ApiUtil au;
    private ConstraintLayout contentLayout;

    private ArrayList<FilmObject> mList;
    private int currentPlayPosition;
    private CustomViewPager mViewPager;
    private FindMainFragmentPageAdapter mFindMainPageAdapter;
    List<HomeTabModel> tabs;
    private int filmFirstPosition;
    /**
     * Stays RESULT_CANCELED unless either page reports a follow change, which sets RESULT_OK.
     */
    int mResultCode = Activity.RESULT_CANCELED;
    private boolean isFromUserProfile;
    /**
     * Defaults to 1 when the extra is missing; 0 makes the user button close the screen instead of
     * opening the profile page.
     */
    private int userEventType;
    private boolean mNeedBackGesture = false;

    public static void start(Activity activity, ArrayList<FilmObject> list, int firstPosition, boolean isFromUserProfile, int userEventType, boolean needBackGesture) {
        Intent intent = new Intent(activity, FindOnePageFilmsActivity.class);
        intent.putExtra(KEY_TOPFILMS, list);
        intent.putExtra(KEY_FILM_FIRST_POSITION, firstPosition);
        intent.putExtra(KEY_FILM_FROM_USERPROFILE, isFromUserProfile);
        intent.putExtra(KEY_FILM_USER_EVENT_TYPE, userEventType);
        intent.putExtra(KEY_FILM_NEED_BACK_GESTURE, needBackGesture);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = MainApplication.getInstance();
        au = new ApiUtil(this);

        mList = getIntent().getParcelableArrayListExtra(KEY_TOPFILMS);
        filmFirstPosition = getIntent().getIntExtra(KEY_FILM_FIRST_POSITION, 0);
        currentPlayPosition = filmFirstPosition;
        isFromUserProfile = getIntent().getBooleanExtra(KEY_FILM_FROM_USERPROFILE, false);
        mNeedBackGesture = getIntent().getBooleanExtra(KEY_FILM_NEED_BACK_GESTURE, false);
        userEventType = getIntent().getIntExtra(KEY_FILM_USER_EVENT_TYPE, 1);
        // The intent is tried first; saved state is used for the list only when the intent has
        // none.
        if (mList == null) {
            if (savedInstanceState != null) {
                mList = savedInstanceState.getParcelableArrayList(KEY_TOPFILMS);
                filmFirstPosition = getIntent().getIntExtra(KEY_FILM_FIRST_POSITION, 0);
            }
        }
            // The dialog's confirm button runs onBackPressed, and the setup below still runs, so
            // the adapter is built with the same missing or empty list.
            if(mList == null || mList.size() < 1) {
                new CustomDialog.Builder(this)
                        .setMessage(getString(R.string.dialog_message_canot_play_movie))
                        .setPositiveButton(getString(R.string.dialog_button_confirm),
                                (dialog, which) -> {
                                    dialog.dismiss();
                                    onBackPressed();
                                })
                        .show();
            }

        // Keeps the screen on during playback; onStop clears the flag and onResume adds it again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ScreenInfoUtil sif;
        sif = new ScreenInfoUtil(this);

        // Now immersive full-screen mode
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets the layout draw beneath the status bar,
            // and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the transparent status bar color
            // to take effect.
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            w.setStatusBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.fragment_home_main);
        mViewPager = findViewById(R.id.home_viewpager);

        tabs = new ArrayList<HomeTabModel>();
        // From the user profile only the film page exists, so selectPage and onBackPressed check
        // isFromUserProfile instead of trying to show index 1.
        if (isFromUserProfile) {
            tabs.add(new HomeTabModel(1, "movie"));
        } else {
            tabs.add(new HomeTabModel(1, "movie"));
            tabs.add(new HomeTabModel(2, "user_profile"));
        }

        // With this behavior only the visible page fragment is resumed; the other page is held at
        // STARTED.
        mFindMainPageAdapter = new FindMainFragmentPageAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, tabs, mList, filmFirstPosition);
        mFindMainPageAdapter.setHomeFragmentPageAdapterListener(this);
        mViewPager.setAdapter(mFindMainPageAdapter);
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting index 1 makes the adapter give the profile page the member ID of the
                // current film.
                mFindMainPageAdapter.setCurrentSelectFragment(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        initGestureDetector();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);
        // Nothing is saved when there is no list, so a restore then finds no list in saved state
        // either.
        if (mList != null) {
            savedInstanceState.putParcelableArrayList(KEY_TOPFILMS, mList);
            savedInstanceState.putInt(KEY_FILM_FIRST_POSITION, filmFirstPosition);
            savedInstanceState.putBoolean(KEY_FILM_FROM_USERPROFILE, isFromUserProfile);
            savedInstanceState.putBoolean(KEY_FILM_NEED_BACK_GESTURE, mNeedBackGesture);
        }
    }

    @Override
    public void onHomeOnePageFragmentCreated(MainActivity.OnMainActivityEventListener mListener, int mainPosition) { }

    public void gotoUserProfilePage() {
        selectPage(1);
    }

    public void gotoMovieListPage() {
        selectPage(0);
    }

    /**
     * Ignored when opened from the user profile, since the pager then has a single page.
     */
    public void selectPage(int pageIndex) {
        if (!isFromUserProfile) {
            if (mViewPager != null) {
                mViewPager.setCurrentItem(pageIndex);
            }
        }
    }

    /**
     * True between onResume and onStop; the back gesture only acts while it is true.
     */
    boolean isVisiable;

    @Override
    public void onResume() {
        super.onResume();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        isVisiable = true;
    }

    @Override
    public void onStop() {
        super.onStop();

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        isVisiable = false;
    }

    public void setCurrentMovie(FilmObject filmObject) {
        mFindMainPageAdapter.setCurrentMovie(filmObject);
    }

    @Override
    public void onCurrentMovieChangeListener(FilmObject filmObject) {
        mFindMainPageAdapter.setCurrentMovie(filmObject);
    }

    @Override
    public void onHomeOnePageFragmentClickUserButton() {
        // With type 0, the screen closes and mResultCode is passed back. This is the only place
        // where that value is given to setResult.
        if(userEventType == 0) {
            Intent i = new Intent();
            setResult(mResultCode, i);
            onBackPressed();
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        } else {
            // When opened from the user profile, selectPage ignores this, so the button then does
            // nothing.
            gotoUserProfilePage();
        }
    }

    public boolean isUserProfilePage() {
        // Any index above 0 is the profile page, the second of at most two tabs.
        return mViewPager.getCurrentItem() > 0;
    }

    @Override
    public void onHomeOnePageFragmentOnFlingLRScreen() {
    }

    @Override
    public void OnHomeUserProfileFragmentBackButtonClick(Api19_GetMemberInfoResult userInfoObj) {
        gotoMovieListPage();
    }

    @Override
    public void onHomeFragmentPageAdapterHomeUserProfileFragmentChangeFollowStatus(int isFollow) {
        mResultCode = Activity.RESULT_OK;
    }

    @Override
    public void onHomeFragmentPageAdapterHomeOnePageFragmentChangeFollowStatus(int isFollow) {
        mResultCode = Activity.RESULT_OK;
    }

    private void initGestureDetector() {
        if (mGestureDetector == null) {
            mGestureDetector = new GestureDetector(this, this);
        }
    }

    GestureDetector mGestureDetector;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mNeedBackGesture){
            // The gesture detector sees each event first; it returns true only when onScroll has
            // triggered back, and then normal dispatch to the views is skipped.
            return mGestureDetector.onTouchEvent(event) || super.dispatchTouchEvent(event);
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // e1 is the down event: a drag from x=50 to x=200 (150 > 100) with y going from 300 to 340
        // (40 < 60) counts as a back gesture, while a leftward drag or one that drifts 60 px or
        // more vertically does not.
        if ((e2.getX() - e1.getX() > 100)&&(Math.abs(e1.getY() - e2.getY()) < 60 )) {
            if(isVisiable) {
                onBackPressed();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Read on every touch in dispatchTouchEvent, so a change takes effect from the next event.
     */
    public void setNeedBackGesture(boolean needBackGesture) {
        this.mNeedBackGesture = needBackGesture;
    }

    @Override
    public void onBackPressed() {
        // From the profile page, back returns to the film page; otherwise the screen closes with
        // the slide animation.
        if (!isFromUserProfile) {
            if (isUserProfilePage()) {
                gotoMovieListPage();
            } else {
                super.onBackPressed();
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            }
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }
    }
}
