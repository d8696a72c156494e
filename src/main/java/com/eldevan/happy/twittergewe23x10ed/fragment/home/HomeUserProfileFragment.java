/*
 * Shows one member's profile inside a host activity: a header with photo, name, counts and follow,
 * message and subscribe buttons, above a three-column grid of that member's films that loads page
 * by page. onCreateView inflates the view once and starts two independent requests: member info
 * (Api19), which fills infoObj and the header through updateInfo, and the paged film list (Api20),
 * which fills typeFilms and the adapter. The paging fields are shared by the scroll listener,
 * pull-to-refresh, setUserMemberID and clearUI, and their -1 values mean the totals are unknown,
 * so a request is allowed. Follow and subscription changes are stored in MainApplication with a
 * timestamp, so a later member-info response that is not newer cannot overwrite them. The host
 * activity must implement OnHomeUserProfileFragmentListener, or onCreateView throws.
 */
package com.eldevan.happy.twittergewe23x10ed.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.PurchaseGoldActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.PurchaseVIPActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.base.PreviewImageActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.community.PrivateChatActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.home.find.FindOnePageFilmsActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.PromoteAppActivity;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.fragment.profile.ProfileTablayoutItemAdapter;
import com.eldevan.happy.twittergewe23x10ed.fragment.profile.ProfileTablayoutListFragment;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api19_GetMemberInfoResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api20_GetHomeMemberInfoListResult;
import com.eldevan.happy.twittergewe23x10ed.shared.VerticalItemDecoration;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnItemClickListener;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnVipCheckListener;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ApiTimeObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.FilmObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.SubscribePlanListObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;
import com.eldevan.happy.twittergewe23x10ed.utils.GlideUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.ScreenInfoUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.Strings;
import com.eldevan.happy.twittergewe23x10ed.utils.Utils;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.Objects;

/**
 * The adapter is built with this fragment, and taps on grid items arrive through
 * onListFragmentClick, which opens the film pager.
 */
public class HomeUserProfileFragment extends Fragment implements ProfileTablayoutListFragment.OnProfileTablayoutListFragmentListener {

    private static final String TAG = "HomeUserProfileFragment";

    /**
     * Bundle key for the member ID; newInstance writes it and onCreateView reads it.
     */
    public static final String KEY_USER_PROFILE = "key_user_profile";
    public static final String KEY_USER_PROFILE_ISFOLLOW = "key_user_profile_isfollow";

    /**
     * Despite its name, this is the request code given to startActivityForResult and matched in
     * onActivityResult.
     */
    public static final int FindOnePageFilmsResultCode = 120;

    MainApplication myApp;
    private Context mContext;
    /**
     * ID of the member being shown. It comes from the arguments, setUserMemberID replaces it, and
     * updateInfo overwrites it with the MemberID from the server response.
     */
    public String userMemberID;

    private boolean isSelected = false;

    /**
     * Contract the host activity must implement. It is called when the back button is pressed and
     * when any member-info error dialog is confirmed.
     */
    public interface OnHomeUserProfileFragmentListener {
        void OnHomeUserProfileFragmentBackButtonClick(Api19_GetMemberInfoResult infoObj);
    }
    /**
     * The host activity, cast in onCreateView. It receives the current infoObj, which is still
     * null if member info has never loaded.
     */
    private OnHomeUserProfileFragmentListener mListener;

    private boolean isHidden = false;

    public Toolbar mToolbar;
    ScreenInfoUtil screenInfo;

    /**
     * Kept across view recreation. onCreateView inflates and loads data only while this is null,
     * so returning to the fragment reuses the existing views and data.
     */
    public ConstraintLayout mainLayout;
    private ConstraintLayout contentLayout;
    public View userProfileLayout;

    private boolean firstTime = true;
    private ImageView userPhoto;
    public String userPhotoUrl;

    private AppBarLayout appBarLayout;

    private LinearLayout topBtnGroupBg;
    private RelativeLayout followBtn;
    private ImageView followBtnIcon;
    private TextView followBtnText;
    private RelativeLayout messageBtn;
    private RelativeLayout subscribeBtn;
    private ImageView subscribeBtnIcon;
    private TextView subscribeBtnTitleText;
    private TextView subscribeBtnExpirationDateText;

    private LinearLayout countListBg;

    private TextView nickName, location, introduction;
    private TextView likeCount, focuseCount, followCount;

    /**
     * When true, the follow and message button group is hidden. It is first set from the arguments
     * and then recomputed in updateInfo from the returned MemberID.
     */
    boolean isSelf = false;
    private boolean oriIsFollow = false;

    private boolean isUpdate = false;

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    private ProfileTablayoutItemAdapter adapter;
    ArrayList<FilmObject> typeFilms;
    /**
     * Number of films requested per page from Api20.
     */
    private int    mPageSize           = 30;
    /**
     * Number of items before the end of the list at which the next page is requested. See the
     * worked example in the scroll listener.
     */
    private int    mLoadingThreshold   = 5;
    /**
     * 1-based index of the last requested page. It is incremented before each request and rolled
     * back when that request fails.
     */
    private int    mCurrentPageIndex;
    /**
     * True while a film request is in flight. It stops the scroll listener from sending another
     * request.
     */
    private boolean mLoadingMovie;
    /**
     * Set to -1 here, after a refresh and by clearUI. Together with totalDataSize = -1, it makes
     * loadMovies send the next request without checking limits.
     */
    private int totalPageCount = -1;
    private int totalDataSize = -1;
    /**
     * Number of films collected so far. loadMovies compares it with totalDataSize to decide when
     * paging stops.
     */
    private int mCurrentDataSize = -1;

