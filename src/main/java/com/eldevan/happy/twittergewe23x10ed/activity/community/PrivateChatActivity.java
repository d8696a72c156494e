/*
 * Shows a paged one-to-one message thread with the member passed in the launch intent and lets the
 * user send new messages. onCreate reads that member, falling back to saved state, builds the
 * toolbar and content view, and requests page 1 through loadData. When an idle scroll leaves the
 * list near its top, the next page is requested and given to the adapter at position 0.
 * sentMessage posts text through the API and passes the server's reply to the adapter as a new
 * row. Both paths share the page counters and the isLoading and isSending flags, and the spinner
 * stays on while either flag is true.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.community;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.base.BaseNaviBarActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.main.MainActivity;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api19_GetMemberInfoResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api53_GetLineMsgResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api54_SetLineMsgResult;
import com.eldevan.happy.twittergewe23x10ed.shared.SpaceItemDecoration;
import com.eldevan.happy.twittergewe23x10ed.shared.custom_view.MyRecyclerSwipeRefreshView;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnItemClickListener;
import com.eldevan.happy.twittergewe23x10ed.shared.object.PrivateChatObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;
import com.eldevan.happy.twittergewe23x10ed.utils.MagicTextLengthWatcher;

import java.util.ArrayList;

public class PrivateChatActivity extends BaseNaviBarActivity implements OnItemClickListener<PrivateChatObject> {

    private static final int LOADING_THRESHOLD = 5;
    private static final String TAG = PrivateChatActivity.class.getSimpleName();
    /**
     * The same key carries the member in the launch intent and in saved instance state.
     */
    public static final String KEY_PRIVATE_CHAT_USER_INFO_OBJECT = "key_private_chat_user_info_object";

    /**
     * The member on the other side of the chat. Its MemberID goes with every load and send, and
     * its MemberName fills the title.
     */
    Api19_GetMemberInfoResult chatUserInfoObj;

    View mainLayout;

    TextView titleTextView;
    MyRecyclerSwipeRefreshView swipeRefreshLayout;
    RecyclerView recyclerView;

    ProgressBar mProgressBar;
    PrivateChatAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Tracks the list the adapter returns after each load or send. onCreate requests page 1 only
     * while this is null.
     */
    public ArrayList<PrivateChatObject> chatObjs;
    EditText messageEdittext;
    RelativeLayout sendMessageButton;
    /**
     * The last page fetched successfully. It is 0 before any fetch, so the first request is for
     * page 1.
     */
    private int mCurrentPageIndex;
    //第一次呼叫之前,是-1
    private int totalPageCount = -1;
    //第一次呼叫之前,是-1
    private int totalDataSize = -1;
    //目前的data數,沒有的話為-1,清除資料的時候也會是-1
    private int mCurrentDataSize = -1;
    /**
     * 最後可見項目位置
     */
    int lastVisibleItem;
    /**
     * True while a page request is in flight. Scroll paging checks it so requests do not overlap.
     */
    boolean isLoading;
    boolean isSending;

    /**
     * Opens the chat for the given member, which travels as a Parcelable extra under
     * KEY_PRIVATE_CHAT_USER_INFO_OBJECT.
     */
    public static void start(Activity activity, Api19_GetMemberInfoResult chatUserInfoObj) {
        Intent intent = new Intent(activity, PrivateChatActivity.class);
        intent.putExtra(KEY_PRIVATE_CHAT_USER_INFO_OBJECT, chatUserInfoObj);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        chatUserInfoObj = (Api19_GetMemberInfoResult) getIntent().getParcelableExtra(KEY_PRIVATE_CHAT_USER_INFO_OBJECT);

        // If the extra is missing, the member is read from saved state. If that also lacks it, the
        // user is redirected to MainActivity with the NEW_TASK and CLEAR_TOP flags.
        if (chatUserInfoObj == null && savedInstanceState != null) {
            chatUserInfoObj = savedInstanceState.getParcelable(KEY_PRIVATE_CHAT_USER_INFO_OBJECT);
            if (chatUserInfoObj == null) {
                Flow.redirectTo(this, MainActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        }
        // Views are built only when a member is known, because the title and every API call read
        // it.
        if (chatUserInfoObj != null) {
            initToolbar();
            initContentView();

            titleTextView.setText(chatUserInfoObj.MemberName);

            if (chatObjs == null) {
                // Resetting to 0 and then pre-incrementing requests page 1 and sets
                // mCurrentPageIndex to 1 at once. The success callback sets it again to the page
                // that was returned.
                mCurrentPageIndex = 0;
                loadData(++mCurrentPageIndex);
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (chatUserInfoObj != null) {
            // Saved so that a recreated activity whose intent lacks the extra can still rebuild
            // the chat.
            outState.putParcelable(KEY_PRIVATE_CHAT_USER_INFO_OBJECT, chatUserInfoObj);
        }
    }

    @Override
    public void initToolbar() {
        super.initToolbar();

        titleTextView = mToolbar.findViewById(R.id.text_toolbar_title);
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationContentDescription(R.string.navi_button_back);
        // Back calls Flow.goBack and then plays the pull-in-left and push-out-right animation
        // pair.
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
        // The base layout's content area is emptied before the chat layout is inflated. The new
        // layout is attached only at the end, after every child view has been wired.
        contentLayout.removeAllViews();

        mainLayout = LayoutInflater.from(this).inflate(R.layout.activity_private_chat, contentLayout, false);
        messageEdittext = mainLayout.findViewById(R.id.private_chat_edittext_send);
        messageEdittext.setImeActionLabel("Send",KeyEvent.KEYCODE_ENTER);
        //因為msg限制400字以內所以設定LengthWatcher
        messageEdittext.addTextChangedListener(new MagicTextLengthWatcher(400));

        // A key-down of Enter or D-pad center sends non-empty text. The key is consumed even when
        // the text is empty, so it never reaches the editor. Other keys and key-up events are left
        // to the editor.
        messageEdittext.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //If the event is a key-down event on the "enter" button
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        (keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                                keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    String messageString = messageEdittext.getText().toString();
                    if (!TextUtils.isEmpty(messageString)) {
                        sentMessage(messageString);
                    }
                    return true;
                }
                return false;
            }
        });

        sendMessageButton = mainLayout.findViewById(R.id.private_chat_btn_send);
        // Does the same empty check as the Enter key. Both paths end in sentMessage, which drops a
        // call made while a send is still in flight.
        sendMessageButton.setOnClickListener(new DebounceClick() {
            @Override
            public void onSingleClick(View view) {
                String  messageString = messageEdittext.getText().toString();
                if (!TextUtils.isEmpty(messageString)) {
                    sentMessage(messageString);
                }
            }
        });

        recyclerView = mainLayout.findViewById(R.id.private_chat_recycler);
        adapter = new PrivateChatAdapter(this, this);
        recyclerView.setAdapter(adapter);
        // Not reversed, so position 0 is the top. Page 1 fills the list and is scrolled to its
        // end, and later pages are added at position 0.
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.addItemDecoration(new SpaceItemDecoration(30, SpaceItemDecoration.SpaceType.SpaceTypeTop));
        recyclerView.setLayoutManager(linearLayoutManager);

        swipeRefreshLayout = mainLayout.findViewById(R.id.private_chat_swipe_refresh_layout);
        // Pull-to-refresh is disabled, but the layout still shows the spinner through setIsLoading
        // and setIsSending. onLoad below restarts paging from page 1.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setOnLoadListener(new MyRecyclerSwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Setting every counter back to -1 makes loadData treat the next call as a first
                // fetch, so page 1 replaces the list.
                mCurrentPageIndex = 0;
                totalPageCount = -1;
                totalDataSize = -1;
                mCurrentDataSize = -1;
                loadData(++mCurrentPageIndex);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging starts only when scrolling stops with the last visible row at position 10
                // or less and more pages remain. Example: pages 1 and 2 of 4 are loaded and the
                // list settles showing rows 0 to 8 with no load or send running, so page 3 is
                // requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem <= 10
                        && mCurrentPageIndex < totalPageCount) {
                    if (!isLoading && !isSending) {
                        loadData(mCurrentPageIndex + 1);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    // Updated on every scroll so that onScrollStateChanged can read it when the
                    // list settles.
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                }
            }
        });

        // Looked up on the activity rather than on mainLayout, which is not attached until the
        // next line, so this bar comes from the base layout.
        mProgressBar = findViewById(R.id.progress_setting);
        contentLayout.addView(mainLayout);
    }

    /**
     * Requests one page of messages for this chat. It does nothing when the page is out of range,
     * and it shows a no-network dialog when offline.
     */
    private void loadData(int pageIndex) {
        if (ApiUtil.checkNetWorkIsConnected(this)) {

            //第一次獲取資料
            boolean canApi = (totalDataSize == -1 && totalPageCount == -1)
                    //後續讀取下一筆
                    || (mCurrentDataSize < totalDataSize && pageIndex  <= totalPageCount);
            // Before any reply both totals are -1, so page 1 always goes. With Total 45, PageCount
            // 3 and 30 rows held, page 3 passes. Page 4 fails, and so does any request once all 45
            // rows are held.
            if (canApi) {
                setIsLoading(true);
                MainApplication mainApplication = MainApplication.getInstance();
                ApiUtil au = new ApiUtil(this);
                au.sentApi53_GetLineMsg(mainApplication.userInfo.token, mainApplication.userInfo.memberID, chatUserInfoObj.MemberID, pageIndex, new PostFormProxy() {

                    @Override
                    public void PostSuccess(String result) {
                        Log.d(TAG, "sentApi53_GetLineMsg 連線完成:" + result);
                        ResultObject resultObject = new ResultObject(result);
                        if (resultObject.isSuccess()) {
                            Api53_GetLineMsgResult obj = au.resultApi53_GetLineMsg(resultObject.getMessageJsonObject());
                            // Totals and the page index are stored from every successful reply,
                            // even an empty one. A thread with PageCount 0 therefore fails canApi
                            // until onLoad resets the counters.
                            totalPageCount = obj.PageCount;
                            totalDataSize = obj.Total;
                            mCurrentPageIndex = pageIndex;
                            if (obj.PageCount > 0 && obj.Total > 0) {
                                // Page 1 replaces the adapter's contents and jumps to the last
                                // row. Any later page goes to the adapter's addAll at position 0,
                                // and the list it returns becomes chatObjs.
                                if (pageIndex == 1) {
                                    chatObjs = obj.Data;
                                    adapter.addAll(chatObjs, true);
                                    recyclerView.scrollToPosition(chatObjs.size() - 1);
                                } else {
                                    chatObjs = adapter.addAll(0, obj.Data, false);
                                }
                                if (chatObjs != null && totalDataSize > 0) {
                                    // Counts the rows now held, which canApi compares with Total.
                                    mCurrentDataSize = chatObjs.size();
                                }
                            }

                        } else {
                            Log.d(TAG, "sentApi53_GetLineMsg 失敗");
                            String message = DialogUtils.createErrorCodeMessage(PrivateChatActivity.this, resultObject.getMessage(), resultObject.getCode());
                            DialogUtils.showErrorCofirmMessage(PrivateChatActivity.this, message + ".53");
                        }
                        // Cleared after either branch, so a server-side error does not leave
                        // scroll paging blocked.
                        setIsLoading(false);
                    }

                    @Override
                    public void PostFailed(Exception ex) {
                        // A transport failure clears the flag as well and shows the exception
                        // message with the same .53 suffix as server errors.
                        setIsLoading(false);
                        Log.d(TAG, "sentApi53_GetLineMsg 失敗2");
                        DialogUtils.showErrorCofirmMessage(PrivateChatActivity.this, ex.getMessage() + ".53");
                    }
                });
            }
        } else {
            Log.d(TAG, "sentApi53_GetLineMsg 失敗3");
            // When offline, nothing is requested and isLoading is left as it is. The dialog's
            // button only dismisses it.
            DialogUtils.showNoNetworkConfirmDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int dialogId) {
                    dialogInterface.dismiss();
                }
            });
        }
    }

    @Override
    public void onItemClick(PrivateChatObject item) {

    }

    private void showKeyBoard(View editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    private void closeKeyBoard(View editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(),0);
    }

    private boolean keyboardIsShow(){
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.isActive();
    }

    private void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0,InputMethodManager.SHOW_FORCED);
    }

    /**
     * Posts one message. A call made while a send is still in flight returns at once, so a
     * repeated Enter or tap is dropped.
     */
    private void sentMessage(String string) {
        if (isSending) {
            return;
        }
        if (ApiUtil.checkNetWorkIsConnected(this)) {

            MainApplication mainApplication = MainApplication.getInstance();
            ApiUtil au = new ApiUtil(this);
            // isSending is set during a send, so scroll-triggered paging does not start
            // until the send finishes.
            setIsSending(true);
            au.sentApi54_SetLineMsg(mainApplication.userInfo.token, mainApplication.userInfo.memberID, chatUserInfoObj.MemberID,string, new PostFormProxy() {

                @Override
                public void PostSuccess(String result) {
                    Log.d(TAG, "sentApi54_SetLineMsg 連線完成:" + result);
                    ResultObject resultObject = new ResultObject(result);
                    if (resultObject.isSuccess()) {
                        Api54_SetLineMsgResult obj = au.resultApi54_SetLineMsg(resultObject.getMessageJsonObject());
                        // The reply is wrapped as a chat row and handed to adapter.addObject. The
                        // list it returns replaces chatObjs and sets the row count that paging
                        // compares with Total.
                        PrivateChatObject chatObj = new PrivateChatObject(obj);
                        if (chatObjs == null) {
                            chatObjs = new ArrayList<>();
                        }
                        chatObjs = adapter.addObject(chatObj);
                        if (chatObjs != null) {
                            mCurrentDataSize = chatObjs.size();
                        }
                        // Runs only on success, so text from a failed send stays in the box for
                        // another try.
                        clearInputStatus();
                        recyclerView.smoothScrollToPosition(chatObjs.size() - 1);
                    } else {
                        Log.d(TAG, "sentApi54_SetLineMsg 失敗");
                        String message = DialogUtils.createErrorCodeMessage(PrivateChatActivity.this, resultObject.getMessage(), resultObject.getCode());
                        DialogUtils.showErrorCofirmMessage(PrivateChatActivity.this, message + ".54");
                    }
                    // Cleared after either branch, so later sends and scroll paging are not
                    // blocked.
                    setIsSending(false);
                }

                @Override
                public void PostFailed(Exception ex) {
                    setIsSending(false);
                    Log.d(TAG, "sentApi54_SetLineMsg 失敗2");
                    DialogUtils.showErrorCofirmMessage(PrivateChatActivity.this, ex.getMessage() + ".54");
                }
            });
        } else {
            // When offline, nothing is posted, isSending stays false, and the typed text is kept.
            Log.d(TAG, "sentApi54_SetLineMsg 失敗3");
            DialogUtils.showNoNetworkConfirmDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int dialogId) {
                    dialogInterface.dismiss();
                }
            });
        }
    }

    /**
     * Empties the input, restores its hint and hides the keyboard through closeKeyBoard.
     */
    private void clearInputStatus() {
        recyclerView.smoothScrollToPosition(0);
        messageEdittext.setHint(R.string.private_chat_text_input_hint);
        messageEdittext.setText("");
        closeKeyBoard(messageEdittext);
    }

    /**
     * Keeps the flag and the spinner in step. Every load goes through here and every send through
     * setIsSending, never through the field alone.
     */
    private void setIsLoading(boolean isLoadingNow) {
        isLoading = isLoadingNow;
        swipeRefreshLayout.setRefreshing(isLoading || isSending);
    }

    /**
     * The spinner follows both flags. Ending a send while a page load is running leaves it
     * spinning until setIsLoading(false).
     */
    private void setIsSending(boolean isSendingNow) {
        isSending = isSendingNow;
        swipeRefreshLayout.setRefreshing(isLoading || isSending);
    }

    @Override
    protected String getUmengTag() {
        return "私聊頁";
    }
}
