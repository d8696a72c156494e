/*
 * Builds the community screen: a toolbar with an add-post button and a notice / private-chat menu,
 * over a TabLayout tied to a ViewPager whose pages come from CommunityFragmentPageAdapter. In
 * onAttach the host must implement OnCommunityFragmentListener, and it gets this fragment's event
 * listener so it can report login. Login and hidden-state changes are passed on to the page
 * adapter. The content view is inflated once and reused, while the toolbar is set up again on each
 * onCreateView.
 */
package com.eldevan.happy.twittergewe23x10ed.fragment.community;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.community.AddPostActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.community.NoticeListActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.community.PrivateChatListActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.main.MainActivity;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.model.HomeTabModel;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;
import com.eldevan.happy.twittergewe23x10ed.utils.ScreenInfoUtil;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class CommunityFragment extends Fragment {
    private static final String TAG = "CommunityFragment";
    /**
     * This is set in onAttach. Attaching to a host that does not implement the interface throws,
     * so it is never null after attach.
     */
    private OnCommunityFragmentListener mCommunityFragmentListener;
    private Context mContext;
    private ConstraintLayout contentLayout;
    private RelativeLayout contentBgLayout;
    private Toolbar mToolbar;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * This holds a single tab with key 1, which the page adapter maps to the posts page.
     */
    private List<HomeTabModel> tabs;
    private CommunityPageType currentPageType;
    private boolean currentIsWebView;
    boolean isLogin;
    ActionMenuItemView noticeMenuItem;
    private CommunityFragmentPageAdapter mCommunityFragmentPageAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    public enum CommunityPageType {
        Posts,
        GroupChat
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The fragment can only live in an activity that implements OnCommunityFragmentListener.
        // Any other host throws a RuntimeException here.
        if (context instanceof OnCommunityFragmentListener) {
            mCommunityFragmentListener = (OnCommunityFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnCommunityFragmentListener");
        }
        if (mCommunityFragmentListener != null) {
            // onMainActivityEventListener is a field set when the fragment is built, so it already
            // exists when it is passed to the host here.
            mCommunityFragmentListener.onCommunityFragmentCreated(onMainActivityEventListener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScreenInfoUtil screenInfoUtil = new ScreenInfoUtil(mContext);
        // contentLayout survives view teardown. A later onCreateView reuses the view and skips the
        // tab and pager setup.
        if (contentLayout == null) {
            contentLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_community, container, false);
            mToolbar = contentLayout.findViewById(R.id.community_toolbar);
            mTabLayout = contentLayout.findViewById(R.id.community_tabLayout);
            mViewPager = contentLayout.findViewById(R.id.community_viewpager);
            Guideline statusGuideline = contentLayout.findViewById(R.id.community_status_guideline);
            Guideline toolbarGuideline = contentLayout.findViewById(R.id.community_toolbar_guideline);
            // The guidelines push the content below the status bar. With a 63 px status bar and a
            // 147 px toolbar_height, the toolbar guideline sits at 210 px, and the int cast drops
            // any fraction.
            statusGuideline.setGuidelineBegin(screenInfoUtil.statusbar_height);
            toolbarGuideline.setGuidelineBegin((int)(screenInfoUtil.statusbar_height + getResources().getDimension(R.dimen.toolbar_height)));
            //tabLayout顏色
            mTabLayout.setTabTextColors(Color.parseColor("#727272"), Color.WHITE);
            mTabLayout.setTabIndicatorFullWidth(true);

            //viewPager ----------
            tabs = new ArrayList<>();
            tabs.add(new HomeTabModel(1, getString(R.string.community_tablayout_posts)));
            // With this behavior only the visible page is resumed, and pages off screen stop at
            // STARTED.
            mCommunityFragmentPageAdapter = new CommunityFragmentPageAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, tabs);
            mViewPager.setAdapter(mCommunityFragmentPageAdapter);
            // setupWithViewPager makes the tabs from the adapter's getPageTitle. The listener
            // added next runs alongside the one it installs.
            mTabLayout.setupWithViewPager(mViewPager);

            mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // The pages are told which tab is selected first. Then position 1 removes the
                    // toolbar's plus button, and any other position puts it back.
                    mCommunityFragmentPageAdapter.onTabSelected(tab);
                    if(tab.getPosition() == 1){
                        mToolbar.setNavigationIcon(null);
                    }else {
                        mToolbar.setNavigationIcon(R.drawable.ic_plus);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
        // This is reset to Posts every time the view is created, even when the view is reused.
        currentPageType = CommunityPageType.Posts;
        initToolbar();
        return contentLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The adapter is null until the first onCreateView, so hidden changes before that are
        // dropped.
        if(mCommunityFragmentPageAdapter!= null){
            mCommunityFragmentPageAdapter.setOnHiddenChanged(hidden);
        }
    }

    public MainActivity.OnMainActivityEventListener onMainActivityEventListener = new MainActivity.OnMainActivityEventListener() {
        @Override
        public void onBackPressed() {
        }
        @Override
        public void onLoginFinish() {
            isLogin = true;
            // A login before the view exists only sets isLogin, because there is no adapter yet to
            // tell.
            if(mCommunityFragmentPageAdapter!= null){
                mCommunityFragmentPageAdapter.onLoginFinish();
            }
        }
        @Override
        public void onChangeAccount() {
        }
    };

    /**
     * The host must implement this. It receives the listener that carries back-press, login and
     * account-change events.
     */
    public interface OnCommunityFragmentListener {
        void onCommunityFragmentCreated(MainActivity.OnMainActivityEventListener onEventListener);
    }

    private void initToolbar() {
        ((TextView) mToolbar.findViewById(R.id.text_toolbar_title)).setText(getString(R.string.community_text_title));
        mToolbar.setNavigationIcon(R.drawable.ic_plus);
        mToolbar.setNavigationContentDescription(R.string.navi_button_post);
        // The navigation button opens AddPostActivity through Flow.navigateTo. The slide animation
        // is set after the start call so it applies to that transition.
        mToolbar.setNavigationOnClickListener(DebounceClick.wrap(item -> {
            Flow.navigateTo(getActivity(), AddPostActivity.class);
            getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        }));
        // The menu is cleared before inflating, since initToolbar runs on each onCreateView and
        // would otherwise add the items again.
        mToolbar.getMenu().clear();
        mToolbar.inflateMenu(R.menu.menu_community);
        noticeMenuItem = mToolbar.findViewById(R.id.action_community_notice);
        // It returns true for the notice and private-chat items. Any other item returns false and
        // is left to default handling.
        mToolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_community_notice) {
                Flow.navigateTo(getActivity(), NoticeListActivity.class);
                getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                return true;
            } else if(item.getItemId() == R.id.action_community_private_chat){
                Flow.navigateTo(getActivity(), PrivateChatListActivity.class);
                getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                return true;
            }
            return false;
        });
    }

    private void setIsLoading(boolean loading) {
        swipeRefreshLayout.setRefreshing(loading);
    }

}
