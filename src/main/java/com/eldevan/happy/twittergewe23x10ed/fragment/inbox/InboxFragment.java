/*
 * Runs the inbox screen, which has five tabs. The Follow, Like and Comment tabs share one list
 * adapter, Chat uses a paged second adapter, and Notes shows a page in a WebView that is swapped
 * into the content container in place of the pull-to-refresh list. Tab clicks, pull-to-refresh,
 * becoming visible, resuming and the host's login event all lead into the get* methods. Each of
 * these checks the network, sends a request through ApiUtil, stores the parsed result in a field
 * and pushes rows to an adapter only if that tab is still the current one. The host context must
 * implement OnInboxFragmentListener, because onAttach hands it the event listener that later
 * reports login.
 */
package com.eldevan.happy.twittergewe23x10ed.fragment.inbox;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.main.MainActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.UserProfileActivity;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api26_27_28_GetInboxListResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api29_GetBulletinUrlResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api52_GetLineMsgListResult;
import com.eldevan.happy.twittergewe23x10ed.shared.custom_view.WaImageTextButton;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnItemClickListener;
import com.eldevan.happy.twittergewe23x10ed.shared.object.InboxListObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.PrivateChatListObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;
import com.eldevan.happy.twittergewe23x10ed.utils.ScreenInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as both the list adapter's click callback and the chat adapter's item-click listener, so
 * row taps from every tab arrive here and open a user profile.
 */
public class InboxFragment extends Fragment implements InboxFragmentListAdapter.OnInboxListFragmentListener, OnItemClickListener<PrivateChatListObject> {
    /**
     * This is the attaching context cast to the callback interface. It is used once in onAttach to
     * give the host this fragment's event listener.
     */
    private OnInboxFragmentListener mInboxFragmentListener;
    private static final String TAG = InboxFragment.class.getSimpleName();

    private Context mContext;
    private SwipeRefreshLayout swipeRefreshLayout;
    private boolean mLoadingData;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private InboxFragmentListAdapter adapter;
    private InboxFragmentChatListAdapter chatListAdapter;


    /**
     * Holds the merged chat rows returned by chatListAdapter.addAll. Its size is how many chat
     * rows have been loaded so far, which the paging check compares with the server total.
     */
    private List<PrivateChatListObject> finalChatList;
    private WebView webView;


    /**
     * The container holds either swipeRefreshLayout or webView, never both. currentIsWebView
     * records which one is in it, so changeContentView only rebuilds the container when the kind
     * of content changes.
     */
    private RelativeLayout contentBgLayout;
    private boolean currentIsWebView;


    /**
     * The root is kept across onCreateView calls, so the views, adapters and listeners are built
     * once per fragment instance and reused when the view is asked for again.
     */
    private ConstraintLayout mainLayout;
    private Toolbar mToolbar;

    /**
     * These are cached server results for each tab. Null means not fetched yet, and
     * onHiddenChanged sets them back to null so the next visit fetches fresh data. A tab click
     * reuses a non-null cache without a request.
     */
    private Api26_27_28_GetInboxListResult followList;
    private Api26_27_28_GetInboxListResult likeList;
    private Api26_27_28_GetInboxListResult commentList;
    private Api52_GetLineMsgListResult chatList;
    private String notesUrl;

    private Button settingBtn;
    private WaImageTextButton followBtn;
    private WaImageTextButton likeBtn;
    private WaImageTextButton commentBtn;
    private WaImageTextButton chatBtn;
    private WaImageTextButton notesBtn;
    ArrayList<WaImageTextButton> buttonList;



    /**
     * Names the five tabs. currentPageType decides which request a refresh sends and whether a
     * late response may still update the visible list.
     */
    public enum InboxPageType{
        Follow,
        Like,
        Comment,
        Chat,
        Notes,
    }
    private InboxPageType currentPageType;

