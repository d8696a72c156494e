/*
 * Shows a two-column, paged grid of films for one tag or one hotspot, chosen by an IdNameObject
 * and a page-type string from the intent. onCreate resolves both, falling back to saved state or
 * redirecting to MainActivity, then builds the toolbar and the swipe-refresh grid and loads page
 * 1. loadMovies calls the tag-list or hotspot-list API by pageType and keeps shared paging state.
 * That state is the current page index, the server's page count and item total, and typeFilms,
 * which gathers every loaded film. Scrolling near the end loads the next page; pulling to refresh
 * resets that state and reloads page 1.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.home.find;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.eldevan.happy.twittergewe23x10ed.service.result.Api16_GetHotspotListResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api23_GetClassEzListResult;
import com.eldevan.happy.twittergewe23x10ed.shared.VerticalItemDecoration;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.object.FilmObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.IdNameObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;
import com.eldevan.happy.twittergewe23x10ed.utils.ScreenInfoUtil;

import java.util.ArrayList;
import java.util.Objects;

public class FindGridMovieListActivity extends BaseNaviBarActivity
        implements FindFilmListAdapter.OnFindFilmListAdapterListener {
    private static final String TAG = FindGridMovieListActivity.class.getSimpleName();
    public static final String KEY_GRID_MOVIE_LIST_IDNAME_OBJECT  = "key_grid_movie_list_idname_object";
    public static final String KEY_GRID_MOVIE_LIST_PAGE_TYPE_STRING  = "key_grid_movie_list_page_type";
    public static final String TYPE_TAG_LIST  = "type_tag_list";
    public static final String TYPE_HOTSPOT_LIST  = "type_hotspot_list";
    /**
     * How many items from the end the list can get before the next page is requested; read through
     * getLoadMoreThreshold.
     */
    private static final int LOADING_THRESHOLD = 5;

    private IdNameObject mObject;
    private String pageTypeString;
    /**
     * 0 for the tag list and 1 for the hotspot list; it picks the API in loadMovies and the prefix
     * returned by getUmengTag.
     */
    private int pageType;

    /**
     * True while a request is in flight; the scroll listener checks it so scrolling does not start
     * a second load while one is running.
     */
    private boolean mLoadingMovie;
    private int mPageSize = 40;
    private int mColumnCount = 2;
    private int mCurrentPageIndex;
    /**
     * -1 means the server totals are not known yet; loadMovies always allows a load in that state,
     * and a refresh puts all three back to -1.
     */
    private int totalDataSize = -1;
    private int totalPageCount = -1;
    private int mCurrentDataSize = -1;

    TextView titleTextView;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    FindFilmListAdapter adapter;
    /**
     * Every film loaded so far, in page order; null until the first successful page, and passed
     * whole to the next screen when a film is clicked.
     */
    public ArrayList<FilmObject> typeFilms;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        mObject = getIntent().getParcelableExtra(KEY_GRID_MOVIE_LIST_IDNAME_OBJECT);

        pageTypeString = getIntent().getStringExtra(KEY_GRID_MOVIE_LIST_PAGE_TYPE_STRING);

        // A string matching neither type leaves pageType at its default of 0, the tag list.
        if("type_tag_list".equals(pageTypeString))
        {
            pageType =0;
        }
        else if("type_hotspot_list".equals(pageTypeString))
        {

            pageType =1;
        }

        // When the intent has no object but there is saved state, the saved object is used; if
        // that is also null, the screen redirects to MainActivity with NEW_TASK and CLEAR_TOP and
        // stops.
        if(mObject == null) {

            if(savedInstanceState!=null)
            {
                mObject = savedInstanceState.getParcelable(KEY_GRID_MOVIE_LIST_IDNAME_OBJECT);

                if(mObject==null)
                {
                    Flow.redirectTo(this, MainActivity.class,Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    return;
                }
            }
        }

        // Without a page type in the intent, saved state is tried; a missing or empty value
        // redirects to MainActivity the same way.
        if(TextUtils.isEmpty(pageTypeString))
        {
            pageTypeString = savedInstanceState != null
                    ? savedInstanceState.getString(KEY_GRID_MOVIE_LIST_PAGE_TYPE_STRING) : null;
            if(TextUtils.isEmpty(pageTypeString))
            {
                Flow.redirectTo(this, MainActivity.class,Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                return;
            }
            else
            {
                if(pageTypeString.equals("type_tag_list"))
                {
                    pageType =0;
                }
                else if(pageTypeString.equals("type_hotspot_list"))
                {

                    pageType =1;
                }
                if(pageType > 1)
                {
                    Flow.redirectTo(this, MainActivity.class,Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    return;
                }
            }

        }
        // Devices below Lollipop request 20 films per page instead of 40.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mPageSize = 20;
        }

        initToolbar();

        initContentView();

        // typeFilms is a new field here and is never restored, so page 1 is requested: the
        // pre-increment moves mCurrentPageIndex from 0 to 1 before the call.
        if (typeFilms == null) {
            mCurrentPageIndex = 0;
            loadMovies(++mCurrentPageIndex, mObject.ID);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);

        // Only the object is saved; loaded films and paging counters are rebuilt by the fresh
        // page-1 load in onCreate.
        if(mObject!=null)
        {
            outState.putParcelable(KEY_GRID_MOVIE_LIST_IDNAME_OBJECT,mObject);
        }

    }

    @Override
    public void initToolbar(){
        super.initToolbar();

        if (mObject != null) {
            // The title is set only when the object is known; the back button is wired in every
            // case.
            titleTextView = mToolbar.findViewById(R.id.text_toolbar_title);
            titleTextView.setText(mObject.Name);
        }

        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationContentDescription(R.string.navi_button_back);
        // The back click is debounced, and the slide-out animation is applied after goBack.
        mToolbar.setNavigationOnClickListener(DebounceClick.wrap(v -> {
            Flow.goBack(this);
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }));
    }


    @Override
    protected String getUmengTag() {

        // The label is the page type's prefix followed by the object's name, for example "Tag:"
        // plus the tag name for pageType 0.
        return pageType == 0 ? "Tag:" + mObject.Name : "熱點:" + mObject.Name;
    }

    @Override
    protected void setActivityToParent() {
        myChildActivity = this;
    }


    private void initContentView()
    {
        // The base layout's content area is emptied and filled with views built in code: a
        // SwipeRefreshLayout with 15dp side margins wrapping the RecyclerView.
        contentLayout.removeAllViews();
        contentLayout.setBackgroundColor(Color.BLACK);

        swipeRefreshLayout = new SwipeRefreshLayout(this);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(ScreenInfoUtil.dp2pxTruncated(this,15),0,ScreenInfoUtil.dp2pxTruncated(this,15),0);
        swipeRefreshLayout.setLayoutParams(params);
        // Setting all three totals back to -1 makes the first clause of shallLoad pass, and the
        // load restarts at page 1, whose response replaces typeFilms instead of appending to it.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            mCurrentPageIndex = 0;
            totalPageCount = -1;
            totalDataSize = -1;
            mCurrentDataSize = -1;
            loadMovies(++mCurrentPageIndex, mObject.ID);
        });

        contentLayout.addView(swipeRefreshLayout);

        recyclerView = new RecyclerView(this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, mColumnCount, GridLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new VerticalItemDecoration(15, 15, mColumnCount, this));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                GridLayoutManager layoutManager =
                        (GridLayoutManager) recyclerView.getLayoutManager();

                int visibleItemCount = recyclerView.getChildCount();
                Objects.requireNonNull(layoutManager);
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                // Loads only on a downward scroll with no request running, once the items past the
                // visible ones come within the threshold. Example: 40 items, 8 visible children,
                // first visible at 27: 40 - 8 = 32 and 27 + 5 = 32, so page 2 is requested.
                if (dy > 0 && !mLoadingMovie) {
                    if (totalItemCount - visibleItemCount <= firstVisibleItemPosition + getLoadMoreThreshold()) {
                        // The index advances before the call; loadMovies moves it back if that
                        // page fails, so the next scroll asks for the same page again.
                        loadMovies(++mCurrentPageIndex, mObject.ID);
                    }
                }
            }
        });
        adapter = new FindFilmListAdapter(this);
        adapter.addOnFindFilmListAdapterListener(this);
        recyclerView.setAdapter(adapter);
                swipeRefreshLayout.addView(recyclerView);

    }

    /**
     * id is the object's ID, sent as the tag or hotspot key. Every path ends in
     * setIsLoading(false), so the refresh spinner stops on success, server error, request failure,
     * a skipped load or no network.
     */
    private void loadMovies(int pageIndex, final String id) {

        if (ApiUtil.checkNetWorkIsConnected(FindGridMovieListActivity.this)) {
            // A load runs when the totals are still unknown, or when fewer films than the total
            // are loaded and the page is within the page count. Example: Total 95, PageCount 3, 40
            // per page: after two pages 80 < 95 and page 3 <= 3, so it loads; after page 3, 95 is
            // not below 95, so nothing more is requested.
            boolean shallLoad = (totalDataSize == -1 && totalPageCount == -1) || (
                    mCurrentDataSize < totalDataSize && pageIndex <= totalPageCount);

            if(shallLoad) {
                // Only the flag is set here, not the spinner through setIsLoading, so a load
                // started by scrolling shows no refresh indicator.
                mLoadingMovie = true;

                MainApplication myApp = MainApplication.getInstance();

                ApiUtil au = new ApiUtil(FindGridMovieListActivity.this);
                if(pageType==0) {
                    au.sentApi23_GetClassEzList(pageIndex, mPageSize, id,myApp.userInfo.memberID, new PostFormProxy() {
                        @Override
                        public void PostSuccess(String result) {
                            Log.d(TAG,"sentApi23_GetClassEzList 連線完成:"+result);
                            ResultObject resultObject = new ResultObject(result);
                            if(resultObject.isSuccess()) {


                                Api23_GetClassEzListResult api23_getClassEzListResult =
                                        au.resultApi23_GetClassEzList(resultObject.getMessageJsonObject());
                                // The totals are stored even when they are zero; for an empty list
                                // later shallLoad checks then fail, because no page index is <= 0,
                                // until a refresh resets them.
                                totalPageCount = api23_getClassEzListResult.PageCount;
                                totalDataSize = api23_getClassEzListResult.Total;

                                if(api23_getClassEzListResult.PageCount >0 && api23_getClassEzListResult.Total>0)
                                {
                                   // Page 1 takes the response list as typeFilms and later pages
                                   // append to it; either way the adapter is reset with the whole
                                   // accumulated list, not given only the new page.
                                   if(pageIndex == 1) {
                                       typeFilms= api23_getClassEzListResult.Films;
                                       adapter.addAll(typeFilms, true);
                                   } else {
                                       typeFilms.addAll(api23_getClassEzListResult.Films);
                                       adapter.addAll(typeFilms, true);
                                   }


                                   if (typeFilms != null && totalDataSize > 0) {
                                       // This count is what shallLoad compares with totalDataSize
                                       // to decide whether more pages remain.
                                       mCurrentDataSize =  typeFilms.size();
                                    }

                                }

                            }
                            else
                            {
                                Log.d(TAG,"sentApi23_GetClassEzList 失敗");
                                // The index is rolled back only if it still equals this request's
                                // page, so a later change to it is kept and a failed page is asked
                                // for again by the next scroll.
                                if (pageIndex == mCurrentPageIndex) mCurrentPageIndex--;
                                String message = DialogUtils.createErrorCodeMessage(FindGridMovieListActivity.this,resultObject.getMessage(),resultObject.getCode());
                                // The ".23" suffix marks the tag-list API in the error text; the
                                // hotspot branch uses ".16".
                                DialogUtils.showErrorCofirmMessage(FindGridMovieListActivity.this, message + ".23");
                            }

                            setIsLoading(false);
                        }

                        @Override
                        public void PostFailed(Exception e) {
                            Log.d(TAG,"sentApi23_GetClassEzList 失敗2");
                            if (pageIndex == mCurrentPageIndex) mCurrentPageIndex--;
                            setIsLoading(false);
                            DialogUtils.showErrorCofirmMessage(FindGridMovieListActivity.this, e.getMessage() + ".23");
                        }
                    });
                }
                else if(pageType==1) {
                    au.sentApi16_GetHotspotList(pageIndex, mPageSize, id,myApp.userInfo.memberID, new PostFormProxy() {
                        @Override
                        public void PostSuccess(String result) {
                            Log.d(TAG,"sentApi16_GetHotspotList 連線完成:"+result);
                            ResultObject resultObject = new ResultObject(result);
                            if(resultObject.isSuccess()) {


                                Api16_GetHotspotListResult api16_GetHotspotListResult =
                                        au.resultApi16_GetHotspotList(resultObject.getMessageJsonObject());
                                totalPageCount = api16_GetHotspotListResult.PageCount;
                                totalDataSize = api16_GetHotspotListResult.Total;

                                // Same handling as the tag-list branch, with the hotspot API and
                                // its result type.
                                if(api16_GetHotspotListResult.PageCount >0 && api16_GetHotspotListResult.Total>0)
                                {
                                   if(pageIndex == 1) {
                                       typeFilms= api16_GetHotspotListResult.Films;
                                       adapter.addAll(typeFilms, true);
                                   } else {
                                       typeFilms.addAll(api16_GetHotspotListResult.Films);
                                       adapter.addAll(typeFilms, true);
                                   }


                                   if (typeFilms != null && totalDataSize > 0) {
                                       mCurrentDataSize =  typeFilms.size();
                                    }

                                }

                            }
                            else
                            {
                                Log.d(TAG,"sentApi16_GetHotspotList 失敗");
                                if (pageIndex == mCurrentPageIndex) mCurrentPageIndex--;
                                String message = DialogUtils.createErrorCodeMessage(FindGridMovieListActivity.this,resultObject.getMessage(),resultObject.getCode());
                                DialogUtils.showErrorCofirmMessage(FindGridMovieListActivity.this, message + ".16");
                            }

                            setIsLoading(false);
                        }

                        @Override
                        public void PostFailed(Exception e) {
                            setIsLoading(false);
                            Log.d(TAG,"sentApi16_GetHotspotList 失敗2");
                            if (pageIndex == mCurrentPageIndex) mCurrentPageIndex--;
                            DialogUtils.showErrorCofirmMessage(FindGridMovieListActivity.this, e.getMessage() + ".16");
                        }
                    });
                }
            }
            else
            {


                // Nothing is requested when everything is loaded, but the loading state is still
                // cleared, which also stops a spinner the user started by pulling to refresh.
                setIsLoading(false);
            }
        } else {

            if(pageType==0)
            {
                Log.d(TAG,"sentApi23_GetClassEzList 失敗3");
            }

            if(pageType==1) {
                Log.d(TAG,"sentApi16_GetHotspotList 失敗3");
            }

            // Without a network the page index is rolled back as on a failed request, and the
            // dialog's button only dismisses it.
            if (pageIndex == mCurrentPageIndex) mCurrentPageIndex--;
            setIsLoading(false);
            DialogUtils.showNoNetworkConfirmDialog(FindGridMovieListActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
        }
    }

    private void setIsLoading(boolean isLoading) {
        // The flag and the refresh spinner are changed together here.
        mLoadingMovie = isLoading;
        swipeRefreshLayout.setRefreshing(isLoading);
    }

    @Override
    public void onFilmClick(FilmObject filmObject, int position) {

        // The whole accumulated list and the clicked position are passed on, not just the clicked
        // film.
        FindOnePageFilmsActivity.start(this, typeFilms, position,false,1,false);
    }

    @Override
    public void onUserClick(FilmObject filmObject, int position) {

        // Opens the profile of the film's member, whose MemberID is passed under the
        // key_user_profile extra.
        Flow.navigateTo(this, UserProfileActivity.class, Flow.single(
                "key_user_profile", filmObject.MemberID));
    }

    /**
     * Protected so a subclass can override it to change how early the next page is requested.
     */
    protected int getLoadMoreThreshold() {
        return LOADING_THRESHOLD;
    }
}
