/*
 * Supplies the pages of a tabbed profile pager, choosing each page's fragment by the key of its
 * HomeTabModel and keeping one cached instance per kind in four fields. getItem creates a fragment
 * the first time its key is asked for. instantiateItem overwrites the cache with whatever the
 * FragmentManager hands back, so the fields also point at fragments restored from saved state. The
 * host then drives those cached fragments through onTabSelected, setOnHiddenChanged and
 * onChangeAccount, and each call skips any field still null because its page was never built.
 */
package com.eldevan.happy.twittergewe23x10ed.fragment.profile;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.eldevan.happy.twittergewe23x10ed.fragment.community.CommunityArticleListFragment;
import com.eldevan.happy.twittergewe23x10ed.shared.model.HomeTabModel;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

class ProfileFragmentPageAdapter extends FragmentStatePagerAdapter {
    /**
     * Tab descriptors in display order: key picks the fragment in getItem and value is the page
     * title. The list is held by reference as passed in.
     */
    private List<HomeTabModel> mTabs;
    /**
     * Cached page fragments, one field per kind, null until their page is first built or restored.
     */
    private ProfileMySubscribeListFragment subscribeFragment;
    private ProfileTablayoutListFragment worksFragment;       //作品
    private ProfileTablayoutListFragment likeFragment;        //喜欢
    private CommunityArticleListFragment postsFragment;        //贴文
    private HomeFragmentPageAdapterListener mListener;

    public interface HomeFragmentPageAdapterListener {
        void onAdapterCommentListClick();
    }

    public ProfileFragmentPageAdapter(FragmentManager fm, int behavior, List<HomeTabModel> tabs) {
        super(fm, behavior);
        mTabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        HomeTabModel obj = mTabs.get(position);
        // Key 1 is the subscription list built with arguments true and 1, and keys 2 and 3 are the
        // like and posts pages. Any other key, including unknown ones, falls through to the works
        // page.
        if (obj.key == 1) {
            if (subscribeFragment == null) {
                subscribeFragment = ProfileMySubscribeListFragment.newInstance(true, 1);
            }
            return subscribeFragment;
        } else if (obj.key == 2) {
            if (likeFragment == null) {
                // The tab model itself is passed in, so the like and works pages are built the
                // same way and differ only by the HomeTabModel they receive.
                likeFragment = ProfileTablayoutListFragment.newInstance(mTabs.get(position));
            }
            return likeFragment;
        } else if (obj.key == 3) {
            if (postsFragment == null) {
                postsFragment = CommunityArticleListFragment.newInstance(mTabs.get(position),true);
            }
            return postsFragment;
        } else {
            if (worksFragment == null) {
                worksFragment = ProfileTablayoutListFragment.newInstance(mTabs.get(position));
            }
            return worksFragment;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pages restored from saved state do not pass through getItem, so they are cached here too.
        Object item = super.instantiateItem(container, position);
        // The casts follow the same key mapping as getItem, so a restored fragment at a position
        // must be of the type that position's key produces.
        int key = mTabs.get(position).key;
        if (key == 1) {
            subscribeFragment = (ProfileMySubscribeListFragment) item;
        } else if (key == 2) {
            likeFragment = (ProfileTablayoutListFragment) item;
        } else if (key == 3) {
            postsFragment = (CommunityArticleListFragment) item;
        } else {
            worksFragment = (ProfileTablayoutListFragment) item;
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
     * Selection is matched by tab position, not by key: positions 0 to 3 select subscribe, like,
     * posts and works in that order. The tab list must therefore be ordered as keys 1, 2, 3 and
     * then the works key for the flag to reach the page on screen. The chosen fragment gets true
     * and every other built fragment gets false, and a position above 3 changes nothing.
     */
    public void onTabSelected(TabLayout.Tab tab) {
        if (tab.getPosition() == 0) {
            if (subscribeFragment != null) {
                subscribeFragment.setIsSelected(true);
            }
            if (likeFragment != null) {
                likeFragment.setIsSelected(false);
            }
            if (postsFragment != null) {
                postsFragment.setIsSelected(false);
            }
            if (worksFragment != null) {
                worksFragment.setIsSelected(false);
            }
        } else if (tab.getPosition() == 1) {
            if (subscribeFragment != null) {
                subscribeFragment.setIsSelected(false);
            }
            if (likeFragment != null) {
                likeFragment.setIsSelected(true);
            }
            if (postsFragment != null) {
                postsFragment.setIsSelected(false);
            }
            if (worksFragment != null) {
                worksFragment.setIsSelected(false);
            }
        } else if (tab.getPosition() == 2) {
            if (subscribeFragment != null) {
                subscribeFragment.setIsSelected(false);
            }
            if (likeFragment != null) {
                likeFragment.setIsSelected(false);
            }
            if (postsFragment != null) {
                postsFragment.setIsSelected(true);
            }
            if (worksFragment != null) {
                worksFragment.setIsSelected(false);
            }
        } else if (tab.getPosition() == 3) {
            if (subscribeFragment != null) {
                subscribeFragment.setIsSelected(false);
            }
            if (likeFragment != null) {
                likeFragment.setIsSelected(false);
            }
            if (postsFragment != null) {
                postsFragment.setIsSelected(false);
            }
            if (worksFragment != null) {
                worksFragment.setIsSelected(true);
            }
        }
    }

    /**
     * Forwards the parent's hidden state to each page already built; pages never created are not
     * touched.
     */
    public void setOnHiddenChanged(boolean state) {
        if (subscribeFragment != null) {
            subscribeFragment.setMainFragmentOnHiddenChanged(state);
        }
        if (worksFragment != null) {
            worksFragment.setMainFragmentOnHiddenChanged(state);
        }
        if (likeFragment != null) {
            likeFragment.setMainFragmentOnHiddenChanged(state);
        }
        if (postsFragment != null) {
            postsFragment.setMainFragmentOnHiddenChanged(state);
        }
    }

    /**
     * Asks the subscribe, works and like pages to reload after an account switch; the posts page
     * is not told.
     */
    public void onChangeAccount() {
        if (subscribeFragment != null) {
            subscribeFragment.setRefashData();
        }
        if (worksFragment != null) {
            worksFragment.setRefashData();
        }
        if (likeFragment != null) {
            likeFragment.setRefashData();
        }
    }
}
