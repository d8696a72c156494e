/*
 * Hosts a single HomeOnePageFragment child built from the film list and start position kept in the
 * arguments bundle, and relays a status listener and follow changes into it. onCreateView reads
 * the arguments, inflates the layout once and keeps it, and then either finds the child by tag
 * (after a restore) or adds a new one at once. setOnHomeOnePageFragmentStatusListener can be
 * called before or after the child exists: the listener is kept in a field and is also applied
 * right away when the child is present.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.home.find;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.fragment.home.HomeOnePageFragment;
import com.eldevan.happy.twittergewe23x10ed.shared.object.FilmObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ScreenInfoUtil;

import java.util.ArrayList;

public class FindMovieNoTabLayoutFragment extends Fragment {
    private static final String TAG = "FindMovieNoTabLayoutFragment";
    /**
     * Tag for looking up the child in the child fragment manager, so that a child restored by the
     * system is reused and not added a second time.
     */
    private static final String noTabFragmentTag = "noTabFragmentTag";
    public static final String KEY_FIND_FILMS = "KeyFindFilms";
    public static final String KEY_FIND_FIRST_POSITION = "KeyFindFirstPosition";
    private Context mContext;
    private ConstraintLayout contentLayout;

    private HomeMovieTabLayoutFragmentListener mListener;
    private HomeOnePageFragment noTabFragment;
    private FragmentManager mFragmentManager;
    private FragmentTransaction fragmentTransaction;

    MainApplication myApp;
    ScreenInfoUtil sif;
    private ArrayList<FilmObject> mList;
    private int filmFirstPosition;

    public FindMovieNoTabLayoutFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;

        myApp = MainApplication.getInstance();
        sif = new ScreenInfoUtil(mContext);
    }

    /**
     * The list and position go into the arguments bundle, which the system keeps when it
     * re-creates the fragment, unlike plain fields.
     */
    public static FindMovieNoTabLayoutFragment newInstance(ArrayList<FilmObject> list, int firstPosition) {
        FindMovieNoTabLayoutFragment fragment = new FindMovieNoTabLayoutFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_FIND_FILMS, list);
        bundle.putInt(KEY_FIND_FIRST_POSITION, firstPosition);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mList = bundle.getParcelableArrayList(KEY_FIND_FILMS);
            // A missing position reads as 0, the first film.
            filmFirstPosition = bundle.getInt(KEY_FIND_FIRST_POSITION, 0);
        }
        // The inflated layout is kept in a field, so a later onCreateView call returns the same
        // view and skips the child setup.
        if (contentLayout == null) {
            contentLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_find_movie_no_tablayout, container, false);

            mFragmentManager = getChildFragmentManager();
            // After a re-creation the child fragment manager has already restored the child, so
            // the lookup by tag comes before building a new one.
            noTabFragment = (HomeOnePageFragment) mFragmentManager.findFragmentByTag(noTabFragmentTag);
            if (noTabFragment == null) {
                noTabFragment = HomeOnePageFragment.newInstance(mList, filmFirstPosition);

                fragmentTransaction = mFragmentManager.beginTransaction();
                // commitNow runs the add at once, so the child is attached by the time this method
                // returns rather than on a later frame.
                fragmentTransaction.add(R.id.fragment_layout_movie, noTabFragment, noTabFragmentTag).commitNow();
            }
            if (noTabFragment != null) {
                // The listener is passed on here, and setOnHomeOnePageFragmentStatusListener passes
                // it on again once the child exists, so a restored child receives it too.
                noTabFragment.setOnHomeOnePageFragmentStatusListener(onHomeOnePageFragmentStatusListener);
            }
        }
        return contentLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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

    public interface HomeMovieTabLayoutFragmentListener {
        void onAdapterCommentListClick();
    }

    /**
     * Kept so that it can be passed to a child that does not exist yet; stays null until set.
     */
    HomeOnePageFragment.OnHomeOnePageFragmentStatusListener onHomeOnePageFragmentStatusListener;

    public void setOnHomeOnePageFragmentStatusListener(
            HomeOnePageFragment.OnHomeOnePageFragmentStatusListener listener) {
        this.onHomeOnePageFragmentStatusListener = listener;
        if (noTabFragment != null) {
            noTabFragment.setOnHomeOnePageFragmentStatusListener(listener);
        }
    }

    /**
     * While no child exists the change is dropped, not queued.
     */
    public void changeFollowStatus(int FollowStat) {
        if (noTabFragment != null) {
            noTabFragment.changeFollowStatus(FollowStat);
        }
    }

}