    /**
     * The chat paging counters use -1 to mean unknown. getChatList lets a request through while
     * both totals are -1, which is how the first page is allowed before the server has reported
     * any totals.
     */
    private int totalPageCount = -1;
    private int totalDataSize = -1;
    private int mCurrentDataSize = -1;
    /**
     * This index is pre-incremented at each request, so after a reset to 0 the first page sent is
     * 1.
     */
    private int mCurrentPageIndex;
    /**
     * Blocks the scroll listener from firing more page requests while one is running. It is set
     * right after a scroll-triggered getChatList call and cleared in both chat callbacks.
     */
    boolean isLoading;


    /**
     * One debounced handler serves all five tab buttons. Each branch first puts the right kind of
     * content in the container, then sets the page type, then shows cached data or starts a fetch,
     * and finally highlights the tapped button.
     */
    DebounceClick onPageBtnClickListener = new DebounceClick() {
        @Override
        public void onSingleClick(View view) {

            switch (view.getId()){

                case R.id.inbox_button_follow:
                    Log.d(TAG,"點擊 Follow");
                    changeContentView(false);

                    currentPageType = InboxPageType.Follow;

                    // If the cache is empty, a fetch starts. Its callback fills the adapter later,
                    // and only if Follow is still selected. Until then the list keeps whatever
                    // rows the adapter already had.
                    if (followList == null){

                        getFollowList();

                    }else{

                        adapter.setNewData(followList.list,currentPageType);

                    }
                    // The adapter is set again on every visit because the Chat tab swaps the
                    // RecyclerView over to chatListAdapter. Coming back from Chat would otherwise
                    // keep showing chat rows.
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    break;
                case R.id.inbox_button_like:
                    Log.d(TAG,"點擊 Like");
                    changeContentView(false);

                    currentPageType = InboxPageType.Like;

                    if (likeList == null){

                        getLikeList();

                    }else{

                        adapter.setNewData(likeList.list,currentPageType);

                    }
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    break;
                case R.id.inbox_button_comment:
                    Log.d(TAG,"點擊 Comment");
                    changeContentView(false);

                    currentPageType = InboxPageType.Comment;

                    if (commentList == null){

                        getCommentList();

                    }else{

                        adapter.setNewData(commentList.list,currentPageType);

                    }
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    break;
                case R.id.inbox_button_chat:
                    Log.d(TAG,"點擊 Chat");
                    changeContentView(false);

                    currentPageType = InboxPageType.Chat;

                    // Chat refetches only when there is no result or the last page came back
                    // empty. The counters are reset so the paging check treats the request as a
                    // first load and page 1 is sent. A non-empty chatList is shown from the chat
                    // adapter as it is.
                    if(chatList == null || chatList.Data.size() == 0) {
                        mCurrentPageIndex = 0;
                        totalPageCount = -1;
                        totalDataSize = -1;
                        mCurrentDataSize = -1;
                        getChatList(++mCurrentPageIndex);
                    }

                    //設置私人訊息Adapter
                    recyclerView.setAdapter(chatListAdapter);
                    chatListAdapter.notifyDataSetChanged();
                    break;
                case R.id.inbox_button_notes:
                    Log.d(TAG,"點擊 Notes");
                    // Notes swaps the WebView into the container. The URL is fetched only the
                    // first time. After that the WebView keeps the page it already loaded, so
                    // there is no reload on return.
                    changeContentView(true);

                    currentPageType = InboxPageType.Notes;

                    if (notesUrl == null){

                        getNotesUrl();

                    }

                    break;
                default:

                    break;


            }

            // This runs after every branch, including ids that match no tab. In that case the
            // identity comparison matches none of the buttons and every label turns white.
            changeSelectButton(view);

        }
    };


