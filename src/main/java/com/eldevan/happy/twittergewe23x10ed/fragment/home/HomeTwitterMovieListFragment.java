/*
 * Shows one home tab's film feed as a vertical video list, autoplaying the item judged most
 * visible and fetching the next page as the user scrolls near the end. loadMovies fetches each
 * page, updates the shared paging counters and the type1Films list, and hands the whole list back
 * to the adapter; onResume starts the first load, and swipe-to-refresh or an account change resets
 * the counters and starts again. Adapter taps lead through a VIP check, a gold balance check, a
 * purchase and a full-version URL request that opens the full-version screen. The host activity
 * must implement the nested listener interface, and through it receives the object that carries
 * login and account events into this fragment.
 */
package com.eldevan.happy.twittergewe23x10ed.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.PurchaseGoldActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.PurchaseVIPActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.community.ArticleTagListActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.home.HomeCommentListActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.home.HomeFullVersionActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.main.MainActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.PromoteAppActivity;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.fragment.PromoteFilmDialogFragment;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api03_GetFilmsResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api49_PromoteFilmsResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api56_GetMyMemberInfoResult;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnVipCheckListener;
import com.eldevan.happy.twittergewe23x10ed.shared.model.KeyValueModel;
import com.eldevan.happy.twittergewe23x10ed.shared.object.FilmObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.IdNameObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.FileUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;
import com.eldevan.happy.twittergewe23x10ed.utils.ScreenInfoUtil;

import java.util.ArrayList;

/**
 * Acts as the listener for both the feed adapter and the promote dialog, so their taps, error
 * reports, view locks and save/copy buttons all arrive as callbacks on this class.
 */
