/*
 * Shows a two-column grid of films for one VIP info entry taken from the Intent, fetching them
 * page by page through API 78 and extending the list as the user scrolls down. onCreate reads the
 * entry and item type, builds a SwipeRefreshLayout holding a RecyclerView, then requests page 1.
 * The scroll listener and pull-to-refresh both call loadMovies, which uses the stored page and
 * item totals to decide whether another request is needed. The success callback records the page
 * and totals and pushes the accumulated list to the adapter. Every outcome clears the loading flag
 * that gates further scroll loads, and taps open a paged viewer or a detail screen depending on
 * itemType.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.home.find;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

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
import com.eldevan.happy.twittergewe23x10ed.shared.object.VipInfoListObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;
import com.eldevan.happy.twittergewe23x10ed.utils.ScreenInfoUtil;

import java.util.ArrayList;
import java.util.Objects;

public class VipGridMovieListActivity extends BaseNaviBarActivity implements VipFilmListAdapter.OnFindFilmListAdapterListener{

    private static final String TAG = "VipGridMovieListActivity";
    public static final String KEY_GRID_MOVIE_LIST_VIPINFO_OBJECT = "key_grid_movie_list_vipinfo_object";
    public static final String KEY_GRID_MOVIE_LIST_ITEM_TYPE = "key_grid_movie_list_item_type";

    /**
     * How many items from the end of the list the user may scroll to before the next page is
     * requested.
     */
    private static final int LOADING_THRESHOLD = 5;

    TextView titleTextView;

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;

    VipFilmListAdapter adapter;

    private VipInfoListObject mObject;
    int itemType;
    /**
     * Null until the first successful response; page 1 replaces it and later pages are appended to
     * it.
     */
    public ArrayList<FilmObject> typeFilms;

    private boolean mLoadingMovie;
    /**
     * Index of the last page that loaded successfully; it only advances in the success callback.
     */
    private int mCurrentPageIndex;
    private int mPageSize = 15;
    private int mColumnCount = 2;

    /**
     * A value of -1 means unknown; when both totals are -1, loadMovies treats the list as never
     * loaded.
     */
    private int totalDataSize = -1;
    private int totalPageCount = -1;
    private int mCurrentDataSize = -1;


    public static void start(Activity activity,VipInfoListObject vipInfoObj,int itemType) {
        Intent intent = new Intent(activity, VipGridMovieListActivity.class);
        intent.putExtra(KEY_GRID_MOVIE_LIST_VIPINFO_OBJECT,vipInfoObj);
        intent.putExtra(KEY_GRID_MOVIE_LIST_ITEM_TYPE,itemType);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The entry must be Parcelable, since it is read back with getParcelableExtra and also
        // saved in onSaveInstanceState.
        mObject = getIntent().getParcelableExtra(VipGridMovieListActivity.KEY_GRID_MOVIE_LIST_VIPINFO_OBJECT);
        itemType = getIntent().getIntExtra(KEY_GRID_MOVIE_LIST_ITEM_TYPE,0);
        // Values above 1 are clamped to 1, so in onFilmClick only 0 opens the paged viewer and
        // every other value opens the detail screen.
        if (itemType > 1){
            itemType = 1;
        }

        if (mObject == null) {
            // Data loss!!
            if (savedInstanceState != null) {
                // Restores the entry saved by onSaveInstanceState when the Intent no longer
                // carries it.
                mObject = savedInstanceState.getParcelable(KEY_GRID_MOVIE_LIST_VIPINFO_OBJECT);
                if (mObject == null) {
                    // the vip info object is missing, go back to the main screen
                    Flow.redirectTo(this, MainActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    return;
                }
            }
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mPageSize = 15;
        }

        initToolbar();

        initContentView();

        if (typeFilms == null){
            // The pre-increment below makes the first request page 1.
            mCurrentPageIndex = 0;
            loadMovies(++mCurrentPageIndex);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mObject != null) {
            outState.putParcelable(KEY_GRID_MOVIE_LIST_VIPINFO_OBJECT, mObject);
        }
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        if (mObject != null) {
            titleTextView = mToolbar.findViewById(R.id.text_toolbar_title);
            titleTextView.setText(mObject.InfoTitle);
        }
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationContentDescription(R.string.navi_button_back);
        mToolbar.setNavigationOnClickListener(DebounceClick.wrap(v -> {
            Flow.goBack(VipGridMovieListActivity.this);
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }));
    }

    @Override
    protected String getUmengTag() {
        return "會員專區:" + mObject.InfoTitle;
    }

    @Override
    protected void setActivityToParent() {
        super.myChildActivity = this;
    }

    private void initContentView(){
        // Replaces whatever the base activity put in contentLayout with a layout built in code.
        contentLayout.removeAllViews();
        contentLayout.setBackgroundColor(Color.BLACK);

        swipeRefreshLayout = new SwipeRefreshLayout(this);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,ConstraintLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(ScreenInfoUtil.dp2pxTruncated(this,15),ScreenInfoUtil.dp2pxTruncated(this,10),ScreenInfoUtil.dp2pxTruncated(this,15),ScreenInfoUtil.dp2pxTruncated(this,10));
        swipeRefreshLayout.setLayoutParams(params);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting all counters to -1 sends loadMovies down the never-loaded branch, so
                // page 1 is fetched again and replaces typeFilms.
                mCurrentPageIndex = 0;
                totalPageCount = -1;
                totalDataSize = -1;
                mCurrentDataSize = -1;
                loadMovies(++mCurrentPageIndex);
            }
        });
        contentLayout.addView(swipeRefreshLayout);

        recyclerView = new RecyclerView(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, mColumnCount, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.addItemDecoration(new VerticalItemDecoration(10,10,mColumnCount,this));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                int visibleItemCount = recyclerView.getChildCount();
                Objects.requireNonNull(layoutManager);
                int totalItemCount = layoutManager.getItemCount();
                int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                if (dy > 0 && !mLoadingMovie && ApiUtil.checkNetWorkIsConnected(VipGridMovieListActivity.this)) {
                    // For example, with 30 items, 8 visible children and the first visible item at
                    // position 17, 30 - 8 = 22 is at most 17 + 5 = 22, so the next page is
                    // requested. The flag is set first so further scroll events do not send
                    // duplicate requests until setIsLoading(false) runs.
                    if ((totalItemCount - visibleItemCount) <= (pastVisibleItems + getLoadMoreThreshold())) {
                        mLoadingMovie = true;
                        // Because mCurrentPageIndex only changes on success, a page that failed is
                        // requested again on the next qualifying scroll.
                        loadMovies(mCurrentPageIndex + 1);
                    }
                }
            }
        });

        adapter = new VipFilmListAdapter(this,itemType);
        adapter.addOnFindFilmListAdapterListener(this);
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.addView(recyclerView);
    }

    private void loadMovies(int pageIndex) {
        if (ApiUtil.checkNetWorkIsConnected(VipGridMovieListActivity.this)) {
            boolean needLoadMovieSync;
            // For example, with totalDataSize 40, totalPageCount 3, mCurrentDataSize 30 and
            // pageIndex 3, both 30 < 40 and 3 <= 3 hold, so a request is sent. After that page
            // brings the size to 40, later calls skip the request.
            if ((totalDataSize == -1 && totalPageCount == -1) ||  // have never loaded movie data or user click reset data
                    ((mCurrentDataSize < totalDataSize) && pageIndex <= totalPageCount))  // Need loadMoreItem
            {
                needLoadMovieSync = true;
            } else {
                needLoadMovieSync = false;
            }

            if (needLoadMovieSync) {
                MainApplication mainApplication = MainApplication.getInstance();
                ApiUtil apiUtil = new ApiUtil(this);
                // Sends the page index, the page size, the logged-in member ID and the entry's
                // MoreID.
                apiUtil.sentApi78_GetVipListByID(pageIndex, mPageSize,mainApplication.userInfo.memberID,mObject.MoreID, new PostFormProxy() {
                    @Override
                    public void PostSuccess(String messageBody) {
                        Log.d(TAG, "sentApi78_GetVipListByID 連線完成:" + messageBody);

                        ResultObject resultObj = new ResultObject(messageBody);
                        if (resultObj.isSuccess()) {
                            mCurrentPageIndex = pageIndex;
                            Api78_GetVipListByIDResult result = apiUtil.resultApi78_GetVipListByID(resultObj.getMessageJsonObject());

                            totalPageCount = result.PageCount;
                            totalDataSize = result.Total;
                            // When the page count or total is zero, the totals are still stored
                            // but the list and adapter are left unchanged.
                            if (result.PageCount>0 && result.Total>0){
                                if (pageIndex == 1) {
                                    typeFilms = result.Films;
                                    // The adapter always receives the whole accumulated list, not
                                    // just the newly fetched page.
                                    adapter.addAll(typeFilms,true);
                                } else {
                                    typeFilms.addAll(result.Films);
                                    adapter.addAll(typeFilms,true);
                                }

                                if (typeFilms != null && totalDataSize > 0) {
                                    // This count of accumulated films is what loadMovies compares
                                    // against totalDataSize.
                                    mCurrentDataSize = typeFilms.size();
                                }
                            }


                        } else {
                            Log.d(TAG, "sentApi78_GetVipListByID 失敗");
                            String messageContent = DialogUtils.createErrorCodeMessage(VipGridMovieListActivity.this, resultObj.getMessage(), resultObj.getCode());
                            // The ".78" suffix tags the error message with the API number.
                            DialogUtils.showErrorCofirmMessage(VipGridMovieListActivity.this, messageContent + ".78");
                        }

                        // Reached for both successful and unsuccessful responses, so the spinner
                        // and loading flag are cleared either way.
                        setIsLoading(false);
                    }

                    @Override
                    public void PostFailed(Exception exception) {
                        Log.d(TAG, "sentApi78_GetVipListByID 失敗2");
                        setIsLoading(false);

                        DialogUtils.showErrorCofirmMessage(VipGridMovieListActivity.this, exception.getMessage() + ".78");
                        setIsLoading(false);
                    }
                });
            }else{
                // *** 'mCurrentDataSize >= totalDataSize' as current movie size is already equal or bigger than total movie data size, so don't need to resend
                setIsLoading(false);
            }
        } else {
            Log.d(TAG, "sentApi78_GetVipListByID 失敗3");
            // With no network, no request is sent; loading is cleared and a dialog is shown that
            // only dismisses itself.
            setIsLoading(false);
            DialogUtils.showNoNetworkConfirmDialog(VipGridMovieListActivity.this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Drives the refresh spinner and the mLoadingMovie flag.
     */
    private void setIsLoading(boolean isLoading) {
        mLoadingMovie = isLoading;
        swipeRefreshLayout.setRefreshing(isLoading);
    }

    /**
     * Protected so that a subclass can change how early the next page is requested.
     */
    protected int getLoadMoreThreshold() {
        return LOADING_THRESHOLD;
    }

    @Override
    public void onFilmClick(FilmObject object, int position) {
        if (itemType ==0){
            // Opens the paged viewer over the whole typeFilms list, starting at the tapped
            // position.
            FindOnePageFilmsActivity.start(this,typeFilms,position,false,1,false);
        }else{
            // Opens the detail screen by FilmID with a slide-in animation.
            VipFilmContentActivity.start(this, object.FilmID);
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        }
    }

    @Override
    public void onUserClick(FilmObject object, int position) {
        // Opens the profile of the film's MemberID, passed under the key "key_user_profile".
        Flow.navigateTo(VipGridMovieListActivity.this, UserProfileActivity.class, Flow.single("key_user_profile", object.MemberID));
    }
}
