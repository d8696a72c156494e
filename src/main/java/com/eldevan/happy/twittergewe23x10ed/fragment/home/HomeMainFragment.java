/*
 * Hosts a two-page ViewPager: page 0 is the tab with key 1 ("movie") and page 1 is the tab with
 * key 2 ("user_profile"). HomeMainFragmentPageAdapter uses BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
 * so only the visible child fragment is resumed. Page selection, hidden-state changes and the
 * current movie are passed on to the adapter, and the public goto methods let other screens switch
 * pages. The keep-screen-on flag is set while this fragment is resumed.
 */
package com.eldevan.happy.twittergewe23x10ed.fragment.home;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api19_GetMemberInfoResult;
import com.eldevan.happy.twittergewe23x10ed.shared.CustomViewPager;
import com.eldevan.happy.twittergewe23x10ed.shared.model.HomeTabModel;
import com.eldevan.happy.twittergewe23x10ed.shared.object.FilmObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ScreenInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeMainFragment extends Fragment {
    private static final String TAG = HomeMainFragment.class.getSimpleName() + "Test";
    List<HomeTabModel> tabs ;
    private boolean firstTime = true;
    private HomeMainFragmentPageAdapter mHomeMainPageAdapter;
    private Context mContext;
    private ConstraintLayout contentLayout;
    private CustomViewPager mViewPager;

    public HomeMainFragment() {
        Log.d(TAG, "HomeMainFragment");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        Log.d(TAG, "onAttach");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d(TAG, "onCreateView");
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        new ScreenInfoUtil(mContext);
        // The cached layout may still be attached to a parent from an earlier view, and a view can
        // have only one parent, so it is detached before being returned again.
        if(contentLayout != null && contentLayout.getParent() != null) {
            Log.d(TAG, "onCreateView removeView");
            ((ViewGroup)contentLayout.getParent()).removeView(contentLayout);
        }


        // Built only once per fragment instance; onDestroy clears these fields so that everything
        // is rebuilt afterwards.
        if (contentLayout == null) {
            contentLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_home_main, container, false);
            mViewPager = contentLayout.findViewById(R.id.home_viewpager);

            tabs = new ArrayList<>();
            tabs.add(new HomeTabModel(1, "movie"));
            tabs.add(new HomeTabModel(2, "user_profile"));

            if(mHomeMainPageAdapter == null) {
                mHomeMainPageAdapter = new HomeMainFragmentPageAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, tabs, mViewPager);
            }
            mViewPager.setAdapter(mHomeMainPageAdapter);
            // With only two pages, a limit of 2 keeps both child fragments alive, so switching
            // pages does not recreate them.
            mViewPager.setOffscreenPageLimit(2);
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Tells the adapter which page is now current.
                    mHomeMainPageAdapter.setCurrentSelectFragment(position);

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }


        return contentLayout;
    }

    /**
     * Index 1 is the profile page, matching the order in which the tabs were added.
     */
    public void gotoUserProfilePage() {
       selectPage(1);
    }

    public void gotoMovieListPage() {
        selectPage(0);
    }

    /**
     * Does nothing before the pager exists or after onDestroy has cleared it.
     */
    public void selectPage(int pageIndex) {
        if(mViewPager != null) {
            mViewPager.setCurrentItem(pageIndex);
        }
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        // Drops the view, adapter and tab references so that the next onCreateView builds fresh
        // ones.
        mViewPager = null;
        mHomeMainPageAdapter = null;
        contentLayout = null;
        if(tabs != null) {
            tabs.clear();
            tabs = null;
        }
    }

    @Override
    public void onLowMemory() {
        Log.d(TAG, "onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        Log.d(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }



    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.d(TAG, "onHiddenChanged");
        super.onHiddenChanged(hidden);
            // Passes on whether this fragment was hidden or shown, which the adapter can use for
            // its child pages.
            if(mHomeMainPageAdapter != null) {
                mHomeMainPageAdapter.setOnHiddenChanged(hidden);
            }
    }

    /**
     * Passes the film on to the adapter; it is ignored when no adapter exists.
     */
    public void setCurrentMovie(FilmObject data) {
        if(mHomeMainPageAdapter !=null) {
            mHomeMainPageAdapter.setCurrentMovie(data);
        }
    }



    public void setOnHomeUserProfileFragmentBackButtonClick(Api19_GetMemberInfoResult userInfoObj) {
        // Switches back to the movie page only while this fragment is visible.
        if(!isHidden()) {
            gotoMovieListPage();
        }
    }





    public void setOnHomeUserProfileFragmentUserButtonClick() {
        if(!isHidden()) {
            gotoUserProfilePage();
        }
    }

    /**
     * True only when the pager exists and is on a page after index 0, which is the profile page.
     */
    public boolean isUserProfilePage() {
        if(mViewPager != null) {
            if(mViewPager.getCurrentItem() > 0) {
                return true;
            }
        }
        return false;
    }
}
