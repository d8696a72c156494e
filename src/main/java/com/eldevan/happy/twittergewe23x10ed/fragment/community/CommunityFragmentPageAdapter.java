package com.eldevan.happy.twittergewe23x10ed.fragment.community;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.eldevan.happy.twittergewe23x10ed.fragment.home.HomeTwitterMovieListFragment;
import com.eldevan.happy.twittergewe23x10ed.shared.model.HomeTabModel;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

/**
 * Chooses a page by tab key: key 1 gives the posts page and every other key gives the group chat
 * page. Each page is kept in a field so getItem returns the same instance and later calls reach
 * it. Pages restored from saved state skip getItem, so instantiateItem keeps them as well.
 */
class CommunityFragmentPageAdapter extends FragmentStatePagerAdapter {
    private List<HomeTabModel> mTabs;
    private CommunityArticleListFragment postsFragment;
    private HomeTwitterMovieListFragment movieListFragment;
    private GroupChatRoomListFragment groupChatRoomListFragment;

    public CommunityFragmentPageAdapter(FragmentManager fm, int behavior, List<HomeTabModel> tabs) {
        super(fm, behavior);
        // The tab list is kept by reference, so it is shared with the caller.
        mTabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        if(mTabs.get(position).key == 1){
            if (postsFragment == null) {
                postsFragment = CommunityArticleListFragment.newInstance(mTabs.get(position),false);
            }
            return postsFragment;
        }else {
            if (groupChatRoomListFragment == null) {
                groupChatRoomListFragment = GroupChatRoomListFragment.newInstance(mTabs.get(position));
            }
            return groupChatRoomListFragment;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (item instanceof CommunityArticleListFragment) {
            postsFragment = (CommunityArticleListFragment) item;
        } else if (item instanceof GroupChatRoomListFragment) {
            groupChatRoomListFragment = (GroupChatRoomListFragment) item;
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
     * Only the posts page is told about login.
     */
    public void onLoginFinish() {
        if (postsFragment != null) {
            postsFragment.onLoginFinish();
        }
    }

    public interface HomeFragmentPageAdapterListener {
        void onAdapterCommentListClick();
    }

    private HomeFragmentPageAdapterListener mListener;

    /**
     * Position 0 means posts and position 1 means group chat; other positions change nothing.
     * Pages are null until the pager creates or restores them, hence the checks.
     */
    public void onTabSelected(TabLayout.Tab tab) {
        if(tab.getPosition() == 0){
            if(postsFragment!= null){
                postsFragment.setIsSelected(true);
            }
            if(groupChatRoomListFragment!= null){
                groupChatRoomListFragment.setIsSelected(false);
            }
        }else if(tab.getPosition() == 1){
            if(postsFragment!= null){
                postsFragment.setIsSelected(false);
            }
            if(groupChatRoomListFragment!= null){
                groupChatRoomListFragment.setIsSelected(true);
            }
        }
    }

    /**
     * Hands the parent fragment's hidden state to every page created so far.
     */
    public void setOnHiddenChanged(boolean hidden) {
        if(postsFragment != null){
            postsFragment.setMainFragmentOnHiddenChanged(hidden);
        }
        if(groupChatRoomListFragment != null){
            groupChatRoomListFragment.setMainFragmentOnHiddenChanged(hidden);
        }
    }
}
