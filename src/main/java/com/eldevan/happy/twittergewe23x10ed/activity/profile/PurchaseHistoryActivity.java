/*
 * Lists the user's purchase history in pages of 30, fetched with request 42 into a RecyclerView.
 * Paging state is held in mCurrentPageIndex plus the total page count, total record count and
 * loaded record count taken from the server, and loadData reads these to decide whether another
 * page exists. onCreate loads page 1, pull-to-refresh resets every counter and loads page 1 again,
 * and scrolling until the last loaded row is fully visible loads the next page. Each page is
 * appended to historyObjs and the whole list is passed to the adapter, and a failure steps the
 * page index back so the same page is requested next time.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.profile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api42_GetPayPlanListResult;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnItemClickListener;
import com.eldevan.happy.twittergewe23x10ed.shared.object.PurchaseHistoryObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;

import java.util.ArrayList;

public class PurchaseHistoryActivity extends BaseNaviBarActivity implements OnItemClickListener<PurchaseHistoryObject> {
    private static final String TAG = "PurchaseHistoryActivity";

    public static final String KEY_PURCHASE_HISTORY_MEMBER_ID = "key_purchase_history_member_id";

    public static void start(Activity parent, String memberID){
        Intent intent = new Intent(parent, PurchaseHistoryActivity.class);
        intent.putExtra(KEY_PURCHASE_HISTORY_MEMBER_ID, memberID);
        parent.startActivity(intent);
    }

    private static final int LOADING_THRESHOLD = 5;
    ProgressBar mProgressBar;
    boolean isLoading;
    /**
     * Last page requested. It is incremented before each loadData call and decremented when a
     * request fails or cannot be sent.
     */
    private int mCurrentPageIndex;
    private int mPageSize = 30;
    /**
     * A value of -1 means nothing has been received yet, which lets loadData request the first
     * page unconditionally.
     */
    private int totalPageCount = -1;
    private int totalDataSize = -1;
    /**
     * Number of records loaded so far, updated after each successful page that has data.
     */
    private int mCurrentDataSize = -1;

    /**
     * Records gathered across all loaded pages. It stays null until the first successful page with
     * data, and while null the scroll listener never triggers paging.
     */
    public ArrayList<PurchaseHistoryObject> historyObjs;

    PurhaseHistoryAdapter adapter;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView titleTextView;
    View mainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
        initContentView();

        // Loads page 1 only when the list is empty; the index starts at 0 and is pre-incremented
        // to 1.
        if(historyObjs == null){
            mCurrentPageIndex = 0;
            loadData(++mCurrentPageIndex);
        }

    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        titleTextView = mToolbar.findViewById(R.id.text_toolbar_title);
        titleTextView.setText(getString(R.string.purchase_history_text_title));

        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationContentDescription(R.string.navi_button_back);
        mToolbar.setNavigationOnClickListener(DebounceClick.wrap((v) -> {
            Flow.goBack(this);
            overridePendingTransition(R.anim.pull_in_left , R.anim.push_out_right);
        }));
    }

    @Override
    protected void setActivityToParent() {
        myChildActivity = this;
    }
    private void initContentView() {
        contentLayout.removeAllViews();
        mainLayout = LayoutInflater.from(this).inflate(R.layout.activity_purchase_history, contentLayout, false);
        recyclerView = mainLayout.findViewById(R.id.list_recycler);
        adapter = new PurhaseHistoryAdapter(this, this);
        recyclerView.setAdapter(adapter);

        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        swipeRefreshLayout = mainLayout.findViewById(R.id.list_swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the counts to -1 makes loadData treat the next request as a first
                // load, so page 1 is fetched even if the old totals said everything was loaded.
                mCurrentPageIndex = 0;
                totalPageCount = -1;
                totalDataSize = -1;
                mCurrentDataSize = -1;
                loadData(++mCurrentPageIndex);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (!isLoading) {
                    // Triggers when the last loaded row is fully visible; for example, with 30
                    // records it fires once position 29 is completely on screen.
                    if (linearLayoutManager != null && historyObjs != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == historyObjs.size() - 1) {
                        // Set before the call so further onScrolled events during the request don't
                        // request yet another page; loadData clears it when offline.
                        isLoading = true;
                        loadData(++mCurrentPageIndex);
                    }
                }
            }
        });
        mProgressBar = findViewById(R.id.progress_setting);

        contentLayout.addView(mainLayout);
    }

    private void loadData(int currentPageIndex){
        if(ApiUtil.checkNetWorkIsConnected(this)){
            // Example with Total 45 and PageCount 2: the first call passes on the -1 values. After
            // page 1 the loaded count is 30, so page 2 passes (30 < 45 and 2 <= 2). After page 2
            // the count is 45, so page 3 fails the check and the method returns without sending a
            // request.
            boolean needLoading = (totalDataSize == -1 && totalPageCount == -1)||(mCurrentDataSize < totalDataSize && currentPageIndex <= totalPageCount);
            if(needLoading == false) return;

            setIsLoading(true);
            MainApplication app = MainApplication.getInstance();
            ApiUtil au = new ApiUtil(this);

            au.sentApi42_GetPayPlanList(app.userInfo.token, app.userInfo.memberID, currentPageIndex, mPageSize, new PostFormProxy() {
                @Override
                public void PostSuccess(String response) {
                    Log.d(TAG, "sentApi42_GetPayPlanList 連線完成:" + response);
                    ResultObject resultObject = new ResultObject(response);
                    if (resultObject.isSuccess()) {
                        Api42_GetPayPlanListResult api42Result = au.resultApi42_GetPayPlanList(resultObject.getMessageJsonObject());
                        // The totals are stored from every successful response, even one with no
                        // data, so the next needLoading check uses them.
                        totalPageCount = api42Result.PageCount;
                        totalDataSize = api42Result.Total;

                        // With zero pages or zero records, neither the list nor the adapter is
                        // touched.
                        if(api42Result.PageCount > 0 && api42Result.Total > 0){
                            // 取分頁資料
                            if (currentPageIndex == 1) {
                                // Page 1 replaces the list, which is how a refresh discards
                                // earlier pages.
                                historyObjs = api42Result.Data;
                                adapter.addAll(historyObjs, true);
                            } else {
                                // Later pages are appended to the existing list, and the full
                                // gathered list, not just the new page, goes to the adapter.
                                historyObjs.addAll(api42Result.Data);
                                adapter.addAll(historyObjs, true);
                            }
                            if (historyObjs != null && totalDataSize > 0) {
                                mCurrentDataSize = historyObjs.size();
                            }
                        }
                    }
                    else {
                        // Stepping the index back makes the next scroll retry this page. For
                        // example, a failed page 3 leaves the index at 2, and the next trigger
                        // asks for page 3 again.
                        mCurrentPageIndex = currentPageIndex - 1;
                        Log.d(TAG, "sentApi42_GetPayPlanList 失敗");
                        String message = DialogUtils.createErrorCodeMessage(PurchaseHistoryActivity.this, resultObject.getMessage(), resultObject.getCode());
                        DialogUtils.showErrorCofirmMessage(PurchaseHistoryActivity.this, message + ".42");
                    }
                    // Runs after both branches, so the refresh indicator stops and scroll paging
                    // is re-enabled whether or not the server accepted the request.
                    setIsLoading(false);
                }

                @Override
                public void PostFailed(Exception e) {
                    // A transport failure rolls the index back in the same way as a server error.
                    mCurrentPageIndex = currentPageIndex - 1;
                    setIsLoading(false);
                    Log.d(TAG, "sentApi42_GetPayPlanList 失敗2");
                    DialogUtils.showErrorCofirmMessage(PurchaseHistoryActivity.this, e.getMessage() + ".42");
                }
            });
        }
        else{
            Log.d(TAG, "sentApi42_GetPayPlanList 失敗3");
            // No request is sent while offline. The index is rolled back and loading is cleared so
            // a later scroll or refresh can try again.
            mCurrentPageIndex = currentPageIndex - 1;
            setIsLoading(false);
            DialogUtils.showNoNetworkConfirmDialog(this,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    private void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
        // Loading is shown with the swipe refresh indicator, including during page loads started
        // by scrolling.
        swipeRefreshLayout.setRefreshing(isLoading);
    }

    @Override
    public void onItemClick(PurchaseHistoryObject purchaseHistoryObject) {
        
    }
    @Override
    protected String getUmengTag() {
        return "消費記錄";
    }
}
