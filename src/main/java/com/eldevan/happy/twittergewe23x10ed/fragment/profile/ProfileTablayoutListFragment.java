/*
 * Shows one profile tab's films as a paged grid, filled from the member-info list API. The tab
 * model read from the arguments gives a key and a value. The key decides whether loading starts as
 * soon as the view is built and how a click opens the film screen. The value is sent as the type
 * name. Later pages load when the user scrolls near the end, and swipe-to-refresh starts again
 * from page 1. Every load path shares the paging counters and the loading flag, and the network
 * callback updates them.
 */
package com.eldevan.happy.twittergewe23x10ed.fragment.profile;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.home.find.FindOnePageFilmsActivity;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api33_GetMemberInfoListResult;
import com.eldevan.happy.twittergewe23x10ed.shared.VerticalItemDecoration;
import com.eldevan.happy.twittergewe23x10ed.shared.model.HomeTabModel;
import com.eldevan.happy.twittergewe23x10ed.shared.model.KeyValueModel;
import com.eldevan.happy.twittergewe23x10ed.shared.object.FilmObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;

import java.util.ArrayList;
import java.util.Objects;

/**
 * A fragment representing a list of Items.
 */
public class ProfileTablayoutListFragment extends Fragment {
    /**
     * Argument key under which newInstance stores the tab model and onCreate reads it back.
     */
    public static final String PROFILE_TABS = "ProfileTabs";
    private final static String TAG = "ProfileTablayoutListFragment";
    SwipeRefreshLayout swipeRefreshLayout;
    HomeTabModel mTab;
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * How many items before the end of the list a downward scroll must reach before the next page
     * is requested.
     */
    private static final int LOADING_THRESHOLD = 5;
    /**
     * Grid column count, passed to both the layout manager and the item decoration so spacing
     * matches the columns.
     */
    private int mColumnCount = 3;
    private Context context;
    private RecyclerView recyclerView;
    private ProgressBar mProgressBar;
    private ProfileTablayoutItemAdapter adapter;
    /**
     * Accumulated films of every loaded page; null means nothing has loaded yet, which each
     * lazy-load check tests. The same list is handed to the film screen on click.
     */
    public ArrayList<FilmObject> typeFilms;
    private ConstraintLayout contentLayout;

    /**
     * Items requested per page; onCreate lowers it to 15 below Lollipop.
     */
    private int mPageSize = 30; // 資料加載一頁
    /**
     * True while a request is in flight, so scrolling cannot start a second request for the same
     * page.
     */
    private boolean mLoadingMovie;
    private int mCurrentPageIndex;
    boolean isTabSelected;
    private boolean isHidden=false;
    /**
     * The three -1 values mean no response has arrived yet; loadMovies treats both totals at -1 as
     * "more data available".
     */
    private int totalDataSize=-1;
    private int totalPageCount=-1;
    private int mCurrentDataSize=-1;

