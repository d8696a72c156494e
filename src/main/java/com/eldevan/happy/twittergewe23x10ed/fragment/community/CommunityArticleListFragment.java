/*
 * Shows a paged, pull-to-refresh list of community articles in a RecyclerView. Pages come from one
 * of two endpoints: the member's own articles when the isMy argument is set, otherwise the general
 * list. Paging counters decide whether another request is allowed. The scroll listener asks for
 * the next page near the end of the list, and when scrolling stops it picks which row the adapter
 * should play; layout, resume, tab selection and hide events tell the adapter to pause or replay.
 * The host activity must implement the listener interface and receives an event listener, through
 * which login and account changes start the first load or a full reload. Returning from the
 * comment screen copies the new comment count into the matching rows.
 */
package com.eldevan.happy.twittergewe23x10ed.fragment.community;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.community.ArticleCommentListActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.community.ArticleTagListActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.main.MainActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.UserProfileActivity;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.fragment.PromoteFilmDialogFragment;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api61_62_GetArticlesResult;
import com.eldevan.happy.twittergewe23x10ed.shared.model.KeyValueModel;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ArticleObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.IdNameObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.FileUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.ScreenInfoUtil;

import java.util.ArrayList;

/**
 * Receives the adapter's row callbacks (article, image, video, comment, tag, avatar, view lock)
 * and the save-picture and copy-link callbacks, and turns each into a screen launch, a layout lock
 * or a file or clipboard action.
 */
public class CommunityArticleListFragment extends Fragment implements CommunityArticleListFragmentAdapter.OnCommunityArticleFragmentAdaterClickListener, PromoteFilmDialogFragment.OnPromoteClickListener {

    private static final String TAG = CommunityArticleListFragment.class.getSimpleName();


    private Context mContext;
    private OnCommunityArticleListFragmentListener mCommunityArticleListFragmentListener;
    private ConstraintLayout contentLayout;     //主要Layout
    private RecyclerView movieRecyclerView;     //主要顯示內容的recyclerview
    private CommunityArticleListFragmentAdapter videoAdapter;
    private LinearLayoutManager linearLayoutManager;
    private int currentRecyclerViewPosition;
    /**
     * Replaced by the tab argument's key in onCreateView when a tab is supplied.
     */
    private int type = 1;
    /**
     * Cleared by the first global layout that has children, so the replay after the initial layout
     * happens only once.
     */
    private boolean firstTime = true;
    /**
     * Set by onResume while the tab is selected and consumed by the next layout pass that has
     * children, which then replays the current video.
     */
    private boolean isResume = false;
    private boolean isReflash = false;
    /**
     * While true, layout passes and tab selection do not replay the video.
     */
    private boolean isHidden = false;
    /**
     * Chooses the member's own articles (endpoint 62) over the general list (endpoint 61); read
     * from the arguments.
     */
    private boolean isMy = false;

    /*
    ============================================================================================
    主要取得影片的參數
    */
    public ArrayList<ArticleObject> articleList;//目前顯示的影片清單
    private KeyValueModel mTab;                 //目前主要分類的提示字串 ex: 對應keyword 熱門影片

    private boolean shouldAutoPlay = true;
    private boolean mLoadingMovie;

    /**
     * A value of -1 together with totalDataSize at -1 means nothing is known yet, so loadArticles
     * skips its end-of-list check.
     */
    public int typeTotalPageCount = -1;        //該分類的總頁數
    private int totalDataSize = -1;            //該分類的總數量
    /**
     * Size of articleList after the last successful page; a value of 0 or less makes onResume and
     * setMainFragmentOnHiddenChanged reload from page 1.
     */
    private int mCurrentDataSize =  -1;             //現在的資料量
    private int mCurrentPageIndex;              //現在的頁數

    /**
     * Rows requested per page; lowered to 15 before Lollipop.
     */
    private int mPageSize = 30;
    private int mLoadingThreshold = 2;           //顯示閥值 如果超過兩個就重新加載
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;

    private boolean isFirstLoad = true;

    private Bitmap mSharePicture;

