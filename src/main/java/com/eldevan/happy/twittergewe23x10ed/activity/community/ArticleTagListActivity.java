/*
 * Shows a paged, pull-to-refresh list of community articles for one tag, with inline video
 * playback driven by scroll position. The tag comes from the launch intent or the saved state, and
 * the first resume requests page 1. Scrolling near the bottom requests further pages through
 * loadArticles, which shares the paging counters and the mLoadingMovie flag with the scroll
 * listener and the refresh handler. Adapter callbacks open comment or profile screens, and comment
 * counts returned from the comment screen are merged back into articleList before the list is
 * handed to the adapter again.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.community;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.base.BaseNaviBarActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.main.MainActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.UserProfileActivity;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.fragment.PromoteFilmDialogFragment;
import com.eldevan.happy.twittergewe23x10ed.fragment.community.CommunityArticleListFragmentAdapter;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api61_62_GetArticlesResult;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ArticleObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.IdNameObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.FileUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Serves as the adapter's click listener and the promote dialog's listener, so taps inside list
 * items are routed to the handlers below.
 */
public class ArticleTagListActivity extends BaseNaviBarActivity implements CommunityArticleListFragmentAdapter.OnCommunityArticleFragmentAdaterClickListener, PromoteFilmDialogFragment.OnPromoteClickListener {
    private static final String TAG = ArticleTagListActivity.class.getSimpleName();
    public static final String KEY_ARTICLE_TAG_LIST_TAGOBJECT = "key_article_tag_list_tagobject";
    public static final int ArticleCommentListResultCode = 109;
    public static final int UserProfileResultCode = 110;
    public static final int ArticleFullVersionResultCode = 111;
    private ProgressBar progressBar;
    private View mainLayout;
    private RecyclerView movieRecyclerView;
    private CommunityArticleListFragmentAdapter videoAdapter;
    private boolean shouldAutoPlay = true;
    /**
     * Together with totalDataSize, -1 means no page has been received yet, which lets loadArticles
     * treat the next call as a first load without further checks.
     */
    public int typeTotalPageCount = -1;
    private int totalDataSize = -1;
    /**
     * Holds the last requested 1-based page; it is pre-incremented before each request and rolled
     * back to indexPage - 1 when a request fails.
     */
    private int mCurrentPageIndex;
    private int mCurrentDataSize = -1;
    private int mPageSize = 30;
    /**
     * Number of rows from the bottom at which the next page is requested; with 30 items, 3 on
     * screen and the first visible at position 25, 30 - 3 = 27 <= 25 + 2, so a load starts.
     */
    private int mLoadingThreshold = 2;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True while a request is in flight; the scroll listener checks it so a single fling cannot
     * start several page requests.
     */
    private boolean mLoadingMovie;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Adapter position of the item currently chosen to play; the idle-scroll handler compares
     * against it so the same item is not started again.
     */
    int playPosition = 0;
    /**
     * Ensures page 1 is requested from onResume only once, so returning from another screen
     * replays video instead of reloading.
     */
    private boolean isFirstLoad = true;
    private boolean firstTime = true;
    /**
     * Backing list for the adapter; on page 1 it is replaced by the response list, and later pages
     * are appended to it before the whole list is passed on.
     */
    public ArrayList<ArticleObject> articleList;
    private Bitmap mSharePicture;
    private int currentRecyclerViewPosition;
    IdNameObject mTagObject;
    int mResultCode = 0;
    TextView titleTextView;


