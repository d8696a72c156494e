/*
 * Builds the home screen: a tab strip linked to a pager with two tabs, recommend and follow, whose
 * pages come from HomeTwitterFragmentPageAdapter. Guidelines place the content below the status
 * bar and toolbar. The screen is kept on while the page is in front, and hidden changes are passed
 * on to the adapter.
 */
package com.eldevan.happy.twittergewe23x10ed.fragment.home;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.shared.model.HomeTabModel;
import com.eldevan.happy.twittergewe23x10ed.utils.ScreenInfoUtil;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeTwitterFragment extends Fragment {
    private static final String TAG = HomeTwitterFragment.class.getSimpleName();
    private Context mContext;
    private ConstraintLayout contentLayout;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private HomeTwitterFragmentPageAdapter mHomePageAdapter;
    private List<HomeTabModel> tabs;

    public static final String KEY_FILMS = "key_films";  // 電影列表資料


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the screen on while this page is shown. onStop clears it, and onResume adds it
        // again when the page returns.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ScreenInfoUtil screenInfoUtil = new ScreenInfoUtil(mContext);

        // The layout is built once and cached, so the guidelines, tabs and adapter are set up only
        // on the first view creation.
        if (contentLayout == null) {
            contentLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_home_twitter, container, false);
            Guideline guideline_status = contentLayout.findViewById(R.id.home_status_guideline);
            Guideline guideline_toolbar = contentLayout.findViewById(R.id.home_toolbar_guideline);
            // The toolbar guideline sits at status bar height plus toolbar height. The int cast
            // drops any fraction, so 63 px plus 147.5 px gives 210.
            guideline_status.setGuidelineBegin(screenInfoUtil.statusbar_height);
            guideline_toolbar.setGuidelineBegin((int) (screenInfoUtil.statusbar_height + getResources().getDimension(R.dimen.toolbar_height)));


            mTabLayout = contentLayout.findViewById(R.id.home_tabLayout);
            mViewPager = contentLayout.findViewById(R.id.home_viewpager);

            // Unselected tab text is white, and the selected tab uses the second color.
            mTabLayout.setTabTextColors(Color.WHITE,Color.parseColor("#ef6a6e"));

            tabs = new ArrayList<>();
            // Tabs are listed in display order: id 1 is recommend and id 2 is follow.
            tabs.add(new HomeTabModel(1, getString(R.string.home_tab_recommend)));
            tabs.add(new HomeTabModel(2, getString(R.string.home_tab_follow)));


            // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen reaches the
            // resumed state; the others stay at started.
            mHomePageAdapter = new HomeTwitterFragmentPageAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, tabs);
            mViewPager.setAdapter(mHomePageAdapter);
            // 設定 TabLayout 和 ViewPager 產生連動
            mTabLayout.setupWithViewPager(mViewPager);

            // Pages up to two away stay alive, so with two tabs neither page is destroyed when
            // swiping between them.
            mViewPager.setOffscreenPageLimit(2);
        }
        return contentLayout;
    }

    private void setIsLoading(boolean isStart) {

    }


    @Override
    public void onResume() {
        super.onResume();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onStop() {
        super.onStop();
        this.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The adapter is null until the first view is created, and hidden changes before that are
        // ignored.
        if (mHomePageAdapter != null) {
            mHomePageAdapter.setOnHiddenChanged(hidden);
        }
    }
}
