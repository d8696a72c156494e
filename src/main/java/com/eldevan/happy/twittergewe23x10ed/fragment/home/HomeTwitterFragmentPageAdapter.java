package com.eldevan.happy.twittergewe23x10ed.fragment.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.eldevan.happy.twittergewe23x10ed.shared.model.HomeTabModel;

import java.util.List;

/**
 * Gives tabs with key 1 one shared fragment and every other tab a second shared fragment, so the
 * pager never holds more than two fragment instances.
 */
class HomeTwitterFragmentPageAdapter extends FragmentStatePagerAdapter {
    private List<HomeTabModel> mTabs;
    FragmentManager mFragmentManager;
    int mBehavior;
    HomeTwitterMovieListFragment type1Fragment;
    HomeTwitterMovieListFragment type2Fragment;
    private HomeFragmentPageAdapterListener mListener;

    public HomeTwitterFragmentPageAdapter(FragmentManager fragmentManager, @Behavior int behavior, List<HomeTabModel> tabs) {
        super(fragmentManager, behavior);
        mTabs = tabs;
        mFragmentManager = fragmentManager;
        mBehavior = behavior;
    }

    public interface HomeFragmentPageAdapterListener {
        void onAdapterCommentListClick();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment retFragment;
        // Two tabs with the same key kind get the same fragment. A cached instance is returned
        // even after the pager has destroyed its page.
        if (mTabs.get(position).key == 1) {
            if (type1Fragment == null) {
                type1Fragment = HomeTwitterMovieListFragment.newInstance(mTabs.get(position));
            }
            retFragment = type1Fragment;
        } else {
            if (type2Fragment == null) {
                type2Fragment = HomeTwitterMovieListFragment.newInstance(mTabs.get(position));
            }
            retFragment = type2Fragment;
        }
        return retFragment;
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabs.get(position).value;
    }

    public boolean isEmpty() {
        return mTabs.isEmpty();
    }

    /**
     * Only fragments that have already been created receive the hidden state.
     */
    public void setOnHiddenChanged(boolean hidden) {
        if (type1Fragment != null) {
            type1Fragment.setMainFragmentOnHiddenChanged(hidden);
        }
        if (type2Fragment != null) {
            type2Fragment.setMainFragmentOnHiddenChanged(hidden);
        }
    }
}