    /**
     * Passes the tag as a parcelable extra under the key that onCreate reads back.
     */
    public static void start(Activity pActivity, IdNameObject pIdNameObject) {
        Intent i = new Intent(pActivity, ArticleTagListActivity.class);
        i.putExtra(KEY_ARTICLE_TAG_LIST_TAGOBJECT, pIdNameObject);
        pActivity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent extra comes first; the saved bundle is consulted only when the extra is
        // absent, as after process recreation.
        mTagObject = getIntent().getParcelableExtra(KEY_ARTICLE_TAG_LIST_TAGOBJECT);
        if (mTagObject == null) {
            if (savedInstanceState != null) {
                mTagObject = savedInstanceState.getParcelable(KEY_ARTICLE_TAG_LIST_TAGOBJECT);

                if (mTagObject == null) {
                    // Without a tag there is nothing to list, so the user is sent to the main
                    // screen in a cleared task and setup stops here.
                    Flow.redirectTo(this, MainActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    return;
                }
            }
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //API < 21 時每頁筆數減半
            mPageSize = 15;
        }
        // The screen stays on while this window is visible, so video playback is not interrupted
        // by the display timing out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initToolbar();
        initContentView();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key as the intent extra so the restore path in onCreate can find
        // it.
        if (mTagObject != null) {
            outState.putParcelable(KEY_ARTICLE_TAG_LIST_TAGOBJECT, mTagObject);
        }
    }


    @Override
    public void initToolbar() {
        super.initToolbar();
        titleTextView = mToolbar.findViewById(R.id.text_toolbar_title);
        // Requires mTagObject, so this must run after the tag has been resolved in onCreate.
        titleTextView.setText(mTagObject.Name);

        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationContentDescription(R.string.navi_button_back);
        // Wrapped so that rapid repeated taps do not trigger going back more than once.
        mToolbar.setNavigationOnClickListener(DebounceClick.wrap(view -> {
            Flow.goBack(this);
            overridePendingTransition(R.anim.pull_in_left,R.anim.push_out_right);
        }));
    }

    @Override
    protected String getUmengTag() {
        return  "貼文Tag列表";
    }

    @Override
    protected void setActivityToParent() {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The very first resume starts page 1; every later resume only restarts playback on the
        // existing list.
        if (articleList == null && isFirstLoad) {
            //第一次進換頁呼叫
            isFirstLoad = false;
            mCurrentPageIndex = 0;
            loadArticles(++mCurrentPageIndex, mTagObject.ID, false);
        } else {
            videoAdapter.rePlay();
        }
    }

    @Override
    public void onSinglePlayerViewErrEvent(ArticleObject pArticleObject) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with rePlay in onResume so video stops whenever the screen leaves the foreground.
        videoAdapter.pausePlay();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    private void initContentView() {
        // Replaces whatever the base activity placed in contentLayout with the list layout, then
        // wires scrolling, first-layout playback and pull-to-refresh before adding it.
        contentLayout.removeAllViews();

        mainLayout = LayoutInflater.from(this).inflate(R.layout.fragment_home_twitter_recommend, contentLayout, false);
        progressBar = mainLayout.findViewById(R.id.progress_home);

        movieRecyclerView = mainLayout.findViewById(R.id.home_recycler);
        ((SimpleItemAnimator) movieRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The activity is passed as the listener, which is how clicks in items reach the callbacks
        // in this class.
        videoAdapter = new CommunityArticleListFragmentAdapter(this, this);
        movieRecyclerView.setAdapter(videoAdapter);

        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        movieRecyclerView.setLayoutManager(linearLayoutManager);

        // With no attached view cache, rows scrolled off screen go straight to the recycled pool
        // and are bound again when they come back.
        movieRecyclerView.setItemViewCacheSize(0);

        movieRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Playback is chosen only when scrolling settles, using the first visible row as
                // the reference.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (linearLayoutManager == null) {
                        return;
                    }
                    int pos = linearLayoutManager.findFirstVisibleItemPosition();
                    View itemView = linearLayoutManager.findViewByPosition(pos);
                    if (itemView == null) {
                        return;
                    }

                    int viewH = itemView.getHeight();
                    int viewTop = itemView.getTop();

                    Log.d(TAG, "第一個物件 viewH : " + viewH + " / viewTop : " + viewTop);

                    // The test reduces to top <= -height / 2, meaning at least half of the first
                    // row has scrolled off; with height 800 and top -450, 350 <= 400, so the next
                    // row is chosen.
                    if (itemView.getHeight() + itemView.getTop() <= itemView.getHeight() / 2) {
                        //取下一個播放
                        if (linearLayoutManager.getChildCount() < 2) {
                            return;
                        }
                        // Moving on is allowed only when at least two rows are laid out, so there
                        // is a following row to play.
                        pos++;
                        if (playPosition == pos) {
                            return;
                        }
                        playPosition = pos;
                    } else {
                        //取當前
                        if (playPosition == pos) {
                            return;
                        }
                        playPosition = pos;
                    }

                    // The holder can be null if the position is not laid out; it is passed to the
                    // adapter along with the position.
                    RecyclerView.ViewHolder viewHolder = movieRecyclerView.findViewHolderForAdapterPosition(playPosition);
                    videoAdapter.setPlay(playPosition, viewHolder);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                //距離列表底部 mLoadingThreshold 筆以內時預先加載下一頁
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                Objects.requireNonNull(manager);
                LinearLayoutManager layoutManager=(LinearLayoutManager) manager;
                int visibleItemCount = movieRecyclerView.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition= layoutManager.findFirstVisibleItemPosition();
                // Only downward scrolls with no request in flight can trigger the next page; the
                // increment happens before loadArticles checks whether that page exists.
                if (dy > 0 && !mLoadingMovie && totalItemCount - visibleItemCount <= firstVisibleItemPosition + mLoadingThreshold) {
                    //再加載下一頁
                    loadArticles(++mCurrentPageIndex, mTagObject.ID, false);
                }
            }
        });

        /*
         * 列表第一次有項目顯示時開始播放
         * */
        movieRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener stays registered, but firstTime makes it start playback only on the
                // first layout that has rows.
                if (movieRecyclerView.getChildCount() > 0 && firstTime) {
                    firstTime = false;
                    videoAdapter.rePlay();
                }
            }
        });


        swipeRefreshLayout = mainLayout.findViewById(R.id.home_swipe_refresh_layout);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting both totals to -1 makes loadArticles take its first-load branch, and
                // the true flag scrolls back to the top once data arrives.
                mCurrentPageIndex = 0;
                typeTotalPageCount = -1;
                totalDataSize = -1;
                mCurrentDataSize = -1;
                loadArticles(++mCurrentPageIndex, mTagObject.ID, true);
            }
        });
        contentLayout.addView(mainLayout);
    }

    /**
     * Requests one page for the given tag and, on success, stores the server's page and item
     * totals, then either replaces the list (page 1) or appends to it; every path clears the
     * loading state, and failure paths roll back the page counter.
     */
    private void loadArticles(int indexPage, String tagID, boolean isReflash) {

        if (ApiUtil.checkNetWorkIsConnected(this)) {
            // A request goes out on the first load, or while fewer items are held than the total
            // and the current page does not exceed the page count; with PageCount 3, a scroll that
            // raises the index to 4 sends nothing.
            boolean canGoLoadApi = false;

            if (totalDataSize == -1 && typeTotalPageCount == -1) {
                //第一次
                canGoLoadApi = true;
            } else if (mCurrentDataSize < totalDataSize && mCurrentPageIndex <= typeTotalPageCount) {
                canGoLoadApi = true;
            }

            if (canGoLoadApi) {
                final ApiUtil apiUtil = new ApiUtil(this);
                this.setIsLoading(true);
                String memberID = MainApplication.getInstance().userInfo.memberID;
                // The member ID is sent with the tag and paging values; results arrive in the
                // proxy callbacks below, which update the shared counters and the list.
                apiUtil.sentApi71_GetArticleClassList(indexPage, mPageSize, tagID, memberID, new PostFormProxy() {
                    @Override
                    public void PostSuccess(String result) {
                        Log.d(TAG, "sentApi71_GetArticleClassList 連線完成:" + result);
                        ResultObject resultObject = new ResultObject(result);

                        if (resultObject.isSuccess()) {
                            if (resultObject.getJSONObject() != null) {
                                Api61_62_GetArticlesResult apiResult =
                                        apiUtil.resultApi71_GetArticleClassList(resultObject.getMessageJsonObject());
                                // Totals are saved before the empty check so that later calls to
                                // loadArticles gate on the latest server counts.
                                typeTotalPageCount = apiResult.PageCount;
                                totalDataSize = apiResult.Total;
                                // A response with zero pages or zero items adds nothing, and on
                                // page 1 it empties the list. The loading state still ends below.
                                if (apiResult.PageCount > 0 && apiResult.Total > 0) {
                                    //預設進來一開始訪問 position = 1
                                    if (indexPage == 1) {
                                        //第一次給一份新的，將資料源保留以便後續刷新
                                        articleList = apiResult.Articles;
                                        if (articleList.size() > 0) {
                                            // After a first page with items, the row at position 0
                                            // is set to play immediately; its holder may still be
                                            // null before layout.
                                            videoAdapter.addAll(articleList, true);
                                            RecyclerView.ViewHolder viewHolder = movieRecyclerView.findViewHolderForAdapterPosition(0);
                                            videoAdapter.setPlay(0, viewHolder);
                                        }
                                    } else {
                                        // Appending to the list kept from page 1 means a later
                                        // page depends on page 1 having set articleList first.
                                        articleList.addAll(apiResult.Articles);
                                        //加完資料後統一丟出去刷新
                                        videoAdapter.addAll(articleList, true);
                                    }
                                } else if (indexPage == 1 && articleList != null) {
                                    articleList.clear();
                                    videoAdapter.clearData();
                                }
                            }
                            // Runs for any successful response, including one without a body, so
                            // the spinner and the scroll guard are always released.
                            setIsLoading(false);
                            if (isReflash) {
                                movieRecyclerView.scrollToPosition(0);
                            }
                        } else {
                            // Rolling back means the next downward scroll asks for this same page
                            // again.
                            mCurrentPageIndex = indexPage - 1;
                            setIsLoading(false);
                            Log.d(TAG, "sentApi71_GetArticleClassList 失敗");
                            String message = DialogUtils.createErrorCodeMessage(ArticleTagListActivity.this, resultObject.getMessage(), resultObject.getCode());
                            DialogUtils.showErrorCofirmMessage(ArticleTagListActivity.this, message + ".71");
                        }
                    }

                    @Override
                    public void PostFailed(Exception ex) {
                        Log.d(TAG, "sentApi71_GetArticleClassList 失敗2");
                        // Same rollback as the server-error path, applied when the request itself
                        // throws.
                        mCurrentPageIndex = indexPage - 1;
                        setIsLoading(false);
                        DialogUtils.showErrorCofirmMessage(ArticleTagListActivity.this, ex.getMessage() + ".71");
                    }
                });
            }
        } else {
            Log.d(TAG, "sentApi71_GetArticleClassList 失敗3");
            // With no connection no request is made, so the index increment done by the caller is
            // undone here.
            mCurrentPageIndex = indexPage - 1;
            setIsLoading(false);
            DialogUtils.showNoNetworkConfirmDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }


    /**
     * Keeps the scroll guard and the pull-to-refresh spinner in step.
     */
    void setIsLoading(boolean isLoading) {
        mLoadingMovie = isLoading;
        swipeRefreshLayout.setRefreshing(isLoading);
    }


    @Override
    public void onSavePicButtonClick(Bitmap bitmap) {
        mSharePicture = bitmap;
        // A null bitmap is ignored; otherwise the file name is built from the app name and a
        // time-based name, and the result is reported with a toast.
        if (mSharePicture != null) {
            String fileName = getString(R.string.promote_text_pic_save_video_name, getString(R.string.app_name), FileUtils.createFileNameWithTime());
            FileUtils.saveFileToSdcardPictureDir(this, mSharePicture, fileName, new FileUtils.FileUtilCallback() {
                @Override
                public void Success(String result) {
                    Toast.makeText(ArticleTagListActivity.this, getString(R.string.promote_toast_save_pic), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void Failed(String error) {
                    Toast.makeText(ArticleTagListActivity.this, getString(R.string.promote_toast_save_pic_failed), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onCopyLinkButtonClick(String publicUrl) {
        // Copies the public link and confirms it with a toast.
        FileUtils.setClipboard(this, publicUrl);
        Toast.makeText(this, getString(R.string.promote_toast_copy_link), Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onArticleViewClick(ArticleObject pObject) {
        // The three item taps that open the comment screen share this request code, so
        // onActivityResult can merge the updated comment count back.
        Intent mIntent = new Intent(ArticleTagListActivity.this, ArticleCommentListActivity.class);
        mIntent.putExtra("key_article_comment_list_articleobject", pObject);
        //判斷是不是從留言區點進來
        mIntent.putExtra("key_article_comment_list_iscomment", false);
        // The request code here is the constant matched in onActivityResult.
        startActivityForResult(mIntent, ArticleCommentListResultCode);
    }

    @Override
    public void onTagLayoutSelected(IdNameObject pIdNameObject) {
        // Uses the same reset as pull-to-refresh and loads the selected tag from page 1.
        mTagObject = pIdNameObject;
        titleTextView.setText(mTagObject.Name);
        mCurrentPageIndex = 0;
        typeTotalPageCount = -1;
        totalDataSize = -1;
        mCurrentDataSize = -1;
        loadArticles(++mCurrentPageIndex, mTagObject.ID, true);
    }

    @Override
    public void onImageSelected(ArticleObject pObject, int position) {
        Log.d(TAG, "Position:" + position);
        Intent mIntent = new Intent(ArticleTagListActivity.this, ArticleCommentListActivity.class);
        mIntent.putExtra("key_article_comment_list_articleobject", pObject);
        //帶入點開的圖片 Position
        mIntent.putExtra("key_article_comment_list_position", position);
        //判斷是不是從留言區點進來
        mIntent.putExtra("key_article_comment_list_iscomment", false);
        startActivityForResult(mIntent, ArticleCommentListResultCode);
    }

    @Override
    public void onVideoSelected(ArticleObject pObject) {
        Intent mIntent = new Intent(ArticleTagListActivity.this, ArticleCommentListActivity.class);
        mIntent.putExtra("key_article_comment_list_articleobject", pObject);
        //判斷是不是從留言區點進來
        mIntent.putExtra("key_article_comment_list_iscomment", false);

        startActivityForResult(mIntent, ArticleCommentListResultCode);
    }

    @Override
    public void onCommentBgClicked(ArticleObject pObject) {
        Intent mIntent = new Intent(ArticleTagListActivity.this, ArticleCommentListActivity.class);
        mIntent.putExtra("key_article_comment_list_articleobject", pObject);
        //判斷是不是從留言區點進來
        mIntent.putExtra("key_article_comment_list_iscomment", true);

        startActivityForResult(mIntent, ArticleCommentListResultCode);
    }

    @Override
    public void onUserPhotoClicked(ArticleObject pObject) {

        Intent mIntent = new Intent(ArticleTagListActivity.this, UserProfileActivity.class);
        // Only the member ID is passed to the profile screen.
        mIntent.putExtra("key_user_profile", pObject.MemberID);
        startActivityForResult(mIntent, UserProfileResultCode);
    }


    @Override
    public void onViewLock() {
        // Freezes layout and scrolling of the list until onViewUnLock is called by the adapter.
        movieRecyclerView.suppressLayout(true);
    }

    @Override
    public void onViewUnLock() {
        movieRecyclerView.suppressLayout(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ArticleCommentListResultCode) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    ArticleObject articleObject = data.getParcelableExtra("key_article_comment_list_articleobject");
                    if (articleObject != null) {

                        // Every item with a matching ArticleID takes the returned comment count;
                        // the article objects are updated in place rather than replaced.
                        for (ArticleObject pArticleObject : articleList) {
                            if (pArticleObject.ArticleID.equals(articleObject.ArticleID)) {
                                pArticleObject.CommentCount = articleObject.CommentCount;

                            }
                        }
                        // The whole list is handed to the adapter again so the new counts are
                        // shown.
                        videoAdapter.addAll(articleList, true);
                    }
                }
            }
        }


    }
}
