/*
 * Shows a member's paged focus list with pull-to-refresh and load-on-scroll. onCreate gets the
 * member id from the intent or from saved state, builds the toolbar and RecyclerView, and requests
 * page 1 from API 51. Reaching the last fully visible row asks for the next page, and a refresh
 * resets all counters and asks for page 1 again. loadData compares the loaded count and page index
 * with the totals from the last reply to decide whether to send a request. Failures step
 * mCurrentPageIndex back so the same page is asked for next time. The isLoading flag, shown by the
 * refresh spinner, stops scroll loads from overlapping.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.profile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.eldevan.happy.twittergewe23x10ed.activity.main.MainActivity;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api51_GetMyFocusResult;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnItemClickListener;
import com.eldevan.happy.twittergewe23x10ed.shared.object.FocuseListObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;

import java.util.ArrayList;

/**
 * Description： 關注列表
 */
public class FocusListActivity extends BaseNaviBarActivity implements OnItemClickListener<FocuseListObject> {

    private static final String TAG = FocusListActivity.class.getSimpleName(); // 類別標籤

    /**
     * Used both as the intent extra key and as the saved-state key, so a recreated screen can
     * recover the id.
     */
    public static final String KEY_FOCUSE_LIST_MEMBER_ID = "key_focuse_list_member_id";

    // 翻頁臨界值
    private static final int LOADING_THRESHOLD = 5;

    View mainLayout; // xml layout

    TextView titleTextView;

    RecyclerView recyclerView; // 關注列表

    FocusListAdapter adapter;
    /**
     * Holds every row loaded so far across pages. It stays null until the first successful reply,
     * and the scroll listener ignores scrolling while it is null.
     */
    public ArrayList<FocuseListObject> focusObjs;

    LinearLayoutManager linearLayoutManager; // 關注列表 Layout Manager

    ProgressBar mProgressBar; // 讀取畫面

    SwipeRefreshLayout swipeRefreshLayout; // 下拉刷新元件

    private int mCurrentPageIndex;
    /**
     * -1 means no reply has arrived yet; loadData treats both totals being -1 as "always request".
     */
    private int totalPageCount = -1;
    private int totalDataSize = -1;
    private int mCurrentDataSize = -1;

    boolean isLoading; // 是否讀取中

    String userMemberID;

    /**
     * 啟動Activity
     *
     * @param activity
     */
    public static void start(Activity activity, String memberID) {
        Intent intent = new Intent(activity, FocusListActivity.class);
        intent.putExtra(KEY_FOCUSE_LIST_MEMBER_ID, memberID);
       activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent is tried first and the saved bundle second. The redirect to MainActivity
        // happens only when a saved bundle exists and is also empty. With no extra and no bundle,
        // the request still goes out with the empty id.
        userMemberID = getIntent().getStringExtra(KEY_FOCUSE_LIST_MEMBER_ID);
        if (TextUtils.isEmpty(userMemberID)) {
            if (savedInstanceState != null) { // 若已經有存檔資料，就用存檔資料
                userMemberID = savedInstanceState.getString(KEY_FOCUSE_LIST_MEMBER_ID);
                if (TextUtils.isEmpty(userMemberID)) {
                    Flow.redirectTo(this, MainActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            }
        }

        initToolbar(); // 初始化 Toolbar

        initContentView(); // 初始化畫面

        if (focusObjs == null) {
            mCurrentPageIndex = 0;
            // Pre-increment turns 0 into 1, so mCurrentPageIndex always holds the page number last
            // requested.
            loadData(++mCurrentPageIndex); // 取得資料(第一頁)
        }
    } // onCreate

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreation without the intent extra can still use the same member.
        if (userMemberID != null) {
            outState.putString(KEY_FOCUSE_LIST_MEMBER_ID, userMemberID);
        }
    }

    /**
     * 初始化 Toolbar
     */
    @Override
    public void initToolbar() {
        super.initToolbar();

        // 設定標題
        titleTextView = mToolbar.findViewById(R.id.text_toolbar_title);
        titleTextView.setText(getString(R.string.focus_list_text_title));

        // 回上一頁
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationContentDescription(R.string.navi_button_back);
        mToolbar.setNavigationOnClickListener(DebounceClick.wrap(view -> {
            Flow.goBack(this);
            // Intent跳轉動畫
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }));
    } // initToolbar

    /**
     * 設定此 Activity 為目前 Activity
     */
    @Override
    protected void setActivityToParent() {
        myChildActivity = this;
    }

    /**
     * 初始化畫面
     */
    private void initContentView() {
        contentLayout.removeAllViews();
        // Inflated without attaching; it is added to contentLayout only at the end of this method.
        mainLayout = LayoutInflater.from(this).inflate( R.layout.activity_focus_list, contentLayout, false);

        recyclerView = mainLayout.findViewById(R.id.focus_list_recycler);
        adapter = new FocusListAdapter(this, this);
        recyclerView.setAdapter(adapter);
        linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // 下拉刷新
        swipeRefreshLayout = mainLayout.findViewById(R.id.focus_list_swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 如果 swipeRefreshLayout 正常完成刷新動畫會自動消失
                // 初始化頁面和資料
                mCurrentPageIndex = 0;
                // Resetting the totals to -1 makes loadData's first condition true, so page 1 is
                // always requested on refresh, whatever the previous totals were.
                totalPageCount = -1;
                totalDataSize = -1;
                mCurrentDataSize = -1;
                loadData(++mCurrentPageIndex);
            }
        });