    /**
     * Adapter position last passed to setPlay; it starts at 0, matching the setPlay(0, ...) made
     * when page 1 arrives.
     */
    int playPosition = 0;

    MainApplication myApp;
    /**
     * isTabSelected starts from isFirstLoad, so only a view created before the first load counts
     * as selected until setIsSelected says otherwise.
     */
    boolean isTabSelected, needRePlay;
    /**
     * Set by either login callback; onCreateView starts the first load only when it is true.
     */
    boolean isLogined;
    /**
     * Bundle keys shared by newInstance, onSaveInstanceState and the restore step in onCreateView.
     */
    public static final String KEY_HOME_FILMS = "key_home_films";
    public static final String KEY_FILMS_PAGEINDEX = "key_page_index";
    public static final String KEY_FILMS_TOTAL_PAGE_COUNT = "key_total_page_count";
    public static final String KEY_FILMS_TOTAL_DATASIZE = "key_total_datasize";
    public static final String KEY_FILMS_DATASIZE = "key_datasize";
    public static final String HOME_TABS = "HomeTabs";
    public static final String KEY_IS_MY = "key_is_my";

    /**
     * Request codes for the launched screens; onActivityResult acts only on
     * ArticleCommentListResultCode.
     */
    public static final int ArticleCommentListResultCode = 109;
    public static final int UserProfileResultCode = 110;


    /**
     * Fails with a RuntimeException unless the context implements
     * OnCommunityArticleListFragmentListener. It then hands the host onMainActivityEventListener.
     * That field is set when the fragment is constructed, so it already exists at this point.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;

        if(context instanceof OnCommunityArticleListFragmentListener) {
            mCommunityArticleListFragmentListener = (OnCommunityArticleListFragmentListener) context;
        }else{
            throw new RuntimeException(context.toString()
                    + " must implement OnCommunityArticleFragmentAdaterClickListener");
        }

        if(mCommunityArticleListFragmentListener != null){
            mCommunityArticleListFragmentListener.onCommunityArticleListFragmentCreated(onMainActivityEventListener);
        }
    }

    /**
     * The tab and the isMy flag travel in the arguments and are read back in onCreateView, which
     * expects arguments to be present.
     */
    public static CommunityArticleListFragment newInstance(KeyValueModel tabName, boolean ismy) {
        CommunityArticleListFragment fragment = new CommunityArticleListFragment();
        // Supply tab name as an argument.
        Bundle args = new Bundle();
        args.putParcelable(HOME_TABS, tabName);
        args.putBoolean(KEY_IS_MY, ismy);
        fragment.setArguments(args);
        return fragment;
    }

