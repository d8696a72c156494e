/*
 * Shows search results for one search word as a two-column grid of films, loading them from the
 * search API one page at a time. onCreate reads the word from the launch intent or from saved
 * state, builds the toolbar and a SwipeRefreshLayout that wraps a RecyclerView, then asks
 * loadMovies for page 1. Scrolling near the end advances mCurrentPageIndex and requests the next
 * page. Pull-to-refresh resets the paging counters and starts again from page 1. The scroll
 * listener checks mLoadingMovie, so it does not request another page while one is in flight, and
 * setIsLoading clears that flag after every outcome.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.home.find;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.base.BaseNaviBarActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.main.MainActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.UserProfileActivity;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api78_GetVipListByIDResult;
import com.eldevan.happy.twittergewe23x10ed.shared.VerticalItemDecoration;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.object.FilmObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;
import com.eldevan.happy.twittergewe23x10ed.utils.ScreenInfoUtil;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Registers itself with the adapter as its click listener, so taps on grid cells arrive in
 * onFilmClick and onUserClick.
 */
public class FindSearchGridMovieListActivity extends BaseNaviBarActivity implements FindFilmListAdapter.OnFindFilmListAdapterListener {

    private static final String TAG = FindSearchGridMovieListActivity.class.getSimpleName();

    TextView titleTextView;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    FindFilmListAdapter adapter;
    /**
     * Holds every film loaded so far: the first page replaces it and later pages append to it. It
     * stays null until a page with results arrives, and the whole list is handed to the film pager
     * on click.
     */
    public ArrayList<FilmObject> typeFilms;

    /**
     * How close to the end of the list the scroll position may get before the next page is
     * requested; read through getLoadMoreThreshold.
     */
    private static final int LOADING_THRESHOLD = 5;
    /**
     * True from the moment a request is sent until setIsLoading(false) runs on success, server
     * error, transport failure or a skipped load.
     */
    private boolean mLoadingMovie;

    /**
     * Number of items asked for per request; onCreate lowers it to 20 before Lollipop.
     */
    private int mPageSize = 30;
    private int mColumnCount = 2;
    /**
     * The 1-based page last requested. It is advanced before each request and stepped back by one
     * when that request fails.
     */
    private int mCurrentPageIndex;
    /**
     * Totals reported by the latest response. A value of -1 means no response yet, which lets
     * loadMovies skip its end-of-list check.
     */
    private int totalDataSize = -1;
    private int totalPageCount = -1;
    private int mCurrentDataSize = -1;

    /* ============================取參數 =============================*/
    private String searchWord;
    /**
     * Used both as the intent extra name and as the saved-state key.
     */
    public static final String KEY_GRID_MOVIE_LIST_SEARCH_WORD = "key_grid_movie_list_search_word";

