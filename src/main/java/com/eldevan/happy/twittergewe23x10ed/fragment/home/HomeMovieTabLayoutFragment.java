/*
 * Shows three pages, an anchor list, a follow feed and a recommend feed, stacked in one container,
 * and switches among them with a TabLayout by hiding and showing them in the child fragment
 * manager instead of replacing them. onCreateView builds the tabs, finds the pages by tag or adds
 * new ones, and then selects the recommend tab so the tab listener marks that page selected.
 * currentTabPosition records which page is shown between tab events. The parent passes down hidden
 * state, pager selection and follow status; the last two reach only the feed page currently marked
 * selected.
 */
package com.eldevan.happy.twittergewe23x10ed.fragment.home;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.shared.model.HomeTabModel;
import com.eldevan.happy.twittergewe23x10ed.utils.ScreenInfoUtil;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeMovieTabLayoutFragment extends Fragment {
    public static final String KEY_HOME_TABS = "HomeTabs";
    /**
     * Argument key under which newInstance stores the one-tab flag.
     */
    public static final String KEY_HOME_IS_ONE_TAB_MODE = "HomeIsOneTabMode";


    private static final String TAG = HomeMovieTabLayoutFragment.class.getSimpleName();

    /**
     * Tags under which the three pages are added, so a later onCreateView can find the same
     * instances in the child manager.
     */
    private static final String followFragmentTag ="followFragmentTag";
    private static final String recommendFragmentTag ="recommendFragmentTag";
    private static final String anchorListFragmentTag ="anchorListFragmentTag";

    private TabLayout mTabLayout;
    private ConstraintLayout contentLayout;
    private FragmentManager mFragmentManager;
    private FragmentTransaction fragmentTransaction;
    private Context mContext;
    MainApplication myApp;
    ScreenInfoUtil sif;


    private HomeMovieTabLayoutFragmentListener mListener;


    private HomeOnePageFragment followFragment, recommendFragment;
    private HomeAnchorListFragment anchorListFragment;
    private Fragment defaultFragment, previousFragment, currentFragment;
    private String currentFragmentTag;
    private boolean firstTime = true;

    /**
     * Last pager-selection flag received from the parent, which is forwarded to the selected feed
     * page.
     */
    private boolean isViewPagerSelected = false;
    private boolean isHidden = false;


    int currentTabPosition; // 0->anchorListFragment, 1-> followFragment, 2-> recommendFragment


    /**
     * Handed to the follow and recommend pages in onCreateView, so it must be set before the view
     * is created.
     */
    HomeOnePageFragment.OnHomeOnePageFragmentStatusListener onHomeOnePageFragmentStatusListener;

    public HomeMovieTabLayoutFragment() {
        Log.d(TAG, "HomeMovieTabLayoutFragment");
    }

    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach");
        super.onAttach(context);
        mContext = context;
        myApp = MainApplication.getInstance();
        // onAttach runs before onCreateView, so sif is ready when the status bar height is read
        // there.
        sif = new ScreenInfoUtil(mContext);
    }

    /**
     * Puts the one-tab flag into the arguments; the adapter instead creates this fragment with the
     * plain constructor.
     */
    public static HomeMovieTabLayoutFragment newInstance(Boolean isOneTabMode) {
        Log.d(TAG, "newInstance");
        HomeMovieTabLayoutFragment fragment = new HomeMovieTabLayoutFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_HOME_IS_ONE_TAB_MODE, isOneTabMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Log.d(TAG, "onCreateView");

        // The view is built once and reused while contentLayout is held; onDestroyView clears it,
        // so the next call rebuilds everything.
        if (contentLayout == null) {

            contentLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_home_movie_tablayout,container,false);


            mTabLayout = contentLayout.findViewById(R.id.home_tabLayout);
            mTabLayout.setTabIndicatorFullWidth(false);
            ViewGroup.MarginLayoutParams linearParams =(ViewGroup.MarginLayoutParams) mTabLayout.getLayoutParams(); //取得sv元件物件的Layout物件
            linearParams.topMargin = sif.statusbar_height + ScreenInfoUtil.dp2px(mContext,0.f);//動態調整安全距離
            mTabLayout.setTabTextColors(Color.parseColor("#727272"), Color.WHITE);

            // Tab positions and keys differ: position 0 has key 0, position 1 has key 2 and
            // position 2 has key 1. The models at positions 1 and 2 are handed to the follow and
            // recommend pages.
            tabs = new ArrayList<>();
            tabs.add(new HomeTabModel(0, getString(R.string.home_tab_anchor)));
            tabs.add(new HomeTabModel(2, getString(R.string.home_tab_follow)));
            tabs.add(new HomeTabModel(1, getString(R.string.home_tab_recommend)));

            mTabLayout.addTab(mTabLayout.newTab().setText(tabs.get(0).value));
            mTabLayout.addTab(mTabLayout.newTab().setText(tabs.get(1).value));
            mTabLayout.addTab(mTabLayout.newTab().setText(tabs.get(2).value));

            // Registered after the tabs are added, so adding them fires no callback. The listener
            // uses mFragmentManager and the pages, which are set below before the first select.
            mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    // Each selection starts a new transaction, which overwrites the shared field.
                    fragmentTransaction = mFragmentManager.beginTransaction();


                    // Hide the page that was shown before, then show the selected one
                    if(tab.getPosition() == 0) {
                        // Only the page at currentTabPosition is hidden, and setIsSelected keeps
                        // each page's flag in step with its visibility. For example, moving from
                        // position 2 to 0 hides recommend, clears its flag and shows the anchor
                        // list.
                        if(currentTabPosition == 1){
                            fragmentTransaction.hide(followFragment);
                            followFragment.setIsSelected(false);
                        }
                        if(currentTabPosition == 2){
                            fragmentTransaction.hide(recommendFragment);
                            recommendFragment.setIsSelected(false);
                        }
                        currentTabPosition = 0;
                        // commitAllowingStateLoss lets the switch run even after state is saved,
                        // in which case this visibility change may not be restored later.
                        fragmentTransaction.show(anchorListFragment).commitAllowingStateLoss();
                        anchorListFragment.setIsSelected(true);
                    } else if (tab.getPosition() == 1) {
                        if(currentTabPosition == 0){
                            fragmentTransaction.hide(anchorListFragment);
                            anchorListFragment.setIsSelected(false);
                        }
                        if(currentTabPosition == 2){
                            fragmentTransaction.hide(recommendFragment);
                            recommendFragment.setIsSelected(false);
                        }
                        currentTabPosition = 1;
                        fragmentTransaction.show(followFragment).commitAllowingStateLoss();
                        followFragment.setIsSelected(true);

                    } else if (tab.getPosition() == 2) {
                        if(currentTabPosition == 0){
                            fragmentTransaction.hide(anchorListFragment);
                            anchorListFragment.setIsSelected(false);
                        }
                        if(currentTabPosition == 1){
                            fragmentTransaction.hide(followFragment);
                            followFragment.setIsSelected(false);
                        }
                        currentTabPosition = 2;
                        fragmentTransaction.show(recommendFragment).commitAllowingStateLoss();
                        recommendFragment.setIsSelected(true);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            //----------------------------------------VIEW CREATION---------------------
            mFragmentManager = getChildFragmentManager();
            // Pages kept by the child manager from an earlier view are reused instead of added again.
            anchorListFragment = (HomeAnchorListFragment) mFragmentManager.findFragmentByTag(anchorListFragmentTag);
            followFragment = (HomeOnePageFragment) mFragmentManager.findFragmentByTag(followFragmentTag);
            recommendFragment = (HomeOnePageFragment) mFragmentManager.findFragmentByTag(recommendFragmentTag);
            fragmentTransaction = mFragmentManager.beginTransaction();
            // If any page is missing, all three are created again and added with recommend visible
            // and the other two hidden. commitNow applies this at once, so the pages are attached
            // before the tab select below.
            if (anchorListFragment == null || followFragment == null || recommendFragment == null) {
                anchorListFragment = HomeAnchorListFragment.newInstance();

                followFragment = HomeOnePageFragment.newInstance(tabs.get(1));
                recommendFragment = HomeOnePageFragment.newInstance(tabs.get(2));
                fragmentTransaction.add(R.id.fragment_layout_movie, recommendFragment, recommendFragmentTag);
                fragmentTransaction.add(R.id.fragment_layout_movie, followFragment, followFragmentTag).hide(followFragment);
                fragmentTransaction.add(R.id.fragment_layout_movie, anchorListFragment, anchorListFragmentTag).hide(anchorListFragment).commitNow();
            } else {
                // Pages found by tag are reset to the same starting state, with recommend shown,
                // whatever was shown before.
                fragmentTransaction.show(recommendFragment).hide(followFragment).hide(anchorListFragment).commitNow();
            }

            // Only the two feed pages get the status listener; the anchor list page receives none
            // here.
            if (followFragment != null) {
                followFragment.setOnHomeOnePageFragmentStatusListener(this.onHomeOnePageFragmentStatusListener);
            }
            if (recommendFragment != null) {
                recommendFragment.setOnHomeOnePageFragmentStatusListener(this.onHomeOnePageFragmentStatusListener);
            }

            // TabLayout already selected tab 0 when that tab was added, so selecting tab 2 fires
            // onTabSelected. On a first build, with currentTabPosition still 0, this hides the
            // anchor list, shows recommend and marks it selected.
            mTabLayout.getTabAt(2).select();
        }
        return contentLayout;
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null while no view exists.
     */
    List<HomeTabModel> tabs;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
    }


    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
    }



    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }


    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        super.onDestroyView();
        // Drops the views, the tab list and the two feed page references; the next onCreateView
        // finds the pages again by tag.
        mTabLayout = null;
        contentLayout = null;
        if (tabs != null) {
            tabs.clear();
            tabs = null;
        }
        recommendFragment = null;
        followFragment = null;
    }


    public interface HomeMovieTabLayoutFragmentListener {
        void onAdapterCommentListClick();
    }

    /**
     * Forwarded only to a feed page whose isSelected flag is set; the anchor list never receives
     * it.
     */
    public void setIsViewPagerOnSelected(boolean isViewPagerSelected) {
        this.isViewPagerSelected = isViewPagerSelected;
        if (this.recommendFragment != null && this.recommendFragment.isSelected) {
            this.recommendFragment.setIsViewPagerOnSelected(this.isViewPagerSelected);
        }
        if (this.followFragment != null && this.followFragment.isSelected) {
            this.followFragment.setIsViewPagerOnSelected(this.isViewPagerSelected);
        }
    }

    /**
     * Unlike the other forwards, the hidden state goes to every existing page, shown or not.
     */
    public void setMainFragmentOnHiddenChanged(boolean hidden) {
        this.isHidden = hidden;
        if(this.anchorListFragment != null) {
            this.anchorListFragment.setMainFragmentOnHiddenChanged(this.isHidden);
        }
        if(this.recommendFragment != null) {
            this.recommendFragment.setMainFragmentOnHiddenChanged(this.isHidden);
        }
        if (this.followFragment != null) {
            this.followFragment.setMainFragmentOnHiddenChanged(this.isHidden);
        }
    }

    //  setOnHomeOnePageFragmentStatusListener
    public void setOnHomeOnePageFragmentStatusListener(HomeOnePageFragment.OnHomeOnePageFragmentStatusListener listener) {
        // The listener is only stored here; pages already wired in onCreateView keep the listener
        // they got then.
        this.onHomeOnePageFragmentStatusListener = listener;
    }

    /**
     * The follow status goes only to a selected feed page; a page that is not selected misses the
     * change.
     */
    public void changeFollowStatus(int isFollow) {
        if (this.recommendFragment != null && this.recommendFragment.isSelected) {
            this.recommendFragment.changeFollowStatus(isFollow);
        }
        if (this.followFragment != null && this.followFragment.isSelected) {
            this.followFragment.changeFollowStatus(isFollow);
        }
    }
}
