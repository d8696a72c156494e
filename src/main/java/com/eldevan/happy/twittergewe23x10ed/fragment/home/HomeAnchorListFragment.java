/*
 * Shows a paged grid of anchors from the Api81 fans request, loads further pages as the user
 * scrolls down, and reloads from page 1 on pull-to-refresh. The host context, saved in onAttach,
 * must implement OnHomeAnchorListFragmentListener, or onCreateView throws. Every fetch goes
 * through loadAnchorList, which checks connectivity and the totals from the last response; page 1
 * replaces the list and reports the selected anchor to the host, while later pages append.
 * mCurrentPageIndex is advanced before each request and stepped back on failure, and mLoadingMovie
 * keeps scrolling from starting a second request while one is running. The host's tab-selection
 * and hidden-state calls decide when the first load happens.
 */
package com.eldevan.happy.twittergewe23x10ed.fragment.home;

import android.content.Context;
import android.content.DialogInterface;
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
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api81_GetFansResult;
import com.eldevan.happy.twittergewe23x10ed.shared.VerticalItemDecoration;
import com.eldevan.happy.twittergewe23x10ed.shared.custom_view.CustomDialog;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnItemClickListener;
import com.eldevan.happy.twittergewe23x10ed.shared.object.AnchorListObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.FilmObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.ScreenInfoUtil;

import java.util.ArrayList;
import java.util.Objects;

public class HomeAnchorListFragment extends Fragment implements OnItemClickListener<AnchorListObject> {
    private final static String TAG = "HomeAnchorListFragment";
    public static final String PROFILE_SUBSCRIBE_LIST_IS_GRID_LAYOUT = "ProfileSubscribeListIsGridLayout";
    /**
     * Number of items before the end of the list at which a downward scroll asks for the next
     * page.
     */
    private static final int LOADING_THRESHOLD = 5;

    private OnHomeAnchorListFragmentListener onHomeAnchorListFragmentListener;
    private Context mContext;
    private RecyclerView recyclerView;
    private ConstraintLayout contentLayout;
    private ProgressBar mProgressBar;
    private HomeAnchorListAdapter adapter;
    /**
     * 1-based index of the page last requested; 0 means no request yet, so incrementing it first
     * yields page 1.
     */
    private int mCurrentPageIndex;
    private int mColumnCount = 3;
    /**
     * True while a request is in flight, set only through setIsLoading, so the scroll listener
     * cannot fire overlapping loads.
     */
    private boolean mLoadingMovie;
    private CustomDialog mNoNetworkDialog;
    /**
     * Subclasses can override this to start paging earlier or later than LOADING_THRESHOLD.
     */
    protected int getLoadMoreThreshold() {
        return LOADING_THRESHOLD;
    }
    private int mPageSize = 30;
    public ArrayList<AnchorListObject> anchorList;
    private boolean isFragmentHidden = false;
    /**
     * -1 in these three fields means no successful response yet, which makes needLoad in
     * loadAnchorList true unconditionally.
     */
    private int totalDataSize = -1;
    private int totalPageCount = -1;
    private int mCurrentDataSize = -1;
    SwipeRefreshLayout swipeRefreshLayout;
    ScreenInfoUtil sif;
    boolean isTabSelected;

