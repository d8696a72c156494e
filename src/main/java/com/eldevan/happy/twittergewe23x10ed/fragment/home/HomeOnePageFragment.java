/*
 * Shows a full-screen, vertically paged feed of film previews and plays the snapped page with
 * ExoPlayer. A RecyclerView with a PagerSnapHelper picks the current FilmViewHolder. Each page
 * change stops the old holder's player, records its position, tells the host and starts the new
 * one through setPlayMovie. In tab mode, films come from the API 03 film list in pages, loaded on
 * scroll, refresh, resume or login. In no-tab mode a fixed list and a start position come in the
 * arguments. Preview URLs are fetched lazily with API 58. Right-menu, lock and subscribe actions
 * from the adapter call further APIs, and the host drives selection and visibility.
 */
package com.eldevan.happy.twittergewe23x10ed.fragment.home;

import android.animation.Animator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.PurchaseGoldActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.PurchaseVIPActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.home.HomeFullVersionActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.main.MainActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.PromoteAppActivity;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.fragment.PromoteFilmDialogFragment;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api03_GetFilmsResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api49_PromoteFilmsResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api56_GetMyMemberInfoResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api82_GetSubInfoByIDResult;
import com.eldevan.happy.twittergewe23x10ed.shared.CommentListDialog.CommentListDialogFragment;
import com.eldevan.happy.twittergewe23x10ed.shared.custom_view.CustomDialog;
import com.eldevan.happy.twittergewe23x10ed.shared.custom_view.WaImageTextButton;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnItemClickListener;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnVipCheckListener;
import com.eldevan.happy.twittergewe23x10ed.shared.model.KeyValueModel;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ApiTimeObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.FilmObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.SubscribePlanListObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.FileUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;
import com.eldevan.happy.twittergewe23x10ed.utils.ScreenInfoUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.Strings;
import com.eldevan.happy.twittergewe23x10ed.utils.animator.AnimatorBuilder;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Implements the adapter's right-menu callbacks and the promote dialog's callbacks, so the adapter
 * and the share dialog both report clicks straight back into this fragment. The hosting context
 * must implement OnHomeOnePageFragmentListener, or onCreateView throws.
 */
public class HomeOnePageFragment extends Fragment implements HomeOnePageFragmentAdapter.OnRightMenuClickListener, PromoteFilmDialogFragment.OnPromoteClickListener {
    private static final String TAG = HomeOnePageFragment.class.getSimpleName();

    /**
     * Bitmap handed back by the promote dialog, kept only while it is written to the pictures
     * directory.
     */
    private Bitmap mSharePicture;

    /**
     * Set in onAttach. Used for every ApiUtil, dialog and toast, and cast to
     * OnHomeOnePageFragmentListener in onCreateView.
     */
    private Context mContext;
    MainApplication myApp;
    ApiUtil apiUtil;

    /**
     * Tab taken from the arguments. Non-null selects tab mode, and its key is the film type sent
     * to API 03. It is null in no-tab mode and again after onDestroyView, so most logging and
     * tab-only paths check it first.
     */
    private KeyValueModel mTab;


    /**
     * Receiver for the promote countdown broadcasts. onResume registers it only in tab mode while
     * the app reports a running countdown, and onPause unregisters it inside a try block, because
     * it may never have been registered.
     */
    private BroadcastResult broadcast = new BroadcastResult();
    private IntentFilter intentFilter;




    /**
     * Root view. It is null on first creation and again after onDestroyView clears it, which is
     * when onCreateView rebuilds the recycler, snap helper and listeners.
     */
    private ConstraintLayout contentLayout;
    private RecyclerView movieRecyclerView;
    private ImageView currentCoverImg;
    private ImageView beforeCoverImg;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private HomeOnePageFragmentAdapter videoAdapter;
    /**
     * Holder of the page that is snapped and playing. All play, pause, volume, lock and
     * follow-button updates act on it. It can point at a holder the adapter has since rebound, so
     * code reads the film through its mItem each time.
     */
    private HomeOnePageFragmentAdapter.FilmViewHolder currentViewHolder;
    private HomeOnePageFragmentAdapter.FilmViewHolder beforeViewHolder;
    /**
     * Adapter position of the playing page. It is the index into mList for right-menu and
     * double-tap actions. getPreviewUrl compares it with the position captured at request time to
     * discard answers for pages the user has already left.
     */
    private int currentPlayPosition;
    /**
     * Last position returned by findTargetSnapPosition during a fling. findSnapView treats a
     * difference from currentPlayPosition as a page change.
     */
    private int tragetPosition;
    private DataSource.Factory mediaSourceFactory;
    /**
     * Player most recently prepared by playCurrentPreviewVideo. Other paths read the player
     * directly from the holder's PlayerView.
     */
    private SimpleExoPlayer mPlayer;
    private DefaultTrackSelector mTrackSelector;
    /**
     * One listener object shared by whichever player is current. Callers remove it before adding
     * it, so a player that is re-prepared does not get it twice. releasePlayer and onDestroyView
     * set it to null.
     */
    private PlayEventListener mPlayEventListener;

    /**
     * Mirrors the swipe-refresh spinner through setIsLoading. While it is true, the scroll
     * listener asks for no further page.
     */
    private boolean mLoadingMovie;
    /**
     * The same list object is passed to the adapter. Appending a page with addAll and then calling
     * notifyDataSetChanged is enough to show it. It is saved in the instance state when non-null.
     */
    public ArrayList<FilmObject> mList;

    CommentListDialogFragment commentDialogFragment;

    private OnHomeOnePageFragmentListener onHomeOnePageFragmentListener;
    private OnHomeOnePageFragmentStatusListener onHomeOnePageFragmentStatusListener;

    private PagerSnapHelper snapHelper;
    private LinearLayoutManager layoutManager;


    /**
     * Lets the global-layout listener start playback once, after the first layout that has
     * children. It is set back to true when the list is restored from saved state.
     */
    private boolean firstTime = true;
    /**
     * One-shot flag consumed by the next global layout with children in tab mode. It restarts
     * playback on the snapped page after a refresh, a rebuilt adapter, a scroll to the top or a
     * switch to the secondary preview URL.
     */
    private boolean isReflash = false;
    /**
     * One-shot flag set before notifyItemChanged after a subscription, so the next layout stops
     * and replays the current page.
     */
    private boolean isAdapterNotifyChange = false;
    /**
     * Once true, START countdown broadcasts are ignored. It is set by the FINISH broadcast or by
     * onResume when no countdown is running.
     */
    private boolean isPromoteCountDownFinish = false;

    private boolean shouldAutoPlay = true;
    private boolean isNeedUpdateAdapter = false;

    /**
     * True after pausePlay found a player, false after rePlay. onResume and the hidden-change
     * handler use it to choose between resuming the paused player and starting fresh.
     */
    private boolean isPausePlay = false;



    /**
     * Set only by the host through onLoginFinish. Until then, onResume does not load the first
     * page.
     */
    private boolean isLogined = false;

    /**
     * Whether this tab is the one the host shows. It starts true for tab key 1 and is always true
     * in no-tab mode. A player set up while it is false is prepared but left paused.
     */
    public boolean isSelected = false;
    /**
     * Mirrors the hidden state that the host reports through setMainFragmentOnHiddenChanged. It is
     * only written in tab mode.
     */
    private boolean isFragmentHidden = false;

    private PromoteFilmDialogFragment promoteDialogFragment;

    /**
     * VIP flag captured at creation, after each successful film load and in onPause. If onResume
     * finds that it differs from the current flag, the list is reloaded.
     */
    private boolean oldIsVIP;
    /**
     * One-based page number last requested from API 03. The scroll listener increments it before
     * calling loadMovies, and every failure path rolls it back when it still equals the page that
     * failed.
     */
    private int mCurrentPageIndex;
    /**
     * This field and the two sizes below hold -1 until the first successful load. loadMovies
     * treats that state as "first request" and lets the call through.
     */
    public int typeTotalPageCount = -1;
    private int totalDataSize = -1;
    private int mCurrentDataSize = -1;
    /**
     * Films per page sent to API 03. onCreateView lowers it to 15 below Lollipop.
     */
    private int mPageSize = 30;
    /**
     * Number of items left before the end that triggers the next page. With 60 films loaded and
     * one full-screen page visible, 60 - 1 <= first + 5 holds once the first visible position
     * reaches 54.
     */
    private int mLoadingThreshold = 5;
    /**
     * Position to scroll to in no-tab mode. It is read from the arguments or from saved state,
     * with 0 as the default.
     */
    private int filmFirstPosition;
    /**
     * True when the fragment was built from a film list instead of a tab. Paging, refresh,
     * selection and hidden-change handling are then skipped.
     */
    private boolean isNoTabMode = false;

    /**
     * Blocks a second double-tap heart animation until the running one reports onAnimationEnd.
     */
    boolean isRunFavoriteAnimation;
    boolean isHiddenNeedReplay = false;



    /**
     * Bundle keys shared by the arguments and the saved state. KEY_HOME_FILMS holds the no-tab
     * film list in the arguments and the loaded list in saved state.
     */
    public static final String KEY_HOME_FILMS = "key_films";
    public static final String KEY_FILM_FIRST_POSITION = "key_film_first_position";
    public static final String KEY_HOME_TABS = "HomeTabs";
    public static final String KEY_FILMS_PAGEINDEX = "key_page_index";
    public static final String KEY_FILMS_TOTAL_PAGE_COUNT = "key_total_page_count";
    public static final String KEY_FILMS_TOTAL_DATASIZE = "key_total_datasize";
    public static final String KEY_FILMS_DATASIZE = "key_datasize";


    /**
     * The dialog raised by onSinglePlayerViewErrEvent. A showing one is dismissed before the next
     * is shown, so preview errors do not stack.
     */
    private CustomDialog playDialog = null;
    /**
     * Kept so that loadMovies can tell a no-network dialog is already up and not open another.
     */
    private CustomDialog mNoNetworkDialog;



    /**
     * The fragment framework re-creates fragments through a public no-argument constructor.
     * Callers should use one of the newInstance factories, which put the mode's data into the
     * arguments.
     */
    public HomeOnePageFragment() {

        Log.d(TAG, "HomeOnePageFragment");
    }


