/*
 * Shows the user's gold exchange history as a paged, vertically scrolling list with
 * pull-to-refresh. onCreate and the refresh listener both start at page 1, and the scroll listener
 * asks for the next page once the last row is fully visible. All three go through loadData, which
 * sends the list request and, on success, stores the server's page and row totals, grows
 * historyObjs and hands the whole list to GoldExchangeHistoryAdapter. mCurrentPageIndex,
 * totalPageCount, totalDataSize and mCurrentDataSize are shared paging state. isLoading is kept in
 * step with the refresh spinner by setIsLoading and blocks a second page request while one is
 * running.
 */
package com.eldevan.happy.twittergewe23x10ed.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.base.BaseNaviBarActivity;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api54_GoldExchangeListResult;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnItemClickListener;
import com.eldevan.happy.twittergewe23x10ed.shared.object.GoldExchangeListObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;

import java.util.ArrayList;

/***
 * 金幣兌換明細
 */
public class GoldExchangeHistoryActivity extends BaseNaviBarActivity implements OnItemClickListener<GoldExchangeListObject> {
    private static final String TAG = GoldExchangeHistoryActivity.class.getSimpleName();

    private static final int LOADING_THRESHOLD = 5;
    /**
     * Paging state: mPageSize rows are asked for per request. A value of -1 in totalPageCount and
     * totalDataSize means no response has been seen yet, and loadData treats that as permission to
     * fetch. mCurrentPageIndex holds the last page requested, not the last page received.
     */
    private int mPageSize = 30,
            mCurrentPageIndex, totalPageCount = -1, totalDataSize = -1,
            mCurrentDataSize = -1;

    public static final String KEY_GOLD_EXCHANGE_HISTORY_OBJECT = "key_gold_exchange_history_object";

    TextView titleTextView;
    View mainLayout;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    GoldExchangeHistoryAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True from the moment a page request starts until its response or failure is handled; the
     * scroll listener checks it so repeated onScrolled calls at the bottom do not fire extra
     * requests.
     */
    boolean isLoading;
    ProgressBar mProgressBar;
    /**
     * Every row received so far, in page order; null until the first successful page, and the
     * scroll listener does nothing while it is null.
     */
    public ArrayList<GoldExchangeListObject> historyObjs;

    /**
     * Opens this screen, putting item into the Intent as a String extra under
     * KEY_GOLD_EXCHANGE_HISTORY_OBJECT.
     */
    public static void start(Activity activity, String item) {
        Intent intent = new Intent(activity, GoldExchangeHistoryActivity.class);
        intent.putExtra(KEY_GOLD_EXCHANGE_HISTORY_OBJECT, item);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
        initContentView();
        // Resetting to 0 and pre-incrementing means the first request is for page 1 and
        // mCurrentPageIndex is left at 1.
        if (historyObjs == null) {
            mCurrentPageIndex = 0;
            loadData(++mCurrentPageIndex);
        }
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        titleTextView = mToolbar.findViewById(R.id.text_toolbar_title);
        titleTextView.setText(getString(R.string.gold_exchange_list_text_title));

        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationContentDescription(R.string.navi_button_back);
        mToolbar.setNavigationOnClickListener(DebounceClick.wrap(v -> {
            Flow.goBack(this);
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }));
    }

    @Override
    protected void setActivityToParent() {
        myChildActivity = this;
    }

