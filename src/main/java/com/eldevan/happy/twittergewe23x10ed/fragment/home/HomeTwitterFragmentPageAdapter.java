package com.eldevan.happy.twittergewe23x10ed.fragment.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.eldevan.happy.twittergewe23x10ed.shared.model.HomeTabModel;

import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.List;

/**
 * Gives tabs with key 1 one shared fragment and every other tab its own fragment.
 */
class HomeTwitterFragmentPageAdapter extends FragmentStatePagerAdapter {
    private List<HomeTabModel> mTabs;
    FragmentManager mFragmentManager;
    int mBehavior;
    HomeTwitterMovieListFragment type1Fragment;
    HomeTwitterMovieListFragment type2Fragment;
    private final SparseArray<HomeTwitterMovieListFragment> mOtherFragments = new SparseArray<>();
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
        // Tabs with key 1 share one fragment; every other tab gets a new fragment. The key 1
        // instance is returned even after the pager has destroyed its page.
        if (mTabs.get(position).key == 1) {
            if (type1Fragment == null) {
                type1Fragment = HomeTwitterMovieListFragment.newInstance(mTabs.get(position));
            }
            retFragment = type1Fragment;
        } else {
            type2Fragment = HomeTwitterMovieListFragment.newInstance(mTabs.get(position));
            mOtherFragments.put(position, type2Fragment);
            retFragment = type2Fragment;
        }
        return retFragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pages restored from saved state do not pass through getItem, so they are cached here too.
        Object item = super.instantiateItem(container, position);
        if (mTabs.get(position).key == 1) {
            type1Fragment = (HomeTwitterMovieListFragment) item;
        } else {
            mOtherFragments.put(position, (HomeTwitterMovieListFragment) item);
        }
        return item;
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
        for (int i = 0; i < mOtherFragments.size(); i++) {
            mOtherFragments.valueAt(i).setMainFragmentOnHiddenChanged(hidden);
        }
    }
}