    /**
     * Captures the context used throughout the fragment. mTab is normally still null here, because
     * onCreateView is what reads it from the arguments.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        if (mTab != null) {
            Log.d(TAG, "onAttach:" + mTab.value);
        } else {
            Log.d(TAG, "onAttach");
        }
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Builds a tab-mode fragment. The tab is read back in onCreateView, and its key picks the film
     * type and the initial selection.
     */
    public static HomeOnePageFragment newInstance(KeyValueModel tab) {
        Log.d(TAG, "newInstance:" + tab.value);
        HomeOnePageFragment fragment = new HomeOnePageFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_HOME_TABS, tab);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Builds a no-tab fragment that plays the given films, starting at firstPosition, with no
     * paging or refresh.
     */
    public static HomeOnePageFragment newInstance(ArrayList<FilmObject> films, int firstPosition) {
        Log.d(TAG, "newInstance");
        HomeOnePageFragment fragment = new HomeOnePageFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_HOME_FILMS, films);
        args.putInt(KEY_FILM_FIRST_POSITION, firstPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The arguments decide the mode. A tab under KEY_HOME_TABS means tab mode. Otherwise the
        // film list and start position are read for no-tab mode.
        Bundle bundle = getArguments();
        if (bundle != null) {

            if ((mTab = bundle.getParcelable(KEY_HOME_TABS)) != null) {
                Log.d(TAG, "onCreateView:" + mTab.value);
                // Only the tab whose key is 1 begins as the selected page. The others wait for
                // setIsSelected.
                isSelected = mTab.key == 1;
                isNoTabMode = false;

            } else {
                Log.d(TAG, "onCreateView");
                mList = bundle.getParcelableArrayList(KEY_HOME_FILMS);
                filmFirstPosition = bundle.getInt(KEY_FILM_FIRST_POSITION, 0);

                isSelected = true;
                isNoTabMode = true;

            }
        }

        myApp = MainApplication.getInstance();
        apiUtil = new ApiUtil(mContext);
        mPlayEventListener = new PlayEventListener();




        // Baseline for the VIP-change check in onResume.
        oldIsVIP = myApp.isVIP();

        if (!(mContext instanceof OnHomeOnePageFragmentListener)) {
            throw new RuntimeException(mContext.toString()
                    + " must implement OnHomeTwitterMovieListFragmentListener");
        } else {
            onHomeOnePageFragmentListener = (OnHomeOnePageFragmentListener) mContext;
            if(!isNoTabMode) {
                // Hands the host the listener for login, account-change and back events, tagged
                // with this tab's key, so the host can route each event to the right tab.
                onHomeOnePageFragmentListener.onHomeOnePageFragmentCreated(onMainActivityEventListener, mTab.key);
            }
            else if(mList == null){
                if (savedInstanceState != null) {
                    mList = savedInstanceState.getParcelableArrayList(KEY_HOME_FILMS);
                    filmFirstPosition = savedInstanceState.getInt(KEY_FILM_FIRST_POSITION, 0);
                }

                if(mList == null || mList.size()<1){
                    new CustomDialog.Builder(getActivity())
                            .setMessage(getString(R.string.dialog_message_canot_play_movie))
                            .setPositiveButton(getString(R.string.dialog_button_confirm), (dialog, which) -> {
                                dialog.dismiss();
                                getActivity().finish();
                            })
                            .show();
                }
            }
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mPageSize = 15;
        }




        // Keeps the screen awake while the feed is shown. onStop and the STATE_ENDED callback
        // clear the flag, and onStart sets it again.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        ScreenInfoUtil screenInfoUtil = new ScreenInfoUtil(mContext);

        if (contentLayout == null) {
            Log.d(TAG, "contentLayout == null");
            // The view tree and its listeners are built only inside this block, so re-entering
            // onCreateView while contentLayout is still set reuses them as they are.
            contentLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_home_one_page, container, false);
            movieRecyclerView = contentLayout.findViewById(R.id.home_recycler);
            progressBar = contentLayout.findViewById(R.id.progress_home);


            layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);

            movieRecyclerView.setLayoutManager(layoutManager);


            // Turns snapping into page-change detection. findTargetSnapPosition records where a
            // fling will land, and findSnapView switches the playing holder when that target
            // differs from the current position.
            snapHelper = new PagerSnapHelper() {
                @Override
                public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                    tragetPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);