        // 滑動到底部,無限滾動API接取
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // No load starts while a request is in flight or before the first page has
                // arrived.
                if (!isLoading && mLayoutManager != null && focusObjs != null) {
                    int lastCompletelyVisiblePos = mLayoutManager.findLastCompletelyVisibleItemPosition();
                    // 判斷是否已完整顯示最後一筆,即觸發資料接取
                    if (lastCompletelyVisiblePos == (focusObjs.size() - 1) ) { // 巳到最後一筆
                        // Set at once so that later onScrolled calls in the same gesture do not
                        // send another request before loadData sets the spinner.
                        isLoading = true;
                        loadData(++mCurrentPageIndex);
                    }
                }
            } // onScrolled
        });

        // 讀取畫面
        mProgressBar = findViewById(R.id.progress_focus);
        contentLayout.addView(mainLayout);

    } // initContentView

    /**
     * 取得資料(關注列表)
     */
    private void loadData(int pageIndex) {

        // 是否還需要讀取更多資料
        boolean needMoreData = false;

        if (ApiUtil.checkNetWorkIsConnected(this)) {

            // Example: after page 1 returns Total 45 and PageCount 3 with 20 rows, 20 < 45 and
            // page 2 <= 3, so page 2 loads. Once 45 rows are held, 45 < 45 fails and no request is
            // sent.
            if ((totalDataSize == -1 && totalPageCount == -1) || (mCurrentDataSize < totalDataSize && pageIndex <= totalPageCount)) {
                needMoreData = true;
            }

            // When no request is needed, nothing here resets isLoading or mCurrentPageIndex, so
            // after a scroll trigger no further scroll load happens until a refresh.
            if (needMoreData) {
                setIsLoading(true);
                MainApplication app = MainApplication.getInstance();
                ApiUtil au = new ApiUtil(this);
                au.sentApi51_GetMyFocus(app.userInfo.token, userMemberID, pageIndex, new PostFormProxy() {

                    @Override
                    public void PostSuccess(String result) {
                        Log.d(TAG, "sentApi51_GetMyFocus 連線完成:" + result);
                        ResultObject resultObject = new ResultObject(result);
                        if (resultObject.isSuccess()) {
                            Api51_GetMyFocusResult api51_getMyFocusResult = au.resultApi51_GetMyFocus(resultObject.getMessageJsonObject());
                            // The totals are overwritten by every successful reply, so the
                            // decision in the next loadData uses the latest server counts.
                            totalPageCount = api51_getMyFocusResult.PageCount;
                            totalDataSize = api51_getMyFocusResult.Total;
                            // A zero page count or zero total empties the list on page 1 and
                            // leaves it untouched on later pages.
                            if (api51_getMyFocusResult.PageCount > 0 && api51_getMyFocusResult.Total > 0) {
                                if (pageIndex == 1) {
                                    // Page 1 replaces the list reference with the reply's Data,
                                    // and later pages append to it. Either way the whole list goes
                                    // to the adapter with clear set to true, so the adapter's copy
                                    // mirrors focusObjs.
                                    focusObjs = api51_getMyFocusResult.Data;
                                    adapter.addAll(focusObjs, true);
                                } else {
                                    focusObjs.addAll(api51_getMyFocusResult.Data);
                                    adapter.addAll(focusObjs, true);
                                }

                                if (focusObjs != null && totalDataSize > 0) {
                                    // The loaded count that loadData compares against
                                    // totalDataSize.
                                    mCurrentDataSize = focusObjs.size();
                                }
                            } else if (pageIndex == 1) {
                                focusObjs = new ArrayList<>();
                                adapter.addAll(focusObjs, true);
                                mCurrentDataSize = 0;
                            }

                        } else {
                            // Stepping back one page means the next scroll or retry asks for this
                            // same page again.
                            mCurrentPageIndex = pageIndex - 1;
                            Log.d(TAG, "sentApi51_GetMyFocus 失敗");
                            final String errorMessage = DialogUtils.createErrorCodeMessage(FocusListActivity.this, resultObject.getMessage(), resultObject.getCode());
                            DialogUtils.showErrorCofirmMessage(
                                    FocusListActivity.this,
                                    errorMessage + ".51"
                            );
                        }
                        setIsLoading(false);
                    }

                    @Override
                    public void PostFailed(Exception e) {
                        // The same rollback as for a server error, so a transport failure also
                        // leads to a retry of this page.
                        mCurrentPageIndex = pageIndex - 1;
                        setIsLoading(false);
                        Log.d(TAG, "sentApi51_GetMyFocus 失敗2");
                        DialogUtils.showErrorCofirmMessage(
                                FocusListActivity.this,
                                e.getMessage() + ".51"
                        );
                    }
                });
            }
        } else {
            Log.d(TAG, "sentApi51_GetMyFocus 失敗3");
            mCurrentPageIndex = pageIndex - 1;
            // Also stops a refresh spinner started by a pull and clears the flag set by the scroll
            // listener.
            setIsLoading(false);
            DialogUtils.showNoNetworkConfirmDialog(this, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
        }
    }

    private void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
        // The refresh spinner is the only loading indicator for every page load, not just for
        // pulls.
        swipeRefreshLayout.setRefreshing(isLoading);
    }

    @Override
    public void onItemClick(FocuseListObject item) {
        // Opens the tapped member's profile, passing MemberID under the "key_user_profile" key.
        Flow.navigateTo(this, UserProfileActivity.class, Flow.single("key_user_profile", item.MemberID));
    }

    @Override
    protected String getUmengTag() {
        return "關注列表";
    }
} // FocusListActivity