    private void initContentView() {
        // Clears whatever is already in contentLayout; mainLayout is inflated with attachToRoot
        // false and only added at the end, after its views are wired.
        contentLayout.removeAllViews();
        mainLayout = LayoutInflater.from(this).inflate(R.layout.activity_gold_exchange_list, contentLayout, false);
        recyclerView = mainLayout.findViewById(R.id.list_recycler);
        adapter = new GoldExchangeHistoryAdapter(this, this);
        recyclerView.setAdapter(adapter);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        swipeRefreshLayout = mainLayout.findViewById(R.id.list_swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the counters to -1 makes loadData's first-load test pass even if every
                // page was already read, and page 1 then replaces historyObjs instead of appending
                // to it.
                mCurrentPageIndex = 0;
                totalPageCount = -1;
                totalDataSize = -1;
                mCurrentDataSize = -1;
                loadData(++mCurrentPageIndex);
            }
        });
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Load the next page once the last item is fully visible
                if (!isLoading && historyObjs != null && layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == historyObjs.size() - 1) {
                    isLoading = true;
                    // The page index is advanced before the call; loadData puts it back if the
                    // request cannot be sent or fails.
                    loadData(++mCurrentPageIndex);
                }
            }
        });

        mProgressBar = findViewById(R.id.progress_setting);
        contentLayout.addView(mainLayout);
    }

    /**
     * Requests one page of history. Without a network it rolls mCurrentPageIndex back and shows a
     * dialog. Otherwise it decides from the paging state whether another page exists and, if so,
     * posts the request with the user's token and member ID from MainApplication.
     */
    private void loadData(int pageIndex) {
        if (ApiUtil.checkNetWorkIsConnected(this)) {
            // && binds tighter than ||, so this reads: first load, or (more rows exist and the
            // page is in range). Example: Total 65, PageCount 3, 30 rows per page. After page 2,
            // mCurrentDataSize is 60 and page 3 is allowed; after page 3 it is 65, 65 < 65 fails
            // and no request is sent.
            boolean isGo = (totalDataSize == -1 && totalPageCount == -1) || (mCurrentDataSize < totalDataSize) && (pageIndex <= totalPageCount);
            if (isGo) {
                setIsLoading(true);
                MainApplication mainApplication = MainApplication.getInstance();
                ApiUtil au = new ApiUtil(this);
                au.sentApi54_GoldExchangeList(mainApplication.userInfo.token, mainApplication.userInfo.memberID, pageIndex, mPageSize, new PostFormProxy() {
                    @Override
                    public void PostSuccess(String responseBody) {
                        Log.d(TAG, "sentApi54_GoldExchangeList 連線完成:" + responseBody);
                        ResultObject result = new ResultObject(responseBody);
                        if (result.isSuccess()) {
                            Api54_GoldExchangeListResult res = au.resultApi54_GoldExchangeList(result.getMessageJsonObject());
                            // Totals are stored even when they are zero; with PageCount 0,
                            // pageIndex <= 0 is false for any later page, so the test above
                            // refuses further requests until a refresh resets the counters.
                            totalPageCount = res.PageCount;
                            totalDataSize = res.Total;
                            if (res.PageCount > 0 && res.Total > 0) {
                                // Page 1 takes the server's list as historyObjs itself; later
                                // pages append to it.
                                if (pageIndex == 1) {
                                    historyObjs = res.Data;
                                    adapter.addAll(historyObjs, true);
                                } else {
                                    historyObjs.addAll(res.Data);
                                    // The whole accumulated list is passed with clear set, so the
                                    // adapter rebuilds its own list from historyObjs each time
                                    // rather than appending only the new page.
                                    adapter.addAll(historyObjs, true); //附加清單
                                }
                                if (historyObjs != null && totalDataSize > 0) {
                                    // Count of rows received so far, compared with totalDataSize
                                    // in the next call's test.
                                    mCurrentDataSize = historyObjs.size();
                                }
                            }
                        } else {
                            Log.d(TAG, "sentApi54_GoldExchangeList 失敗: " + result.getMessage() + "Code: " + result.getCode());
                            // A failed result shows an error dialog built from the server message
                            // and code; both callback error dialogs append the same '.54' suffix.
                            String errorMsg = DialogUtils.createErrorCodeMessage(GoldExchangeHistoryActivity.this, result.getMessage(), result.getCode());
                            DialogUtils.showErrorCofirmMessage(GoldExchangeHistoryActivity.this, errorMsg + ".54");
                        }
                        // Runs after success and server-side failure alike, so the spinner stops
                        // and scrolling can trigger the next page.
                        setIsLoading(false);
                    }

                    @Override
                    public void PostFailed(Exception error) {
                        // Rolling back to the previous page means the next bottom scroll asks for
                        // this same page again.
                        mCurrentPageIndex = pageIndex - 1;
                        setIsLoading(false);
                        Log.d(TAG, "sentApi54_GoldExchangeList 失敗2");
                        DialogUtils.showErrorCofirmMessage(GoldExchangeHistoryActivity.this, error.getMessage() + ".54");
                    }
                });
            } else {
                // No page is left to fetch, so only the loading flag and spinner are cleared.
                setIsLoading(false);
            }
        } else {
            Log.d(TAG, "sentApi54_GoldExchangeList 失敗3");
            // Same rollback as PostFailed, so the page is retried on a later scroll or refresh.
            mCurrentPageIndex = pageIndex - 1;
            setIsLoading(false);
            DialogUtils.showNoNetworkConfirmDialog(GoldExchangeHistoryActivity.this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Keeps isLoading and the SwipeRefreshLayout spinner in step, so the spinner also shows during
     * scroll-triggered page loads.
     */
    private void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
        swipeRefreshLayout.setRefreshing(isLoading);
    }

    @Override
    protected String getUmengTag() {
        return "提現明細";
    }

    @Override
    public void onItemClick(GoldExchangeListObject item) {
    }

}