                    Log.d(TAG,"traget Position = " + tragetPosition);
                    return tragetPosition;
                }

                @Override
                public View findSnapView(RecyclerView.LayoutManager layoutManager) {
                    View snapView = super.findSnapView(layoutManager);
                    if (movieRecyclerView != null && snapView != null) {
                        HomeOnePageFragmentAdapter.FilmViewHolder childViewHolder = (HomeOnePageFragmentAdapter.FilmViewHolder) movieRecyclerView.getChildViewHolder(snapView);
                        // On a new page, the old player is paused and its position recorded, the
                        // new holder and position are adopted, the host is told the current film
                        // changed, and setPlayMovie starts the new page.
                        if (currentPlayPosition != tragetPosition) {
                            stopViewHoldPlayer(currentViewHolder);
                            currentPlayPosition = tragetPosition;
                            currentViewHolder = childViewHolder;

                            if (onHomeOnePageFragmentListener != null) {
                                onHomeOnePageFragmentListener.onCurrentMovieChangeListener(currentViewHolder.mItem);
                            }
                            setPlayMovie();
                        }
                    }
                    return snapView;
                }
            };
            snapHelper.attachToRecyclerView(movieRecyclerView);
            movieRecyclerView.setHasFixedSize(true);
            // Keeps up to five off-screen pages bound, so nearby holders and their players are not
            // rebound on every swipe.
            movieRecyclerView.setItemViewCacheSize(5);
            movieRecyclerView.setDrawingCacheEnabled(true);
            movieRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            // Infinite paging for tab mode. When scrolling down and not already loading, it
            // requests the next page once the unseen items fall within mLoadingThreshold.
            movieRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    if(!isNoTabMode) {
                        LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                        int mVisibleItemCount = movieRecyclerView.getChildCount();
                        int mTotalItemCount = mLayoutManager.getItemCount();
                        int mFirstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();


                        if (dy > 0 && !mLoadingMovie && (mTotalItemCount - mVisibleItemCount) <= (mFirstVisibleItemPosition + mLoadingThreshold)) {
                            Log.d(TAG, "TEST SOUND loadMovies addOnScroll:" + mTab.key);
                            // The page index is advanced before the request. The failure paths of
                            // loadMovies decrement it back only if it still equals the failed
                            // page.
                            mCurrentPageIndex++;
                            loadMovies(mCurrentPageIndex, mTab.key, "", false);
                        }
                    }
                }
            });

            ViewTreeObserver vto = movieRecyclerView.getViewTreeObserver();
            // Runs after every layout and carries out three one-shot jobs. These are the first
            // playback, the restart after a refresh (tab mode only) and the replay after an item
            // change. Each needs at least one child, so it waits until the adapter has laid out
            // pages.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (movieRecyclerView != null && movieRecyclerView.getChildCount() > 0 && firstTime) {
                        firstTime = false;
                        // At first layout the snapped child becomes the current holder before
                        // setPlayMovie runs. setPlayMovie then finds the same snapped view again
                        // and updates the position.
                        View snapView = snapHelper.findSnapView(layoutManager);
                        if (movieRecyclerView != null && snapView != null) {
                            HomeOnePageFragmentAdapter.FilmViewHolder childViewHolder = (HomeOnePageFragmentAdapter.FilmViewHolder) movieRecyclerView.getChildViewHolder(snapView);
                            if (childViewHolder != null) {
                                stopViewHoldPlayer(currentViewHolder);
                                currentViewHolder = childViewHolder;
                                if (onHomeOnePageFragmentListener != null) {
                                    onHomeOnePageFragmentListener.onCurrentMovieChangeListener(currentViewHolder.mItem);
                                }
                            }
                        }
                        setPlayMovie();
                    }
                    // After a refresh the old holder may be rebound, so its player is stopped and
                    // the snapped page is played again before the host is told which film is
                    // current.
                    if (movieRecyclerView.getChildCount() > 0 && isReflash && !isNoTabMode) {
                        isReflash = false;
                        stopViewHoldPlayer(currentViewHolder);
                        setPlayMovie();

                        if (onHomeOnePageFragmentListener != null) {
                            onHomeOnePageFragmentListener.onCurrentMovieChangeListener(currentViewHolder.mItem);
                        }
                    }
                    if (movieRecyclerView.getChildCount() > 0 && isAdapterNotifyChange) {
                        isAdapterNotifyChange = false;
                        // A pending pause flag is cleared because the replay below starts playback
                        // directly.
                        if (isPausePlay) {
                            isPausePlay = false;
                        }
                        stopViewHoldPlayer(currentViewHolder);
                        setPlayMovie();
                    }
                }
            });




            swipeRefreshLayout = contentLayout.findViewById(R.id.home_swipe_refresh_layout);
            // In tab mode the pull gesture reloads from page 1. A no-tab list has nothing to
            // reload, so the spinner is simply stopped.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if(!isNoTabMode) {
                        reflashMovieData();
                    }
                    else {
                        setIsLoading(false);
                    }
                }
            });
        }

        // After process re-creation, the list and the paging counters come back from saved state,
        // so paging continues where it left off.
        if (mList == null&& savedInstanceState != null) {
            mList = savedInstanceState.getParcelableArrayList(KEY_HOME_FILMS);
            mCurrentPageIndex = savedInstanceState.getInt(KEY_FILMS_PAGEINDEX);
            typeTotalPageCount = savedInstanceState.getInt(KEY_FILMS_TOTAL_PAGE_COUNT);
            totalDataSize = savedInstanceState.getInt(KEY_FILMS_TOTAL_DATASIZE);
            mCurrentDataSize = savedInstanceState.getInt(KEY_FILMS_DATASIZE);
            if (mTab != null) {
                Log.d(TAG, "savedInstanceState.getParcelableArrayList:" + mTab.value);
            } else {
                Log.d(TAG, "savedInstanceState.getParcelableArrayList");
            }
            if (mList != null) {
                Log.d(TAG, "savedInstanceState.getParcelableArrayList mList:" + mList.size());
            }

            // Lets the layout listener start playback once the restored list is laid out.
            firstTime = true;
        }

        // In no-tab mode the adapter is built immediately from the given list, with its third
        // constructor flag true, and the view jumps to the requested start position.
        if(mList !=null && isNoTabMode){
            if (movieRecyclerView != null) {


                videoAdapter = new HomeOnePageFragmentAdapter(mContext, mList, true, false);
                videoAdapter.setRightMenuListener(this);

                movieRecyclerView.setAdapter(videoAdapter);

                if(mList.size() > 0) {
                    // Nested scrolling is enabled only when there are films to page through.
                    movieRecyclerView.setNestedScrollingEnabled(true);
                    layoutManager.scrollToPosition(filmFirstPosition);
                }
                else{
                    movieRecyclerView.setNestedScrollingEnabled(false);
                }
            }
        }




        return contentLayout;
    }

    /**
     * Pauses a page's player without releasing it, so the holder can reuse it, and records its
     * window and position into the film first. The shared listener is detached, so callbacks from
     * a page that is off screen do not touch the current holder.
     */
    private void stopViewHoldPlayer(HomeOnePageFragmentAdapter.FilmViewHolder prevViewHolder) {
        if (prevViewHolder != null && prevViewHolder.playerView != null) {
            Log.d(TAG,"stopViewHoldPlayer:"+prevViewHolder.mItem.Title);
            SimpleExoPlayer simpleExoPlayer = (SimpleExoPlayer) prevViewHolder.playerView.getPlayer();
            if (simpleExoPlayer != null) {
                updateResumePosition(simpleExoPlayer, prevViewHolder.mItem);
                simpleExoPlayer.removeListener(mPlayEventListener);
                simpleExoPlayer.setPlayWhenReady(false);
            }
        }
    }

    /**
     * Resets the paging state to the "nothing loaded" values, so the gate in loadMovies lets page
     * 1 through. The index goes from 0 to 1. isReflash true makes the response rebuild the adapter
     * and restart playback.
     */
    private void reflashMovieData(){
        mCurrentPageIndex = 0;
        typeTotalPageCount = -1;
        totalDataSize = -1;
        mCurrentDataSize = -1;
        mCurrentPageIndex++;
        loadMovies(mCurrentPageIndex, mTab.key, "", true);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        if (mTab != null) {
            Log.d(TAG, "onViewStateRestored:" + mTab.value);
        } else {
            Log.d(TAG, "onViewStateRestored");
        }
        super.onViewStateRestored(savedInstanceState);

    }


    /**
     * Saves the list with its page index, total page count, total size and loaded size only when a
     * list exists. No-tab mode also keeps its start position.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (mTab != null) {
            Log.d(TAG, "onSaveInstanceState:" + mTab.value);
        } else {
            Log.d(TAG, "onSaveInstanceState");
        }
        super.onSaveInstanceState(outState);
        if(isNoTabMode){
            outState.putInt(KEY_FILM_FIRST_POSITION, filmFirstPosition);
            filmFirstPosition = outState.getInt(KEY_FILM_FIRST_POSITION,0);
        }
        if (mList != null) {
            outState.putParcelableArrayList(KEY_HOME_FILMS, mList);
            outState.putInt(KEY_FILMS_PAGEINDEX, mCurrentPageIndex);
            outState.putInt(KEY_FILMS_TOTAL_PAGE_COUNT, typeTotalPageCount);
            outState.putInt(KEY_FILMS_TOTAL_DATASIZE, totalDataSize);
            outState.putInt(KEY_FILMS_DATASIZE, mCurrentDataSize);
        }
    }

    /**
     * Plays a holder whose preview URL is already known. The adapter's preparePlayer supplies the
     * player, and the shared listener is re-attached. Playback starts only in no-tab mode, or in
     * tab mode when the tab is selected and not hidden. Otherwise the player is prepared but left
     * paused.
     */
    private void playCurrentPreviewVideo(HomeOnePageFragmentAdapter.FilmViewHolder currentViewHolder){

        if(currentViewHolder != null && currentViewHolder.playerView != null && currentViewHolder.playerView.getPlayer() != null && videoAdapter != null) {
            currentViewHolder.setIsLoading(true);
            mPlayer = (SimpleExoPlayer) currentViewHolder.playerView.getPlayer();
            mPlayer = videoAdapter.preparePlayer(currentViewHolder);

            if (mPlayer != null) {
                if (mPlayEventListener != null) {
                    mPlayer.removeListener(mPlayEventListener);
                    mPlayer.addListener(mPlayEventListener);

                    if(isNoTabMode) {
                        mPlayer.setPlayWhenReady(true);
                    }
                    else if (!isSelected || isFragmentHidden) {
                        mPlayer.setPlayWhenReady(false);
                    } else {
                        mPlayer.setPlayWhenReady(true);
                    }
                }
            }
        }
    }


    /**
     * Fetches the playable preview URL from API 58 for the holder's film, first cancelling any
     * call still pending for the same film ID. The position captured here lets the callback ignore
     * answers that arrive after the user has swiped away.
     */
    private void getPreviewUrl(HomeOnePageFragmentAdapter.FilmViewHolder currentViewHolder, int playPosition) {
        currentViewHolder.setIsLoading(true);

        apiUtil.cancelApi(currentViewHolder.mItem.FilmID);
        apiUtil.sentApi58_PlayPreview(myApp.userInfo.token, myApp.userInfo.memberID, currentViewHolder.mItem.FilmID, new PostFormProxy() {
            @Override
            public void PostSuccess(String response) {
                Log.d(TAG, "sentApi58_PlayPreview 連線完成" + response);
                // Only the page that is still current gets played. For a stale answer the spinner
                // is removed and the cover is left showing.
                if (currentPlayPosition == playPosition) {
                    Log.d(TAG, "user 沒有滑動改變目前播放的物件，開始設定player");
                    currentViewHolder.setIsLoading(false);
                    ResultObject previewUrlObj = new ResultObject(response);
                    if (previewUrlObj.isSuccess()) {
                        String previewUrl = previewUrlObj.getMessage();
                        // An empty URL in a successful answer leaves the cover showing and starts
                        // no player.
                        if (!TextUtils.isEmpty(previewUrl)) {
                            currentViewHolder.mItem.RealPreviewUrl = previewUrl;
                            HomeOnePageFragment.this.currentViewHolder = currentViewHolder;

                            playCurrentPreviewVideo(currentViewHolder);
                        } else {
                            currentViewHolder.coverImageView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Log.d(TAG, "sentApi58_PlayPreview 失敗");
                        // The error code and message are stored on the film, so
                        // onSinglePlayerViewErrEvent can pick a dialog from them.
                        currentViewHolder.mItem.RealPreviewUrlErrCode = previewUrlObj.getCode();
                        currentViewHolder.mItem.RealPreviewUrlErrMessage = previewUrlObj.getMessage();
                        onSinglePlayerViewErrEvent(currentViewHolder.mItem);
                    }
                } else {
                    Log.d(TAG, "user 已滑動改變目前播放的物件，不播放影片");
                    currentViewHolder.setIsLoading(false);
                    currentViewHolder.coverImageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void PostFailed(Exception error) {
                Log.d(TAG, "sentApi58_PlayPreview 失敗2");
                currentViewHolder.setIsLoading(false);
                // The suffix added to error texts throughout this class is the number in the name
                // of the API call that failed.
                DialogUtils.showErrorCofirmMessage(mContext, error.getMessage() + ".58");
            }
        });
    }

    /**
     * Maps a failed preview request to UI by its error code. It does nothing unless the app
     * reports the home screen is showing or the fragment is in no-tab mode. V0001 gets a toast and
     * V0000 a share-or-buy-VIP dialog. V0002 and V0003 get a confirm that leads to the VIP check.
     * 0000001 and B000001 are only logged. Any other code gets an error dialog.
     */
    public void onSinglePlayerViewErrEvent(FilmObject mItem) {

        if (!myApp.isInHomeFragment() && isNoTabMode==false) {
            return;
        }
        if (playDialog != null && playDialog.isShowing()) {
            playDialog.dismiss();
        }
        String errCode = mItem.RealPreviewUrlErrCode;
        String errMessage = mItem.RealPreviewUrlErrMessage;

        if (errCode.equals("V0001")) {
            Toast.makeText(mContext, errMessage, Toast.LENGTH_SHORT).show();
        } else if (errCode.equals("V0000")) {
            playDialog = DialogUtils.showShareFilmOrBuyVIP(getActivity(),null, errMessage);
        } else if (errCode.equals("V0002") || errCode.equals("V0003")) {
            playDialog = DialogUtils.showOkCancelMessage(mContext, null, errMessage, true, getString(R.string.dialog_button_confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MainApplication app = MainApplication.getInstance();
                    app.checkVipAndShowBuyAndShareDialog(getActivity(), new OnVipCheckListener() {
                        @Override
                        public void onIsVIP() {
                            // Same purchase path as onGotoFullVersionButtonClick. A film with a
                            // gold price that is not yet bought is checked against the app's
                            // bought cache. Then it either opens the full version or goes to the
                            // gold balance check.
                            if (mItem.Gold > 0 && !mItem.IsBuyFilm) {
                                mItem.IsBuyFilm = app.getIsBuyFilm(mItem.FilmID);
                                if (mItem.IsBuyFilm) {
                                    getFullVersionUrl(mItem);
                                } else {
                                    getUserPoint(mItem);
                                }
                            } else {
                                getFullVersionUrl(mItem);
                            }
                        }

                        @Override
                        public void onShareClick(DialogInterface dialog) {
                            Flow.navigateTo(getActivity(), PromoteAppActivity.class);
                        }

                        @Override
                        public void onBuyVIPClick(DialogInterface dialog) {
                            Flow.navigateTo(getActivity(), PurchaseVIPActivity.class);
                        }
                    });
                }
            });
        } else if (errCode.equals("0000001") || errCode.equals("B000001")) {
            Log.d(TAG, "sentApi58_PlayPreview 失敗2:" + errMessage);
        } else {
            playDialog = DialogUtils.showErrorCofirmMessage(getActivity(),errMessage + ".58");
        }
    }

    /**
     * When the host selects this tab, the follow button is refreshed from the current film's
     * follow flag, which may have changed on another tab.
     */
    public void setIsViewPagerOnSelected(boolean isSelected) {
        if (isSelected) {



            if (currentViewHolder != null && currentViewHolder.mItem != null) {

                changeFollowStatus(currentViewHolder.mItem.IsFollow);
            }
        }
    }

    private void clearPreviewUrl(){
        if (mList != null) {

            for (FilmObject filmObject : mList) {
                filmObject.RealPreviewUrl = "";
            }

            isReflash = true;
            videoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Releases the current page's player for good after recording its position. Called from
     * onDestroyView. Players held by other holders are not touched here.
     */
    private void releasePlayer() {
        if (currentViewHolder != null && currentViewHolder.playerView != null) {
            SimpleExoPlayer simpleExoPlayer = (SimpleExoPlayer) currentViewHolder.playerView.getPlayer();
            if (simpleExoPlayer != null) {
                updateResumePosition(simpleExoPlayer, currentViewHolder.mItem);
                simpleExoPlayer.removeListener(mPlayEventListener);
                simpleExoPlayer.release();
                mPlayEventListener = null;
                mTrackSelector = null;
            }
        }
    }

    /**
     * Stores the player's window index and position on the film. A negative position is clamped to
     * 0, and a window that cannot be seeked stores C.TIME_UNSET.
     */
    private void updateResumePosition(SimpleExoPlayer simpleExoPlayer, FilmObject mItem) {
        if (simpleExoPlayer != null && mItem != null) {
            mItem.resumeWindow = simpleExoPlayer.getCurrentWindowIndex();
            mItem.resumePosition = simpleExoPlayer.isCurrentWindowSeekable()
                    ? Math.max(0, simpleExoPlayer.getCurrentPosition())
                    : C.TIME_UNSET;
        }
    }

    /**
     * True only for a source error whose cause chain contains a BehindLiveWindowException.
     * onPlayerError restarts playback in that case instead of falling back to another URL.
     */
    private boolean isBehindLiveWindow(final ExoPlaybackException e) {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    @Override
    public void onStart() {
        if (mTab != null) {
            Log.d(TAG, "onStart:" + mTab.value);
        } else {
            Log.d(TAG, "onStart");
        }
        super.onStart();
        // Sets the keep-awake flag again, because onStop clears it.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mTab != null) {
            Log.d(TAG, "onResume:" + mTab.value);
            // The countdown receiver is registered only while the app reports a countdown. If none
            // is running, the finished state is recorded and any timer in the adapter is closed.
            if (myApp.getIsCountdowning() == true) {
                intentFilter = new IntentFilter();
                intentFilter.addAction("PROMOTE_COUNTDOWN_TIMER_START");
                intentFilter.addAction("PROMOTE_COUNTDOWN_TIMER_FINISH");
                getActivity().registerReceiver(broadcast, intentFilter);
            } else {
                isPromoteCountDownFinish = true;
                if (videoAdapter != null) {
                    videoAdapter.closePromoteTimer();
                }
            }
        } else {
            Log.d(TAG, "onResume");
        }

        // noFragment returns false here, so page-level analytics start only if it is overridden.
        // Session analytics resume unconditionally.
        if (noFragment()) {
            MobclickAgent.onPageStart(getUmengTag());
        }

        MobclickAgent.onResume(mContext);

        // No-tab mode resumes only a page paused earlier, and only after the first layout has
        // started playback.
        if(isNoTabMode) {
            if (isPausePlay && !firstTime) {
                rePlay();
            }
        } else {
            // Tab mode chooses between three actions. With no list, it loads once the tab is
            // selected and the user is logged in. With loaded data, it pauses a ready player on an
            // unselected or hidden tab, or else resumes or starts the current page. With no data,
            // it loads once logged in.
            if (mList == null && isSelected && isLogined) {
                reflashMovieData();
            } else if (mCurrentDataSize > 0) {
                if (currentViewHolder != null) {
                    if (!isSelected || isFragmentHidden) {
                        if (currentViewHolder.playerView != null) {
                            SimpleExoPlayer player = (SimpleExoPlayer) currentViewHolder.playerView.getPlayer();
                            if (player != null && player.getPlaybackState() == Player.STATE_READY) {
                                pausePlay();
                            }
                        }
                    } else {
                        if (isPausePlay) {
                            rePlay();
                        } else {
                            setPlayMovie();
                        }
                    }
                }
            } else {
                if (isLogined) {
                    reflashMovieData();
                }
            }
            // A VIP change since the last load or pause reloads the list, even if one of the
            // branches above has already run.
            if (myApp != null && (oldIsVIP != myApp.isVIP())) {
                reflashMovieData();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mTab != null) {
            Log.d(TAG, "onPause:" + mTab.value);
            try {
                if (broadcast != null) {
                    // Unregistering a receiver that was never registered throws, which happens
                    // when no countdown was running at resume, so the error is caught and only
                    // printed.
                    getActivity().unregisterReceiver(broadcast);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Log.d(TAG, "onPause");
        }

        if (noFragment()) {
            MobclickAgent.onPageEnd(getUmengTag());
        }
        MobclickAgent.onPause(getActivity());
        // Pauses the current page, so rePlay resumes it on return. The VIP flag is captured for
        // the comparison made in onResume.
        pausePlay();
        oldIsVIP = myApp.isVIP();
    }

    @Override
    public void onStop() {
        if (mTab != null) {
            Log.d(TAG, "onStop:" + mTab.value);
        } else {
            Log.d(TAG, "onStop");
        }
        super.onStop();


        // Lets the screen sleep again once the fragment is no longer visible.
        getActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


    }

    @Override
    public void onDestroyView() {
        if (mTab != null) {
            Log.d(TAG, "onDestroyView:" + mTab.value);
        } else {
            Log.d(TAG, "onDestroyView");
        }
        super.onDestroyView();
        // The player is released while currentViewHolder still points at it, before the references
        // below are cleared.
        releasePlayer();

        mTab = null;
        contentLayout = null;
        movieRecyclerView = null;
        progressBar = null;
        swipeRefreshLayout = null;
        videoAdapter = null;
        snapHelper = null;
        layoutManager = null;
        mediaSourceFactory = null;
        mTrackSelector = null;
        mPlayEventListener = null;
        currentCoverImg = null;
        beforeCoverImg = null;
        currentViewHolder = null;
        beforeViewHolder = null;

        if (mList != null) {
            // A tab-mode list is emptied before it is dropped. A no-tab list came from the
            // arguments or saved state, so only the reference is dropped.
            if (!isNoTabMode) {
                mList.clear();
            }
            mList = null;
        }


        commentDialogFragment = null;
    }

    /**
     * Called by the host when its pager changes tabs. It is ignored in no-tab mode. Leaving the
     * tab hides the player and the cover background and pauses a ready player. Entering it shows
     * them, reports the current film and calls rePlay. With no holder yet, selection runs onResume
     * to load or play.
     */
    public void setIsSelected(boolean isSelected) {
        if(!isNoTabMode) {
            this.isSelected = isSelected;
            if (currentViewHolder != null) {
                if (!isSelected || isFragmentHidden) {
                    currentViewHolder.playerView.setVisibility(View.INVISIBLE);
                    currentViewHolder.coverImageViewBg.setVisibility(View.INVISIBLE);
                    SimpleExoPlayer player = (SimpleExoPlayer) currentViewHolder.playerView.getPlayer();
                    if (player != null && player.getPlaybackState() == Player.STATE_READY) {
                        pausePlay();
                    }
                } else {
                    currentViewHolder.playerView.setVisibility(View.VISIBLE);
                    currentViewHolder.coverImageViewBg.setVisibility(View.VISIBLE);
                    if (onHomeOnePageFragmentListener != null) {
                        onHomeOnePageFragmentListener.onCurrentMovieChangeListener(currentViewHolder.mItem);
                    }
                    rePlay();
                }
            } else if (isSelected) {
                onResume();
            }
        }
    }

    /**
     * Called by the host when the screen holding the tabs is hidden or shown. Without loaded data
     * it reloads. Showing on a selected tab resumes a paused player, otherwise it fetches the
     * preview URL or prepares it. Hiding removes the player and cover background from layout and
     * pauses a ready player.
     */
    public void setMainFragmentOnHiddenChanged(boolean isfragmentHidden) {
        if(!isNoTabMode) {
            isFragmentHidden = isfragmentHidden;
            if (mCurrentDataSize > 0) {
                if (currentViewHolder != null) {
                    if (!isfragmentHidden) {
                        if (isSelected) {
                            currentViewHolder.playerView.setVisibility(View.VISIBLE);
                            if (isPausePlay) {
                                rePlay();
                            } else {
                                currentViewHolder.coverImageViewBg.setVisibility(View.VISIBLE);
                                if (TextUtils.isEmpty(currentViewHolder.mItem.RealPreviewUrl)) {
                                    getPreviewUrl(currentViewHolder, currentPlayPosition);
                                } else {
                                    playCurrentPreviewVideo(currentViewHolder);
                                }
                            }
                        }
                    } else {
                        if (currentViewHolder != null && currentViewHolder.playerView != null) {
                            currentViewHolder.playerView.setVisibility(View.GONE);
                            currentViewHolder.coverImageViewBg.setVisibility(View.GONE);
                            SimpleExoPlayer player = (SimpleExoPlayer) currentViewHolder.playerView.getPlayer();
                            if (player != null && player.getPlaybackState() == Player.STATE_READY) {
                                pausePlay();
                            }
                        }
                    }
                }
            } else {
                reflashMovieData();
            }
        }
    }

    /**
     * Sets the volume of the current page's player only. Pages prepared later are not changed by
     * this call.
     */
    public void setPlayerVolume(float volume) {
        if (currentViewHolder != null && currentViewHolder.playerView != null) {
            Player player = currentViewHolder.playerView.getPlayer();
            SimpleExoPlayer exoPlayer = (SimpleExoPlayer) player;
            exoPlayer.setVolume(volume);
        }
    }

    /**
     * Main way to start playback on the snapped page. It adopts the snapped holder and its
     * position. A player already in STATE_READY is simply resumed with the cover hidden. Otherwise
     * the cover is shown, and the preview URL is fetched when it is still empty or prepared when
     * it is already known.
     */
    public void setPlayMovie() {
        View snapViewHolder = snapHelper.findSnapView(layoutManager);
        if (snapViewHolder != null && movieRecyclerView != null) {
            currentViewHolder = (HomeOnePageFragmentAdapter.FilmViewHolder) movieRecyclerView.getChildViewHolder(snapViewHolder);
            int currentPosition = movieRecyclerView.getChildAdapterPosition(snapViewHolder);

            // getChildAdapterPosition returns a negative value for a view whose adapter position
            // is not yet known, so the last known position is kept.
            if (currentPosition >= 0) {
                currentPlayPosition = currentPosition;
            }
            if (currentViewHolder != null && currentViewHolder.playerView != null) {
                SimpleExoPlayer player = (SimpleExoPlayer) currentViewHolder.playerView.getPlayer();
                if (player != null && player.getPlaybackState() == Player.STATE_READY) {
                    currentViewHolder.coverImageView.setVisibility(View.GONE);

                    player.removeListener(mPlayEventListener);
                    player.addListener(mPlayEventListener);
                    Log.d(TAG, "TEST SOUND 播放CUR影片(setPlayMovie):" + currentViewHolder.mItem.Title + " / ID:" + currentViewHolder.mItem.FilmID);
                    player.setPlayWhenReady(true);
                } else {
                    currentViewHolder.coverImageView.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(currentViewHolder.mItem.RealPreviewUrl)) {
                        apiUtil.cancelApi(currentViewHolder.mItem.FilmID);
                        getPreviewUrl(currentViewHolder, currentPlayPosition);
                    } else {
                        playCurrentPreviewVideo(currentViewHolder);
                    }
                }
            }
        }
    }

    /**
     * The paused flag is set only when a player exists, so onResume and rePlay do not think a page
     * was paused when it never played.
     */
    public void pausePlay() {
        if (currentViewHolder != null && currentViewHolder.playerView != null) {
            Player player = currentViewHolder.playerView.getPlayer();
            if (player != null) {
                player.setPlayWhenReady(false);
                isPausePlay = true;
            }
        }
    }

    /**
     * Resumes the current page. With no player, one is prepared through the adapter, attached and
     * started. A ready player is started with the cover hidden. In any other state the page falls
     * back to fetching the URL or preparing the player, as setPlayMovie does.
     */
    public void rePlay() {
        isPausePlay = false;
        if (currentViewHolder != null && currentViewHolder.playerView != null) {
            View snapViewHolder = snapHelper.findSnapView(layoutManager);

            int currentPosition = movieRecyclerView.getChildAdapterPosition(snapViewHolder);
            if (currentPosition >= 0) {
                currentPlayPosition = currentPosition;
            }

            SimpleExoPlayer simpleExoPlayer = (SimpleExoPlayer) currentViewHolder.playerView.getPlayer();
            if (simpleExoPlayer == null) {
                currentViewHolder.playerView.setPlayer(videoAdapter.preparePlayer(currentViewHolder));
                currentViewHolder.playerView.getPlayer().removeListener(mPlayEventListener);
                currentViewHolder.playerView.getPlayer().addListener(mPlayEventListener);
                Log.d(TAG, "TEST SOUND 播放CUR影片(rePlay1):" + currentViewHolder.mItem.Title + " / ID:" + currentViewHolder.mItem.FilmID);
                currentViewHolder.playerView.getPlayer().setPlayWhenReady(true);
            } else if (simpleExoPlayer.getPlaybackState() == Player.STATE_READY) {
                currentViewHolder.coverImageView.setVisibility(View.GONE);

                Log.d(TAG, "TEST SOUND 播放CUR影片(rePlay2):" + currentViewHolder.mItem.Title + " / ID:" + currentViewHolder.mItem.FilmID);
                simpleExoPlayer.setPlayWhenReady(true);

            } else {
                currentViewHolder.coverImageView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(currentViewHolder.mItem.RealPreviewUrl)) {
                    getPreviewUrl(currentViewHolder, currentPlayPosition);
                } else {
                    playCurrentPreviewVideo(currentViewHolder);
                }
            }
        }
    }


    /**
     * Requests one page of films from API 03 for the given type, with the page size and the member
     * ID. Page 1 replaces the list and builds a new adapter, and later pages are appended. Example
     * with Total 95 and PageCount 4: the loaded size goes 30, 60, 90, 95, and then the gate blocks
     * further requests.
     */
    public void loadMovies(int indexPage, final int type, String keyWord, boolean isReflash) {

        if (ApiUtil.checkNetWorkIsConnected(mContext)) {
            // Load only on first request or while more pages remain
            if ((totalDataSize == -1 && typeTotalPageCount == -1) || (mCurrentDataSize < totalDataSize && mCurrentPageIndex <= typeTotalPageCount)) {
                // Creates a separate ApiUtil for this request instead of reusing the field's
                // instance.
                ApiUtil apiUtil = new ApiUtil(mContext);
                setIsLoading(true);
                String memberID = MainApplication.getInstance().userInfo.memberID;
                apiUtil.sentApi03_GetFilms(indexPage, mPageSize, type, memberID, keyWord, new PostFormProxy() {
                    @Override
                    public void PostSuccess(String response) {
                        Log.d(TAG, "sentApi03_GetFilms 連線完成:" + response);
                        // The view may have been destroyed while the request was in flight. In
                        // that case the answer is dropped and the loading state is left unchanged.
                        if (movieRecyclerView == null) {
                            return;
                        }
                        ResultObject object = new ResultObject(response);
                        if (object.getResult() == 1) {
                            if (object.getJSONObject() != null) {
                                oldIsVIP = myApp.isVIP();
                                Api03_GetFilmsResult mApi03Result = apiUtil.resultApi03_GetFilms(object.getMessageJsonObject());
                                typeTotalPageCount = mApi03Result.PageCount;
                                totalDataSize = mApi03Result.Total;
                                // Passing the caller's flag to the field lets the next layout
                                // restart playback once the new adapter's pages are laid out.
                                HomeOnePageFragment.this.isReflash = isReflash;
                                // A page count or total of zero leaves the current list and
                                // adapter unchanged.
                                if (mApi03Result.PageCount > 0 && mApi03Result.Total > 0) {
                                    if (indexPage == 1) {
                                        mList = mApi03Result.Films;
                                        if (mList.size() > 0) {
                                            Log.d(TAG, "new HomeOnePageFragmentAdapter");
                                            if (isReflash) {
                                                // The adapter's last constructor flag is true only
                                                // for a first, non-refresh load of type 1. Refreshes
                                                // and other types pass false.
                                                videoAdapter = new HomeOnePageFragmentAdapter(mContext, mList,false, false);
                                            } else {
                                                if (type == 1) {
                                                    videoAdapter = new HomeOnePageFragmentAdapter(mContext, mList, false, true);
                                                } else {
                                                    videoAdapter = new HomeOnePageFragmentAdapter(mContext, mList, false, false);
                                                }
                                            }
                                            videoAdapter.setRightMenuListener(HomeOnePageFragment.this);
                                            movieRecyclerView.setAdapter(videoAdapter);
                                            movieRecyclerView.setNestedScrollingEnabled(true);


                                        }
                                    } else {
                                        Log.d(TAG, "mList.addAll");
                                        mList.addAll(mApi03Result.Films);
                                        videoAdapter.notifyDataSetChanged();
                                    }
                                    // The loaded size is the list's length, which is compared with
                                    // the total in the paging gate.
                                    if (mList != null && totalDataSize > 0) {
                                        mCurrentDataSize = mList.size();
                                    }
                                }
                            }
                        } else {
                            Log.d(TAG, "sentApi03_GetFilms 失敗");
                            // Rolls back the page index advanced by the scroll listener, so the
                            // same page is requested again on the next scroll. Refreshes do not
                            // roll back.
                            if (!isReflash && mCurrentPageIndex == indexPage) {
                                mCurrentPageIndex--;
                            }
                            String errorText = DialogUtils.createErrorCodeMessage(mContext, object.getMessage(), object.getCode());
                            DialogUtils.showErrorCofirmMessage(mContext, errorText + ".03");
                        }
                        setIsLoading(false);
                    }

                    @Override
                    public void PostFailed(Exception error) {
                        setIsLoading(false);
                        Log.d(TAG, "sentApi03_GetFilms 失敗2");
                        if (!isReflash && mCurrentPageIndex == indexPage) {
                            mCurrentPageIndex--;
                        }
                        DialogUtils.showErrorCofirmMessage(mContext, error.getMessage() + ".03");
                    }
                });
            }
        } else {
            Log.d(TAG, "sentApi03_GetFilms 失敗3");
            if (!isReflash && mCurrentPageIndex == indexPage) {
                mCurrentPageIndex--;
            }
            setIsLoading(false);
            // One dialog at a time: scroll events keep coming while it is up.
            if (mNoNetworkDialog != null && mNoNetworkDialog.isShowing()) {
                return;
            }
            mNoNetworkDialog = DialogUtils.showNoNetworkConfirmDialog(mContext, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Follow action, open to VIPs only, with share and buy-VIP options offered otherwise. An
     * author who is already followed is left as is. The icon is switched to the checkmark at once
     * while setIsFollow runs. That call sets the button back if the request fails.
     */
    @Override
    public void onAddFollowButtonClick(WaImageTextButton currentBtn, FilmObject curObj) {
        MainApplication.getInstance().checkVipAndShowBuyAndShareDialog(mContext, new OnVipCheckListener() {

            @Override
            public void onIsVIP() {
                if(curObj.IsFollow ==1) {
                    return;
                }
                setIsFollow(curObj,currentBtn);
                if (curObj.IsFollow==0) {
                    currentBtn.setAddIconImageWithAnim(R.drawable.ic_check,0.5f);
                } else {
                    currentBtn.setAddIconImageWithAnim(R.drawable.ic_add_user,0.5f);
                }
            }

            @Override
            public void onShareClick(DialogInterface dialog) {
                Flow.navigateTo(getActivity(), PromoteAppActivity.class);
            }

            @Override
            public void onBuyVIPClick(DialogInterface dialog) {
                Flow.navigateTo(getActivity(), PurchaseVIPActivity.class);
            }
        });
    }

    /**
     * Handles the right-side menu. The film is the one at currentPlayPosition, or null when the
     * list is empty. The avatar tap goes to the host. Favourite is open to VIPs. Comment opens the
     * comment dialog, and share requests promotion data through shareFilm.
     */
    @Override
    public void onRightMenuButtonClick(WaImageTextButton currentBtn, int resId) {
        FilmObject curObj = null;
        if (mList != null && mList.size() > 0) {
            curObj = mList.get(currentPlayPosition);
        }
        switch (resId) {
            case R.id.right_menu_user_icon:
                Log.d(TAG, "點擊 user大頭icon");
                if (onHomeOnePageFragmentListener != null) {
                    onHomeOnePageFragmentListener.onHomeOnePageFragmentClickUserButton();
                }
                break;
            case R.id.right_menu_favorite:
                Log.d(TAG, "點擊 Favorite");
                FilmObject finalCurObj2 = curObj;
                myApp.checkVipAndShowBuyAndShareDialog(mContext, new OnVipCheckListener() {

                    @Override
                    public void onIsVIP() {
                        setIsFavorite(finalCurObj2, currentBtn);
                    }

                    @Override
                    public void onShareClick(DialogInterface dialog) {
                        Flow.navigateTo(getActivity(), PromoteAppActivity.class);
                    }

                    @Override
                    public void onBuyVIPClick(DialogInterface dialog) {
                        Flow.navigateTo(getActivity(), PurchaseVIPActivity.class);
                    }
                });
                break;
            case R.id.right_menu_comment:
                Log.d(TAG, "點擊 Message");
                commentDialogFragment = new CommentListDialogFragment(curObj);
                commentDialogFragment.show(getActivity().getSupportFragmentManager(), "dialogFragment");
                break;
            case R.id.right_menu_share:
                Log.d(TAG, "點擊 Share");
                shareFilm(curObj);
                break;
        }

    }

    /**
     * Closes a visible lock overlay before offering the author's subscription plans.
     */
    @Override
    public void onLockedButtonClick(FilmObject mItem) {
        if ( currentViewHolder != null && currentViewHolder.lockImageViewBg.getVisibility() == View.VISIBLE) {
            currentViewHolder.closeLockView(null);
        }
        showSubscribePlanListDialog(mItem);
    }

    /**
     * Opens the VIP purchase screen with the slide-in transition.
     */
    @Override
    public void onLockedBuyVipButtonClick(FilmObject mItem) {
        Intent intent = new Intent(getActivity(), PurchaseVIPActivity.class);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }

    /**
     * Double-tap like. It works only for VIP users and only while no heart animation is running.
     * The heart is drawn at the tap point, and a film that is not yet a favourite is marked as
     * one. A double tap never removes a favourite.
     */
    @Override
    public void onDoubleTapScreen(ViewGroup v, float x, float y, WaImageTextButton btn, int resId) {

        if(!isRunFavoriteAnimation && myApp.isVIP()) {
            isRunFavoriteAnimation = true;
            if (mList != null && mList.size() > 0) {
                FilmObject curObj = mList.get(currentPlayPosition);
                AnimatorBuilder.addHeartAnim(mContext, v, x, y, new AnimatorBuilder.OnAnimatorBuilderListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isRunFavoriteAnimation = false;
                    }
                });
                if(curObj != null) {
                    if (curObj.IsFavorite == 0 ) {
                        setIsFavorite(curObj, btn);
                    }
                }
            }
        }
    }

    /**
     * Horizontal flings are not handled here but forwarded to the host.
     */
    @Override
    public void onFlingLRScreen(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if(onHomeOnePageFragmentListener != null){
            onHomeOnePageFragmentListener.onHomeOnePageFragmentOnFlingLRScreen();
        }
    }

    /**
     * A film with a gold price that is not marked bought is first checked against the app's bought
     * cache. If bought, it goes to the full version. If not, the user's gold balance decides what
     * to offer. Free or already bought films go straight to the full version.
     */
    @Override
    public void onGotoFullVersionButtonClick(FilmObject mItem) {

        MainApplication app =  MainApplication.getInstance();
        if (mItem.Gold > 0 && !mItem.IsBuyFilm){
            mItem.IsBuyFilm = app.getIsBuyFilm(mItem.FilmID);
            if (mItem.IsBuyFilm){
                getFullVersionUrl(mItem);
            }else {
                getUserPoint(mItem);
            }
        }else{
            getFullVersionUrl(mItem);
        }

    }

    @Override
    public void onGotoSubscribeButtonClick(FilmObject mItem) {
        if ( currentViewHolder != null && currentViewHolder.lockImageViewBg.getVisibility() == View.VISIBLE) {
            currentViewHolder.closeLockView(null);
        }
        showSubscribePlanListDialog(mItem);
    }

    /**
     * The countdown button leads to the VIP purchase screen with the same transition as the lock's
     * buy-VIP button.
     */
    @Override
    public void onCountdownButtonClick(FilmObject mItem) {

        Intent intent = new Intent(getActivity(), PurchaseVIPActivity.class);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }


    /**
     * Fetches the member's current gold with API 56 and compares it with the film's price. Enough
     * gold offers an unlock dialog that calls buyFilm, and too little offers the gold purchase
     * screen. If the API reports an error, the cached user gold is used instead. For a film
     * costing 50 with 40 gold, the purchase-gold dialog is shown.
     */
    private void getUserPoint(FilmObject filmObject){
        if (ApiUtil.checkNetWorkIsConnected(mContext)) {
            final ApiUtil apiUtil = new ApiUtil(mContext);
            setIsLoading(true);

            MainApplication app =  MainApplication.getInstance();
            apiUtil.sentApi56_GetMyMemberInfo(app.userInfo.token,app.userInfo.memberID, new PostFormProxy() {
                @Override
                public void PostSuccess(String response) {
                    Log.d(TAG, "sentApi56_GetMyMemberInfo 連線完成:" + response);
                    ResultObject object = new ResultObject(response);
                    if (object.isSuccess()) {
                        Api56_GetMyMemberInfoResult mApi56_GetMyMemberInfoResult = apiUtil.resultApi56_GetMyMemberInfo(object.getMessageJsonObject());
                        // The fresh member info updates the shared user object, so the fallback
                        // below and later checks use the new balance.
                        app.userInfo.updateFromGetMemberInfoResult(mApi56_GetMyMemberInfoResult);
                        if (mApi56_GetMyMemberInfoResult.Gold >= filmObject.Gold) {
                            DialogUtils.showUnlockFullVideoDialog(mContext, filmObject, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    buyFilm(filmObject);
                                }
                            });
                        }else{
                            DialogUtils.showOkCancelMessage(mContext, null, getString(R.string.dialog_message_gold_not_enough), true, getString(R.string.profile_button_purchase_gold), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Flow.navigateTo(getActivity(), PurchaseGoldActivity.class);
                                }
                            });
                        }
                    } else {
                        Log.d(TAG, "sentApi56_GetMyMemberInfo 失敗:改用userInfo的金幣判斷是否足夠)");
                        if (app.userInfo.gold >= filmObject.Gold) {
                            DialogUtils.showUnlockFullVideoDialog(mContext, filmObject, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    buyFilm(filmObject);
                                }
                            });
                        }else{
                            DialogUtils.showOkCancelMessage(mContext, null, getString(R.string.dialog_message_gold_not_enough), true, getString(R.string.profile_button_purchase_gold), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Flow.navigateTo(getActivity(), PurchaseGoldActivity.class);
                                }
                            });
                        }
                    }
                    setIsLoading(false);
                }

                @Override
                public void PostFailed(Exception error) {
                    Log.d(TAG, "sentApi56_GetMyMemberInfo 失敗2:" + error.getMessage());
                    setIsLoading(false);
                    DialogUtils.showErrorCofirmMessage(mContext, error.getMessage() + ".56");
                }
            });
        } else {
            Log.d(TAG, "sentApi56_GetMyMemberInfo 失敗3");
            DialogUtils.showNoNetworkConfirmDialog(mContext, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Buys the film with API 57. On success, or on C000007, the film is marked bought on the
     * object and in the app cache, and the full version is opened. On success the spinner is left
     * on, because getFullVersionUrl sets it and clears it when done. C000013 shows a
     * not-enough-points message, and other codes show an error dialog.
     */
    private void buyFilm(FilmObject filmObject){
        if (TextUtils.isEmpty(filmObject.FilmID)) return;
        if (ApiUtil.checkNetWorkIsConnected(mContext)) {
            final ApiUtil apiUtil = new ApiUtil(mContext);
            setIsLoading(true);

            MainApplication app =  MainApplication.getInstance();
            apiUtil.sentApi57_BuyFilm(app.userInfo.token,app.userInfo.memberID,filmObject.FilmID, new PostFormProxy() {
                @Override
                public void PostSuccess(String response) {
                    Log.d(TAG, "sentApi57_BuyFilm 連線完成:" + response);
                    ResultObject object = new ResultObject(response);
                    if (object.isSuccess()) {
                        getFullVersionUrl(filmObject);
                        filmObject.IsBuyFilm = true;
                        MainApplication.getInstance().setIsBuyFilm(filmObject.FilmID, filmObject.IsBuyFilm);
                    } else {
                        setIsLoading(false);
                        String errCode = object.getCode();
                        if (!TextUtils.isEmpty(errCode)) {
                            if (errCode.equals("C000007")) {
                                Log.d(TAG, "sentApi57_BuyFilm 失敗:C000007 已購買過 關閉購買視窗 使用API 24 整個畫面撥放 影片");
                                getFullVersionUrl(filmObject);
                                filmObject.IsBuyFilm = true;
                                MainApplication.getInstance().setIsBuyFilm(filmObject.FilmID, filmObject.IsBuyFilm);

                            } else if (errCode.equals("C000013")) {
                                Log.d(TAG, "sentApi57_BuyFilm 失敗:C000013 點數不足 關閉購買視窗 只顯示圖片 方便往下滑動");
                                DialogUtils.showErrorCofirmMessage((Activity) mContext, mContext.getString(R.string.dialog_message_error_api57_no_point));
                            } else {
                                Log.d(TAG, "sentApi57_BuyFilm 失敗");
                                String errorText = DialogUtils.createErrorCodeMessage(mContext, object.getMessage(), object.getCode());
                                DialogUtils.showErrorCofirmMessage(mContext, errorText + ".57");
                            }
                        }else{
                            Log.d(TAG, "sentApi57_BuyFilm 失敗");
                            String errorText = DialogUtils.createErrorCodeMessage(mContext, object.getMessage(), object.getCode());
                            DialogUtils.showErrorCofirmMessage(mContext, errorText + ".57");
                        }
                    }
                }
                @Override
                public void PostFailed(Exception error) {
                    Log.d(TAG, "sentApi57_BuyFilm 失敗2");
                    setIsLoading(false);
                    DialogUtils.showErrorCofirmMessage(mContext, error.getMessage() + ".57");
                }
            });
        } else {
            Log.d(TAG, "sentApi57_BuyFilm 失敗3");
            DialogUtils.showNoNetworkConfirmDialog(mContext, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Gets the full-version URL with API 24. A non-empty URL is stored on the film, and the
     * full-version screen is opened with the film as its extra. On C000101 to C000103, confirming
     * the error dialog reloads the tab list, or stops the spinner in no-tab mode. Other errors
     * show a dialog only.
     */
    private void getFullVersionUrl(FilmObject filmObject){
        if (TextUtils.isEmpty(filmObject.FilmID)) return;
        if (ApiUtil.checkNetWorkIsConnected(mContext)) {
            final ApiUtil apiUtil = new ApiUtil(mContext);
            setIsLoading(true);

            MainApplication app =  MainApplication.getInstance();
            apiUtil.sentApi24_PlayFilm(app.userInfo.token,app.userInfo.memberID,filmObject.FilmID, new PostFormProxy() {
                @Override
                public void PostSuccess(String response) {
                    Log.d(TAG, "sentApi24_PlayFilm 連線完成:" + response);
                    ResultObject object = new ResultObject(response);
                    if (object.isSuccess()) {
                        String videourl = object.getMessage();
                        if (!TextUtils.isEmpty(videourl)) {
                            filmObject.FullUrl = videourl;
                            Flow.navigateTo(HomeOnePageFragment.this.getActivity(),HomeFullVersionActivity.class, Flow.single("key_home_full_version_filmobject", filmObject));
                        }
                    } else {

                        String errCode = object.getCode();
                        if (errCode != null && errCode.equals("C000002")) {
                            Log.d(TAG, "sentApi24_PlayFilm 失敗:C000002 尚未購買 需要金幣購買 使用API57");
                            String errorText = DialogUtils.createErrorCodeMessage(mContext, object.getMessage(), object.getCode());
                            DialogUtils.showErrorCofirmMessage(mContext, errorText + ".24");
                        }
                        else if (errCode != null && (errCode.equals("C000101")||errCode.equals("C000102")||errCode.equals("C000103"))) {
                            Log.d(TAG, "sentApi24_PlayFilm 失敗:C000101~3 尚未订阅,购买VIP");
                            String errorText = DialogUtils.createErrorCodeMessage(mContext, object.getMessage(), object.getCode());
                            DialogUtils.showErrorCofirmMessage(mContext, errorText + ".24", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if(!isNoTabMode) {
                                        reflashMovieData();
                                    }
                                    else {
                                        setIsLoading(false);
                                    }
                                }
                            });
                        }
                        else {
                            Log.d(TAG, "sentApi24_PlayFilm 失敗");
                            String errorText = DialogUtils.createErrorCodeMessage(mContext, object.getMessage(), object.getCode());
                            DialogUtils.showErrorCofirmMessage(mContext, errorText + ".24");
                        }
                    }
                    setIsLoading(false);
                }

                @Override
                public void PostFailed(Exception error) {
                    Log.d(TAG, "sentApi24_PlayFilm 失敗2");
                    setIsLoading(false);
                    DialogUtils.showErrorCofirmMessage(mContext, error.getMessage() + ".24");
                }
            });
        } else {
            Log.d(TAG, "sentApi24_PlayFilm 失敗3");
            DialogUtils.showNoNetworkConfirmDialog(mContext, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Loads the subscription details for the film's author with API 82, saves the returned member
     * info, then shows the plan list. Picking a plan checks gold, unless the user is VIP, and then
     * subscribes. The dialog's separate button opens the VIP purchase screen.
     */
    private void showSubscribePlanListDialog(FilmObject filmObject) {
        if (ApiUtil.checkNetWorkIsConnected(mContext)) {
            final ApiUtil apiUtil = new ApiUtil(mContext);
            setIsLoading(true);

            MainApplication app =  MainApplication.getInstance();
            apiUtil.sentApi82_GetMemberInfo(app.userInfo.token,app.userInfo.memberID,filmObject.MemberID, new PostFormProxy() {
                @Override
                public void PostSuccess(String response) {
                    Log.d(TAG, "sentApi82_GetMemberInfo 連線完成:" + response);
                    ResultObject object = new ResultObject(response);
                    if (object.isSuccess()) {
                        Api82_GetSubInfoByIDResult infoObj = apiUtil.resultApi82_GetSubInfoByID(object.getMessageJsonObject());
                        if (infoObj != null) {
                            myApp.userInfo.updateFromGetMemberInfoResult(infoObj);
                            myApp.saveUserInfo(app.userInfo);
                            DialogUtils.showSubscribePlanListDialog(getActivity(), infoObj, new OnItemClickListener<SubscribePlanListObject>() {
                                @Override
                                public void onItemClick(SubscribePlanListObject item) {
                                    // A non-VIP user with less gold than the plan costs is sent to
                                    // buy gold instead of subscribing. For a plan costing 100 with
                                    // 80 gold, the gold dialog is shown.
                                    if (app.userInfo.gold < item.Gold &&
                                            !app.isVIP()) {

                                        DialogUtils.showOkCancelMessage(mContext, null, getString(R.string.dialog_message_gold_not_enough), true, getString(R.string.profile_button_purchase_gold), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Flow.navigateTo(getActivity(), PurchaseGoldActivity.class);
                                            }
                                        });
                                    } else {
                                        sentSubscribeApi(item, infoObj);
                                    }
                                }
                            }, new DebounceClick() {
                                @Override
                                public void onSingleClick(View v) {
                                    Flow.navigateTo(getActivity(), PurchaseVIPActivity.class);
                                }
                            }).show(getActivity().getSupportFragmentManager(), "dialogFragment");
                        }
                    } else {
                        Log.d(TAG, "sentApi82_GetMemberInfo 失敗: " + object.getMessage() + "Code: " + object.getCode());
                        String errorText = DialogUtils.createErrorCodeMessage(mContext, object.getMessage(), object.getCode());
                        DialogUtils.showErrorCofirmMessage(mContext, errorText + ".82");
                    }
                    setIsLoading(false);
                }

                @Override
                public void PostFailed(Exception error) {
                    Log.d(TAG, "sentApi82_GetMemberInfo 失敗2");
                    setIsLoading(false);
                    DialogUtils.showErrorCofirmMessage(mContext, error.getMessage() + ".82");
                }
            });
        } else {
            Log.d(TAG, "sentApi82_GetMemberInfo 失敗3");
            DialogUtils.showNoNetworkConfirmDialog(mContext, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Subscribes to the author at the chosen level with API 74. Level 1 with FreeSub1Count 2 is
     * sent as -1. On success the level stored for the author is set back to 1, and it is recorded
     * with a timestamp in seconds. Confirming the success dialog pauses and rebinds the current
     * page, so it plays again under the new level.
     */
    private void sentSubscribeApi(SubscribePlanListObject item, Api82_GetSubInfoByIDResult infoObj) {
        if (ApiUtil.checkNetWorkIsConnected(mContext)) {

            setIsLoading(true);

            MainApplication app = MainApplication.getInstance();
            ApiUtil apiUtil = new ApiUtil(mContext);
            int newSubLevel = item.SubLevel;
            // A negative level requests one of the free subscriptions
            if (newSubLevel == 1&& infoObj.FreeSub1Count>0){
                newSubLevel = -1;
            }else if (newSubLevel == 2&& infoObj.FreeSub2Count>0){
                newSubLevel = -2;
            }

            // The level is copied into a final local, so the callback can read the value actually
            // sent.
            int finalSubLevel = newSubLevel;
            apiUtil.sentApi74_BuySub(app.userInfo.token, app.userInfo.memberID, infoObj.MemberID,newSubLevel, new PostFormProxy() {
                @Override
                public void PostSuccess(String response) {
                    Log.d(TAG, "sentApi74_BuySub 連線完成:" + response);
                    ResultObject object = new ResultObject(response);
                    if (object.isSuccess()) {
                        if (finalSubLevel <0){
                            if (finalSubLevel == -1){
                                infoObj.MySubLevel = 1;
                            }else if (finalSubLevel == -2){
                                infoObj.MySubLevel = 2;
                            }
                        }else {
                            infoObj.MySubLevel = finalSubLevel;
                        }

                        long t = System.currentTimeMillis() / 1000;
                        ApiTimeObject newObj = new ApiTimeObject(infoObj.MemberID, t, 0, infoObj.MySubLevel);
                        MainApplication.getInstance().setSubscribeLevel(newObj);


                        DialogUtils.showCofirmMessage(getContext(), "", getString(R.string.subscribe_plan_text_subscribe_to, SubscribePlanListObject.getSubscriteBySubLevel(mContext, finalSubLevel)), true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (currentViewHolder != null) {
                                    pausePlay();
                                    // The flag makes the next layout after notifyItemChanged stop
                                    // and replay the rebound page.
                                    isAdapterNotifyChange = true;
                                    videoAdapter.notifyItemChanged(currentPlayPosition);
                                }

                            }
                        });
                    } else {
                        String errCode = object.getCode();
                        // C000013 offers the gold purchase screen. Other codes show the generic
                        // error dialog.
                        if (errCode != null && errCode.equals("C000013")) {
                            Log.d(TAG, "sentApi74_BuySub 失敗:C000013 點數不足");
                            DialogUtils.showOkCancelMessage(mContext, null, getString(R.string.dialog_message_gold_not_enough), true, getString(R.string.profile_button_purchase_gold), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Flow.navigateTo(getActivity(), PurchaseGoldActivity.class);
                                }
                            });
                        } else {
                            Log.d(TAG, "sentApi74_PlayFilm 失敗");
                            String errorText = DialogUtils.createErrorCodeMessage(mContext, object.getMessage(), object.getCode());
                            DialogUtils.showErrorCofirmMessage(mContext, errorText + ".74");
                        }
                    }
                    setIsLoading(false);
                }
                @Override
                public void PostFailed(Exception error) {
                    Log.d(TAG, "sentApi74_BuySub 失敗2");
                    DialogUtils.showErrorCofirmMessage(mContext, error.getMessage() + ".74", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    setIsLoading(false);
                }
            });
        } else {
            Log.d(TAG, "sentApi74_BuySub 失敗3");
            DialogUtils.showNoNetworkConfirmDialog(mContext, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            setIsLoading(false);
        }
    }

    /**
     * Sets the follow flag on the current film and on every film in the list by the same author,
     * so pages from that author show it too. Then it switches the follow icon, hiding the add icon
     * once the author is followed.
     */
    public void changeFollowStatus(int isFollow) {

        currentViewHolder.mItem.IsFollow = isFollow;
        if (mList != null) {
            for (FilmObject obj : mList) {
                if (obj.MemberID == currentViewHolder.mItem.MemberID) {
                    obj.IsFollow = isFollow;
                }
            }
        }
        if (currentViewHolder != null) {
            if (isFollow == 1) {
                currentViewHolder.addBtn.setAddIconImage(R.drawable.ic_check);
                currentViewHolder.addBtn.addIcon.setVisibility(View.INVISIBLE);
            } else {
                currentViewHolder.addBtn.setAddIconImage(R.drawable.ic_add_user);
                currentViewHolder.addBtn.addIcon.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Requests promotion data for the film with API 49 and opens the promote dialog with the
     * film's image. The dialog reports save and copy-link clicks back to this fragment. A
     * ClassCastException while getting the fragment manager is logged, and the dialog is not
     * shown.
     */
    private void shareFilm(FilmObject curObj) {
        if (ApiUtil.checkNetWorkIsConnected(mContext)) {
            MainApplication app = MainApplication.getInstance();
            ApiUtil apiUtil = new ApiUtil(mContext);
            setIsLoading(true);

            apiUtil.sentApi49_PromoteFilms(app.userInfo.token, app.userInfo.memberID, curObj.FilmID, new PostFormProxy() {
                @Override
                public void PostSuccess(String response) {
                    Log.d(TAG, "sentApi49_PromoteFilms 連線完成:" + response);
                    ResultObject object = new ResultObject(response);
                    if (object.isSuccess()) {
                        Api49_PromoteFilmsResult promoteObject = apiUtil.resultApi49_PromoteFilms(object.getMessageJsonObject());
                        Log.d(TAG,"object.Info = "+promoteObject.Info);
                        promoteDialogFragment = new PromoteFilmDialogFragment(promoteObject, curObj.Img, HomeOnePageFragment.this);
                        try {
                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            promoteDialogFragment.show(fm, "dialogFragment");
                        } catch (ClassCastException e) {
                            Log.e(TAG, "Can't get fragment manager");
                        }
                    } else {
                        Log.d(TAG, "sentApi49_PromoteFilms 失敗: " + object.getMessage() + "Code: " + object.getCode());
                        String errorText = DialogUtils.createErrorCodeMessage(mContext, object.getMessage(), object.getCode());
                        DialogUtils.showErrorCofirmMessage(mContext, errorText + ".49");
                    }
                    setIsLoading(false);
                }

                @Override
                public void PostFailed(Exception error) {
                    setIsLoading(false);
                    Log.d(TAG, "sentApi49_PromoteFilms 失敗2");
                    DialogUtils.showErrorCofirmMessage(mContext, error.getMessage() + ".49");
                }
            });
        } else {
            Log.d(TAG, "sentApi49_PromoteFilms 失敗3");
            setIsLoading(false);
            DialogUtils.showNoNetworkConfirmDialog(mContext, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Closes the promote dialog and saves the bitmap to the pictures directory under a name built
     * from the app name and the current time. A toast reports success or failure.
     */
    @Override
    public void onSavePicButtonClick(Bitmap bitmap) {
        promoteDialogFragment.dismiss();
        mSharePicture = bitmap;
        if (mSharePicture != null) {
            FileUtils.saveFileToSdcardPictureDir(mContext, mSharePicture, getString(R.string.promote_text_pic_save_video_name, getString(R.string.app_name), FileUtils.createFileNameWithTime()), new FileUtils.FileUtilCallback() {
                @Override
                public void Success(String msg) {
                    Toast.makeText(mContext, getString(R.string.promote_toast_save_pic), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void Failed(String error) {
                    Toast.makeText(mContext, getString(R.string.promote_toast_save_pic_failed), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Closes the promote dialog, copies the promotion link to the clipboard and confirms with a
     * toast.
     */
    @Override
    public void onCopyLinkButtonClick(String promoteUrl) {
        promoteDialogFragment.dismiss();
        FileUtils.setClipboard(mContext, promoteUrl);
        Toast.makeText(mContext, getString(R.string.promote_toast_copy_link), Toast.LENGTH_SHORT).show();
    }

    /**
     * Toggles favourite with API 06/07, adding when IsFavorite is 0 and removing otherwise. Local
     * state changes only after the server agrees. Adding turns a count of 9 into 10, updates the
     * label and the icon, and records the change time in seconds in the app. Any failure only
     * shows a toast.
     */
    private void setIsFavorite(FilmObject curObj,WaImageTextButton currentBtn){
        if (ApiUtil.checkNetWorkIsConnected(mContext)) {
            ApiUtil apiUtil = new ApiUtil(mContext);
            MainApplication app =  MainApplication.getInstance();
            apiUtil.sentApi06_07_SetIsFavorite(curObj.IsFavorite == 0, app.userInfo.token, app.userInfo.memberID, curObj.FilmID, new PostFormProxy() {
                @Override
                public void PostSuccess(String response) {
                    Log.d(TAG, "sentApi06_07_SetIsFavorite 連線完成:" + response);
                    ResultObject object = new ResultObject(response);
                    if (object.isSuccess()) {
                        if (curObj.IsFavorite == 0) {
                            curObj.IsFavorite = 1;
                            curObj.FavoriteCount++;
                            currentBtn.nameText.setText(Strings.prettyCount(curObj.FavoriteCount));
                        } else {
                            curObj.IsFavorite = 0;
                            curObj.FavoriteCount--;
                            currentBtn.nameText.setText(Strings.prettyCount(curObj.FavoriteCount));

                        }
                        currentBtn.setFavoriteIconAnimIsFavorite(curObj.IsFavorite);
                        long t = System.currentTimeMillis() / 1000;
                        curObj.FavoriteTime = t;
                        ApiTimeObject newObj = new ApiTimeObject();
                        newObj.setFavoriteValue(curObj);
                        MainApplication.getInstance().setIsFavoriteFilmObj(newObj);

                    } else {
                        Log.d(TAG, "sentApi06_07_SetIsFavorite 失敗:" + curObj.IsFavorite);
                        Toast.makeText(mContext, getString(R.string.toast_message_change_favorite_failed), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void PostFailed(Exception error) {
                    Log.d(TAG, "sentApi06_07_SetIsFavorite 失敗2:" + curObj.IsFavorite);
                    Toast.makeText(mContext, getString(R.string.toast_message_change_favorite_failed), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Log.d(TAG, "sentApi06_07_SetIsFavorite 失敗3:" + curObj.IsFavorite);
            DialogUtils.showNoNetworkConfirmDialog(mContext, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Toggles following of the film's author with API 04/05, following when IsFollow is 0. On
     * success every film by that author in the list gets the new flag, the change is recorded in
     * the app with a timestamp, and the status listener is told. On failure the button is set back
     * to the icon for the unchanged flag.
     */
    private void setIsFollow(FilmObject curObj, WaImageTextButton currentBtn) {

        if (ApiUtil.checkNetWorkIsConnected(mContext)) {
            ApiUtil apiUtil = new ApiUtil(mContext);

            MainApplication app =  MainApplication.getInstance();
            apiUtil.sentApi04_05_SetIsFollow(curObj.IsFollow == 0, app.userInfo.token, app.userInfo.memberID, curObj.MemberID, new PostFormProxy() {
                @Override
                public void PostSuccess(String response) {
                    Log.d(TAG, "sentApi04_05_SetIsFollow 連線完成:" + response);
                    ResultObject object = new ResultObject(response);
                    if (object.isSuccess()) {
                        if (curObj.IsFollow == 0) {
                            Toast.makeText(mContext, getString(R.string.toast_message_you_have_follow_user, curObj.MemberName), Toast.LENGTH_SHORT).show();
                            if (mList != null) {
                                for (FilmObject obj : mList) {
                                    if (obj.MemberID == curObj.MemberID) {
                                        obj.IsFollow = 1;
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_message_you_have_unfollow_user, curObj.MemberName), Toast.LENGTH_SHORT).show();
                            if (mList != null) {
                                for (FilmObject obj : mList) {
                                    if (obj.MemberID == curObj.MemberID) {
                                        obj.IsFollow = 0;
                                    }
                                }
                            }
                        }

                        long t = System.currentTimeMillis() / 1000;
                        ApiTimeObject timeObject = new ApiTimeObject(curObj.MemberID, t, curObj.IsFollow, 0);
                        MainApplication.getInstance().setIsFollowObj(timeObject);
                        if (onHomeOnePageFragmentStatusListener != null) {
                            onHomeOnePageFragmentStatusListener.onHomeOnePageFragmentChangeFollowStatus(curObj.IsFollow);
                        }

                    } else {
                        Log.d(TAG, "sentApi04_05_SetIsFollow 失敗:" + curObj.IsFollow);
                        Toast.makeText(mContext, getString(R.string.toast_message_change_follow_failed), Toast.LENGTH_SHORT).show();
                        if (curObj.IsFollow == 0) {
                            currentBtn.setAddIconImageWithAnim(R.drawable.ic_add_user, 0.2f);
                        } else {
                            currentBtn.setAddIconImageWithAnim(R.drawable.ic_check, 0.2f);
                        }
                    }
                }

                @Override
                public void PostFailed(Exception error) {
                    Log.d(TAG, "sentApi04_05_SetIsFollow 失敗2:" + curObj.IsFollow);
                    Toast.makeText(mContext, getString(R.string.toast_message_change_follow_failed), Toast.LENGTH_SHORT).show();
                    if (curObj.IsFollow == 0) {
                        currentBtn.setAddIconImageWithAnim(R.drawable.ic_add_user, 0.2f);
                    } else {
                        currentBtn.setAddIconImageWithAnim(R.drawable.ic_check, 0.2f);
                    }
                }
            });
        } else {
            Log.d(TAG, "sentApi04_05_SetIsFollow 失敗3:" + curObj.IsFollow);
            DialogUtils.showNoNetworkConfirmDialog(mContext, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Drives both the paging guard and the swipe spinner. When the view is gone, neither is
     * changed, so the guard keeps its last value.
     */
    void setIsLoading(boolean isLoading) {
        if(swipeRefreshLayout != null) {
            mLoadingMovie = isLoading;
            swipeRefreshLayout.setRefreshing(isLoading);
        }
    }

    /**
     * Optional listener told after a follow change succeeds. It may be null, and callers check it.
     */
    public void setOnHomeOnePageFragmentStatusListener(OnHomeOnePageFragmentStatusListener listener) {
        onHomeOnePageFragmentStatusListener = listener;
    }

    /**
     * Given to the host in onCreateView. Login allows the first load in onResume. An account
     * change clears a tab's list and reloads from page 1. Back on a selected tab that is not at
     * the top scrolls to the first page and marks a refresh, so the layout restarts playback
     * there.
     */
    public MainActivity.OnMainActivityEventListener onMainActivityEventListener = new MainActivity.OnMainActivityEventListener() {
        @Override
        public void onLoginFinish() {
            isLogined = true;
        }

        @Override
        public void onChangeAccount() {
            if (mTab == null) {
                return;
            }
            if (mList != null && mList.size() > 0) {
                mList.clear();
                videoAdapter.notifyDataSetChanged();
            }

            reflashMovieData();
        }

        @Override
        public void onBackPressed() {
            if (!isNoTabMode && isSelected && currentPlayPosition != 0) {
                isReflash = true;
                movieRecyclerView.scrollToPosition(0);
            }
        }
    };



    public interface OnHomeOnePageFragmentStatusListener {
        void onHomeOnePageFragmentChangeFollowStatus(int follow);
    }

    /**
     * Page name reported to analytics when noFragment returns true.
     */
    protected String getUmengTag() {
        return "全頁影片列表";

    }

    /**
     * Returns false here, which turns off the page-level analytics calls in onResume and onPause.
     */
    protected boolean noFragment() {
        return false;
    }

    /**
     * Host contract. It receives the tab's event listener at creation, the film that became
     * current, horizontal flings and avatar taps.
     */
    public interface OnHomeOnePageFragmentListener {
        void onHomeOnePageFragmentCreated(MainActivity.OnMainActivityEventListener listener,int key);

        void onCurrentMovieChangeListener(FilmObject filmObject);

        void onHomeOnePageFragmentOnFlingLRScreen();


        void onHomeOnePageFragmentClickUserButton();



    }

    /**
     * Feeds the promote countdown into the adapter. lastCountdownTime starts at Long.MAX_VALUE, so
     * the first non-zero time is accepted. After that only smaller times are, so 120 then 119
     * update the label, while a late 121 is ignored. FINISH marks the countdown done and closes
     * the timer.
     */
    private class BroadcastResult extends BroadcastReceiver {
        long lastCountdownTime = Long.MAX_VALUE;

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction() == "PROMOTE_COUNTDOWN_TIMER_START"&&!isPromoteCountDownFinish) {
                String time_text = intent.getStringExtra("cur_time_str");
                long time_cur = intent.getLongExtra("cur_time_long",0);
                if(time_cur!=0&&time_cur<lastCountdownTime) {
                    if (videoAdapter != null && !TextUtils.isEmpty(time_text)) {
                        videoAdapter.updatePromoteTimer(time_text);
                    }
                    lastCountdownTime = time_cur;
                }
            }
            if(intent.getAction() == "PROMOTE_COUNTDOWN_TIMER_FINISH" && videoAdapter!=null) {
                isPromoteCountDownFinish = true;
                videoAdapter.closePromoteTimer();
            }
        }
    }

    /**
     * The one listener attached to the current page's player. When playback ends, the screen may
     * sleep. When a player becomes ready, the cover and spinner of the current holder are hidden.
     */
    private final class PlayEventListener implements Player.EventListener {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playbackState == Player.STATE_ENDED) {
                Log.d(TAG, "PlayEventListener Player.STATE_ENDED playWhenReady = " + playWhenReady);
                getActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            if (playbackState == Player.STATE_READY) {
                Log.d(TAG, "PlayEventListener Player.STATE_READY playWhenReady = " + playWhenReady);
                if (currentViewHolder != null) {
                    currentViewHolder.coverImageView.setVisibility(View.GONE);
                    currentViewHolder.setIsLoading(false);
                }
            }

        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            Log.d(TAG, "PlayEventListener onPositionDiscontinuity reason = " + reason);

            // When the preview moves on to its next period by itself, films with IsMore == 1 show
            // the lock overlay. This is skipped if the user is VIP or subscribed, or if the
            // overlay is already visible.
            if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
                if (currentViewHolder != null && currentViewHolder.mItem.IsMore == 1 && currentViewHolder.lockImageViewBg.getVisibility() != View.VISIBLE && !myApp.isVIP() && !(currentViewHolder.mItem.isSubscribed())) {
                    currentViewHolder.showLockView();
                }
            }


            // When the player reports an error, its window and position are saved to the film
            // along with the discontinuity.
            if (currentViewHolder != null && currentViewHolder.playerView != null) {

                SimpleExoPlayer player = (SimpleExoPlayer) currentViewHolder.playerView.getPlayer();
                if (player != null && player.getPlaybackError() != null) {
                    updateResumePosition(player, currentViewHolder.mItem);
                }
            }

        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            Log.d(TAG, "PlayEventListener onTimelineChanged reason = " + reason);
        }

        /**
         * A source error behind the live window stops the page and restarts it through
         * setPlayMovie. For other errors the position is saved. If the page was playing its first
         * preview URL and a second exists, the second is used and the adapter rebound, with a
         * refresh flagged so the layout restarts playback. The spinner is cleared in every case.
         */
        @Override
        public void onPlayerError(final ExoPlaybackException e) {
            Log.d(TAG, "PlayEventListener onPlayerError reason = " + e.getMessage());
            Log.d(TAG, "PlayEventListener onPlayerError type = " + e.type);
            if (isBehindLiveWindow(e)) {

                stopViewHoldPlayer(currentViewHolder);
                setPlayMovie();

            } else if (currentViewHolder != null && currentViewHolder.playerView != null) {

                updateResumePosition((SimpleExoPlayer) currentViewHolder.playerView.getPlayer(), currentViewHolder.mItem);

                if (currentViewHolder.mItem.PreviewUrl.equals(currentViewHolder.mItem.RealPreviewUrl) && !TextUtils.isEmpty(currentViewHolder.mItem.PreviewUrl2)) {
                    currentViewHolder.mItem.RealPreviewUrl = currentViewHolder.mItem.PreviewUrl2;
                    isReflash = true;
                    videoAdapter.notifyDataSetChanged();
                }

            }

            if (currentViewHolder != null) {
                currentViewHolder.setIsLoading(false);
            }
        }
    }

}