    /**
     * The host must implement this. It receives the fragment's MainActivity event listener as soon
     * as the fragment attaches, which is how login and account events reach this fragment.
     */
    public interface OnInboxFragmentListener{
        void onInboxFragmentCreated(MainActivity.OnMainActivityEventListener listener);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        // A context that does not implement the interface stops the attach with a
        // RuntimeException. So the listener field is always set once attaching has finished.
        if(context instanceof OnInboxFragmentListener){
            mInboxFragmentListener = (OnInboxFragmentListener)context;
            if(mInboxFragmentListener != null){
                mInboxFragmentListener.onInboxFragmentCreated(onMainActivityEventListener);
            }
        }else{
            throw new RuntimeException(context.toString()+" must implement OnInboxFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ScreenInfoUtil sreenUtil = new ScreenInfoUtil(mContext);
        // The view is inflated and wired only on the first call. Later calls skip to the code
        // after this block and return the same root.
        if (mainLayout == null) {
            mainLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_inbox, container, false);

            Guideline statusGuideline = mainLayout.findViewById(R.id.inbox_status_guideline);
            Guideline toolbarGuideline = mainLayout.findViewById(R.id.inbox_toolbar_guideline);

            // Both guidelines are set in code so the content starts below the status bar. For
            // example, a status bar of 63 px and a toolbar dimension of 147 px put the toolbar
            // guideline at 210 px.
            statusGuideline.setGuidelineBegin(sreenUtil.statusbar_height);
            toolbarGuideline.setGuidelineBegin((int) (sreenUtil.statusbar_height + getResources().getDimension(R.dimen.toolbar_height)));

            buttonList =  new ArrayList();


            mToolbar = mainLayout.findViewById(R.id.inbox_toolbar);

            followBtn = mainLayout.findViewById(R.id.inbox_button_follow);
            // The custom button's inner Button is hidden. Clicks are taken on the whole
            // WaImageTextButton view, and only its nameText colour is used to show which tab is
            // selected.
            followBtn.button.setVisibility(View.GONE);
            followBtn.setOnClickListener(onPageBtnClickListener);

            likeBtn = mainLayout.findViewById(R.id.inbox_button_like);
            likeBtn.button.setVisibility(View.GONE);
            likeBtn.setOnClickListener(onPageBtnClickListener);

            commentBtn = mainLayout.findViewById(R.id.inbox_button_comment);
            commentBtn.button.setVisibility(View.GONE);
            commentBtn.setOnClickListener(onPageBtnClickListener);

            chatBtn = mainLayout.findViewById(R.id.inbox_button_chat);
            chatBtn.button.setVisibility(View.GONE);
            chatBtn.setOnClickListener(onPageBtnClickListener);

            notesBtn = mainLayout.findViewById(R.id.inbox_button_notes);
            notesBtn.button.setVisibility(View.GONE);
            notesBtn.setOnClickListener(onPageBtnClickListener);

            buttonList.add(followBtn);
            buttonList.add(likeBtn);
            buttonList.add(commentBtn);
            buttonList.add(chatBtn);
            buttonList.add(notesBtn);

            contentBgLayout = mainLayout.findViewById(R.id.inbox_list_bg_layout);
            webView = mainLayout.findViewById(R.id.inbox_webview);
            webView.setBackgroundColor(Color.WHITE);
            webView.getSettings().setJavaScriptEnabled(true);
            // The WebView is taken out of the container straight after setup so the list shows
            // first. This matches currentIsWebView starting false. changeContentView adds the
            // WebView back when Notes is chosen.
            contentBgLayout.removeView(webView);

            recyclerView = mainLayout.findViewById(R.id.inbox_recycler);
            layoutManager =  new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new InboxFragmentListAdapter(this.getContext(),this);
            recyclerView.setAdapter(adapter);

            // The chat adapter is created up front but attached only when the Chat tab is chosen.
            // Its rows keep filling in the background, for example from onResume.
            chatListAdapter = new InboxFragmentChatListAdapter(this.getContext(),this);


            swipeRefreshLayout = mainLayout.findViewById(R.id.inbox_swipe_refresh_layout);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh resets the chat paging counters and then reloads the current
                    // tab. On Notes the refresh layout is not in the container, so this gesture
                    // cannot happen there.
                    mCurrentPageIndex = 0;
                    totalPageCount = -1;
                    totalDataSize = -1;
                    mCurrentDataSize = -1;
                    loadNewDataList(currentPageType);
                }
            });
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Infinite scroll is used for chat only. When the last row is fully visible,
                    // no scroll-triggered load is running and a first page has arrived, the next
                    // page is requested. getChatList itself refuses page numbers beyond the
                    // server's totals.
                    if(currentPageType == InboxPageType.Chat) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();//这里用线性显示 类似于listview
                        if (!isLoading && chatList != null && layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == chatListAdapter.getItemCount() - 1) {
                            getChatList(++mCurrentPageIndex);//加载更多
                            isLoading = true;
                        }
                    }
                }
            });


        }

        // Each time the view is returned, the page type and highlight go back to Follow. The
        // content view and adapter are left as they are.
        currentPageType = InboxPageType.Follow;
        changeSelectButton(followBtn);


        initToolbar();


        return mainLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // After login, every resume reloads chat page 1 whatever tab is showing. This keeps the
        // chat adapter's rows current even while another tab is visible.
        if(isLogin){
            loadNewDataList(InboxPageType.Chat);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment drops the four cached results so stale rows are not reused later.
        // Showing it again reloads only the current tab.
        if (hidden) {

            followList = null;
            likeList = null;
            commentList = null;
            chatList = null;


        }
        else{
            loadNewDataList(currentPageType);
        }
    }



    private void initToolbar(){
        TextView titleText = mToolbar.findViewById(R.id.text_toolbar_title);
        titleText.setText(getString(R.string.inbox_text_title));



    }

    /**
     * Starts a fresh fetch for one tab. Chat also resets its paging so page 1 is requested. Notes
     * only logs, so its URL is refetched only through getNotesUrl.
     */
    private void loadNewDataList(InboxPageType pageType){
        switch (pageType){

            case Follow:
                Log.d(TAG,"刷新 Follow");
                getFollowList();
                break;
            case Like:
                Log.d(TAG,"刷新 Like");
                getLikeList();
                break;
            case Comment:
                Log.d(TAG,"刷新 Comment");
                getCommentList();
                break;
            case Chat:
                Log.d(TAG,"刷新 Chat");
                mCurrentPageIndex = 0;
                totalPageCount = -1;
                totalDataSize = -1;
                mCurrentDataSize = -1;
                getChatList(++mCurrentPageIndex);
                break;
            case Notes:
                Log.d(TAG,"刷新 Notes");
                break;
            default:

                break;

        }
    }

    /**
     * Tabs are matched by object identity against the view that was passed in. The matching button
     * gets the accent colour and all the others get white.
     */
    private void changeSelectButton(View view){

        for (WaImageTextButton button : buttonList){

            if (button == view){
                button.nameText.setTextColor(getResources().getColor(R.color.color_ef6a6e));
            }else{
                button.nameText.setTextColor(Color.WHITE);
            }

        }

    }

    /**
     * The container is emptied and refilled only when the kind of content changes. Repeated taps
     * on list tabs, or on Notes, leave the view hierarchy alone.
     */
    private void changeContentView(boolean isWebview){

        if(isWebview){

            if (!currentIsWebView){

                contentBgLayout.removeAllViews();
                contentBgLayout.addView(webView);

                currentIsWebView = true;

            }

        }else {

            if (currentIsWebView){

                contentBgLayout.removeAllViews();
                contentBgLayout.addView(swipeRefreshLayout);

                currentIsWebView = false;
            }

        }



    }

    //單元 api
    private void getFollowList(){

        // Same flow as the Like and Comment fetches. Check the network, show the spinner, send the
        // request with the token and member id from the application's user info, then parse a
        // ResultObject. A server error shows a dialog whose message ends in ".26". Every path ends
        // by turning the spinner off.
        if(ApiUtil.checkNetWorkIsConnected(getContext())) {

            MainApplication app = MainApplication.getInstance();
            //設定 ApiUtil 使用的 Context
            final ApiUtil au = new ApiUtil(getContext());
            setIsLoading(true);
            au.sentApi26_GetMyFollow(app.userInfo.token,app.userInfo.memberID,new PostFormProxy(){
                @Override
                public void PostSuccess(String response) {

                        Log.d(TAG, "sentApi26_GetMyFollow 連線完成:" + response);
                        ResultObject resObjec = new ResultObject(response);
                        if(resObjec.isSuccess()){
                            followList = au.resultApi26_27_28_GetInboxList(resObjec.getMessageJsonArray());

                            // The result is cached even when the user has moved on. The adapter is
                            // updated only if Follow is still current, so a late response cannot
                            // overwrite another tab's rows.
                            if (followList.list != null && currentPageType == InboxPageType.Follow){

                                Log.d("","sentApi26_GetMyFollow = " + followList.toString());
                                adapter.setNewData(followList.list,currentPageType);

                            }


                        }else{
                            Log.d(TAG, "sentApi26_GetMyFollow 失敗");
                            String msg = DialogUtils.createErrorCodeMessage(mContext, resObjec.getMessage(), resObjec.getCode());
                            DialogUtils.showErrorCofirmMessage(mContext, msg+".26");
                        }

                        setIsLoading(false);

                }

                @Override
                public void PostFailed(Exception exception) {
                    Log.d(TAG, "sentApi26_GetMyFollow 失敗2");
                    setIsLoading(false);
                    DialogUtils.showErrorCofirmMessage(mContext, exception.getMessage()+".26");
                }



            });
        }else{
            Log.d(TAG, "sentApi26_GetMyFollow 失敗3");
            setIsLoading(false);
            DialogUtils.showNoNetworkConfirmDialog(mContext, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * Works like getFollowList but sends API 27 for liked items. It fills likeList and tags its
     * error dialogs with ".27".
     */
    private void getLikeList(){

        if(ApiUtil.checkNetWorkIsConnected(getContext())) {

            MainApplication app = MainApplication.getInstance();
            //設定 ApiUtil 使用的 Context
            final ApiUtil au = new ApiUtil(getContext());
            setIsLoading(true);
            au.sentApi27_GetMyLike(app.userInfo.token,app.userInfo.memberID,new PostFormProxy(){
                @Override
                public void PostSuccess(String response) {
                        Log.d(TAG, "sentApi27_GetMyLike 連線完成:" + response);
                        ResultObject resObjec = new ResultObject(response);
                        if(resObjec.isSuccess()){
                            likeList = au.resultApi26_27_28_GetInboxList(resObjec.getMessageJsonArray());

                            // The adapter is updated only while Like is current. Otherwise the
                            // result just waits in the cache for the next tab click.
                            if (likeList.list != null && currentPageType == InboxPageType.Like){

                                Log.d("","sentApi27_GetMyLike = " + likeList.list.toString());
                                adapter.setNewData(likeList.list,currentPageType);

                            }
                        }
                        else{
                            Log.d(TAG, "sentApi27_GetMyLike 失敗");
                            String msg = DialogUtils.createErrorCodeMessage(mContext, resObjec.getMessage(), resObjec.getCode());
                            DialogUtils.showErrorCofirmMessage(mContext, msg+".27");
                        }
                        setIsLoading(false);

                }

                @Override
                public void PostFailed(Exception exception) {
                    Log.d(TAG, "sentApi27_GetMyLike 失敗2");
                    setIsLoading(false);
                    DialogUtils.showErrorCofirmMessage(mContext, exception.getMessage()+".27");
                }
            });
        }else{
            Log.d(TAG, "sentApi27_GetMyLike 失敗3");
            setIsLoading(false);
            DialogUtils.showNoNetworkConfirmDialog(mContext, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * Works like getFollowList but sends API 28 for comments. It fills commentList and tags its
     * error dialogs with ".28".
     */
    private void getCommentList(){

        if(ApiUtil.checkNetWorkIsConnected(getContext())) {

            MainApplication app = MainApplication.getInstance();
            //設定 ApiUtil 使用的 Context
            final ApiUtil au = new ApiUtil(getContext());
            setIsLoading(true);
            au.sentApi28_GetMyComments(app.userInfo.token,app.userInfo.memberID,new PostFormProxy(){
                @Override
                public void PostSuccess(String response) {

                        Log.d(TAG, "sentApi28_GetMyComments 連線完成:" + response);
                        ResultObject resObjec = new ResultObject(response);
                        if(resObjec.isSuccess()){
                            commentList = au.resultApi26_27_28_GetInboxList(resObjec.getMessageJsonArray());

                            // The adapter is updated only while Comment is current. The cache is
                            // filled either way.
                            if (commentList.list != null && currentPageType == InboxPageType.Comment){

                                Log.d("","sentApi28_GetMyComments = " + commentList.toString());
                                adapter.setNewData(commentList.list,currentPageType);

                            }
                        }
                        else{

                            Log.d(TAG, "sentApi28_GetMyComments 失敗");
                            String msg = DialogUtils.createErrorCodeMessage(mContext, resObjec.getMessage(), resObjec.getCode());
                            DialogUtils.showErrorCofirmMessage(mContext, msg+".28");
                        }
                        setIsLoading(false);

                }

                @Override
                public void PostFailed(Exception exception) {
                    Log.d(TAG, "sentApi28_GetMyComments 失敗2");
                    setIsLoading(false);
                    DialogUtils.showErrorCofirmMessage(mContext, exception.getMessage()+".28");
                }
            });
        }else{
            Log.d(TAG, "sentApi28_GetMyComments 失敗3");
            setIsLoading(false);
            DialogUtils.showNoNetworkConfirmDialog(mContext, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * Decides whether the requested chat page may be sent. Example: with Total 45 and PageCount 3,
     * after pages 1 and 2 have loaded 40 rows, page 3 passes because 40 < 45 and 3 <= 3. Once 45
     * rows are loaded, page 4 is refused. A refused page sends nothing and leaves the spinner
     * alone.
     */
    private void getChatList(int pageIndex){

        if(ApiUtil.checkNetWorkIsConnected(getContext())) {

            boolean pageIndexEnable;

            if(totalDataSize == -1 && totalPageCount == -1){

                pageIndexEnable = true;
            }else if(mCurrentDataSize < totalDataSize && pageIndex <= totalPageCount){
                pageIndexEnable = true;
            }else{
                pageIndexEnable = false;
            }

            if(pageIndexEnable){

                MainApplication app = MainApplication.getInstance();
                //設定 ApiUtil 使用的 Context
                final ApiUtil au = new ApiUtil(getContext());
                setIsLoading(true);
                au.sentApi52_GetLineMsgList(app.userInfo.token, app.userInfo.memberID, pageIndex, new PostFormProxy() {
                    @Override
                    public void PostSuccess(String response) {

                        Log.d(TAG, "sentApi52_GetLineMsgList 連線完成:" + response);
                        ResultObject resObjec = new ResultObject(response);
                        if (resObjec.isSuccess()) {
                            chatList = au.resultApi52_GetLineMsgList(resObjec.getMessageJsonObject());

                            // An empty result, where the page count or total is 0, leaves the
                            // totals, the adapter and the loaded count unchanged. Only the
                            // chatList field is replaced.
                            if (chatList.PageCount > 0 && chatList.Total > 0) {

                                totalPageCount = chatList.PageCount;
                                totalDataSize = chatList.Total;

                                if (chatList.PageCount > 0 && chatList.Total > 0) {

                                    // Page 1 passes true and later pages pass false. This lets the
                                    // adapter tell a fresh load, after a refresh or reset, apart
                                    // from a scroll continuation.
                                    if(pageIndex == 1){
                                        finalChatList = chatListAdapter.addAll(chatList.Data, true);
                                    }else{
                                        finalChatList = chatListAdapter.addAll(chatList.Data, false);
                                    }


                                    chatListAdapter.notifyDataSetChanged();
                                    if (chatList.Data != null && totalDataSize > 0) {
                                        // The loaded count comes from the merged list size. The
                                        // paging check compares it with Total to stop further
                                        // requests.
                                        mCurrentDataSize = finalChatList.size();
                                    }

                                }

                            }


                        } else {
                            Log.d(TAG, "sentApi52_GetLineMsgList 失敗");
                            String msg = DialogUtils.createErrorCodeMessage(mContext, resObjec.getMessage(), resObjec.getCode());
                            DialogUtils.showErrorCofirmMessage(mContext, msg + ".52");
                        }

                        // Both flags are cleared here. The spinner state and the scroll guard are
                        // separate, and both must be reset or pull-to-refresh and infinite scroll
                        // stay blocked.
                        setIsLoading(false);
                        isLoading = false;

                    }

                    @Override
                    public void PostFailed(Exception exception) {
                        Log.d(TAG, "sentApi52_GetLineMsgList 失敗2");
                        setIsLoading(false);
                        isLoading = false;
                        DialogUtils.showErrorCofirmMessage(mContext, exception.getMessage() + ".52");
                    }


                });
            }



        }else{
            Log.d(TAG, "sentApi52_GetLineMsgList 失敗3");
            setIsLoading(false);
            DialogUtils.showNoNetworkConfirmDialog(mContext, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * Fetches the bulletin page URL without user credentials. It stores the URL and loads it into
     * the WebView straight away, even when Notes is not the visible tab. Server errors and request
     * failures are only logged, except that a request failure also shows a dialog. When offline,
     * it only logs and does not change the spinner.
     */
    private void getNotesUrl(){

        if(ApiUtil.checkNetWorkIsConnected(getContext())) {

            MainApplication app = MainApplication.getInstance();
            //設定 ApiUtil 使用的 Context
            final ApiUtil au = new ApiUtil(getContext());
            setIsLoading(true);
            au.sentApi29_GetBulletinUrl(new PostFormProxy(){
                @Override
                public void PostSuccess(String response) {

                        Log.d(TAG, "sentApi29_GetBulletinUrl 連線完成:" + response);

                        ResultObject resObjec = new ResultObject(response);
                        if(resObjec.isSuccess()){
                            Api29_GetBulletinUrlResult urlResult = au.resultApi29_GetBulletinUrl(resObjec.getMessageJsonObject());

                            // A null URL leaves notesUrl null, so the next Notes tap or login
                            // tries the fetch again.
                            if (urlResult.Url != null){

                                notesUrl = urlResult.Url;

                                if (webView != null){

                                    webView.loadUrl(notesUrl);

                                }

                            }

                        }else{
                            Log.d(TAG, "sentApi29_GetBulletinUrl 失敗");
                        }
                        setIsLoading(false);

                }

                @Override
                public void PostFailed(Exception exception) {
                    Log.d(TAG, "sentApi29_GetBulletinUrl 失敗2");
                    setIsLoading(false);
                }



            });
        }else{
            Log.d(TAG, "sentApi29_GetBulletinUrl 失敗3");
        }

    }

    //Interface
    @Override
    public void onInboxListFragmentItemClick(InboxListObject item, InboxPageType type) {
        // A tap on a follow, like or comment row opens that member's profile, passing MemberID
        // under the key "key_user_profile".
        MainApplication.getInstance();
        // 導向個人資訊
        Flow.navigateTo(getActivity(), UserProfileActivity.class, Flow.single("key_user_profile", item.MemberID));
    }

    //私訊訊息 列表Events
    @Override
    public void onItemClick(PrivateChatListObject item) {

        // A chat row opens the other party's profile. It passes talkID under the same profile key
        // as the other list rows.
        MainApplication.getInstance();
        // 導向其他人個人資訊
        Flow.navigateTo(getActivity(), UserProfileActivity.class, Flow.single("key_user_profile", item.talkID));

    }

    //設定是否刷新
    private void setIsLoading(boolean isLoading){
        mLoadingData = isLoading;
        swipeRefreshLayout.setRefreshing(isLoading);
    }

    /**
     * Set only by onLoginFinish. Until then onResume does not load chat, so no requests are made
     * before a login token exists.
     */
    boolean isLogin;

    /**
     * Handed to the host in onAttach. On login it loads the current tab and fetches the notes URL
     * if it is not known yet, which is the first point where requests carrying the user's token
     * are sent.
     */
    public MainActivity.OnMainActivityEventListener onMainActivityEventListener = new MainActivity.OnMainActivityEventListener() {


        @Override
        public void onLoginFinish() {

            isLogin = true;

            loadNewDataList(currentPageType);

            if (notesUrl == null){

                getNotesUrl();

            }
        }

        @Override
        public void onChangeAccount() {

        }

        @Override
        public void onBackPressed() {

        }
    };
}