    public ProfileTablayoutListFragment() {
        // Required empty public constructor
    }
    public static ProfileTablayoutListFragment newInstance(KeyValueModel typeName) {
        ProfileTablayoutListFragment fragment = new ProfileTablayoutListFragment();
        Bundle args = new Bundle();
        args.putParcelable(PROFILE_TABS, typeName);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mTab = args.getParcelable(PROFILE_TABS);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mPageSize = 15;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is built only once and reused if the fragment's view is created again, so the
        // adapter, listeners and loaded list survive.
        if (null == contentLayout) {
            contentLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_profile_tablayout_list, container, false);
            swipeRefreshLayout = contentLayout.findViewById(R.id.profile_swipeRefreshLayout);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    reflashData();
                }
            });
            recyclerView = contentLayout.findViewById(R.id.profile_recyclerview);

            // context was stored in onAttach, which runs before onCreateView.
            GridLayoutManager layoutManager = new GridLayoutManager(context, mColumnCount, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);

            int smallMargin = 2;
            VerticalItemDecoration itemDecoration = new VerticalItemDecoration(smallMargin, smallMargin, mColumnCount, context);
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    int visibleItemCount = recyclerView.getChildCount();
                    Objects.requireNonNull(layoutManager);
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                    // Only downward scrolls load more. Example: 30 items, 12 children on screen,
                    // first visible 14 gives 30-12=18 <= 14+5=19, so page mCurrentPageIndex+1 is
                    // requested.
                    if (dy > 0 ) {
                        // check for scroll down
                        if (!mLoadingMovie && (totalItemCount - visibleItemCount) <= (pastVisiblesItems + getLoadMoreThreshold())
                                && ApiUtil.checkNetWorkIsConnected(context))
                        {
                            loadMovies(mCurrentPageIndex + 1, mTab.value);
                        }
                    }
                }
            });
            adapter = new ProfileTablayoutItemAdapter(context, mListener);
            recyclerView.setAdapter(adapter);
            mProgressBar = contentLayout.findViewById(R.id.profile_progress);
        }
        // Tabs with key 1 load at once; other tabs wait for setIsSelected or
        // setMainFragmentOnHiddenChanged.
        if (mTab.key == 1 && typeFilms == null) {
            mCurrentPageIndex = 0;
            loadMovies(++mCurrentPageIndex,mTab.value);
        }
        return contentLayout;
    }

    /**
     * Resetting the totals to -1 makes isMoreData true again. The list is not cleared here; the
     * page 1 response replaces it.
     */
    private void reflashData() {
        mCurrentPageIndex = 0;
        totalPageCount=-1;
        totalDataSize=-1;
        mCurrentDataSize=-1;
        loadMovies(++mCurrentPageIndex,mTab.value);
    }

    private void loadMovies(int pageIndex, String typeName) {
        if(!ApiUtil.checkNetWorkIsConnected(context)){
           Log.d(TAG,"sentApi33_GetMemberInfoList 失敗3");
            setIsLoading(false);
            DialogUtils.showNoNetworkConfirmDialog(context, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            return;
        }
        // 尚未載入過，或仍有未載入的資料與頁數時才請求
        boolean isMoreData=( totalDataSize==-1&&totalPageCount==-1||(mCurrentDataSize<totalDataSize&&pageIndex<=totalPageCount));
        if(isMoreData){
            // The flag is raised before the request so the scroll listener cannot fire a duplicate
            // while waiting.
            setIsLoading(true);
            final  MainApplication app = MainApplication.getInstance();
            final ApiUtil au =new ApiUtil(context);
            au.sentApi33_GetMemberInfoList(pageIndex,mPageSize,typeName,app.userInfo.token, app.userInfo.memberID,new PostFormProxy() {
                public void PostSuccess(String result) {
                    Log.d(TAG,"sentApi33_GetMemberInfoList 連線完成:"+result);

                    final ResultObject object=new ResultObject(result);
                    if(object.isSuccess()){
                        final Api33_GetMemberInfoListResult result33=au.resultApi33_GetMemberInfoList(object.getMessageJsonObject());
                        // The page index advances only on a successful response, so after a
                        // failure the next scroll asks for the same page again.
                        mCurrentPageIndex = pageIndex;

                        totalPageCount=result33.PageCount;
                        totalDataSize=result33.Total;

                        // A zero result for page 1 clears the list and adapter, and with totals
                        // of 0, isMoreData stays false until the next refresh.
                        if(result33.PageCount>0&&result33.Total>0) {
                            if (pageIndex==1){
                                typeFilms=result33.Films;
                                adapter.addAll(typeFilms,true);
                            }else{
                                // Later pages are appended, and the adapter is always given the
                                // whole accumulated list, not just the new page.
                                typeFilms.addAll(result33.Films);
                                adapter.addAll(typeFilms,true);
                            }
                            // mCurrentDataSize is the loaded count that isMoreData compares with
                            // Total.
                            if(typeFilms!=null&&totalDataSize>0) mCurrentDataSize=typeFilms.size();
                        } else if (pageIndex==1 && typeFilms!=null) {
                            typeFilms.clear();
                            adapter.clearData();
                            mCurrentDataSize=0;
                        }
                    }else{
                        Log.d(TAG,"sentApi33_GetMemberInfoList 失敗");
                        final String errorMessage = DialogUtils.createErrorCodeMessage(context,object.getMessage(),object.getCode());
                        DialogUtils.showErrorCofirmMessage(context, errorMessage+".33");
                    }
                    // The flag and spinner are cleared after both the success and the error
                    // branch.
                    setIsLoading(false);
                }


                // Transport failure leaves all counters unchanged, so a retry repeats the same
                // page.
                public void PostFailed(Exception error) {
                    Log.d(TAG,"sentApi33_GetMemberInfoList 失敗2");
                    setIsLoading(false);
                    DialogUtils.showErrorCofirmMessage(context, error.getMessage()+".33");
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Also drives the refresh spinner, so it needs the view from onCreateView.
     */
    void setIsLoading(boolean isLoading) {
        mLoadingMovie = isLoading;
        swipeRefreshLayout.setRefreshing(isLoading);
    }

    /**
     * Loads the first page only when the tab is selected, the host is visible and nothing has
     * loaded yet; setMainFragmentOnHiddenChanged uses the same check.
     */
    public void setIsSelected(boolean isTabSelected) {

        this.isTabSelected = isTabSelected;
        if (isTabSelected && !isHidden && typeFilms==null) {
            mCurrentPageIndex = 0;
            loadMovies(++mCurrentPageIndex,mTab.value);
        }
    }
    public void setMainFragmentOnHiddenChanged(boolean isHidden) {
        this.isHidden = isHidden;
        if (isTabSelected && !isHidden&& typeFilms==null) {
            mCurrentPageIndex = 0;
            loadMovies(++mCurrentPageIndex,mTab.value);
        }
    }

    /**
     * Empties the visible grid at once, then reloads from page 1 through reflashData.
     */
    public void setRefashData(){
        if (null != typeFilms && typeFilms.size() > 0) {
            typeFilms.clear();
            adapter.clearData();
        }
        reflashData();
    }
    protected int getLoadMoreThreshold() {
        return LOADING_THRESHOLD;
    }
    public interface OnProfileTablayoutListFragmentListener {
        void onListFragmentClick(FilmObject filmObject, int index);
    }

    /**
     * Tab key 2 opens the film screen with different flags from every other tab; both pass the
     * full loaded list and the clicked index.
     */
    OnProfileTablayoutListFragmentListener mListener=new OnProfileTablayoutListFragmentListener() {

        @Override
        public void onListFragmentClick(FilmObject filmObject, int index) {
            if(mTab.key==2 ){

                FindOnePageFilmsActivity.start(ProfileTablayoutListFragment.this.getActivity(), typeFilms,  index,false,1,false);
        }else{
                FindOnePageFilmsActivity.start(ProfileTablayoutListFragment.this.getActivity(), typeFilms,  index,true,0,true);
            }
        }
    };

}