    //=========================================fragment生命週期設定如下========================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        myApp = MainApplication.getInstance();
        mTab = getArguments().getParcelable(HOME_TABS);
        if(mTab != null){
            type = mTab.key;
        }
        isMy = getArguments().getBoolean(KEY_IS_MY, false);

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            mPageSize = 15;
        }
        isTabSelected = isFirstLoad;

        // Keeps the screen on for as long as the window carries the flag, because the list plays
        // video.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ScreenInfoUtil screenInfoUtil = new ScreenInfoUtil(mContext);


        //主要內容的layout
        if (contentLayout == null) {
            // The view tree, adapter and listeners are built only while contentLayout is null, so
            // a later view recreation on the same fragment instance reuses them instead of adding
            // second listeners.
            contentLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_home_twitter_recommend, container, false);

            progressBar = contentLayout.findViewById(R.id.progress_home);
            movieRecyclerView = contentLayout.findViewById(R.id.home_recycler);


            ((SimpleItemAnimator) movieRecyclerView.getItemAnimator())
                    .setSupportsChangeAnimations(false);

            // The adapter gets this fragment as its click listener.
            videoAdapter = new CommunityArticleListFragmentAdapter(mContext, this);
            movieRecyclerView.setAdapter(videoAdapter);
            linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            movieRecyclerView.setLayoutManager(linearLayoutManager);
            // Caches five off-screen rows and their drawing caches to make scrolling back cheaper.
            movieRecyclerView.setItemViewCacheSize(5);
            movieRecyclerView.setHasFixedSize(true);
            movieRecyclerView.setDrawingCacheEnabled(true);
            movieRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            //=====================================================================只要開始滾動就會判斷要不要重新整理===================================
            movieRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                // When scrolling stops, chooses the row to play. If no more than half of the first
                // visible row is still on screen, the next row is chosen; otherwise the first row
                // is chosen.
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if(newState == RecyclerView.SCROLL_STATE_IDLE) {

                        if(linearLayoutManager != null) {

                            int position = linearLayoutManager.findFirstVisibleItemPosition();
                            View firstVisibleItem = linearLayoutManager.findViewByPosition(position);



                            if(firstVisibleItem != null) {
                                int viewH = firstVisibleItem.getHeight();
                                int viewTop = firstVisibleItem.getTop();
                                Log.d(TAG, "第一個物件 viewH : " + viewH + " / viewTop : " + viewTop);


                                // height + top is the part of the row still visible. For example,
                                // height 600 and top -350 give 250 <= 300, so the next row plays;
                                // top -200 gives 400 > 300, so the first row keeps playing.
                                if ((firstVisibleItem.getHeight() + firstVisibleItem.getTop() <= (firstVisibleItem.getHeight() / 2))) {
                                    //上半部就故第二個
                                    int index = position;

                                    // The next row can only be played if at least two rows are
                                    // attached.
                                    if(linearLayoutManager.getChildCount() < 2){
                                        return;
                                    }

                                    index++;

                                    // Returning when the position has not changed keeps a playing
                                    // video from restarting.
                                    if (playPosition == index) {
                                        //播放位置相同
                                        return;
                                    }
                                    playPosition = index;

                                    // findViewHolderForAdapterPosition returns null for a row that
                                    // is not laid out, and that null is passed on to the adapter
                                    // as is.
                                    RecyclerView.ViewHolder holder = movieRecyclerView.findViewHolderForAdapterPosition(playPosition);
                                    videoAdapter.setPlay(playPosition, holder);
                                }else{
                                    if (playPosition == position) {
                                        //播放位置相同
                                        return;
                                    }
                                    playPosition = position;

                                    RecyclerView.ViewHolder holder = movieRecyclerView.findViewHolderForAdapterPosition(playPosition);
                                    videoAdapter.setPlay(playPosition, holder);
                                }
                            }
                        }
                    }

                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int childCount = movieRecyclerView.getChildCount();
                    int total = layoutManager.getItemCount();

                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    // Loads the next page only on a downward scroll, while no request is running,
                    // and once the unseen rows drop to mLoadingThreshold or fewer. With 30 items,
                    // 5 children and first visible 23, the test is 30 - 5 <= 23 + 2, so page 2 is
                    // requested. The index is advanced only when the requested page arrives, so a
                    // page that fails to load is requested again on the next scroll.
                    if (dy > 0 && !mLoadingMovie && total - childCount <= firstVisibleItem + mLoadingThreshold) {
                        loadArticles(mCurrentPageIndex + 1, "", false);
                    }

                }
            });

            //====================================重新開始要把影片播放回來=================================
            movieRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                // Runs after every layout pass. The firstTime and isResume flags limit replay to
                // the first layout with content and to the first layout after each resume, and
                // only when the current item is a video and the fragment is not hidden.
                @Override
                public void onGlobalLayout() {
                    if (movieRecyclerView.getChildCount() > 0 && firstTime) {
                        firstTime = false;
                        //視窗開啟中
                        if (videoAdapter.getIsCurrentVideoType() && !isHidden) {
                            videoAdapter.rePlay();
                        }
                    }
                    if (movieRecyclerView.getChildCount() > 0 && isResume) {
                        isResume = false;
                        //執行旋轉等動作 如果在這頁就繼續播放
                        if (videoAdapter.getIsCurrentVideoType() && !isHidden) {
                            videoAdapter.rePlay();
                        }
                    }
                }
            });


            //=====================================================reflash===============================
            swipeRefreshLayout = contentLayout.findViewById(R.id.home_swipe_refresh_layout);
            // A pull-to-refresh resets the paging state and reloads page 1.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    reflashArticlesData();
                }
            });
        }

        // Restores the paging state only when this instance has no list yet; the keys match those
        // written by onSaveInstanceState.
        if (articleList == null && savedInstanceState != null) {
            articleList = savedInstanceState.getParcelableArrayList(KEY_HOME_FILMS);
            mCurrentPageIndex = savedInstanceState.getInt(KEY_FILMS_PAGEINDEX);
            typeTotalPageCount = savedInstanceState.getInt(KEY_FILMS_TOTAL_PAGE_COUNT);
            totalDataSize = savedInstanceState.getInt(KEY_FILMS_TOTAL_DATASIZE);
            mCurrentDataSize = savedInstanceState.getInt(KEY_FILMS_DATASIZE);
        }

        // The first load waits for login. Otherwise onLoginFinish or onResume starts it, and
        // isFirstLoad makes sure only one of them does.
        if  (isLogined && articleList == null && isFirstLoad) {
            Log.d(TAG, "onCreateView loadArticles");
            isFirstLoad = false;
            mCurrentPageIndex = 0;
            // Pre-increment from 0 requests page 1 and stores 1 as the current index.
            loadArticles(++mCurrentPageIndex, "", false);
        }

        return contentLayout;
    }

    /**
     * Setting both totals back to -1 disables the end-of-list check in loadArticles, so page 1 is
     * always requested even after an empty or finished list.
     */
    private void reflashArticlesData() {

        mCurrentPageIndex = 0;
        typeTotalPageCount = -1;
        totalDataSize = -1;
        mCurrentDataSize = -1;
        loadArticles(++mCurrentPageIndex, "", true);
    }

    /**
     * Paging state is saved only when a list exists, so a restored fragment never pairs counters
     * with a missing list.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(HOME_TABS, mTab);
        outState.putBoolean(KEY_IS_MY , isMy);

        if(articleList != null) {
            outState.putParcelableArrayList(KEY_HOME_FILMS, articleList);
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

    /**
     * Acts only while the tab is selected. It marks isResume for the layout replay, then starts
     * the first load if none has run; otherwise it reloads when no rows were counted
     * (mCurrentDataSize <= 0). Unlike onCreateView, this path does not check isLogined.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(isTabSelected) {
            isResume = true;
            if (articleList == null && isFirstLoad) {
                    Log.d(TAG, "onResume loadArticles");
                    isFirstLoad = false;
                    mCurrentPageIndex = 0;
                    loadArticles(++mCurrentPageIndex, "", false);

            } else if (mCurrentDataSize <= 0) {
                //資料為null或是第一次進入
                reflashArticlesData();
            }
        }

    }

    /**
     * Pauses only when the adapter reports a video as the current item.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (videoAdapter.getIsCurrentVideoType()) {
            videoAdapter.pausePlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Deselecting always pauses; selecting replays unless the fragment is hidden. The adapter must
     * already exist, so this needs onCreateView to have run.
     */
    public void setIsSelected(boolean b) {
       isTabSelected = b;
       if(!isTabSelected){
           videoAdapter.pausePlay();
       }else{
           if(!isHidden) {
               videoAdapter.rePlay();
           }
       }
    }

    /**
     * When rows are loaded, the hidden state is passed on to the adapter; when none are, the call
     * triggers a full reload instead.
     */
    public void setMainFragmentOnHiddenChanged(boolean b){
        isHidden = b;

        if(mCurrentDataSize > 0) {
            videoAdapter.setMainFragmentOnHiddenChanged(b);
        }else{
            reflashArticlesData();
        }

    }

    /**
     * Without a network connection it clears the loading state and shows a dialog. Otherwise it
     * checks the end-of-list guard, marks loading and calls endpoint 62 (own articles, with token)
     * or 61 (with Tag). The response then replaces or extends articleList and updates the paging
     * counters.
     */
    private void loadArticles(int index_page, final String Tag, boolean isReflash) {
        if(ApiUtil.checkNetWorkIsConnected(mContext)) {

            // Once totals are known, stops when every row is loaded or the page is past the last
            // one. With Total 45, PageCount 2 and size 30, after page 2 mCurrentDataSize is 45 >=
            // 45, so page 3 is not sent.
            if (!(typeTotalPageCount == -1 && totalDataSize == -1) && (mCurrentDataSize >= totalDataSize || index_page > typeTotalPageCount)) {
                return;
            }

            final ApiUtil au = new ApiUtil(mContext);
            // Setting loading before the request stops the scroll listener from sending the same
            // page again while this one is in flight.
            setIsLoading(true);

            String memberID = myApp.userInfo.memberID;
            String token = myApp.userInfo.token;
            if(isMy) {

                au.sentApi62_GetMyArticle(index_page, mPageSize, memberID, token, new PostFormProxy() {
                    @Override
                    public void PostSuccess(String message) {
                        Log.d(TAG, "sentApi62_GetMyArticle 連線完成:" + message);
                        ResultObject resultObject = new ResultObject(message);

                        if (resultObject.isSuccess()) {
                            if (resultObject.getJSONObject() != null) {
                                Api61_62_GetArticlesResult response = au.resultApi62_GetMyArticle(resultObject.getMessageJsonObject());

                                // Page count, total and index are stored from every successful
                                // response, even an empty one. With 0 stored, the guard then
                                // blocks later pages until reflashArticlesData resets the totals.
                                typeTotalPageCount = response.PageCount;
                                totalDataSize = response.Total;
                                mCurrentPageIndex = index_page;
                                if (response.PageCount > 0 && response.Total > 0) {
                                    // Page 1 replaces the list with the response's list and starts
                                    // playback at row 0. Later pages append to the same list, and
                                    // each time the adapter is given the whole list.
                                    if (index_page == 1) {
                                        //第一次Call api,將參數設定好
                                        articleList = response.Articles;
                                        if(articleList.size() > 0) {
                                                videoAdapter.addAll(articleList, true);

                                                // Row 0 may not be laid out yet, so the holder can
                                                // be null here.
                                                RecyclerView.ViewHolder holder = movieRecyclerView.findViewHolderForAdapterPosition(0);
                                                videoAdapter.setPlay(0, holder);

                                        }
                                    } else {
                                        //翻頁將資料加進去
                                        articleList.addAll(response.Articles);
                                        videoAdapter.addAll(articleList, true);
                                    }

                                    // Keeps mCurrentDataSize equal to the list size so the guard
                                    // can compare it with Total.
                                    if(articleList != null && totalDataSize > 0) {
                                        mCurrentDataSize = articleList.size();
                                    }
                                } else if (index_page == 1 && articleList != null) {
                                    articleList.clear();
                                    videoAdapter.clearData();
                                }
                            }
                            // Loading is cleared after any successful reply, including one with no
                            // JSON body.
                            setIsLoading(false);
                        } else {
                            // A reply the server marks as failed shows its error code message,
                            // with ".62" appended to name the endpoint.
                            setIsLoading(false);
                            Log.d(TAG, "sentApi62_GetMyArticle 失敗");
                            String error = DialogUtils.createErrorCodeMessage(mContext, resultObject.getMessage(), resultObject.getCode());
                            DialogUtils.showErrorCofirmMessage(mContext, error + ".62");
                        }
                    }

                    // A transport failure clears loading and shows the exception message, again
                    // with ".62".
                    @Override
                    public void PostFailed(Exception e) {
                        Log.d(TAG, "sentApi62_GetMyArticle 失敗2");
                        setIsLoading(false);
                        DialogUtils.showErrorCofirmMessage(mContext, e.getMessage() + ".62");
                    }
                });
            }else{
                // The general list follows the same steps as endpoint 62, passes Tag instead of
                // the token, and uses ".61" in error messages.
                au.sentApi61_GetArticles(index_page, mPageSize, memberID, Tag, new PostFormProxy() {
                    @Override
                    public void PostSuccess(String message) {
                        Log.d(TAG, "sentApi61_GetArticles 連線完成:" + message);
                        ResultObject resultObject = new ResultObject(message);

                        if (resultObject.isSuccess()) {
                            if (resultObject.getJSONObject() != null) {
                                Api61_62_GetArticlesResult response = au.resultApi61_GetArticles(resultObject.getMessageJsonObject());

                                typeTotalPageCount = response.PageCount;
                                totalDataSize = response.Total;
                                mCurrentPageIndex = index_page;
                                if (response.PageCount > 0 && response.Total > 0) {
                                    if (index_page == 1) {
                                        //第一次Call api,將參數設定好
                                        articleList = response.Articles;
                                        if(articleList.size() > 0) {
                                                videoAdapter.addAll(articleList, true);

                                                RecyclerView.ViewHolder holder = movieRecyclerView.findViewHolderForAdapterPosition(0);
                                                videoAdapter.setPlay(0, holder);
                                        }
                                    } else {
                                        //翻頁將資料加進去
                                        articleList.addAll(response.Articles);
                                        videoAdapter.addAll(articleList, true);
                                    }
                                    if(articleList != null && totalDataSize > 0) {
                                        mCurrentDataSize = articleList.size();
                                    }
                                } else if (index_page == 1 && articleList != null) {
                                    articleList.clear();
                                    videoAdapter.clearData();
                                }
                            }
                            setIsLoading(false);
                        } else {
                            setIsLoading(false);
                            Log.d(TAG, "sentApi61_GetArticles 失敗");
                            String error = DialogUtils.createErrorCodeMessage(mContext, resultObject.getMessage(), resultObject.getCode());
                            DialogUtils.showErrorCofirmMessage(mContext, error + ".61");
                        }
                    }

                    @Override
                    public void PostFailed(Exception e) {
                        Log.d(TAG, "sentApi61_GetArticles 失敗2");
                        setIsLoading(false);
                        DialogUtils.showErrorCofirmMessage(mContext, e.getMessage() + ".61");
                    }
                });
            }
        }else{
            // The offline branch also clears loading, so a pull-to-refresh spinner stops.
            Log.d(TAG, "sentApi61 or 62_GetArticles 失敗3");
            setIsLoading(false);
            DialogUtils.showNoNetworkConfirmDialog(mContext, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        }
    }

    /**
     * mLoadingMovie gates scroll-triggered loads, and the refresh spinner mirrors it, so the
     * spinner shows during any page load, not just a pull.
     */
    void setIsLoading(boolean b) {
        mLoadingMovie = b;
        swipeRefreshLayout.setRefreshing(b);
    }

    /**
     * Opens the comment screen for the article with iscomment false; the request code lets
     * onActivityResult update the comment count when the screen returns.
     */
    @Override
    public void onArticleViewClick(ArticleObject articleObject) {
        Intent intent = new Intent(getActivity(), ArticleCommentListActivity.class);
        intent.putExtra("key_article_comment_list_articleobject", articleObject);
        intent.putExtra("key_article_comment_list_iscomment", false);
        startActivityForResult(intent, ArticleCommentListResultCode);
    }



    @Override
    public void onTagLayoutSelected(IdNameObject idNameObject) {
        ArticleTagListActivity.start(getActivity(), idNameObject);
    }

    /**
     * Same as an article click, plus the index of the tapped image.
     */
    @Override
    public void onImageSelected(ArticleObject object, int position) {
        Log.d(TAG, "Position:" + position);
        Intent intent = new Intent(getActivity(), ArticleCommentListActivity.class);
        intent.putExtra("key_article_comment_list_articleobject", object);
        intent.putExtra("key_article_comment_list_position", position);
        intent.putExtra("key_article_comment_list_iscomment", false);
        startActivityForResult(intent, ArticleCommentListResultCode);
    }

    @Override
    public void onVideoSelected(ArticleObject object) {
        Intent intent = new Intent(getActivity(), ArticleCommentListActivity.class);
        intent.putExtra("key_article_comment_list_articleobject", object);
        intent.putExtra("key_article_comment_list_iscomment", false);
        startActivityForResult(intent, ArticleCommentListResultCode);
    }

    /**
     * The only opening of the comment screen that passes iscomment true.
     */
    @Override
    public void onCommentBgClicked(ArticleObject articleObject) {
        Intent intent = new Intent(getActivity(), ArticleCommentListActivity.class);
        intent.putExtra("key_article_comment_list_articleobject", articleObject);
        intent.putExtra("key_article_comment_list_iscomment", true);
        startActivityForResult(intent, ArticleCommentListResultCode);
    }

    /**
     * Opens the author's profile using the article's MemberID.
     */
    @Override
    public void onUserPhotoClicked(ArticleObject object) {
        Intent intent = new Intent(getActivity(), UserProfileActivity.class);
        intent.putExtra("key_user_profile" , object.MemberID);
        startActivityForResult(intent, UserProfileResultCode);
    }

    /**
     * Stops the RecyclerView from laying out and scrolling until onViewUnLock is called.
     */
    @Override
    public void onViewLock() {
        movieRecyclerView.suppressLayout(true);
    }

    @Override
    public void onViewUnLock() {
        movieRecyclerView.suppressLayout(false);
    }

    @Override
    public void onSinglePlayerViewErrEvent(ArticleObject articleObject) {
    }

    /**
     * A null bitmap does nothing. Otherwise it saves the bitmap to the pictures folder under a
     * name built from the app name and a time-based file name, then shows a toast for success or
     * failure.
     */
    @Override
    public void onSavePicButtonClick(Bitmap bitmap) {
        mSharePicture = bitmap;
        if(mSharePicture != null){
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

    @Override
    public void onCopyLinkButtonClick(String s) {
        FileUtils.setClipboard(mContext, s);
        Toast.makeText(mContext, getString(R.string.promote_toast_copy_link), Toast.LENGTH_SHORT).show();
    }

    /**
     * Clears the shown rows at once so stale articles vanish, then reloads from page 1.
     */
    public void setRefashData(){
        if(articleList != null && articleList.size() > 0) {
            articleList.clear();
            videoAdapter.clearData();
        }
        reflashArticlesData();
    }

    /**
     * The host implements this to receive the listener through which it reports login and account
     * changes.
     */
    public interface OnCommunityArticleListFragmentListener{
        void onCommunityArticleListFragmentCreated(MainActivity.OnMainActivityEventListener onMainActivityEventListener);
    }

    /**
     * Only sets the flag; the listener's onLoginFinish below also updates the adapter and starts
     * the first load.
     */
    public void onLoginFinish(){
        isLogined = true;
    }


    /**
     * Built with the fragment so onAttach can hand it to the host before any view exists.
     */
    public MainActivity.OnMainActivityEventListener onMainActivityEventListener = new MainActivity.OnMainActivityEventListener() {
        @Override
        public void onLoginFinish() {
            Log.d(TAG, "onLoginFinish");
            isLogined = true;
            needRePlay = true;

            // The adapter is null until the first onCreateView, so login before that only sets the
            // flags.
            if(videoAdapter != null){
                videoAdapter.setIsLogined(isLogined);
                videoAdapter.rePlay();

            }

           // Starts the first load here if login finished after onCreateView ran; isFirstLoad
           // keeps it from repeating.
           if(isLogined && articleList == null && isFirstLoad){
               Log.d(TAG, "onLoginFinish loadArticles");
               isFirstLoad = false;
               mCurrentPageIndex  = 0;
               loadArticles(++mCurrentPageIndex, "", false);
           }
        }

        @Override
        public void onChangeAccount() {
            if(articleList != null){
                articleList.clear();
                videoAdapter.clearData();
            }
            setRefashData();
        }

        @Override
        public void onBackPressed() {

        }
    };

    /**
     * On a successful return from the comment screen, copies the returned CommentCount into every
     * row with the same ArticleID, then gives the adapter the whole list again so the rows redraw.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ArticleCommentListResultCode && resultCode == Activity.RESULT_OK) {
            ArticleObject ao = data.getParcelableExtra("key_article_comment_list_articleobject");
            if(ao != null){
                for(ArticleObject articleObject : articleList){
                    if(articleObject.ArticleID.equals(ao.ArticleID)){
                        articleObject.CommentCount = ao.CommentCount;
                    }
                }

                videoAdapter.addAll(articleList,true);
            }
        }
    }

}
