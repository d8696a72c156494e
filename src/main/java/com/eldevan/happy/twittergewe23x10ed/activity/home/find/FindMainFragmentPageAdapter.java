/*
 * Shows one or two pages chosen by tab key: key 1 gives the film list page and any other key gives
 * the user profile page. Each page fragment is built once and kept in a field, and instantiateItem
 * also keeps fragments that the fragment manager restores. The adapter listens to both pages, so a
 * follow change reported by one page is pushed to the other page and then passed to the outer
 * listener. setCurrentMovie records the member ID of the current film, which the profile page gets
 * when it is first built and again each time position 1 is selected.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.home.find;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.eldevan.happy.twittergewe23x10ed.fragment.home.HomeOnePageFragment;
import com.eldevan.happy.twittergewe23x10ed.fragment.home.HomeUserProfileFragment;
import com.eldevan.happy.twittergewe23x10ed.shared.model.HomeTabModel;
import com.eldevan.happy.twittergewe23x10ed.shared.object.FilmObject;

import java.util.ArrayList;
import java.util.List;

public class FindMainFragmentPageAdapter extends FragmentStatePagerAdapter implements
        HomeOnePageFragment.OnHomeOnePageFragmentStatusListener,
        HomeUserProfileFragment.OnHomeUserProfileFragmentStatusListener {
    int mBehavior;
    FragmentManager mFragmentManager;
    private List<HomeTabModel> mTabs;
    private HomeFragmentPageAdapterListener mListener;
    HomeUserProfileFragment userProfileFragment;
    FindMovieNoTabLayoutFragment movieListFragment;
    FilmObject curFilmObject;
    /**
     * Member ID from the latest non-null film given to setCurrentMovie; it stays null until then,
     * so a profile page built before any film is set gets null.
     */
    String curUserMember;
    int curSelected;
    private ArrayList<FilmObject> mList;
    private int filmFirstPosition;

    public FindMainFragmentPageAdapter(FragmentManager fm,int behavior, List<HomeTabModel> tabs,ArrayList<FilmObject> list, int filmFirstPosition) {
        super(fm, behavior);
        mTabs = tabs;
        this.mList = list;
        this.filmFirstPosition = filmFirstPosition;
    }

    @Override
    public Fragment getItem(int position) {
        // With tabs [(1,"movie"), (2,"user_profile")], position 0 has key 1 and returns the film
        // list, and position 1 has key 2 and returns the profile page.
        if(mTabs.get(position).key == 1) {
            // Later calls return the cached page, so the list and first position given to the
            // constructor are only used the first time.
            if(movieListFragment == null) {
                movieListFragment = FindMovieNoTabLayoutFragment.newInstance(mList, filmFirstPosition);
                movieListFragment.setOnHomeOnePageFragmentStatusListener(this);
            }
            return movieListFragment;
        } else {
            if(userProfileFragment == null) {
                userProfileFragment = HomeUserProfileFragment.newInstance(curUserMember);
                userProfileFragment.setOnHomeUserProfileFragmentStatusListener(this);
            }
            return userProfileFragment;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pages restored from saved state do not pass through getItem, so they are cached and
        // wired here as well.
        Object item = super.instantiateItem(container, position);
        if (item instanceof FindMovieNoTabLayoutFragment) {
            movieListFragment = (FindMovieNoTabLayoutFragment) item;
            movieListFragment.setOnHomeOnePageFragmentStatusListener(this);
        } else if (item instanceof HomeUserProfileFragment) {
            userProfileFragment = (HomeUserProfileFragment) item;
            userProfileFragment.setOnHomeUserProfileFragmentStatusListener(this);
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

    @Override
    public void onHomeUserProfileFragmentChangeFollowStatus(int isFollow) {
        // Each null check skips a page that has not been built yet, and the outer listener is
        // still told.
        if(movieListFragment != null) movieListFragment.changeFollowStatus(isFollow);
        if(mListener != null) mListener.onHomeFragmentPageAdapterHomeUserProfileFragmentChangeFollowStatus(isFollow);
    }

    @Override
    public void onHomeOnePageFragmentChangeFollowStatus(int isFollow) {
        if(userProfileFragment != null) userProfileFragment.changeFollowStatus(isFollow);
        if(mListener != null) mListener.onHomeFragmentPageAdapterHomeOnePageFragmentChangeFollowStatus(isFollow);
    }

    public void setCurrentMovie(FilmObject filmObject) {
        this.curFilmObject = filmObject;
        // A null film clears curFilmObject but keeps the previous member ID.
        if (filmObject != null) {
            curUserMember = filmObject.MemberID;
        }
    }

    public void setCurrentSelectFragment(int position) {
        curSelected = position;

        // Position 1 is the profile page only when there are two tabs; with one tab the pager
        // never selects it.
        if (curSelected == 1) {
            if (userProfileFragment != null) {
                userProfileFragment.setUserMemberID(curUserMember);
            }
        }

    }

    public void setHomeFragmentPageAdapterListener(HomeFragmentPageAdapterListener listener) {
        mListener = listener;
    }

    public interface HomeFragmentPageAdapterListener {
        void onHomeFragmentPageAdapterHomeUserProfileFragmentChangeFollowStatus(int isFollow);
        void onHomeFragmentPageAdapterHomeOnePageFragmentChangeFollowStatus(int isFollow);
    }
}