    public static HomeAnchorListFragment newInstance() {
        HomeAnchorListFragment fragment = new HomeAnchorListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public HomeAnchorListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // mContext is set in onAttach, which runs before onCreateView, so the host activity is
        // checked here.
        if (mContext instanceof HomeAnchorListFragment.OnHomeAnchorListFragmentListener) {
            onHomeAnchorListFragmentListener =(HomeAnchorListFragment.OnHomeAnchorListFragmentListener) mContext;
        } else {
            throw new RuntimeException(mContext.toString()
                    + " must implement OnHomeAnchorListFragmentListener");
        }
        // The inflated layout is kept in a field, so when the view is recreated the same views,
        // listeners and adapter are reused instead of being built again.
        if (contentLayout == null) {
            contentLayout = (ConstraintLayout) inflater.inflate(
                    R.layout.fragment_home_anchor_list, container, false);



            View vhigh = contentLayout.findViewById(R.id.home_view_tab_hight);
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) vhigh.getLayoutParams();
            // Pushes the tab spacer below the status bar, plus 10dp of extra space.
            mp.topMargin = sif.statusbar_height+ScreenInfoUtil.dp2px(mContext,10.0F);

            swipeRefreshLayout = contentLayout.findViewById(R.id.home_swipeRefreshLayout);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Clearing the totals lets needLoad pass again, and the increment below turns
                    // 0 into page 1, so the response replaces the list and the selection goes back
                    // to the first anchor.
                    mCurrentPageIndex = 0;
                    totalPageCount = -1;
                    totalDataSize = -1;
                    mCurrentDataSize = -1;
                    currentSelected = 0;
                    int currentPageIndex = ++mCurrentPageIndex;
                    loadAnchorList(currentPageIndex);
                }
            });


            recyclerView = contentLayout
                    .findViewById(R.id.home_recyclerview);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, mColumnCount, GridLayoutManager.VERTICAL,false);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.addItemDecoration(new VerticalItemDecoration(0,
                    0, mColumnCount, mContext));
            recyclerView.setBackgroundResource(com.eldevan.happy.twittergewe23x10ed.R.color.black);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    int visibleItemCount = recyclerView.getChildCount();
                    Objects.requireNonNull(layoutManager);
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                    // Only downward scrolls count. For example, with 30 items, 12 children on
                    // screen and first visible position 13, 30 - 12 = 18 <= 13 + 5 = 18, so page 2
                    // is requested.
                    if (dy > 0 && !mLoadingMovie && totalItemCount - visibleItemCount <= pastVisiblesItems + getLoadMoreThreshold()) {
                        int currentPageIndex = ++mCurrentPageIndex;
                        loadAnchorList(currentPageIndex);

                    }
                }

            });


            adapter = new HomeAnchorListAdapter(mContext, this);
            recyclerView.setAdapter(adapter);
            mProgressBar = contentLayout
                    .findViewById(R.id.profile_progress);
        }
        // anchorList stays null until the first successful page, so a recreated view that already
        // has data does not reload.
        if (anchorList == null) {
            mCurrentPageIndex = 0;
            int currentPageIndex = ++mCurrentPageIndex;
            loadAnchorList(currentPageIndex);

        }
        return contentLayout;
    }

    private void loadAnchorList(final int pageIndex) {
        if (ApiUtil.checkNetWorkIsConnected(mContext)) {
            // For example, after page 1 with Total 70 and PageCount 3, mCurrentDataSize is 30.
            // Page 2 loads because 30 < 70 and 2 <= 3, but once all 70 items are held no further
            // page loads until a refresh resets the totals.
            boolean needLoad = ((totalDataSize == -1 && totalPageCount == -1) || ((mCurrentDataSize < totalDataSize) && (pageIndex <= totalPageCount)));
            if (needLoad) {
                 setIsLoading(true);
                MainApplication.getInstance();
                final ApiUtil apiUtil = new ApiUtil(mContext);
                apiUtil.sentApi81_GetFans(pageIndex, mPageSize, new PostFormProxy() {
                    @Override
                    public void PostSuccess(String response) {
                        Log.d(TAG, "sentApi81_GetFans 連線完成:" + response);
                        ResultObject resultObject = new ResultObject(response);
                        if (resultObject.isSuccess()) {
                            Api81_GetFansResult result = apiUtil.resultApi81_GetFans(resultObject.getMessageJsonObject());
                            // The totals are stored even when they are 0; an empty result then
                            // makes needLoad false until a refresh.
                            totalPageCount = result.PageCount;
                            totalDataSize = result.Total;

                            if (result.PageCount > 0 && result.Total > 0) {
                                // Page 1 replaces the list, and highlights and reports the selected
                                // anchor; later pages append. The adapter is always given the whole
                                // list.
                                if (pageIndex == 1) {
                                    anchorList = result.Data;
                                    adapter.currentSelected = currentSelected;
                                    adapter.addAll(anchorList, true);
                                    //預設要開啟第一個
                                    AnchorListObject anchorListObject=anchorList.get(currentSelected);
                                    if (anchorListObject != null && onHomeAnchorListFragmentListener!=null) {
                                        FilmObject filmObject=new FilmObject(anchorListObject);
                                        onHomeAnchorListFragmentListener.onCurrentUserChangeListener(filmObject);
                                    }

                                } else {
                                    anchorList.addAll(result.Data);
                                    adapter.addAll(anchorList, true);
                                }
                                // Tracks how many items are held, which needLoad compares against
                                // totalDataSize.
                                if (anchorList != null && totalDataSize > 0) {
                                    mCurrentDataSize = anchorList.size();
                                }
                            }
                        } else {
                            Log.d(TAG, "sentApi81_GetFans 失敗");
                            // Stepping back means the next scroll retries the same page instead of
                            // skipping it.
                            mCurrentPageIndex = pageIndex - 1;
                            String errorString = DialogUtils.createErrorCodeMessage(mContext, resultObject.getMessage(), resultObject.getCode());
                            DialogUtils.showErrorCofirmMessage(mContext, errorString + ".81");
                        }
                        // Reached after both a successful and a rejected response, so the spinner
                        // and the scroll guard are always released here.
                        setIsLoading(false);
                    }

                    @Override
                    public void PostFailed(Exception e) {
                        Log.d(TAG, "sentApi81_GetFans 失敗2");
                        // Transport failure: roll back the page and release the loading state
                        // before showing the error.
                        mCurrentPageIndex = pageIndex - 1;
                        setIsLoading(false);
                        DialogUtils.showErrorCofirmMessage(mContext, e.getMessage() + ".81");
                    }
                });

            }
        } else {
            Log.d(TAG, "sentApi81_GetFans 失敗3");
            // Offline case also rolls back, so the page is retried once the network returns.
            mCurrentPageIndex = pageIndex - 1;
            setIsLoading(false);
            // One dialog at a time: scroll events keep coming while it is up.
            if (mNoNetworkDialog != null && mNoNetworkDialog.isShowing()) {
                return;
            }
            mNoNetworkDialog = DialogUtils.showNoNetworkConfirmDialog(mContext, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        sif =new ScreenInfoUtil(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Keeps the pull-to-refresh spinner in step with the loading flag; swipeRefreshLayout is
     * assigned in onCreateView.
     */
    void setIsLoading(boolean isLoading) {
        mLoadingMovie = isLoading;
        swipeRefreshLayout.setRefreshing(isLoading);
    }

    /**
     * Called by the host when the tab's selection changes. If nothing has loaded yet it starts at
     * page 1; otherwise it reports the anchor at currentSelected to the host again.
     */
    public void setIsSelected(boolean isTabSelected) {
        this.isTabSelected = isTabSelected;
        if (isTabSelected && !isFragmentHidden) {
            if (anchorList == null) {
                mCurrentPageIndex = 0;
                currentSelected=0;
                int currentPageIndex = ++mCurrentPageIndex;
                loadAnchorList(currentPageIndex);
            }else{
                //處理點選tab
                AnchorListObject anchorListObject=anchorList.get(currentSelected);
                if (anchorListObject != null && onHomeAnchorListFragmentListener!=null) {
                    FilmObject filmObject=new FilmObject(anchorListObject);
                    onHomeAnchorListFragmentListener.onCurrentUserChangeListener(filmObject);
                }
            }
        }
    }


    /**
     * Called by the host when its fragment is shown or hidden. Unlike setIsSelected it only
     * triggers the first load and does not re-report the selected anchor.
     */
    public void setMainFragmentOnHiddenChanged(boolean isHidden) {
        isFragmentHidden = isHidden;
        if (isTabSelected && !isHidden) {
            if (anchorList == null) {
                mCurrentPageIndex = 0;
                currentSelected=0;
                int currentPageIndex = ++mCurrentPageIndex;
                loadAnchorList(currentPageIndex);
            }
        }
    }
    /**
     * Position of the last clicked anchor, used as an index into anchorList when page 1 arrives or
     * the tab is reselected.
     */
    int currentSelected=0;
    /**
     * Implemented by the host context. It receives the anchor to show as a FilmObject and is told
     * separately when an item was clicked.
     */
    public interface OnHomeAnchorListFragmentListener {
        void onCurrentUserChangeListener(FilmObject filmObject);
        void onHomeAnchorListFragmentClickUserButton();
    }
    @Override
    public void onItemClick(AnchorListObject object) {
        // The clicked item's position becomes the selection, so a later tab reselect reports this
        // same anchor.
        currentSelected=object.position;
        if (object != null && onHomeAnchorListFragmentListener!=null) {
            FilmObject filmObject=new FilmObject(object);
            // The host first gets the new anchor, then the click notice, in that order.
            onHomeAnchorListFragmentListener.onCurrentUserChangeListener(filmObject);
            onHomeAnchorListFragmentListener.onHomeAnchorListFragmentClickUserButton();
        }
    }
}