    /**
     * Latest member info. Follow and subscribe actions change it locally, updateInfo applies the
     * stored overrides to it, and clearUI replaces it with a blank object.
     */
    public Api19_GetMemberInfoResult infoObj;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached here because the view setup and every network callback use mContext.
        mContext = context;
        myApp = MainApplication.getInstance();
    }

    /**
     * Factory that stores the member ID under KEY_USER_PROFILE so that onCreateView can read it.
     */
    public static HomeUserProfileFragment newInstance(String userMemberID) {
        HomeUserProfileFragment fragment = new HomeUserProfileFragment();
        Bundle args = new Bundle();
        args.putString(KEY_USER_PROFILE, userMemberID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be created before initToolbar, which reads the status bar height from it.
        screenInfo = new ScreenInfoUtil(mContext);

        Bundle bundle = getArguments();
        if (bundle != null) {
            userMemberID = bundle.getString(KEY_USER_PROFILE);
            // Decided from the argument alone, so initContentView can hide the follow and message
            // buttons before any server data arrives.
            if(MainApplication.getInstance().isSelfByMemberID(userMemberID)){
                isSelf = true;
            }
        }

        // Checked on every onCreateView, before inflation. A host without the listener fails at
        // once with a RuntimeException instead of later on a back tap.
        if (mContext instanceof HomeUserProfileFragment.OnHomeUserProfileFragmentListener) {
            mListener = (HomeUserProfileFragment.OnHomeUserProfileFragmentListener)mContext;
        } else {
            throw new RuntimeException(mContext.toString()
                    + " must implement OnHomeUserProfileFragmentListener");
        }

        if(mainLayout==null){
            mainLayout = (ConstraintLayout) inflater.inflate(R.layout.activity_navi_base_layout, container, false);
            initToolbar();
            initContentView();

            if(!TextUtils.isEmpty(userMemberID)){
                loadMemberInfo();
                // The page index goes from 0 to 1 so that the first request is page 1. That value
                // is what makes loadMovies replace the list instead of appending to it.
                if (typeFilms == null) {
                    mCurrentPageIndex = 0;
                    mCurrentPageIndex += 1;
                    loadMovies(mCurrentPageIndex, 1);
                }
            }
        }

        return mainLayout;
    }

    public void initToolbar() {
        mToolbar = mainLayout.findViewById(R.id.base_toolbar);

        // The guidelines push the content below the status bar and the toolbar. For example, a 63
        // px status bar and a 147 px toolbar dimension place the toolbar guideline at 210 px; the
        // float sum is truncated by the int cast.
        Guideline guideline_statusbar = mainLayout.findViewById(R.id.base_status_guideline);
        Guideline guideline_toolbar = mainLayout.findViewById(R.id.base_toolbar_guideline);
        guideline_statusbar.setGuidelineBegin(screenInfo.statusbar_height);
        guideline_toolbar.setGuidelineBegin((int) (screenInfo.statusbar_height + getResources().getDimension(R.dimen.toolbar_height)));

        // The member's name is shown as the toolbar title; updateInfo fills it.
        nickName = mToolbar.findViewById(R.id.text_toolbar_title);

        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationContentDescription(R.string.navi_button_back);
        // Back does not pop anything here. It hands infoObj, which may be null, to the host, and
        // the host decides how to leave.
        mToolbar.setNavigationOnClickListener(DebounceClick.wrap(v -> {
            if (mListener != null) {
                mListener.OnHomeUserProfileFragmentBackButtonClick(infoObj);
            }
        }));
    }

    private void initContentView() {
        contentLayout = mainLayout.findViewById(R.id.base_contentlayout);
        // The profile layout is inflated without attaching and then added by hand. Only after
        // addView do the later mainLayout.findViewById calls find the views inside it.
        userProfileLayout = LayoutInflater.from(mContext).inflate(R.layout.activity_user_profile_fragment, contentLayout, false);
        contentLayout.addView(userProfileLayout);

        userPhoto = mainLayout.findViewById(R.id.profile_image_user_photo);
        userPhoto.setOnClickListener(onButtonClickListener);

        location = mainLayout.findViewById(R.id.text_location);

        introduction = mainLayout.findViewById(R.id.profile_text_introduction);

        likeCount = mainLayout.findViewById(R.id.profile_text_like_value);
        focuseCount = mainLayout.findViewById(R.id.profile_text_focus_value);
        followCount = mainLayout.findViewById(R.id.profile_text_follow_value);
        countListBg = mainLayout.findViewById(R.id.profile_count_bg_layout);
        countListBg.setOnClickListener(onButtonClickListener);

        appBarLayout = mainLayout.findViewById(R.id.appBarLayout);

        topBtnGroupBg = mainLayout.findViewById(R.id.profile_btn_top_group_bg);
        followBtn = mainLayout.findViewById(R.id.profile_btn_follow);
        followBtnIcon = mainLayout.findViewById(R.id.profile_btn_follow_icon);
        followBtnText = mainLayout.findViewById(R.id.profile_btn_follow_text);
        messageBtn = mainLayout.findViewById(R.id.profile_btn_message);
        // Visibility set from the argument-based isSelf. updateInfo sets it again once the
        // server's MemberID is known.
        if(isSelf){
            topBtnGroupBg.setVisibility(View.GONE);
        }else{
            topBtnGroupBg.setVisibility(View.VISIBLE);
            followBtn.setOnClickListener(onButtonClickListener);
            messageBtn.setOnClickListener(onButtonClickListener);
        }
        subscribeBtn = mainLayout.findViewById(R.id.profile_btn_subscribe);
        subscribeBtnIcon = mainLayout.findViewById(R.id.profile_imageview_subscribe_icon);
        subscribeBtnTitleText = mainLayout.findViewById(R.id.profile_text_subscribe_title);
        subscribeBtn.setOnClickListener(onButtonClickListener);
        subscribeBtnExpirationDateText = mainLayout.findViewById(R.id.profile_text_subscribe_expiration_date);

        swipeRefreshLayout = mainLayout.findViewById(R.id.profile_swipeRefreshLayout);
        // Pull-to-refresh restarts paging from page 1 with unknown totals.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refashMovieList();
            }
        });

        recyclerView = mainLayout.findViewById(R.id.profile_recyclerview);
        // Three columns, matching the three spans given to VerticalItemDecoration.
        final GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new VerticalItemDecoration(2, 2, 3, mContext));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                GridLayoutManager mLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                int visibleItemCount = recyclerView.getChildCount();
                // Throws a NullPointerException if the RecyclerView has no layout manager; one is
                // set just above.
                Objects.requireNonNull(mLayoutManager);
                int totalItemCount = mLayoutManager.getItemCount();
                int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

                // Only downward scrolls can load more. Example: 30 items, 12 child views and first
                // visible position 13 give 30-12=18 <= 13+5=18, so page 2 is requested.
                if (dy > 0) { // check for scroll down
                    if ((!mLoadingMovie) && (totalItemCount - visibleItemCount) <= (pastVisibleItems + getLoadMoreThreshold())) {
                        // The index is advanced before the call. loadMovies then decides from the
                        // totals whether the page is actually fetched.
                        mCurrentPageIndex += 1;
                        loadMovies(mCurrentPageIndex, 1);
                    }
                }
            }
        });
        adapter = new ProfileTablayoutItemAdapter(mContext, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Puts the totals back to -1 so the next request is always sent. The page-1 response then
     * replaces typeFilms; until it arrives, the old items stay in the adapter.
     */
    private void refashMovieList(){
        mCurrentPageIndex = 0;
        totalPageCount     = -1;
        totalDataSize      = -1;
        mCurrentDataSize   = -1;
        mCurrentPageIndex += 1;
        loadMovies(mCurrentPageIndex, 1);
    }

    /**
     * Requests Api19 with the session token, the user's own member ID and the target ID. A success
     * with a parsable body goes to updateInfo. A server error, a transport failure or no network
     * each shows a dialog whose confirmation sends the host back through mListener. This request
     * shares the refresh spinner with loadMovies, and each one turns it off when it finishes,
     * whatever the state of the other.
     */
    private void loadMemberInfo() {
        if (ApiUtil.checkNetWorkIsConnected(mContext)) {
            setIsLoading(true);

            MainApplication myApp = MainApplication.getInstance();

            ApiUtil au = new ApiUtil(mContext);
            au.sentApi19_GetMemberInfo(myApp.userInfo.token, myApp.userInfo.memberID, userMemberID,
                    new PostFormProxy() {
                        @Override
                        public void PostSuccess(String getResult) {
                            Log.d(TAG, "sentApi19_GetMemberInfo 連線完成:" + getResult);

                            ResultObject rsObj = new ResultObject(getResult);
                            if (rsObj.isSuccess()) {
                                // A null parse result is silently ignored. The header then keeps
                                // whatever it showed before.
                                infoObj = au.resultApi19_GetMemberInfo(rsObj.getMessageJsonObject());
                                if (infoObj != null) {
                                    updateInfo(infoObj);
                                }
                            } else {
                                Log.d(TAG, "sentApi19_GetMemberInfo 失敗");
                                // The ".19" suffix marks which API produced the message shown in
                                // the dialog.
                                String errorMsg = DialogUtils.createErrorCodeMessage(mContext, rsObj.getMessage(), rsObj.getCode());
                                DialogUtils.showErrorCofirmMessage(mContext, errorMsg+".19", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                        if (mListener != null) {
                                            mListener.OnHomeUserProfileFragmentBackButtonClick(infoObj);
                                        }
                                    }
                                });
                            }
                            setIsLoading(false);
                        }

                        @Override
                        public void PostFailed(Exception e) {
                            Log.d(TAG, "sentApi19_GetMemberInfo 失敗2");

                            DialogUtils.showErrorCofirmMessage(mContext, e.getMessage()+".19", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                    if (mListener != null) {
                                        mListener.OnHomeUserProfileFragmentBackButtonClick(infoObj);
                                    }
                                }
                            });

                            setIsLoading(false);
                        }
                    });
        } else {
            Log.d(TAG, "sentApi19_GetMemberInfo 失敗3");
            DialogUtils.showNoNetworkConfirmDialog(mContext, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    if (mListener != null) {
                        mListener.OnHomeUserProfileFragmentBackButtonClick(infoObj);
                    }
                }
            });

            setIsLoading(false);
        }
    }

    /**
     * Sends a request only when the totals are unknown (-1, -1), or when fewer films than Total
     * are held and pageIndex is at most PageCount. Example: Total 45, PageCount 2, 30 held: page 2
     * is sent; once 45 are held, page 3 is not. The type value is forwarded unchanged, and every
     * caller here passes 1.
     */
    private void loadMovies(int pageIndex, int type) {
        if (ApiUtil.checkNetWorkIsConnected(mContext)) {
            boolean isNeedRequest = false;
            if ((totalDataSize == -1) && (totalPageCount == -1)) {
                isNeedRequest= true;
            } else {
                if ((mCurrentDataSize < totalDataSize) && (pageIndex <= totalPageCount)) {
                    isNeedRequest= true;
                }
            }
            if (isNeedRequest) {
                setIsLoading(true);
                mLoadingMovie = true;

                MainApplication myApp = MainApplication.getInstance();

                ApiUtil au = new ApiUtil(mContext);
                au.sentApi20_GetHomeMemberInfoList(pageIndex, mPageSize, type, myApp.userInfo.memberID, userMemberID,
                        new PostFormProxy() {
                            @Override
                            public void PostSuccess(String getResult) {
                                Log.d(TAG, "sentApi20_GetHomeMemberInfoList 連線完成:" + getResult);

                                ResultObject rsObj = new ResultObject(getResult);
                                if (rsObj.isSuccess()) {
                                    Api20_GetHomeMemberInfoListResult resultObj = au.resultApi20_GetHomeMemberInfoList(rsObj.getMessageJsonObject());
                                    // The totals are stored even when they are zero. In that case
                                    // the list and mCurrentDataSize are left unchanged, and later
                                    // requests stop because -1 < 0 is true but pageIndex <= 0 is
                                    // false.
                                    totalPageCount = resultObj.PageCount;
                                    totalDataSize = resultObj.Total;
                                    if ((resultObj.PageCount > 0)  && (resultObj.Total > 0)) {
                                        if (pageIndex == 1) {
                                            // Page 1 takes the server's list as typeFilms. Later
                                            // pages append into that same list, and the whole list
                                            // is handed to the adapter again each time.
                                            typeFilms = resultObj.Films;
                                            adapter.addAll(typeFilms, true);
                                        } else {
                                            typeFilms.addAll(resultObj.Films);
                                            adapter.addAll(typeFilms, true);
                                        }
                                        if ((typeFilms != null) && (totalDataSize > 0)) {
                                            mCurrentDataSize = typeFilms.size();
                                        }
                                    }
                                } else {
                                    Log.d(TAG, "sentApi20_GetHomeMemberInfoList 失敗");
                                    String errorMsg = DialogUtils.createErrorCodeMessage(mContext, rsObj.getMessage(), rsObj.getCode());
                                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                                    // Rolls back only if no newer request has moved the index. For
                                    // example, if a refresh reset it to 1 while an older page-3
                                    // request failed, the index is not decremented.
                                    if (mCurrentPageIndex == pageIndex) {
                                        mCurrentPageIndex -= 1;
                                    }
                                }
                                mLoadingMovie = false;
                                setIsLoading(false);
                            }

                            @Override
                            public void PostFailed(Exception e) {
                                if (mCurrentPageIndex == pageIndex) {
                                    mCurrentPageIndex -= 1;
                                }
                                mLoadingMovie = false;
                                setIsLoading(false);
                                Log.d(TAG, "sentApi20_GetHomeMemberInfoList 失敗2");
                                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        } else {
            Log.d(TAG, "sentApi20_GetHomeMemberInfoList 失敗3");
            // Offline: the index returns to the page before this one and no message is shown, so
            // the next scroll retries the same page.
            mCurrentPageIndex = pageIndex - 1;
            setIsLoading(false);
        }
    }

    /**
     * Sends follow when IsFollow is 0 and unfollow otherwise. Callers pass infoObj itself, so the
     * flip on success changes infoObj directly. Success also records the new state with the
     * current time, sets mResultCode and notifies the optional status listener. In the offline
     * branch the spinner is never started, so it is not stopped.
     */
    private void setIsFollow(Api19_GetMemberInfoResult checkInfoObj) {
        if (ApiUtil.checkNetWorkIsConnected(mContext)) {
            ApiUtil au = new ApiUtil(mContext);
            setIsLoading(true);

            MainApplication myApp = MainApplication.getInstance();

            au.sentApi04_05_SetIsFollow(checkInfoObj.IsFollow == 0, myApp.userInfo.token, myApp.userInfo.memberID, checkInfoObj.MemberID,
                    new PostFormProxy() {
                        @Override
                        public void PostSuccess(String getResult) {
                            Log.d(TAG, "sentApi04_05_SetIsFollow 連線完成:" + getResult);

                            ResultObject rsObj = new ResultObject(getResult);
                            if (rsObj.isSuccess()) {
                                if (checkInfoObj.IsFollow == 0) {
                                    checkInfoObj.IsFollow = 1;
                                } else {
                                    checkInfoObj.IsFollow = 0;
                                }
                                updateFollowButtonStatus(checkInfoObj.IsFollow);

                                // Seconds since the epoch. updateInfo compares this value with
                                // info.FollowTime and keeps the local state while it is not older.
                                long curTime = System.currentTimeMillis()/1000;
                                ApiTimeObject aTime = new ApiTimeObject(checkInfoObj.MemberID, curTime, checkInfoObj.IsFollow, 0);
                                MainApplication.getInstance().setIsFollowObj(aTime);

                                mResultCode = Activity.RESULT_OK;
                                if(onHomeUserProfileFragmentStatusListener!=null){
                                    onHomeUserProfileFragmentStatusListener.onHomeUserProfileFragmentChangeFollowStatus(checkInfoObj.IsFollow);
                                }
                            } else {
                                Log.d(TAG, "sentApi04_05_SetIsFollow 失敗:"+checkInfoObj.IsFollow);
                                Toast.makeText(mContext, getString(R.string.toast_message_change_follow_failed), Toast.LENGTH_SHORT).show();
                            }
                            setIsLoading(false);
                        }

                        @Override
                        public void PostFailed(Exception e) {
                            Log.d(TAG, "sentApi04_05_SetIsFollow 失敗2:"+checkInfoObj.IsFollow);
                            Toast.makeText(mContext, getString(R.string.toast_message_change_follow_failed), Toast.LENGTH_SHORT).show();
                            setIsLoading(false);
                        }
                    });
        } else {
            Log.d(TAG, "sentApi04_05_SetIsFollow 失敗3:"+checkInfoObj.IsFollow);
            DialogUtils.showNoNetworkConfirmDialog(mContext, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * If the member info shows a free subscription left for the chosen level, the level is sent
     * negated. For example, plan level 2 with FreeSub2Count 1 sends -2, and on success MySubLevel
     * becomes 2. Level 3 is always sent unchanged. infoObj must be non-null; the subscribe click
     * path checks this before the dialog opens.
     */
    private void sentSubscribeApi(SubscribePlanListObject plan) {
        if (ApiUtil.checkNetWorkIsConnected(mContext)) {
            setIsLoading(true);

            MainApplication myApp = MainApplication.getInstance();

            ApiUtil au = new ApiUtil(mContext);
            int subLevel = plan.SubLevel;
            // a negative level spends one of the free subscriptions
            if((subLevel==1) && (infoObj.FreeSub1Count > 0)){
                subLevel = -1;
            } else if((subLevel==2) && (infoObj.FreeSub2Count > 0)){
                subLevel = -2;
            }
            final int finalSubLevel = subLevel;
            au.sentApi74_BuySub(myApp.userInfo.token, myApp.userInfo.memberID, infoObj.MemberID, finalSubLevel,
                    new PostFormProxy() {
                        @Override
                        public void PostSuccess(String getResult) {
                            Log.d(TAG, "sentApi74_BuySub 連線完成:" + getResult);

                            ResultObject rsObj = new ResultObject(getResult);
                            if (rsObj.isSuccess()) {
                                if (finalSubLevel < 0) {
                                    if (finalSubLevel == -1) {
                                        infoObj.MySubLevel = 1;
                                    } else if (finalSubLevel == -2) {
                                        infoObj.MySubLevel = 2;
                                    }
                                } else {
                                    infoObj.MySubLevel = finalSubLevel;
                                }

                                long curTime = System.currentTimeMillis()/1000;
                                // The isFollow slot is 0 here. updateInfo reads this object's
                                // lastCount back as MySubLevel for this member.
                                ApiTimeObject aTime = new ApiTimeObject(infoObj.MemberID, curTime, 0, infoObj.MySubLevel);
                                MainApplication.getInstance().setSubscribeLevel(aTime);

                                mResultCode = Activity.RESULT_OK;
                                // The header is refreshed at once with the new level. The full
                                // reload after it brings fresh server values such as SubEndTime,
                                // while the stored override keeps the new level if the response's
                                // SubTime is older.
                                updateInfo(infoObj);
                                loadMemberInfo();

                                DialogUtils.showCofirmMessage(HomeUserProfileFragment.this.getContext(), "", getString(R.string.subscribe_plan_text_subscribe_to, SubscribePlanListObject.getSubscriteBySubLevel(mContext, finalSubLevel)), true, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Confirming the success dialog reloads the film grid from
                                        // page 1.
                                        refashMovieList();
                                    }
                                });
                            } else {
                                String errorCode = rsObj.getCode();
                                // This server code gets a prompt to buy gold instead of the
                                // generic error dialog.
                                if((errorCode!=null) && (errorCode.equals("C000013"))){
                                    Log.d(TAG, "sentApi74_BuySub 失敗:C000013 點數不足");
                                    DialogUtils.showOkCancelMessage(mContext, null, getString(R.string.dialog_message_gold_not_enough),
                                            true, getString(R.string.profile_button_purchase_gold), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Flow.navigateTo(HomeUserProfileFragment.this.getActivity(), PurchaseGoldActivity.class);
                                                }
                                            });

                                } else {
                                    Log.d(TAG, "sentApi74_PlayFilm 失敗");
                                    String errorMsg = DialogUtils.createErrorCodeMessage(mContext, rsObj.getMessage(), rsObj.getCode());
                                    // The ".74" suffix marks the API that failed in the error
                                    // text.
                                    DialogUtils.showErrorCofirmMessage(mContext, errorMsg + ".74");
                                }
                            }
                            setIsLoading(false);
                        }

                        @Override
                        public void PostFailed(Exception e) {
                            Log.d(TAG, "sentApi74_BuySub 失敗2");

                            DialogUtils.showErrorCofirmMessage(mContext, e.getMessage() + ".74", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            setIsLoading(false);
                        }
                    });
        } else {
            Log.d(TAG, "sentApi74_BuySub 失敗3");
            DialogUtils.showNoNetworkConfirmDialog(mContext, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            setIsLoading(false);
        }
    }

    /**
     * Does nothing for null info or a destroyed activity. It applies two local overrides before
     * drawing: follow state when the stored time is at least FollowTime (for example, local 1000
     * against server 990 keeps the local value), and subscription level when the stored time is at
     * least SubTime. It changes the object passed in, and every caller passes infoObj.
     */
    private void updateInfo(final Api19_GetMemberInfoResult info){
        if ((info != null)) {
            if(!Utils.isDestroy(getActivity())){
                // From here on, the shown member is whatever ID the server returned.
                userMemberID = info.MemberID;
                isSelf = MainApplication.getInstance().isSelfByMemberID(userMemberID);

                MainApplication myApp = MainApplication.getInstance();
                ApiTimeObject aTime = myApp.getIsFollowObj(userMemberID);
                if((aTime!=null) && (aTime.lastTime>=info.FollowTime)){
                    info.IsFollow = aTime.lastIsValue;
                }

                userPhotoUrl = info.Pic;
                GlideUtils.loadImageByGlide(getActivity(), info.Pic, userPhoto);

                introduction.setText(info.Introduction);

                likeCount.setText(Strings.prettyCount(info.LikeCount));
                focuseCount.setText(Strings.prettyCount(info.FocusCount));
                followCount.setText(Strings.prettyCount(info.FollowCount));

                nickName.setText(info.MemberName);
                location.setText(info.Area);

                if(isSelf){
                    topBtnGroupBg.setVisibility(View.GONE);

                    followBtn.setOnClickListener(null);
                    messageBtn.setOnClickListener(null);
                } else {
                    topBtnGroupBg.setVisibility(View.VISIBLE);

                    // Listeners are cleared and set again, because a previous call for the user's
                    // own profile may have removed them.
                    followBtn.setOnClickListener(null);
                    messageBtn.setOnClickListener(null);
                    followBtn.setOnClickListener(onButtonClickListener);
                    messageBtn.setOnClickListener(onButtonClickListener);
                    // updateFollowButtonStatus writes into infoObj, not into info. This is correct
                    // only because info is always infoObj here.
                    updateFollowButtonStatus(info.IsFollow);
                }

                ApiTimeObject bTime = myApp.getSubscribeLevel(userMemberID);
                if( (bTime!=null) && (bTime.lastTime>=info.SubTime)){
                    info.MySubLevel = bTime.lastCount;
                }
                updateSubscribeButtonStatus(info);
            }
        }
    }

    /**
     * Precondition: infoObj is non-null. This method also writes the value back into infoObj. A
     * value of 1 shows the unfollow label without the icon; any other value shows the follow label
     * with the icon.
     */
    private void updateFollowButtonStatus(int isFollow) {
        infoObj.IsFollow = isFollow;
        if(isFollow==1){
            followBtnIcon.setVisibility(View.GONE);
            followBtnText.setText(R.string.profile_text_unfocus);
        } else {
            followBtnIcon.setVisibility(View.VISIBLE);
            followBtnText.setText(R.string.profile_text_focus);
        }
    }

    private void updateSubscribeButtonStatus(Api19_GetMemberInfoResult info) {
        // A VIP user sees a disabled button with their own VIP end time, whatever the level for
        // this member.
        if(myApp.isVIP()){
            subscribeBtn.setOnClickListener(null);
            subscribeBtn.setBackgroundResource(R.drawable.button_6p_383838_red_selector);
            subscribeBtnIcon.setImageResource(R.drawable.ic_crowns);
            subscribeBtnTitleText.setText(R.string.profile_text_subscribe_plan_isvip);
            subscribeBtnTitleText.setTextColor(getResources().getColor(R.color.color_ff8256));
            subscribeBtnExpirationDateText.setVisibility(View.VISIBLE);
            subscribeBtnExpirationDateText.setText(getString(R.string.subscribe_plan_text_subscribe_expiration_date, myApp.userInfo.endTime));
        } else {
            // Levels 1 to 3 show a subscribed style with this member's SubEndTime. Any other
            // value, including 0, uses the default case, which is the only case that attaches the
            // click listener.
            switch(info.MySubLevel){
                default:
                    subscribeBtn.setOnClickListener(null);
                    subscribeBtn.setOnClickListener(onButtonClickListener);
                    subscribeBtn.setBackgroundResource(R.drawable.button_daa747_red_selector);
                    subscribeBtnIcon.setImageResource(R.drawable.ic_star);
                    subscribeBtnTitleText.setText(R.string.subscribe_plan_text_title);
                    subscribeBtnTitleText.setTextColor(getResources().getColor(R.color.white));
                    subscribeBtnExpirationDateText.setVisibility(View.GONE);
                    break;
                case 1:
                    subscribeBtn.setOnClickListener(null);
                    subscribeBtn.setBackgroundResource(R.drawable.button_6p_383838_red_selector);
                    subscribeBtnIcon.setImageResource(R.drawable.ic_gold);
                    subscribeBtnTitleText.setText(R.string.subscribe_plan_text_subscribed);
                    subscribeBtnTitleText.setTextColor(getResources().getColor(R.color.color_ff8256));
                    subscribeBtnExpirationDateText.setVisibility(View.VISIBLE);
                    subscribeBtnExpirationDateText.setText(getString(R.string.subscribe_plan_text_subscribe_expiration_date, info.SubEndTime));
                    break;
                case 2:
                    subscribeBtn.setBackgroundResource(R.drawable.button_6p_383838_red_selector);
                    subscribeBtnIcon.setImageResource(R.drawable.ic_luxury);
                    subscribeBtnTitleText.setText(R.string.subscribe_plan_text_level2);
                    subscribeBtnTitleText.setTextColor(getResources().getColor(R.color.color_ff8256));
                    subscribeBtnExpirationDateText.setVisibility(View.VISIBLE);
                    subscribeBtnExpirationDateText.setText(getString(R.string.subscribe_plan_text_subscribe_expiration_date, info.SubEndTime));
                    break;
                case 3:
                    subscribeBtn.setBackgroundResource(R.drawable.bg_radius_6dp_383838);
                    subscribeBtnIcon.setImageResource(R.drawable.ic_ult);
                    subscribeBtnTitleText.setText(R.string.subscribe_plan_text_level3);
                    subscribeBtnTitleText.setTextColor(getResources().getColor(R.color.color_ff8256));
                    subscribeBtnExpirationDateText.setVisibility(View.VISIBLE);
                    subscribeBtnExpirationDateText.setText(getString(R.string.subscribe_plan_text_subscribe_expiration_date, info.SubEndTime));
                    break;
            }
        }
    }

    private void setIsLoading(boolean isLoading) {
        // One spinner serves member info, film pages, follow and subscribe requests.
        swipeRefreshLayout.setRefreshing(isLoading);
    }

    /**
     * Protected so that a subclass can change how early the next page loads. Here it always
     * returns 5.
     */
    protected int getLoadMoreThreshold() {
        return mLoadingThreshold;
    }

    @Override
    public void onListFragmentClick(FilmObject item, int position) {
        // Passes the whole loaded list and the tapped position, so the pager starts at that film
        // and can page through the others. A RESULT_OK result redraws the header from infoObj,
        // applying the overrides stored in MainApplication again.
        Intent intent = new Intent(getActivity(), FindOnePageFilmsActivity.class);
        intent.putExtra("key_find_one_page_films_films", typeFilms);
        intent.putExtra("key_find_one_page_films_first_position", position);
        intent.putExtra("key_find_one_page_films_form_userprofile", true);
        intent.putExtra("key_find_one_page_films_user_event_type", 0);
        startActivityForResult(intent, FindOnePageFilmsResultCode);
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop(){
        super.onStop();
        // Clears keep-screen-on on the host window whenever this fragment stops. This assumes the
        // fragment is still attached to an activity at that point.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case FindOnePageFilmsResultCode:
                if (resultCode == Activity.RESULT_OK){
                    // infoObj is redrawn rather than fetched again, so only local overrides
                    // recorded in MainApplication are reflected.
                    updateInfo(infoObj);
                }
            default:
                break;
        }
    }

    public void setIsSelected(boolean _isSelected) {
        isSelected = _isSelected;
    }

    public void setMainFragmentOnHiddenChanged(boolean _isHidden){
        isHidden = _isHidden;
    }

    /**
     * Switches to another member in place. A null ID or the same ID is ignored. The app bar is
     * expanded without animation, clearUI blanks the old data and cancels the film request, and
     * then both loads start from page 1. Requires the view to exist, because appBarLayout is used.
     */
    public void setUserMemberID(String _userMemberID) {
        if(_userMemberID!=null){
            if(!_userMemberID.equals(userMemberID)){
                appBarLayout.setExpanded(true, false);

                clearUI();
                // Assigned after clearUI, because clearUI's updateInfo sets userMemberID from the
                // blank info object.
                this.userMemberID = _userMemberID;
                if(!TextUtils.isEmpty(userMemberID)){
                    loadMemberInfo();
                    mCurrentPageIndex = 0;
                    mCurrentPageIndex += 1;
                    loadMovies(mCurrentPageIndex, 1);
                }
            }
        }
    }

    /**
     * Lets the host push a follow state learned elsewhere. updateInfo can still replace it with a
     * stored local value whose time is not older than FollowTime.
     */
    public void changeFollowStatus(int isFollow) {
        if(infoObj!=null){
            infoObj.IsFollow = isFollow;
            updateInfo(infoObj);
        }
    }

    public void clearUI(){
        // A blank, all-zero object replaces the old member's data, so their name, counts and photo
        // disappear at once.
        infoObj = new Api19_GetMemberInfoResult("", "", "", "", 0, 0, 0, 0, "", 0, 0, 0, 0, 0, 0, 0, 0);
        updateInfo(infoObj);
        if(typeFilms!=null){
            typeFilms.clear();
        }
        if(adapter!=null){
            adapter.clearData();
        }
        ApiUtil au = new ApiUtil(mContext);
        // Cancels only the film-list request by name. A member-info request still in flight can
        // still complete and fill the header.
        au.cancelApi("GetHomeMemberInfoList");
        mLoadingMovie = false;
        setIsLoading(false);

        // Resetting the totals lets the next loadMovies send its request. mCurrentPageIndex is not
        // reset here; callers set it themselves.
        totalPageCount     = -1;
        totalDataSize      = -1;
        mCurrentDataSize   = -1;
    }

    /**
     * Starts at 0 and becomes Activity.RESULT_OK after a successful follow change or subscription.
     * This class only writes it.
     */
    public int mResultCode = 0;

    /**
     * One listener serves every header control and branches on which view was tapped.
     */
    DebounceClick onButtonClickListener = new DebounceClick() {
        @Override
        public void onSingleClick(View v) {
            if(v==userPhoto){
                if(!TextUtils.isEmpty(userPhotoUrl)){
                    PreviewImageActivity.start(HomeUserProfileFragment.this.getActivity(), userPhotoUrl);
                }
            }
            if(v==followBtn){
                if(!isSelf){
                    // Following is allowed only after the VIP check. A VIP goes on to toggle
                    // follow; otherwise the dialog's options lead to the promote screen or to the
                    // VIP purchase screen.
                    MainApplication.getInstance().checkVipAndShowBuyAndShareDialog(mContext, new OnVipCheckListener() {
                        @Override
                        public void onIsVIP() {
                            if (infoObj != null)
                                setIsFollow(infoObj);
                        }

                        @Override
                        public void onShareClick(DialogInterface dialog) {
                            Flow.navigateTo(HomeUserProfileFragment.this.getActivity(), PromoteAppActivity.class);
                        }

                        @Override
                        public void onBuyVIPClick(DialogInterface dialog) {
                            Flow.navigateTo(HomeUserProfileFragment.this.getActivity(), PurchaseVIPActivity.class);
                        }
                    });
                }
            }
            if ((v == subscribeBtn) && (infoObj != null)) {
                // Levels below 3 open the plan list; at level 3 only a toast is shown.
                if(infoObj.MySubLevel<3){
                    DialogUtils.showSubscribePlanListDialog(HomeUserProfileFragment.this.getActivity(), infoObj, new OnItemClickListener<SubscribePlanListObject>() {
                        @Override
                        public void onItemClick(SubscribePlanListObject item) {
                            MainApplication myApp = MainApplication.getInstance();
                            // The gold check happens on the client and is skipped for VIP users.
                            // For example, with 50 gold, a 100-gold plan and no VIP, the user is
                            // offered a gold purchase. The server can still reject the request
                            // with the gold error that sentSubscribeApi handles.
                            if(myApp.userInfo.gold<item.Gold && !(myApp.isVIP())){
                                DialogUtils.showOkCancelMessage(mContext, null, getString(R.string.dialog_message_gold_not_enough),
                                    true, getString(R.string.profile_button_purchase_gold), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Flow.navigateTo(HomeUserProfileFragment.this.getActivity(), PurchaseGoldActivity.class);
                                            }
                                        });
                            } else {
                                sentSubscribeApi(item);
                            }
                        }
                    }, new DebounceClick() {
                        @Override
                        public void onSingleClick(View v) {
                            Flow.navigateTo(HomeUserProfileFragment.this.getActivity(), PurchaseVIPActivity.class);
                        }
                    }).show(HomeUserProfileFragment.this.getActivity().getSupportFragmentManager(), "dialogFragment");
                } else {
                    Toast.makeText(mContext, getString(R.string.subscribe_plan_text_subscribe_max), Toast.LENGTH_SHORT).show();
                }
            }
            if(v==messageBtn){
                if(!isSelf){
                    MainApplication.getInstance().checkVipAndShowBuyAndShareDialog(mContext, new OnVipCheckListener() {
                        @Override
                        public void onIsVIP() {
                            // The chat screen receives the whole infoObj as its extra.
                            Flow.navigateTo(HomeUserProfileFragment.this.getActivity(), PrivateChatActivity.class,
                                    Flow.single("key_private_chat_user_info_object", infoObj));
                        }

                        @Override
                        public void onShareClick(DialogInterface dialog) {
                            Flow.navigateTo(HomeUserProfileFragment.this.getActivity(), PromoteAppActivity.class);
                        }

                        @Override
                        public void onBuyVIPClick(DialogInterface dialog) {
                            Flow.navigateTo(HomeUserProfileFragment.this.getActivity(), PurchaseVIPActivity.class);
                        }
                    });
                }
            }
            if (v == countListBg) {
            }
        }
    };

    /**
     * Optional observer. It is notified only after a successful follow change, with the new
     * IsFollow value.
     */
    private OnHomeUserProfileFragmentStatusListener onHomeUserProfileFragmentStatusListener;

    public void setOnHomeUserProfileFragmentStatusListener(OnHomeUserProfileFragmentStatusListener listener) {
        onHomeUserProfileFragmentStatusListener = listener;
    }
    /**
     * Lets an owner keep other views in step when follow status changes here.
     */
    public interface OnHomeUserProfileFragmentStatusListener {
        void onHomeUserProfileFragmentChangeFollowStatus(int isFollow);
    }
}
