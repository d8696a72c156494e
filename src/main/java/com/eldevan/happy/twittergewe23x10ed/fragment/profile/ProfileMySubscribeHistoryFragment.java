/*
 * Shows a full-screen page with a back-arrow toolbar and two tabs over a ViewPager, each tab
 * backed by a subscribe list from ProfileMySubscribeHistoryFragmentPageAdapter. onAttach keeps the
 * context. onCreateView then checks that the host implements OnMySubscribeHistoryFragmentListener
 * and builds the toolbar and content once, caching the root in mainLayout. Tab selections are
 * forwarded to the adapter so the pages learn which one is current, and the back button reports to
 * the host through the listener.
 */
package com.eldevan.happy.twittergewe23x10ed.fragment.profile;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.model.HomeTabModel;
import com.eldevan.happy.twittergewe23x10ed.utils.ScreenInfoUtil;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class ProfileMySubscribeHistoryFragment extends Fragment {
    private static final String TAG = "ProfileMySubscribeHistoryFragment";
    private Context mContext;
    private OnMySubscribeHistoryFragmentListener mListener;
    /**
     * Root view, kept across view recreation: once set, onCreateView returns it again instead of
     * inflating a new one.
     */
    public ConstraintLayout mainLayout;
    public Toolbar mToolbar;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    public ProfileMySubscribeHistoryFragmentPageAdapter pageAdapter;
    private ConstraintLayout contentLayout;
    public View profileMySubscribeHistoryLayout;
    private  List<HomeTabModel> tabs;
    ScreenInfoUtil sif;
    TextView titleText;
    public ProfileMySubscribeHistoryFragment() {
        // Required empty public constructor
    }

    public static ProfileMySubscribeHistoryFragment newInstance() {
        ProfileMySubscribeHistoryFragment fragment = new ProfileMySubscribeHistoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Created before initToolbar, which reads the status bar height from it.
        sif = new ScreenInfoUtil(mContext);

        getArguments();
        // The host is the only listener source. A host that does not implement the interface fails
        // here with a RuntimeException, before any view is built.
        if (mContext instanceof OnMySubscribeHistoryFragmentListener) {
            mListener = (OnMySubscribeHistoryFragmentListener) mContext;
        } else {
            throw new RuntimeException(mContext.toString()
                    + " must implement OnMySubscribeHistoryFragmentListener");
        }
        // Inflate and wire up only on the first call; later calls reuse the same layout, toolbar
        // and pager.
        if (mainLayout == null) {
            mainLayout = (ConstraintLayout) inflater.inflate(R.layout.activity_navi_base_layout, container, false);
            initToolbar();
            initContentView();
        }

        return mainLayout;
    }

    public void initToolbar() {
        mToolbar = mainLayout.findViewById(R.id.base_toolbar);
        Guideline statusGuideline = mainLayout.findViewById(R.id.base_status_guideline);
        Guideline toolbarGuideline = mainLayout.findViewById(R.id.base_toolbar_guideline);
        // The guidelines place the toolbar below the status bar: the status guideline sits at the
        // status bar height and the toolbar guideline at that height plus the toolbar height. For
        // example, a 72 px status bar and a toolbar dimension of 168 px put them at 72 and 240.
        // The float sum is truncated to int.
        statusGuideline.setGuidelineBegin(sif.statusbar_height);
        toolbarGuideline.setGuidelineBegin((int) (sif.statusbar_height + getResources().getDimension(R.dimen.toolbar_height)));
        titleText = mToolbar.findViewById(R.id.text_toolbar_title);
        titleText.setText(R.string.my_subscribe_history_text_title);
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationContentDescription(R.string.navi_button_back);
        // The click is wrapped in DebounceClick and reaches the host only when a listener is set,
        // which onCreateView ensures before this runs.
        mToolbar.setNavigationOnClickListener(DebounceClick.wrap(view -> {
            if (mListener != null) {
                mListener.OnMySubscribeHistoryFragmentListenerBackButtonClick();
            }
        }));
    }


    private void initContentView() {
        contentLayout = mainLayout.findViewById(R.id.base_contentlayout);
        // Without the base content container nothing is added, and the tabs, pager and adapter
        // stay null.
        if (contentLayout != null) {
            profileMySubscribeHistoryLayout = LayoutInflater.from(mContext)
                    .inflate(R.layout.activity_profile_my_subscribe_history_fragment,
                            contentLayout, false);
            contentLayout.addView(profileMySubscribeHistoryLayout);
            mTabLayout = contentLayout.findViewById(R.id.my_subscribe_history_tabLayout);
            mViewPager = contentLayout.findViewById(R.id.my_subscribe_history_viewpager);
            // Unselected tabs use grey text and the selected one white.
            mTabLayout.setTabTextColors(Color.parseColor("#727272"), Color.WHITE);
            mTabLayout.setTabIndicatorFullWidth(true);
            // The page adapter maps keys 1 and 2 to its two subscribe-list fragments; any key
            // other than 2 yields the first kind.
            tabs = new ArrayList<>();
            tabs.add(new HomeTabModel(1, getString(R.string.my_subscribe_history_text_sub_title_1)));
            tabs.add(new HomeTabModel(2, getString(R.string.my_subscribe_history_text_sub_title_2)));

            // The child fragment manager scopes the pages to this fragment.
            // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps off-screen pages at STARTED, so only the
            // visible page is resumed.
            pageAdapter
                    = new ProfileMySubscribeHistoryFragmentPageAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, tabs);
            mViewPager.setAdapter(pageAdapter);
            // setupWithViewPager fills the tabs from getPageTitle, which returns the two tab
            // values.
            mTabLayout.setupWithViewPager(mViewPager);
            mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Tells the adapter which position is current so it can flag the matching
                    // cached fragment.
                    pageAdapter.onTabSelected(tab);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        }
    }


    @Override
    public void onStart() {
        super.onStart();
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
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Implemented by the host activity, as onCreateView requires.
     */
    public interface OnMySubscribeHistoryFragmentListener {
        void OnMySubscribeHistoryFragmentListenerBackButtonClick();
    }

    int mResultCode = 0;
    public static final String KEY_USER_PROFILE = "key_user_profile";
    public static final int FindOnePageFilmsResultCode = 120;
}
