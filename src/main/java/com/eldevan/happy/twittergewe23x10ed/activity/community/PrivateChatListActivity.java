/*
 * Shows the member's private-chat partners as a paged list fetched by server call 52. The first
 * page loads on create, a pull-to-refresh reloads from page 1, and scrolling until the last row is
 * fully visible requests the next page. Paging state lives in shared fields. mCurrentPageIndex is
 * pre-incremented before each request and rolled back when the request fails or there is no
 * network. totalPageCount, totalDataSize and mCurrentDataSize start at -1, meaning unknown, which
 * lets the first request through. isLoading stops scroll events from starting overlapping
 * requests, and tapping a row opens that partner's profile.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.community;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.base.BaseNaviBarActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.UserProfileActivity;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api52_GetLineMsgListResult;
import com.eldevan.happy.twittergewe23x10ed.shared.custom_view.CustomDialog;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnItemClickListener;
import com.eldevan.happy.twittergewe23x10ed.shared.object.PrivateChatListObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;

import java.util.ArrayList;

public class PrivateChatListActivity extends BaseNaviBarActivity
        implements OnItemClickListener<PrivateChatListObject> {

    /**
     * Log tag for the request trace messages below.
     */
    private static final String TAG = "PrivateChatListActivity";

    public static final String KEY_PRIVATE_CHAT_LIST = "key_private_chat_list";

    //顯示私聊列表用
    PrivateChatListAdapter  adapter;
    /**
     * Null until the first non-empty page arrives; afterwards it is the adapter's own list,
     * returned by addAll, and the scroll listener compares its size with the last visible row.
     */
    public  ArrayList<PrivateChatListObject> dataList;
    //是否正在從Server載入資料
    boolean               isLoading;
    //目前顯示的頁數
    private int           mCurrentPageIndex;
    /**
     * Kept so repeated offline calls can see a dialog already on screen.
     */
    private CustomDialog  mNoNetworkDialog;
    /**
     * -1 means the server has not reported totals yet; getChatList lets a request through when
     * both this and totalDataSize are -1.
     */
    private int           totalPageCount   = -1;   //總共有幾頁
    private int           totalDataSize    = -1;    //總共有幾筆資料
    /**
     * Rows loaded so far; getChatList stops requesting once this reaches totalDataSize.
     */
    private int           mCurrentDataSize = -1;    //目前已下載多少資料

    TextView              titleTextView;
    View                  mainLayout;
    RecyclerView          recyclerView;
    LinearLayoutManager   linearLayoutManager;
    ProgressBar           mProgressBar;
    SwipeRefreshLayout    swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initToolbar();
        initContentView();

        // Starts from unknown totals; the pre-increment turns page index 0 into a request for page
        // 1.
        if (dataList == null) {
            mCurrentPageIndex = 0;
            totalPageCount = -1;   //總共有幾頁
            totalDataSize = -1;    //總共有幾筆資料
            mCurrentDataSize = -1; //目前已下載多少資料
            getChatList(++mCurrentPageIndex);
        }

    }

    /**
     * Saves nothing beyond the base class, so paging state and loaded rows are not kept across
     * recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void initToolbar() {
        super.initToolbar();

        //自行加入TitleText
        titleTextView = (TextView) mToolbar.findViewById(R.id.text_toolbar_title);
        titleTextView.setText(R.string.menu_private_chat);

        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationContentDescription(R.string.navi_button_back);
        // Back goes through Flow.goBack and then slides the screen out to the right; debounced so
        // a double tap does not go back twice.
        mToolbar.setNavigationOnClickListener(DebounceClick.wrap(view -> {
            Flow.goBack(this);
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }));

    }

    @Override
    protected void setActivityToParent() {
        myChildActivity = this;
    }

    private void initContentView() {
        // Cleared first so calling this again does not stack a second copy of the layout.
        contentLayout.removeAllViews();

        mainLayout = LayoutInflater.from(this).inflate(R.layout.activity_notice_list, contentLayout, false);

        recyclerView = mainLayout.findViewById(R.id.list_recycler);
        // This activity serves as both the Context and the row-click listener, receiving taps in
        // onItemClick.
        recyclerView.setAdapter(adapter = new PrivateChatListAdapter(this, this));

        //設定RecyclerView使用LinearLayoutManager
        //包含兩個建構式
        //LinearLayoutManager(Context context)
        //LinearLayoutManager(Context context, int orientation, boolean reverseLayout)
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        //增加下滑監聽，如果滑到最底部，就再以getChatList()下載下一頁的資料
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView mRecyclerView, int dx, int dy) {
                super.onScrolled(mRecyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                //未在載入中，且最後一筆資料已完整顯示時，載入下一頁
                if (!isLoading && (dataList != null) && (layoutManager != null) &&
                    (layoutManager.findLastCompletelyVisibleItemPosition() == dataList.size() - 1)) {
                    getChatList(++mCurrentPageIndex);
                }
            }
        });

        swipeRefreshLayout = mainLayout.findViewById(R.id.list_swipe_refresh_layout);

        //當被下滑時會回呼這個方法，就會進行Refresh
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same reset as onCreate; a page 1 response replaces the adapter's rows instead of
                // appending. Unlike scrolling, this does not check isLoading.
                mCurrentPageIndex = 0;
                totalPageCount = -1;   //總共有幾頁
                totalDataSize = -1;    //總共有幾筆資料
                mCurrentDataSize = -1; //目前已下載多少資料
                getChatList(++mCurrentPageIndex);
            }
        });

        mProgressBar = mainLayout.findViewById(R.id.progress_notice);

        contentLayout.addView(mainLayout);

    }

    /**
     * Requests page pPageIndex when totals are still unknown, or when rows remain and the page is
     * in range; e.g. Total 25, PageCount 3, 20 rows loaded and page 3 passes, but once 25 are
     * loaded nothing more is requested.
     */
    private void getChatList(final int pPageIndex) {

        //判斷是否有連上網路，如無連上則顯示提示
        if (ApiUtil.checkNetWorkIsConnected(this)) {
            if (((totalDataSize == -1) && (totalPageCount == -1)) ||
                ((mCurrentDataSize < totalDataSize) && (pPageIndex <= totalPageCount))) {
                //從Server取得聊天列表
                MainApplication instance = MainApplication.getInstance();
                final ApiUtil  au        = new ApiUtil(this);

                // Set before the asynchronous call so scroll events that arrive while waiting do
                // not start a duplicate request.
                isLoading = true;
                setIsLoading(true);
                au.sentApi52_GetLineMsgList(instance.userInfo.token, instance.userInfo.memberID,
                                              pPageIndex, new PostFormProxy() {
                    @Override
                    public void PostSuccess(String resultMessage) {
                        Log.d(TAG, "sentApi52_GetLineMsgList 連線完成:" + resultMessage);
                        final ResultObject resultObject = new ResultObject(resultMessage);
                        //目前結果成功
                        if (resultObject.isSuccess()) {
                            // Totals are taken only when both PageCount and Total are positive;
                            // otherwise the response counts as an empty list.
                            final Api52_GetLineMsgListResult result =
                                    au.resultApi52_GetLineMsgList(resultObject.getMessageJsonObject());
                            //若是聊天列表取得正確
                            if ((result.PageCount > 0) && (result.Total > 0)) {
                                //取得結果包含總數資料大小
                                totalPageCount = result.PageCount;
                                totalDataSize = result.Total;
                            } else {
                                //取得聊天列表為空
                                setIsLoading(false);
                                // Loading is cleared here because the return skips the shared
                                // cleanup at the end of this callback; the adapter is left
                                // untouched, so a refresh that comes back empty keeps the old
                                // rows.
                                isLoading = false;
                                return;
                            }

                            if ((result.PageCount > 0) && (result.Total > 0)) {
                                // Page 1 replaces the rows and later pages append; either way
                                // dataList ends up as the adapter's full list, so mCurrentDataSize
                                // becomes the number of rows loaded so far.
                                if (pPageIndex == 1) {
                                    //新增至列表並清空舊資料
                                    dataList = adapter.addAll(result.Data, true);
                                } else {
                                    //新增至列表不清空舊資料
                                    dataList = adapter.addAll(result.Data, false);
                                }

                                adapter.notifyDataSetChanged();

                                //取得聊天列表正確，也不是null，而且筆數大於0時
                                if ((result.Data != null) && (totalDataSize > 0)) {
                                    //已下載資料大小
                                    mCurrentDataSize = dataList.size();
                                }

                            }
                        }
                        //目前結果失敗
                        else {
                            //顯示錯誤訊息
                            Log.d(TAG, "sentApi52_GetLineMsgList 失敗");
                            // Gives the page back so the next trigger asks for it again; e.g. a
                            // failure on page 3 sets the index to 2, and the next scroll requests
                            // 3.
                            mCurrentPageIndex = pPageIndex - 1;
                            // Builds the error text from the server's message and code; the dialog
                            // appends ".52" to it, naming the API.
                            String s = DialogUtils.createErrorCodeMessage(PrivateChatListActivity.this,
                                                                          resultObject.getMessage(),
                                                                          resultObject.getCode());
                            DialogUtils.showErrorCofirmMessage(PrivateChatListActivity.this, s + ".52");
                        }
                        // Shared cleanup for the non-empty success and server-error paths.
                        setIsLoading(false);
                        isLoading = false;
                    }

                    @Override
                    public void PostFailed(Exception error) {
                        // Transport failure: the same page rollback as a server error, with the
                        // exception message shown.
                        Log.d(TAG, "sentApi52_GetLineMsgList 失敗2");
                        mCurrentPageIndex = pPageIndex - 1;
                        //出現問題時，強制結束bar
                        setIsLoading(false);
                        isLoading = false;
                        DialogUtils.showErrorCofirmMessage(PrivateChatListActivity.this, error.getMessage() + ".52");
                    }
                });
            }
        } else {
            //無可用的網路
            Log.d(TAG, "sentApi52_GetLineMsgList 失敗3");
            // While offline no request is sent: the page is given back, the spinner stops, and
            // scroll events that keep coming do not open a second dialog.
            mCurrentPageIndex = pPageIndex - 1;
            setIsLoading(false);
            if (mNoNetworkDialog != null && mNoNetworkDialog.isShowing()) {
                return;
            }
            // Kept in mNoNetworkDialog so the check above can find it; its button only dismisses
            // it and does not retry.
            mNoNetworkDialog = DialogUtils.showNoNetworkConfirmDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    //RecyclerView監聽事件
    @Override
    public void onItemClick(PrivateChatListObject pListItem) {
        // Opens the partner's profile, passing talkID under "key_user_profile".
        Bundle postBundle = Flow.single("key_user_profile", pListItem.talkID);
        Flow.navigateTo(this, UserProfileActivity.class, postBundle);
    }

    /**
     * Drives only the swipe-refresh spinner; the isLoading flag that gates scroll paging is a
     * separate field that callers set alongside it.
     */
    private void setIsLoading(boolean pIsLoading) {
        //swipeRefreshLayout會幫我們管理loading
        swipeRefreshLayout.setRefreshing(pIsLoading);
    }

    @Override
    protected String getUmengTag() {
        return "私聊列表";
    }
}