    /**
     * 導向本頁面
     */
    public static void start(Activity activity, String searchWord) {
        Intent intent = new Intent(activity, FindSearchGridMovieListActivity.class);
        intent.putExtra(KEY_GRID_MOVIE_LIST_SEARCH_WORD, searchWord);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 取參數
        searchWord = getIntent().getStringExtra(KEY_GRID_MOVIE_LIST_SEARCH_WORD);
        // Saved state is read only when the intent gave no word. If the saved copy is also empty,
        // the activity redirects to MainActivity with a cleared task and returns before any view
        // is built.
        if (TextUtils.isEmpty(searchWord) && savedInstanceState != null) {
            searchWord = savedInstanceState.getString(KEY_GRID_MOVIE_LIST_SEARCH_WORD);
            if (TextUtils.isEmpty(searchWord)) {
                Flow.redirectTo(this, MainActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                return;
            } // 如果參數無值重新回到首頁繼續
        }

        // 舊版系統減少每頁筆數
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) mPageSize = 20;

        // 初始本頁
        initToolbar();
        initContentView();

        // 開始載入
        if (typeFilms == null) {
            mCurrentPageIndex = 0;
            mCurrentPageIndex++; // 因為從1開始算起所以要先累加一次
            loadMovies(mCurrentPageIndex);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // An empty word is not written, so a restore that finds no word in either place goes back
        // to the home screen.
        if (!TextUtils.isEmpty(searchWord)) {
            outState.putString(KEY_GRID_MOVIE_LIST_SEARCH_WORD, searchWord);
        }
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        titleTextView = mToolbar.findViewById(R.id.text_toolbar_title);
        // The title shows the raw search word exactly as it was passed in.
        titleTextView.setText(searchWord);
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationContentDescription(R.string.navi_button_back);
        // 設定點擊返回事件
        mToolbar.setNavigationOnClickListener( DebounceClick.wrap(v -> {
            Flow.goBack(this);
            // Passing 0, 0 turns off the exit transition animation.
            overridePendingTransition(0, 0);
        }));
    }

    @Override
    protected void setActivityToParent() {
        myChildActivity = this;
    }

    private void initContentView() {
        // Clears whatever the base layout placed in contentLayout before adding the refresh
        // container.
        contentLayout.removeAllViews();
        contentLayout.setBackgroundColor(Color.BLACK);

        // 下拉刷新
        swipeRefreshLayout = new SwipeRefreshLayout(this);
        final ConstraintLayout.LayoutParams swipeRefreshLayoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        // Adds 15dp margins, converted to pixels, on the left and right only.
        swipeRefreshLayoutParams.setMargins(ScreenInfoUtil.dp2pxTruncated(this,15), 0, ScreenInfoUtil.dp2pxTruncated(this, 15), 0);
        swipeRefreshLayout.setLayoutParams(swipeRefreshLayoutParams);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting all totals back to -1 disables the end-of-list check, so page 1 is
                // always requested. Its response then replaces typeFilms and the adapter contents.
                mCurrentPageIndex = 0;
                totalPageCount = -1;
                totalDataSize = -1;
                mCurrentDataSize = -1;
                mCurrentPageIndex++;
                loadMovies(mCurrentPageIndex);
            }
        });
        contentLayout.addView(swipeRefreshLayout);

        // 列表container
        recyclerView = new RecyclerView(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Spacing of 15 and 15 for mColumnCount columns, which is 2.
        final VerticalItemDecoration decoration = new VerticalItemDecoration(15,15, mColumnCount, this);
        recyclerView.addItemDecoration(decoration);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                // Counts the attached child views, which means the items currently laid out on
                // screen.
                int visibleItemCount = recyclerView.getChildCount();
                Objects.requireNonNull(layoutManager);
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                if (dy > 0 && !mLoadingMovie) {
                    // Loads more when the items beyond the visible ones number no more than the
                    // first visible position plus the threshold. Example: with 60 items, 10
                    // visible and the first visible at 45, the test 60-10=50 <= 45+5=50 passes, so
                    // page 3 is requested.
                    if (totalItemCount - visibleItemCount <= firstVisibleItemPosition + getLoadMoreThreshold()) {
                        mCurrentPageIndex++;
                        loadMovies(mCurrentPageIndex);
                    }
                }
            }
        });

        // 設置適配器
        adapter = new FindFilmListAdapter(this);
        adapter.addOnFindFilmListAdapterListener(this);
        recyclerView.setAdapter(adapter);
        // The RecyclerView becomes the refresh layout's only child, which lets a pull at the top
        // of the grid trigger onRefresh.
        swipeRefreshLayout.addView(recyclerView);
    }

    /**
     * Sends one search request for pageIndex. It sends nothing, and only clears the loading state,
     * when the known totals show that the list is complete or when there is no network.
     */
    private void loadMovies(final int pageIndex) {

        if (ApiUtil.checkNetWorkIsConnected(this)) {
            boolean shouldLoading = true;

            // 判斷是否要載入
            if(totalDataSize != -1 || totalPageCount != -1){
                if (mCurrentDataSize >= totalDataSize || pageIndex > totalPageCount) {
                    shouldLoading = false;
                }
            }

            // 開始搜尋
            if(shouldLoading) {
                // Only the flag is set here, not setRefreshing. A scroll-triggered load therefore
                // shows no spinner, while a pull shows the layout's own spinner.
                mLoadingMovie = true;
                final MainApplication mApp = MainApplication.getInstance();
                final ApiUtil au = new ApiUtil(this);

                // Sends the page, the page size, the signed-in member's ID and token, and the
                // search word.
                au.sentApi79_GetVipListSearch(pageIndex, mPageSize, mApp.userInfo.memberID, mApp.userInfo.token, searchWord, new PostFormProxy() {
                    @Override
                    public void PostSuccess(String response) {
                        Log.d(TAG, "sentApi79_GetVipListSearch 連線完成:" + response);
                        ResultObject re = new ResultObject(response);
                        if (re.isSuccess()) {
                            Api78_GetVipListByIDResult result = au.resultApi79_GetVipListSearch(re.getMessageJsonObject());
                            // The totals are taken from every successful response, even one that
                            // has no films.
                            totalPageCount = result.PageCount;
                            totalDataSize = result.Total;
                            // A response with no pages or no items leaves typeFilms and the
                            // adapter unchanged.
                            if (result.PageCount > 0 && result.Total > 0) {
                                // Page 1 replaces typeFilms and the adapter contents. Later pages
                                // append to typeFilms and reset the adapter with the whole list.
                                if (pageIndex == 1) {
                                    typeFilms = result.Films;
                                    adapter.addAll(typeFilms, true);
                                } else {
                                    typeFilms.addAll(result.Films);
                                    adapter.addAll(typeFilms, true);
                                }
                                // 計算目前載入的資料長度
                                if (typeFilms != null && totalDataSize > 0) {
                                    mCurrentDataSize = typeFilms.size();
                                }
                            }
                        } else {
                            Log.d(TAG, "sentApi79_GetVipListSearch 失敗");
                            // The index steps back only if it still points at this request, so the
                            // next qualifying scroll asks for the same page again instead of
                            // skipping it.
                            if (mCurrentPageIndex == pageIndex) mCurrentPageIndex--;
                            String errStr = DialogUtils.createErrorCodeMessage(FindSearchGridMovieListActivity.this, re.getMessage(), re.getCode());
                            // The API number is appended to the message shown in the dialog.
                            DialogUtils.showErrorCofirmMessage(FindSearchGridMovieListActivity.this, errStr + ".79");
                        }
                        // Runs after both the success and the server-error branch, clearing the
                        // flag and the spinner.
                        setIsLoading(false);
                    }

                    @Override
                    public void PostFailed(Exception e) {
                        Log.d(TAG, "sentApi79_GetVipListSearch 失敗2");
                        // A transport failure uses the same step-back rule, so the failed page is
                        // retried on the next scroll.
                        if (mCurrentPageIndex == pageIndex) mCurrentPageIndex--;
                        setIsLoading(false);
                        DialogUtils.showErrorCofirmMessage(FindSearchGridMovieListActivity.this, e.getMessage() + ".79");
                        setIsLoading(false);
                    }
                });


            }else{
                setIsLoading(false);
            }

        } else {
            Log.d(TAG, "sentApi79_GetVipListSearch 失敗3");
            // With no network nothing is sent. The page index steps back the same way and the
            // dialog's button only dismisses it.
            if (mCurrentPageIndex == pageIndex) mCurrentPageIndex--;
            setIsLoading(false);
            DialogUtils.showNoNetworkConfirmDialog(this, new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

        }
    }

    /**
     * Drives the pull-to-refresh spinner and the paging flag.
     */
    private void setIsLoading(final boolean isLoading){
        mLoadingMovie = isLoading;
        swipeRefreshLayout.setRefreshing(isLoading);
    }

    /**
     * Opens the film pager with the whole loaded list and the tapped position, plus fixed flag and
     * number arguments.
     */
    @Override
    public void onFilmClick(FilmObject filmObject, int position) {
        // 切換一頁式個人資料明細
        FindOnePageFilmsActivity.start(this, typeFilms, position, false, 1, false);
    }

    /**
     * Opens the profile of the member who owns the tapped film, passing MemberID as the single
     * extra.
     */
    @Override
    public void onUserClick(FilmObject filmObject, int position) {
        // 開啟使用者頁面
        Flow.navigateTo(this, UserProfileActivity.class, Flow.single("key_user_profile", filmObject.MemberID));
    }

    @Override
    protected String getUmengTag() {
        // Fixed tag string for this screen, handed to the base class.
        return "搜尋頁";
    }

    /**
     * Protected, so a subclass can change how near the end paging starts.
     */
    protected int getLoadMoreThreshold() {
        return LOADING_THRESHOLD;
    }
}