public class HomeTwitterMovieListFragment extends Fragment implements HomeTwitterFragmentAdapterSingle.OnHomeTwitterFragmentAdapterClickListener,
        PromoteFilmDialogFragment.OnPromoteClickListener {

    private static final String TAG = "HomeTwitterMovieListFragment";

    /**
     * Host activity cast in onAttach; onAttach throws instead when the host does not implement the
     * interface, so this is set whenever the fragment is attached.
     */
    private OnHomeTwitterMovieListFragmentListener mHomeTwitterMovieListFragmentListener;
    /**
     * Saved in onAttach and used for dialogs and toasts inside network callbacks, which may run
     * after getContext() is no longer the right source.
     */
    private Context context;
    /**
     * Tab key sent as the film type in every loadMovies request; stays 1 when the tab argument is
     * missing.
     */
    private int type = 1;
    private KeyValueModel mTab;
    private LinearLayoutManager linearLayoutManager;
    private int currentRecyclerViewPosition;
    private HomeTwitterFragmentAdapterSingle videoAdapter;
    /**
     * All films loaded so far across pages, in server order; null until the first page arrives or
     * saved state is restored, and replaced outright when page 1 is loaded again.
     */
    public ArrayList<FilmObject> type1Films;

    /**
     * Lets the global layout listener call rePlay only once, on the first layout that has child
     * views.
     */
    private boolean firstTime = true;
    private boolean isReflash = false;

    private ConstraintLayout contentLayout;
    private RecyclerView movieRecyclerView;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Last page number received, 1-based; it advances only inside the success callback of
     * loadMovies.
     */
    private int mCurrentPageIndex;
    private boolean shouldAutoPlay = true;
    /**
     * -1 means no response yet; loadMovies treats both totals at -1 as permission to load, and
     * compares later page numbers against this count.
     */
    public int typeTotalPageCount = -1;
    private int totalDataSize = -1;
    /**
     * Compared against totalDataSize in the loadMovies gate; reset to -1 on refresh and restored
     * from saved state.
     */
    private int mCurrentDataSize = -1;
    /**
     * Items requested per page, chosen in onCreateView by platform version.
     */
    private int mPageSize;
    /**
     * Set only through setIsLoading; while true, scrolling does not start another page request.
     */
    private boolean mLoadingMovie;
    /**
     * Worked example: with 20 items loaded and 5 on screen, the onScrolled test 20 - 5 <= first +
     * 2 passes once the first visible position reaches 13, so the next page is requested before
     * the last item shows.
     */
    private int mLoadingThreshold = 2; //數字改大之後 可在還沒滑到底部時就開始loading新的資料

    /**
     * Argument and saved-state keys; the KEY_ ones are written in onSaveInstanceState and read
     * back in onCreateView.
     */
    public static final String HOME_TABS = "HomeTabs";
    public static final String KEY_HOME_FILMS = "key_home_films";
    public static final String KEY_FILMS_PAGEINDEX = "key_page_index";
    public static final String KEY_FILMS_TOTAL_PAGE_COUNT = "key_total_page_count";
    public static final String KEY_FILMS_TOTAL_DATASIZE = "key_total_datasize";
    public static final String KEY_FILMS_DATASIZE = "key_datasize";

    /**
     * Adapter position last passed to setPlay by the scroll listener; comparing against it keeps
     * setPlay from being repeated for the same item.
     */
    int playPosition = 0;
    /**
     * Lets onResume start the first load only once per fragment instance; later resumes only
     * restart playback.
     */
    private boolean isFirstLoad = true;
    /**
     * Created in shareFilm; the save-picture and copy-link callbacks dismiss it, so they rely on
     * shareFilm having shown it first.
     */
    private PromoteFilmDialogFragment promoteDialogFragment;
    private Bitmap mSharePicture;

    /**
     * Request code for the comment list screen; onActivityResult acts only on this code.
     */
    public static final int HomeCommentListResultCode = 109;

    /**
     * Stores the tab in the arguments bundle, where onCreateView reads it back.
     */
    public static HomeTwitterMovieListFragment newInstance(KeyValueModel tab) {
        HomeTwitterMovieListFragment fragment = new HomeTwitterMovieListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(HOME_TABS, tab);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Hands the host the onMainActivityEventListener field right away, so login and account events
     * can reach this fragment before its view exists.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof OnHomeTwitterMovieListFragmentListener) {
            mHomeTwitterMovieListFragmentListener = (OnHomeTwitterMovieListFragmentListener) context;
            if (mHomeTwitterMovieListFragmentListener != null) {
                mHomeTwitterMovieListFragmentListener.onHomeTwitterMovieListFragmentCreated(onMainActivityEventListener);
            }
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnHomeTwitterMovieListFragmentListener");
        }
    }

    /**
     * Builds the list view hierarchy only when contentLayout is null; if the same instance creates
     * its view again, the existing layout, adapter and listeners are returned unchanged.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Assumes arguments were set, as newInstance does; getArguments() returning null would
        // throw here.
        mTab = getArguments().getParcelable(HOME_TABS);
        if (mTab != null) {
            type = mTab.key;
        }

        // Page size is 15 below Lollipop and 20 otherwise; the value goes into every film request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mPageSize = 15;
        } else {
            mPageSize = 20;
        }

        // Keeps the screen awake while the feed plays; the flag is added to the activity window
        // and is not cleared in this class.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //先取得量測螢幕的資料
        ScreenInfoUtil screenInfoUtil = new ScreenInfoUtil(context);

        if (contentLayout == null) {
            contentLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_home_twitter_recommend, container, false);

            progressBar = contentLayout.findViewById(R.id.progress_home);

            movieRecyclerView = contentLayout.findViewById(R.id.home_recycler);
            ((SimpleItemAnimator) movieRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            // The adapter reports clicks and errors back to this fragment through the listener
            // interface it is given.
            videoAdapter = new HomeTwitterFragmentAdapterSingle(getContext(), this);
            movieRecyclerView.setAdapter(videoAdapter);
            linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            movieRecyclerView.setLayoutManager(linearLayoutManager);

            // With a view cache size of 0, items that scroll off screen are not held ready for
            // reuse at their position and are rebound when they come back.
            movieRecyclerView.setItemViewCacheSize(0);
            // Two jobs: when scrolling stops, choose which item plays; while scrolling down,
            // request the next page near the end.
            movieRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // The play item is chosen only once the list is idle, so setPlay is not called
                    // for every scroll frame.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (linearLayoutManager != null) {
                            int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                            View view = linearLayoutManager.findViewByPosition(firstVisiblePosition);
                            if (view != null) {
                                int viewH = view.getHeight();
                                int viewTop = view.getTop();
                                Log.d(TAG, "第一個物件 viewH : " + viewH + " / viewTop : " + viewTop);
                                // top + height is how much of the first item still shows. Example:
                                // height 800, top -450 gives 350 <= 400, so the next item plays;
                                // top -300 gives 500 > 400, so the first item keeps playing.
                                if (view.getHeight() + view.getTop() <= view.getHeight() / 2) {
                                    // With fewer than two children there is no next item on screen
                                    // to switch to.
                                    if (linearLayoutManager.getChildCount() < 2) {//子view少於兩個時，不進行操作
                                        return;
                                    }
                                    // Returns when that position is already playing, so the player
                                    // is not restarted for the same item.
                                    if (playPosition == firstVisiblePosition + 1) {
                                        return;
                                    }
                                    playPosition = firstVisiblePosition + 1;
                                    videoAdapter.setPlay(playPosition);
                                } else {
                                    if (playPosition == firstVisiblePosition) {
                                        return;
                                    }
                                    playPosition = firstVisiblePosition;
                                    videoAdapter.setPlay(playPosition);
                                }
                            }
                        }
                    }
                }

                /**
                 * dx,dy滑動狀況
                 * @param recyclerView
                 * @param dx
                 * @param dy
                 */
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // Uses the layout manager's item count, which is all adapter items, and the
                    // RecyclerView's child count, which is only the attached views.
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int itemCount = linearLayoutManager.getItemCount();
                    int childCount = movieRecyclerView.getChildCount();//螢幕內的元件數量
                    int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                    // Only downward scrolling (dy > 0) can trigger a page load; upward scrolling
                    // or a layout pass with dy 0 never does.
                    if (dy > 0) {//有滑動時
                        if (!mLoadingMovie) {//沒有在讀取時
                            // A request also needs a network connection here; loadMovies then
                            // applies its own paging gate.
                            if (itemCount - childCount <= firstVisiblePosition + mLoadingThreshold
                                    && ApiUtil.checkNetWorkIsConnected(getContext())) {//itemCount - 螢幕上元件數量 <= 第幾個開始的元件位置 + 位置與底部距離
                                // The next page is requested, and loadMovies compares it against
                                // the page count. The index advances only once that page arrives.
                                loadMovies(mCurrentPageIndex + 1, type, "", false);
                            }
                        }
                    }
                }
            });
            // Runs on every layout pass for the life of the view; the firstTime flag limits the
            // rePlay call to the first pass that has child views.
            movieRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    //列表第一次有子view時開始播放
                    if (movieRecyclerView.getChildCount() > 0) {
                        if (firstTime) {
                            firstTime = false;
                            videoAdapter.rePlay();
                        }
                    }
                }
            });

            swipeRefreshLayout = contentLayout.findViewById(R.id.home_swipe_refresh_layout);
            // A pull-to-refresh discards paging state and reloads from page 1 through
            // onRefashData.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    onRefashData();
                }
            });
        }


        // Restores only when no list is held in memory; an instance that kept its films keeps them
        // and ignores the bundle.
        if (type1Films == null) {
            //恢复数据
            if (savedInstanceState != null) {
                type1Films = savedInstanceState.getParcelableArrayList(KEY_HOME_FILMS);
                mCurrentPageIndex = savedInstanceState.getInt(KEY_FILMS_PAGEINDEX);
                typeTotalPageCount = savedInstanceState.getInt(KEY_FILMS_TOTAL_PAGE_COUNT);
                totalDataSize = savedInstanceState.getInt(KEY_FILMS_TOTAL_DATASIZE);
                mCurrentDataSize = savedInstanceState.getInt(KEY_FILMS_DATASIZE);
                if (type1Films != null) {
                    videoAdapter.addAll(type1Films, true);
                }
            }
        }
        return contentLayout;
    }

    /**
     * Resets every paging counter to -1 so the loadMovies gate passes, then requests page 1
     * (pre-incremented from 0). The old list stays until the page 1 response replaces it.
     */
    private void onRefashData() {
        mCurrentPageIndex = 0;
        typeTotalPageCount = -1;
        totalDataSize = -1;
        mCurrentDataSize = -1;
        loadMovies(++mCurrentPageIndex, type, "", true);
    }

    /**
     * 保存長度和位置
     * @param outState
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (type1Films != null) {
            outState.putParcelableArrayList(KEY_HOME_FILMS, type1Films);
            outState.putInt(KEY_FILMS_PAGEINDEX, mCurrentPageIndex);
            outState.putInt(KEY_FILMS_TOTAL_PAGE_COUNT, typeTotalPageCount);
            outState.putInt(KEY_FILMS_TOTAL_DATASIZE, totalDataSize);
            outState.putInt(KEY_FILMS_DATASIZE, mCurrentDataSize);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // First visible resume loads page 1; any later resume, or one with restored films, only
        // resumes playback that onPause stopped.
        super.onResume();
        if (type1Films == null && isFirstLoad) {
            isFirstLoad = false;
            mCurrentPageIndex = 0;
            loadMovies(++mCurrentPageIndex, type, "", false);
        } else {
            videoAdapter.rePlay();
        }
    }

    @Override
    public void onPause() {
        // Paired with rePlay in onResume so the video stops whenever the fragment is not in the
        // foreground.
        super.onPause();
        videoAdapter.pausePlay();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter exists only once onCreateView has run.
        if (videoAdapter != null) {
            videoAdapter.releasePlayer();
        }
    }

    /**
     * Forwards the host's hidden state to the adapter; callable only after onCreateView has
     * created the adapter.
     */
    public void setMainFragmentOnHiddenChanged(boolean isHidden) {
        videoAdapter.setMainFragmentOnHiddenChanged(isHidden);
    }

    //是否選到目前的fragment
    boolean isTabSelected;
    public void setIsSelected(boolean isSelected) {
        isTabSelected = isSelected;
    }

    /**
     * Built at field initialization, so it already exists when onAttach passes it to the host.
     */
    public MainActivity.OnMainActivityEventListener onMainActivityEventListener = new MainActivity.OnMainActivityEventListener() {
        @Override
        public void onLoginFinish() {
            // Sets both flags, marks the adapter as logged in, and restarts playback.
            isNewLogined = true;
            needRePlay = true;

            videoAdapter.setIsLogined(true);
            videoAdapter.rePlay();
        }

        @Override
        public void onBackPressed() {
        }

        @Override
        public void onChangeAccount() {
            //清除目前首頁資料
            if (type1Films != null && type1Films.size() > 0) {
                type1Films.clear();
                videoAdapter.clearData();
            }
            onRefashData();
        }
    };

    /**
     * Sends the film request when the network is up and the paging gate allows it. On success it
     * stores page count, total and page index; page 1 replaces type1Films, later pages are
     * appended, and the adapter always gets the full list. Callers here always pass an empty
     * searchName.
     */
    private void loadMovies(final int page, final int type, String searchName, boolean isReflash) {
        if (ApiUtil.checkNetWorkIsConnected(getContext())) {
            // A request is allowed when both totals are still -1, or when fewer items are held
            // than the server total and the requested page has not passed the page count.
            boolean enbleLoad = ((totalDataSize == -1 && typeTotalPageCount == -1) ||
                    mCurrentDataSize < totalDataSize && page <= typeTotalPageCount);
            // Example: after a first response with Total 45 and PageCount 3, requests for pages 2
            // and 3 go through, while page 4 returns here before any request and leaves the
            // loading flag unchanged.
            if (!enbleLoad) return;

            final ApiUtil apiUtil = new ApiUtil(getContext());
            // Raises the loading flag before sending, so onScrolled cannot start a second request
            // while this one is pending.
            setIsLoading(true);
            String memberId = MainApplication.getInstance().userInfo.memberID;
            apiUtil.sentApi03_GetFilms(page, mPageSize, type, memberId, searchName, new PostFormProxy() {
                @Override
                public void PostSuccess(String message) {
                    Log.d(TAG, "sentApi03_GetFilms 連線完成:" + message);
                    ResultObject object = new ResultObject(message);
                    if (object.isSuccess()) {
                        if (object.getJSONObject() != null) {
                            Api03_GetFilmsResult result = apiUtil.resultApi03_GetFilms(object.getMessageJsonObject());
                            // Counters are taken from every successful response, even an empty
                            // one, and the page index advances only here.
                            typeTotalPageCount = result.PageCount;
                            totalDataSize = result.Total;
                            mCurrentPageIndex = page;
                            // A response with zero pages or zero items changes no films. The gate
                            // then needs page <= 0, so scrolling requests nothing more until a
                            // refresh resets the counters.
                            if (result.PageCount > 0 && result.Total > 0) {
                                // Page 1 replaces the whole list, which drops older pages after a
                                // refresh, and starts playback at position 0.
                                if (page == 1) {
                                    type1Films = result.Films;
                                    if (type1Films.size() > 0) {
                                        videoAdapter.addAll(type1Films, true);
                                        videoAdapter.setPlay(0);
                                    }
                                } else {
                                    // Later pages are appended to the kept list, and the adapter
                                    // is handed the combined list rather than only the new films.
                                    type1Films.addAll(result.Films);
                                    videoAdapter.addAll(type1Films, true);
                                }
                            }
                        }

                        // Runs even when the success response has no JSON body, so the spinner and
                        // the scroll guard are always cleared.
                        setIsLoading(false);
                    } else {
                        setIsLoading(false);
                        Log.d(TAG, "sentApi03_GetFilms 失敗");
                        String errorMessage = DialogUtils.createErrorCodeMessage(context, object.getMessage(), object.getCode());
                        // The ".03" suffix tags the message with the request that failed.
                        DialogUtils.showErrorCofirmMessage(context, errorMessage + ".03");
                    }
                }

                @Override
                public void PostFailed(Exception error) {
                    Log.d(TAG, "sentApi03_GetFilms 失敗2");
                    setIsLoading(false);
                    DialogUtils.showErrorCofirmMessage(context, error.getMessage() + ".03");
                }
            });
        } else {
            Log.d(TAG, "sentApi03_GetFilms 失敗3");
            // Clears the loading flag so a pull-to-refresh spinner stops even though no request
            // was sent.
            setIsLoading(false);
            DialogUtils.showNoNetworkConfirmDialog(context, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * 點擊要購買的影片前 要確認目前可用金幣是多少
     */
    private void getUserPoint(final FilmObject filmObject) {
        if (ApiUtil.checkNetWorkIsConnected(getContext())) {
            final ApiUtil apiUtil = new ApiUtil(getContext());
            setIsLoading(true);

            final MainApplication app = MainApplication.getInstance();
            apiUtil.sentApi56_GetMyMemberInfo(app.userInfo.token, app.userInfo.memberID, new PostFormProxy() {
                @Override
                public void PostSuccess(String message) {
                    Log.d(TAG, "sentApi56_GetMyMemberInfo 連線完成:" + message);
                    ResultObject object = new ResultObject(message);
                    if (object.isSuccess()) {
                        Api56_GetMyMemberInfoResult result = apiUtil.resultApi56_GetMyMemberInfo(object.getMessageJsonObject());
                        //更新Gold
                        app.userInfo.updateFromGetMemberInfoResult(result);
                        // Example: balance 50 and price 30 opens the unlock dialog; balance 20
                        // opens the not-enough-gold dialog. An equal balance counts as enough.
                        if (result.Gold >= filmObject.Gold) {
                            DialogUtils.showUnlockFullVideoDialog(getContext(), filmObject, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            buyFilm(filmObject);
                                        }
                                    });

                        } else {
                            DialogUtils.showOkCancelMessage(getContext(), null, getString(R.string.dialog_message_gold_not_enough), true, getString(R.string.profile_button_purchase_gold), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Flow.navigateTo(getActivity(), PurchaseGoldActivity.class);
                                }
                            });
                        }
                    } else {
                        Log.d(TAG, "sentApi56_GetMyMemberInfo 失敗:改用userInfo的金幣判斷是否足夠");
                        // Same decision as above, but based on the balance already held in
                        // app.userInfo, which may be out of date.
                        if (app.userInfo.gold >= filmObject.Gold) {
                            DialogUtils.showUnlockFullVideoDialog(getContext(), filmObject, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    buyFilm(filmObject);
                                }
                            });
                        } else {
                            DialogUtils.showOkCancelMessage(getContext(), null, getString(R.string.dialog_message_gold_not_enough), true, getString(R.string.profile_button_purchase_gold), new DialogInterface.OnClickListener() {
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
                    Log.d(TAG, "sentApi56_GetMyMemberInfo 失敗2");
                    setIsLoading(false);
                    DialogUtils.showErrorCofirmMessage(context, error.getMessage());
                }
            });
        } else {
            Log.d(TAG, "sentApi56_GetMyMemberInfo 失敗3");
            DialogUtils.showNoNetworkConfirmDialog(context, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * 確認有足夠金幣後
     * 購買影片
     */
    private void buyFilm(final FilmObject filmObject) {
        if (ApiUtil.checkNetWorkIsConnected(getContext())) {
            if (TextUtils.isEmpty(filmObject.FilmID)) return;

            final ApiUtil apiUtil = new ApiUtil(getContext());
            setIsLoading(true);

            MainApplication app = MainApplication.getInstance();
            apiUtil.sentApi57_BuyFilm(app.userInfo.token, app.userInfo.memberID, filmObject.FilmID, new PostFormProxy() {
                @Override
                public void PostSuccess(String message) {
                    Log.d(TAG, "sentApi57_BuyFilm 連線完成:" + message);
                    // Cleared before the branches because getFullVersionUrl raises the flag again
                    // for its own request.
                    setIsLoading(false);
                    ResultObject object = new ResultObject(message);
                    if (object.isSuccess()) {
                        getFullVersionUrl(filmObject);
                        filmObject.IsBuyFilm = true;
                        MainApplication.getInstance().setIsBuyFilm(filmObject.FilmID, filmObject.IsBuyFilm);
                    } else {
                        String code = object.getCode();
                        // Without an error code the generic error message is shown; any other code
                        // is compared against the known cases below.
                        if (TextUtils.isEmpty(code)) {
                            Log.d(TAG, "sentApi57_BuyFilm 失敗");
                            String errorMessage = DialogUtils.createErrorCodeMessage(context, object.getMessage(), object.getCode());
                            DialogUtils.showErrorCofirmMessage(context, errorMessage);
                        } else {
                            // Handled like a successful purchase: fetch the URL and mark the film
                            // as bought.
                            if (code.equals("C000007")) {
                                Log.d(TAG, "sentApi57_BuyFilm 失敗:C000007 已購買過 關閉購買視窗 使用API 24 整個畫面撥放 影片");
                                getFullVersionUrl(filmObject);
                                filmObject.IsBuyFilm = true;
                                MainApplication.getInstance().setIsBuyFilm(filmObject.FilmID, filmObject.IsBuyFilm);
                            } else if (code.equals("C000013")) {
                                // Shows a fixed out-of-points message instead of the server text.
                                Log.d(TAG, "sentApi57_BuyFilm 失敗:C000013 點數不足 關閉購買視窗 只顯示圖片 方便往下滑動");
                                DialogUtils.showErrorCofirmMessage(context, context.getString(R.string.dialog_message_error_api57_no_point));
                            } else {
                                Log.d(TAG, "sentApi57_BuyFilm 失敗");
                                String errorMessage = DialogUtils.createErrorCodeMessage(context, object.getMessage(), object.getCode());
                                DialogUtils.showErrorCofirmMessage(context, errorMessage);
                            }
                        }
                    }

                }

                @Override
                public void PostFailed(Exception error) {
                    Log.d(TAG, "sentApi57_BuyFilm 失敗2");
                    setIsLoading(false);
                    DialogUtils.showErrorCofirmMessage(context, error.getMessage());
                }
            });
        } else {
            Log.d(TAG, "sentApi57_BuyFilm 失敗3");
            DialogUtils.showNoNetworkConfirmDialog(context, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * 購買影片後 用購買過的影片ID
     * 去撈取影片全長版的影片網址
     */
    private void getFullVersionUrl(final FilmObject filmObject) {
        if (TextUtils.isEmpty(filmObject.FilmID)) return;

        if (ApiUtil.checkNetWorkIsConnected(getContext())) {
            final ApiUtil apiUtil = new ApiUtil(getContext());
            setIsLoading(true);

            MainApplication app = MainApplication.getInstance();
            apiUtil.sentApi24_PlayFilm(app.userInfo.token, app.userInfo.memberID, filmObject.FilmID, new PostFormProxy() {
                @Override
                public void PostSuccess(String message) {
                    Log.d(TAG, "sentApi24_PlayFilm 連線完成:" + message);
                    ResultObject object = new ResultObject(message);
                    if (object.isSuccess()) {
                        String fullUrl = object.getMessage();
                        if (!TextUtils.isEmpty(fullUrl)) {
                            filmObject.FullUrl = fullUrl;
                            Flow.navigateTo(getActivity(), HomeFullVersionActivity.class
                                    , Flow.single("key_home_full_version_filmobject", filmObject));
                        }
                    } else {
                        String code = object.getCode();
                        if (code != null && code.equals("C000002")) {
                            Log.d(TAG, "sentApi24_PlayFilm 失敗:C000002 尚未購買 需要金幣購買 使用API57");
                            String errorMessage = DialogUtils.createErrorCodeMessage(context, object.getMessage(), object.getCode());
                            DialogUtils.showErrorCofirmMessage(context, errorMessage);
                        } else {
                            Log.d(TAG, "sentApi24_PlayFilm 失敗");
                            String errorMessage = DialogUtils.createErrorCodeMessage(context, object.getMessage(), object.getCode());
                            DialogUtils.showErrorCofirmMessage(context, errorMessage);
                        }
                    }
                    setIsLoading(false);
                }

                @Override
                public void PostFailed(Exception error) {
                    Log.d(TAG, "sentApi24_PlayFilm 失敗2");
                    setIsLoading(false);
                    DialogUtils.showErrorCofirmMessage(context, error.getMessage());
                }
            });
        } else {
            Log.d(TAG, "sentApi24_PlayFilm 失敗3");
            DialogUtils.showNoNetworkConfirmDialog(context, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Offers two choices: the first dismisses the dialog and runs shareFilm for the film, the
     * second dismisses it and opens the VIP purchase screen.
     */
    private void showShareOrBuyVIP(final FilmObject object) {
        DialogUtils.showShareFilmOrBuyVIP(context
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        shareFilm(object);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Flow.navigateTo(getActivity(),
                                PurchaseVIPActivity.class);
                    }
                });
    }

    /**
     * Requests the film's promote data and shows it in PromoteFilmDialogFragment, with this
     * fragment as listener; the dialog's save and copy buttons come back through
     * onSavePicButtonClick and onCopyLinkButtonClick.
     */
    private void shareFilm(final FilmObject curObj) {
        if (ApiUtil.checkNetWorkIsConnected(getContext())) {
            final MainApplication app = MainApplication.getInstance();
            final ApiUtil apiUtil = new ApiUtil(getContext());
            setIsLoading(true);
            String token = app.userInfo.token;
            String memberID = app.userInfo.memberID;
            String filmID = curObj.FilmID;
            apiUtil.sentApi49_PromoteFilms(token, memberID
                    , filmID, new PostFormProxy() {
                        @Override
                        public void PostSuccess(String message) {
                            Log.d(TAG, "sentApi49_PromoteFilms 連線完成:" + message);
                            ResultObject object = new ResultObject(message);
                            if (object.isSuccess()) {
                                Api49_PromoteFilmsResult result = apiUtil.resultApi49_PromoteFilms(object.getMessageJsonObject());
                                Log.d(TAG, "object.Info = " + result.Info);

                                promoteDialogFragment = new PromoteFilmDialogFragment(result, curObj.Img, HomeTwitterMovieListFragment.this);
                                // Only a ClassCastException is caught here; it is logged and no
                                // dialog is shown.
                                try {
                                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                    promoteDialogFragment.show(fragmentManager, "dialogFragment");
                                } catch (ClassCastException e) {
                                    Log.e(TAG, "Can't get fragment manager");
                                }
                            } else {
                                Log.d(TAG, "sentApi49_PromoteFilms 失敗");
                                String errorMessage = DialogUtils.createErrorCodeMessage(context, object.getMessage(), object.getCode());
                                DialogUtils.showErrorCofirmMessage(context, errorMessage);
                            }
                            setIsLoading(false);
                        }

                        @Override
                        public void PostFailed(Exception error) {
                            Log.d(TAG, "sentApi49_PromoteFilms 失敗2");
                            setIsLoading(false);
                            DialogUtils.showErrorCofirmMessage(context, error.getMessage());
                        }
                    });
        } else {
            Log.d(TAG, "sentApi49_PromoteFilms 失敗3");
            DialogUtils.showNoNetworkConfirmDialog(context, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * One switch drives both the scroll-load guard and the refresh spinner. Purchase, point and
     * share requests set it too, so any request in flight also blocks scroll paging.
     */
    void setIsLoading(boolean isLoading) {
        mLoadingMovie = isLoading;
        swipeRefreshLayout.setRefreshing(isLoading);
    }

    boolean isNewLogined;
    boolean needRePlay;

    @Override
    public void onSinglePlayerViewClick(FilmObject filmObject) {
        Intent intent = new Intent(getActivity(), HomeCommentListActivity.class);
        intent.putExtra("key_home_comment_list_filmobject", filmObject);
        intent.putExtra("key_home_comment_list_issingle", true);
        startActivityForResult(intent, HomeCommentListResultCode);
    }

    @Override
    public void onSinglePlayerViewErrEvent(final FilmObject object) {
        String errCode = object.RealPreviewUrlErrCode;
        String errMessage = object.RealPreviewUrlErrMessage;
        if (errCode.equals("V0001")) {
            Toast.makeText(getContext(), errMessage, Toast.LENGTH_SHORT).show();
        } else if (errCode.equals("V0000")) {
            DialogUtils.showShareFilmOrBuyVIP(getActivity(),null, errMessage);
        } else if (errCode.equals("V0002") || errCode.equals("V0003")) {
            // After confirmation, runs the same VIP check and purchase decision as
            // onGoFullVersionClick.
            DialogUtils.showOkCancelMessage(getContext(), null, errMessage, true,
                getContext().getString(R.string.dialog_button_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        MainApplication app = MainApplication.getInstance();
                        app.checkVipAndShowBuyAndShareDialog(context, new OnVipCheckListener() {

                            @Override
                            public void onIsVIP() {
                                // A priced film not yet marked bought takes its status from
                                // MainApplication's record, which buyFilm updates. If bought, only
                                // the URL is fetched; otherwise gold is checked first. A film with
                                // Gold 0 goes straight to the URL request.
                                if (object.Gold > 0 && !object.IsBuyFilm) {
                                    object.IsBuyFilm = app.getIsBuyFilm(object.FilmID);
                                    if (object.IsBuyFilm) {
                                        getFullVersionUrl(object);
                                    } else {
                                        //影片金幣 檢查與購買流程
                                        getUserPoint(object);
                                    }
                                } else {
                                    getFullVersionUrl(object);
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
                }
            );
        } else if (errCode.equals("0000001") || errCode.equals("B000001")) {
            Log.d(TAG, "sentApi58_PlayPreview 失敗2:" + errMessage);
        } else {
            DialogUtils.showErrorCofirmMessage(getContext(), errMessage + ".58");
        }
    }

    @Override
    public void onGoFullVersionClick(final FilmObject object) {
        MainApplication app = MainApplication.getInstance();
        app.checkVipAndShowBuyAndShareDialog(context, new OnVipCheckListener() {
            @Override
            public void onIsVIP() {
                if (object.Gold > 0 && !object.IsBuyFilm) {
                    object.IsBuyFilm = app.getIsBuyFilm(object.FilmID);
                    if (object.IsBuyFilm) {
                        getFullVersionUrl(object);
                    } else {
                        //影片金幣 檢查與購買流程
                        getUserPoint(object);
                    }
                } else {
                    getFullVersionUrl(object);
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

    @Override
    public void onTagLayoutSelected(IdNameObject idNameObject) {
        ArticleTagListActivity.start(getActivity(), idNameObject);
    }

    @Override
    public void onViewLock() {
        movieRecyclerView.suppressLayout(true);
    }

    @Override
    public void onViewUnLock() {
        movieRecyclerView.suppressLayout(false);
    }

    @Override
    public void onSavePicButtonClick(Bitmap sharePicture) {
        promoteDialogFragment.dismiss();
        mSharePicture = sharePicture;

        String sharePicName = getString(R.string.promote_text_pic_save_video_name, getString(R.string.app_name), FileUtils.createFileNameWithTime());
        if (mSharePicture != null) {
            FileUtils.saveFileToSdcardPictureDir(getContext(), mSharePicture, sharePicName, new FileUtils.FileUtilCallback() {
                @Override
                public void Success(String msg) {
                    Toast.makeText(context, getString(R.string.promote_toast_save_pic), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void Failed(String error) {
                    Toast.makeText(context, getString(R.string.promote_toast_save_pic_failed), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onCopyLinkButtonClick(String link) {
        // Assumes the promote dialog from shareFilm is still set, since dismiss is called on it.
        promoteDialogFragment.dismiss();
        FileUtils.setClipboard(getContext(), link);
        Toast.makeText(getContext(), getString(R.string.promote_toast_copy_link), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == HomeCommentListResultCode && resultCode == Activity.RESULT_OK) {
            FilmObject updateObj = data.getParcelableExtra("key_home_comment_list_filmobject");
            if (updateObj != null) {
                for (FilmObject object : type1Films) {
                    if (object.FilmID.equals(updateObj.FilmID)) {
                        object.CommentCount = updateObj.CommentCount;
                    }
                }
                videoAdapter.addAll(type1Films, true);
            }
        }
    }

    /**
     * The host implements this to receive the event listener from onAttach and later call it on
     * login or account change.
     */
    public interface OnHomeTwitterMovieListFragmentListener {
        void onHomeTwitterMovieListFragmentCreated(MainActivity.OnMainActivityEventListener onMainActivityEventListener);
    }
}
