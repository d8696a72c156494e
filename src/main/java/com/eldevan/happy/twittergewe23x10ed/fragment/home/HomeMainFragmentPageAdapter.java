/*
 * Supplies the home pager's pages from a list of HomeTabModel entries and keeps one cached
 * instance of each page kind: a movie-tab page for key 1 and a user-profile page for key 2. Pages
 * are cached when getItem first builds them and when the pager restores them in instantiateItem,
 * and in both paths the adapter registers itself as their listener. It relays follow-status
 * changes from each page to the other, so a follow toggled on one side is mirrored on the other.
 * The member ID stored by setCurrentMovie reaches the profile page when that page is first built
 * and when setCurrentSelectFragment(1) is called, so setCurrentMovie should be called first.
 */
package com.eldevan.happy.twittergewe23x10ed.fragment.home;

import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.eldevan.happy.twittergewe23x10ed.shared.CustomViewPager;
import com.eldevan.happy.twittergewe23x10ed.shared.model.HomeTabModel;
import com.eldevan.happy.twittergewe23x10ed.shared.object.FilmObject;

import java.util.List;

public class HomeMainFragmentPageAdapter extends FragmentStatePagerAdapter implements HomeOnePageFragment.OnHomeOnePageFragmentStatusListener, HomeUserProfileFragment.OnHomeUserProfileFragmentStatusListener {
	private static final String TAG = HomeMainFragmentPageAdapter.class.getSimpleName();

	public interface HomeFragmentPageAdapterListener {
		void onAdapterCommentListClick();
	}

	/**
	 * Backs getCount, getPageTitle and getItem; each entry's key picks the page type and its value
	 * gives the title.
	 */
	private List<HomeTabModel> mTabs;
	private CustomViewPager mViewPager;
	private HomeFragmentPageAdapterListener mListener;
	private int mBehavior;

	HomeMovieTabLayoutFragment movieTabFragment;
	HomeUserProfileFragment userProfileFragment;
	FilmObject curFilmObject;
	public FragmentManager mFragmentManager;
	/**
	 * Member ID taken from the current film; it stays null until setCurrentMovie receives a
	 * non-null film.
	 */
	String curUserMember;



	public HomeMainFragmentPageAdapter(FragmentManager fm, int behavior, List<HomeTabModel> tabs, CustomViewPager viewPager) {
		super(fm, behavior);
		mFragmentManager = fm;
		mBehavior = behavior;
		Log.d(TAG, "HomeMainFragmentPageAdapter");
		mTabs = tabs;
		mViewPager = viewPager;
	}

	// Call this to update current Follow Status
	@Override
	public void onHomeUserProfileFragmentChangeFollowStatus(int isFollow) {
		// Called by the profile page; the change is dropped if the movie-tab page has not been
		// created yet.
		if(movieTabFragment!=null){
			movieTabFragment.changeFollowStatus(isFollow);
		}
	}

	/**
	 * Called through the movie-tab page, which hands this listener on to its follow and recommend
	 * pages.
	 */
	@Override
	public void onHomeOnePageFragmentChangeFollowStatus(int isFollow) {
		if(userProfileFragment!=null){
			userProfileFragment.changeFollowStatus(isFollow);
		}
	}


	@Override
	public Fragment getItem(int position) {
		Log.d(TAG, "getItem");

		HomeTabModel tabModel = mTabs.get(position);

		// Only keys 1 and 2 are handled; any other key falls through and returns null.
		if (tabModel.key == 1) {
			if(this.movieTabFragment == null){
				Log.d(TAG, "new HomeMovieTabLayoutFragment");
				this.movieTabFragment = new HomeMovieTabLayoutFragment();
				this.movieTabFragment.setOnHomeOnePageFragmentStatusListener(this);
			}
			return this.movieTabFragment;
		} else if (tabModel.key == 2) {
			if(this.userProfileFragment ==null){
				Log.d(TAG, "new HomeUserProfileFragment.newInstance");
				// The member ID is read here only when the page is first created; later changes
				// reach the profile through setCurrentSelectFragment.
				this.userProfileFragment = HomeUserProfileFragment.newInstance(curUserMember);
				this.userProfileFragment.setOnHomeUserProfileFragmentStatusListener(this);
			}
			return this.userProfileFragment;
		}
		return null;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Pages restored from saved state do not pass through getItem, so they are cached and
		// wired here as well.
		Object item = super.instantiateItem(container, position);
		if (item instanceof HomeMovieTabLayoutFragment) {
			movieTabFragment = (HomeMovieTabLayoutFragment) item;
			movieTabFragment.setOnHomeOnePageFragmentStatusListener(this);
		} else if (item instanceof HomeUserProfileFragment) {
			userProfileFragment = (HomeUserProfileFragment) item;
			userProfileFragment.setOnHomeUserProfileFragmentStatusListener(this);
		}
		return item;
	}

	/**
	 * Passes the parent's hidden state to both cached pages; a page not yet created misses this
	 * call.
	 */
	public void setOnHiddenChanged(boolean hidden) {
		Log.d(TAG, "setOnHiddenChanged");
		if(this.movieTabFragment !=null) {
			this.movieTabFragment.setMainFragmentOnHiddenChanged(hidden);
		}
		if(this.userProfileFragment !=null) {
			this.userProfileFragment.setMainFragmentOnHiddenChanged(hidden);
		}
	}

	public void setCurrentMovie(FilmObject mfo) {
		Log.d(TAG, "setCurrentMovie");
		curFilmObject = mfo;
		if(curFilmObject!=null){
			curUserMember = curFilmObject.MemberID;
		}
	}

	/**
	 * Only the values 1 and 0 trigger work. For example, setCurrentSelectFragment(1) pushes
	 * curUserMember into an existing profile page, and any other value only updates curSelected.
	 */
	int curSelected = 0;
	public void setCurrentSelectFragment(int selected) {
		Log.d(TAG, "setCurrentSelectFragment");
		curSelected = selected;
		if(curSelected==1){
			//Render userProfileFragment
			if(this.userProfileFragment !=null)
				this.userProfileFragment.setUserMemberID(curUserMember);
		}

		if(curSelected==0){
			//Render movieTabFragment
			if(this.movieTabFragment !=null)
				this.movieTabFragment.setIsViewPagerOnSelected(true);
		}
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

}
