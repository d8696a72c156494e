/*
 * Shows a paged list of subscribe entries in either a three-column grid or a vertical list,
 * fetching each page through the sentApi75_GetMySubList call on ApiUtil. Loading of page 1 starts
 * when the view is created (data type 1 only), when the tab becomes selected while the host is
 * visible, or on swipe-to-refresh. Scrolling near the end raises the page index and asks for the
 * next page. The shared paging fields decide whether a request is actually sent, and failed
 * requests or a missing network roll the page index back by one. Tapping an item opens
 * UserProfileActivity for that member.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.UserProfileActivity;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api75_GetMySubListResult;
import com.eldevan.happy.twittergewe23x10ed.shared.VerticalItemDecoration;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnItemClickListener;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.SubscribeObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;

import java.util.ArrayList;
import java.util.Objects;

public class ProfileMySubscribeListFragment extends Fragment implements OnItemClickListener<SubscribeObject> {
    private static final String TAG = "ProfileMySubscribeListFragment";

    public static final String PROFILE_SUBSCRIBE_LIST_IS_GRID_LAYOUT = "ProfileSubscribeListIsGridLayout";
    public static final String PROFILE_SUBSCRIBE_LIST_DATA_TYPE = "ProfileSubscribeListDataType";
    public static final String PROFILE_TABS = "ProfileTabs";

    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Span count for the GridLayoutManager and column count for the grid item decoration.
     */
    private int mColumnCount = 3;
    // Rows of data to display on each page.
    private int mPageSize = 15;

    /**
     * In grid mode the next page is requested once the items beyond the visible ones number at
     * most the first visible position plus this value; read through getLoadMoreThreshold so a
     * subclass can change it.
     */
    private static final int LOADING_THRESHOLD = 5;
    /**
     * One-based index of the page most recently requested; raised before a request and lowered
     * again when that request fails.
     */
    private int mCurrentPageIndex;
    /**
     * True while a request is in flight; set only through setIsLoading and checked by the grid
     * scroll trigger.
     */
    private boolean mLoadingMovie;


    private RecyclerView recyclerView;

    private Context context;
    private ProfileMySubscribeListAdapter adapter;

    int dataType;
    boolean isGridLayout;
    private boolean isHidden = false;
    boolean isTabSelected;

    SwipeRefreshLayout swipeRefreshLayout;

    public ArrayList<SubscribeObject> subscribeList;
    /**
     * All three start at -1, meaning no page has been received yet; loadSubscribeList treats both
     * totals at -1 as permission for a first request.
     */
    private int totalDataSize = -1;
    private int totalPageCount = -1;
    private int mCurrentDataSize = -1;


    private ConstraintLayout contentLayout;
    private ProgressBar mProgressBar;


    /**
     * The layout mode and data type travel in the arguments bundle so onCreate can read them back,
     * defaulting to grid and type 1 when absent.
     */
    public static ProfileMySubscribeListFragment newInstance(boolean isGridLayout, int dataType) {
        ProfileMySubscribeListFragment fragment = new ProfileMySubscribeListFragment();
        Bundle args = new Bundle();
        args.putBoolean(PROFILE_SUBSCRIBE_LIST_IS_GRID_LAYOUT, isGridLayout);
        args.putInt(PROFILE_SUBSCRIBE_LIST_DATA_TYPE, dataType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isGridLayout = getArguments().getBoolean(PROFILE_SUBSCRIBE_LIST_IS_GRID_LAYOUT, true);
            dataType = getArguments().getInt(PROFILE_SUBSCRIBE_LIST_DATA_TYPE, 1);
        }

        // mPageSize is the page size sent with every request; this branch assigns the same value
        // as its initializer.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Pre-Lollipop, load 15 at a time.
            mPageSize = 15;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is cached, so a later onCreateView returns the same hierarchy with
        // its listeners and adapter, and only the load check below runs again.
        if (contentLayout == null) {
            // Inflate the layout for this fragment
            contentLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_profile_tablayout_list, container, false);
            // Set up the recyclerView.
            //***************** 下拉更新 **********************/
            // Retrieve the SwipeRefreshLayout and load data when requested
            swipeRefreshLayout = contentLayout.findViewById(R.id.profile_swipeRefreshLayout);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    reflashData();
                }
            });


            recyclerView = contentLayout.findViewById(R.id.profile_recyclerview);

            if (isGridLayout) {
                // context was stored in onAttach, which runs before onCreateView, so it is set
                // here.
                GridLayoutManager layoutManager = new GridLayoutManager(context, mColumnCount, GridLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.addItemDecoration(new VerticalItemDecoration(1, 1, mColumnCount, context));
                recyclerView.setBackgroundResource(R.color.gray_4a4a4a);
            } else {
                LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
            }

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {


                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (isGridLayout) {
                        GridLayoutManager layoutManager =
                                (GridLayoutManager) recyclerView.getLayoutManager();
                        // Example: 30 items loaded, 12 child views on screen, first visible
                        // position 15; 30 - 12 = 18 is at most 15 + 5 = 20, so the next page is
                        // requested.
                        int visibleItemCount = recyclerView.getChildCount();
                        Objects.requireNonNull(layoutManager);
                        int totalItemCount = layoutManager.getItemCount();
                        int adapterIndex = layoutManager.findFirstVisibleItemPosition();

                        if (dy > 0) {  //check for scroll down
                            if (!mLoadingMovie && totalItemCount - visibleItemCount <=
                                    (adapterIndex + getLoadMoreThreshold())
                                    && ApiUtil.checkNetWorkIsConnected(context)) {

                                // The index is raised before the call; loadSubscribeList lowers it
                                // again if the request fails or there is no network.
                                mCurrentPageIndex++;

                                loadSubscribeList(mCurrentPageIndex, dataType);
                            }
                        }
                    } else {
                        // List mode uses the refresh spinner state set by setIsLoading as its busy
                        // guard, and fires only when the last fully visible row is the last
                        // element of subscribeList.
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                        // If the user is at the bottom of the list, and
                        // we not currently refreshing the data, load more.
                        if (!swipeRefreshLayout.isRefreshing() &&
                                layoutManager != null &&
                                layoutManager.findLastCompletelyVisibleItemPosition() == subscribeList.size() - 1 &&
                                ApiUtil.checkNetWorkIsConnected(context)) {
                            mCurrentPageIndex++;
                            loadSubscribeList(mCurrentPageIndex, dataType);
                        }
                    }
                }
            });

            // Set the adapter.
            adapter = new ProfileMySubscribeListAdapter(context, isGridLayout, dataType, this);
            // The fragment itself is the click listener, so taps reach onItemClick.
            recyclerView.setAdapter(adapter);

            // a progress bar for indicating the download progress when loading new pages.
            mProgressBar = contentLayout.findViewById(R.id.profile_progress);
        }

        // Load data
        if (dataType == 1) {
            // Only data type 1 loads as soon as the view exists; other types wait for
            // setIsSelected or setMainFragmentOnHiddenChanged. A null list means no page has
            // arrived yet, which keeps a recreated view from loading again.
            if (subscribeList == null) {
                mCurrentPageIndex = 0;
                mCurrentPageIndex = mCurrentPageIndex + 1;

                loadSubscribeList(mCurrentPageIndex, dataType);
            }
        }
        return contentLayout;
    }

    /**
     * A first request is allowed while both totals are -1; after that a page is requested only
     * while fewer rows are held than the server total and the index is within the page count.
     * Example: Total 40 and PageCount 3 with 30 rows held allows page 3; with 40 rows held page 4
     * is refused. A refused request leaves the page index raised and the loading flag untouched.
     */
    private void loadSubscribeList(int currentPageIndex, int dataType) {
        boolean shallRequestPage = false;

        if (ApiUtil.checkNetWorkIsConnected(context)) {

            if ((totalDataSize == -1) && totalPageCount == -1) {
                shallRequestPage = true;
            } else if (mCurrentDataSize < totalDataSize && currentPageIndex <= totalPageCount) {
                shallRequestPage = true;
            }

            if (shallRequestPage) {
                // Set loading indicator
                setIsLoading(true);
                MainApplication myApp = MainApplication.getInstance();
                final ApiUtil apiUtil = new ApiUtil(context);
                // The member ID and token come from the application's stored user info; both
                // callbacks end by clearing the loading state.
                apiUtil.sentApi75_GetMySubList(currentPageIndex, mPageSize, myApp.userInfo.memberID, myApp.userInfo.token, dataType, new PostFormProxy() {
                    @Override
                    public void PostSuccess(String resultString) {
                        Log.d(TAG, "sentApi75_GetMySubList 連線完成:" + resultString);

                        ResultObject resultObject = new ResultObject(resultString);
                        if (resultObject.isSuccess()) {
                            Api75_GetMySubListResult api75_getMySubListResult = apiUtil.resultApi75_GetMySubList(resultObject.getMessageJsonObject());
                            // The totals are overwritten from every successful response, so later
                            // requests are checked against the newest counts.
                            totalPageCount = api75_getMySubListResult.PageCount;
                            totalDataSize = api75_getMySubListResult.Total;

                            // An empty first page empties the list and adapter; an empty later
                            // page leaves them untouched.
                            if (api75_getMySubListResult.PageCount > 0 && api75_getMySubListResult.Total > 0) {
                                // Page 1 replaces the held list with the response data; later
                                // pages append to it, and in both cases the whole accumulated list
                                // is handed to the adapter with the refresh flag set.
                                if (currentPageIndex == 1) {
                                    subscribeList = api75_getMySubListResult.Data;
                                    adapter.addAll(subscribeList, true);


                                } else {
                                    subscribeList.addAll(api75_getMySubListResult.Data);
                                    adapter.addAll(subscribeList, true);
                                }

                                // This count is compared against totalDataSize on the next
                                // request.
                                if (subscribeList != null && totalDataSize > 0) {
                                    mCurrentDataSize = subscribeList.size();
                                }
                            } else if (currentPageIndex == 1 && subscribeList != null) {
                                subscribeList.clear();
                                adapter.clearData();
                            }
                        } else {
                            Log.d(TAG, "sentApi75_GetMySubList 失敗");
                            // Lowering the index lets the next scroll retry the same page instead
                            // of skipping it.
                            mCurrentPageIndex = currentPageIndex - 1;
                            String message = DialogUtils.createErrorCodeMessage(context, resultObject.getMessage(), resultObject.getCode());
                            DialogUtils.showErrorCofirmMessage(context, message + ".75");
                        }
                        // hide Loading indicator
                        setIsLoading(false);

                    }

                    @Override
                    public void PostFailed(Exception e) {
                        Log.d(TAG, "sentApi75_GetMySubList 失敗2");
                        mCurrentPageIndex = currentPageIndex - 1;
                        setIsLoading(false);
                        DialogUtils.showErrorCofirmMessage(context, e.getMessage() + ".75");
                    }
                });
            }
        } else {
            // Without a network no request is made: the index is lowered, the spinner is stopped
            // and a dialog is shown that dismisses itself on tap.
            Log.d(TAG, "sentApi33_GetMemberInfoList 失敗3");
            mCurrentPageIndex = currentPageIndex - 1;
            setIsLoading(false);
            DialogUtils.showNoNetworkConfirmDialog(context, new DialogInterface.OnClickListener() {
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
        // Kept for building the adapter, layout managers and item decoration, for network checks
        // and for dialogs.
        this.context = context;

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Writes both busy guards at once, the flag for grid mode and the spinner for list mode.
     * swipeRefreshLayout must exist, so this depends on onCreateView having run.
     */
    void setIsLoading(boolean isLoading) {
        mLoadingMovie = isLoading;
        swipeRefreshLayout.setRefreshing(isLoading);
    }

    /**
     * Loads page 1 only when the tab is selected, the host is not hidden and no list has been
     * received; setMainFragmentOnHiddenChanged applies the same test from the visibility side.
     */
    public void setIsSelected(boolean isTabSelected) {
        this.isTabSelected = isTabSelected;

        if (isTabSelected) {
            if (!isHidden) {

                if (subscribeList == null) {
                    mCurrentPageIndex = 0;
                    mCurrentPageIndex = mCurrentPageIndex + 1;

                    loadSubscribeList(mCurrentPageIndex, dataType);
                }


            }
        }
    }

    public void setMainFragmentOnHiddenChanged(boolean hidden) {
        this.isHidden = hidden;

        if (isTabSelected) {
            if (!hidden) {
                if (subscribeList == null) {
                    mCurrentPageIndex = 0;
                    mCurrentPageIndex = mCurrentPageIndex + 1;

                    loadSubscribeList(mCurrentPageIndex, dataType);
                }
            }
        }
    }


    /**
     * Resetting the totals to -1 reopens the first-request branch of loadSubscribeList. The held
     * list is not cleared here: a non-empty page 1 replaces it, and an empty page 1 clears it
     * along with the adapter.
     */
    private void reflashData() {
        mCurrentPageIndex = 0;
        totalPageCount = -1;
        totalDataSize = -1;
        mCurrentDataSize = -1;

        mCurrentPageIndex = mCurrentPageIndex + 1;

        loadSubscribeList(mCurrentPageIndex, dataType);
    }


    @Override
    public void onItemClick(SubscribeObject item) {
        // The tapped item's MemberID is passed to the profile screen under the key
        // "key_user_profile".
        Flow.navigateTo(this.getActivity(), UserProfileActivity.class, Flow.single("key_user_profile", item.MemberID));
    }

    protected int getLoadMoreThreshold() {
        return LOADING_THRESHOLD;
    }

    /**
     * When rows are held they are cleared from the list and the adapter first, so old rows
     * disappear before page 1 arrives; otherwise it only refreshes.
     */
    public void setRefashData() {
        if (subscribeList != null && subscribeList.size() > 0) {
            subscribeList.clear();
            adapter.clearData();
            reflashData();
        } else {
            reflashData();
        }

    }
}
