/*
 * Provides the pages for the two-tab subscribe history screen: key 2 maps to a
 * ProfileMySubscribeListFragment built with (false, 2), and every other key maps to one built with
 * (false, 1). Each kind is cached in its own field. The field is set on the first getItem for that
 * key, or when instantiateItem receives a fragment the FragmentManager restored. onTabSelected
 * then marks the fragment for the chosen position as selected and the other one as not.
 */
package com.eldevan.happy.twittergewe23x10ed.fragment.profile;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.eldevan.happy.twittergewe23x10ed.shared.model.HomeTabModel;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

class ProfileMySubscribeHistoryFragmentPageAdapter extends FragmentStatePagerAdapter {
    private List<HomeTabModel> mTabs;
    private ProfileMySubscribeListFragment type1Fragment;
    private ProfileMySubscribeListFragment type2Fragment;
    private HomeFragmentPageAdapterListener mListener;

    public interface HomeFragmentPageAdapterListener {
        void onAdapterCommentListClick();
    }

    public ProfileMySubscribeHistoryFragmentPageAdapter(FragmentManager fm, int behavior, List<HomeTabModel> tabs) {
        super(fm, behavior);
        mTabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        HomeTabModel obj = mTabs.get(position);
        // Only key 2 is special, so key 1 and any unknown key share type1Fragment.
        if (obj.key == 2) {
            if (type2Fragment == null) {
                type2Fragment = ProfileMySubscribeListFragment.newInstance(false, 2);
            }
            return type2Fragment;
        } else {
            if (type1Fragment == null) {
                type1Fragment = ProfileMySubscribeListFragment.newInstance(false, 1);
            }
            return type1Fragment;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        // The type check guards the cast, and the key then decides which field the restored
        // fragment replaces.
        if (item instanceof ProfileMySubscribeListFragment) {
            if (mTabs.get(position).key == 2) {
                type2Fragment = (ProfileMySubscribeListFragment) item;
            } else {
                type1Fragment = (ProfileMySubscribeListFragment) item;
            }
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

    public void onTabSelected(TabLayout.Tab tab){
        // Matches by position, so position 0 must hold the key-1 tab and position 1 the key-2 tab.
        // Positions beyond 1 do nothing, and a fragment still null is skipped.
        if (tab.getPosition() == 0) {
            if (type1Fragment != null) {
                type1Fragment.setIsSelected(true);
            }
            if (type2Fragment != null) {
                type2Fragment.setIsSelected(false);
            }
        } else if (tab.getPosition() == 1) {
            if (type1Fragment != null) {
                type1Fragment.setIsSelected(false);
            }
            if (type2Fragment != null) {
                type2Fragment.setIsSelected(true);
            }
        }
    }

    public void setOnHiddenChanged(boolean state) {
    }
}
