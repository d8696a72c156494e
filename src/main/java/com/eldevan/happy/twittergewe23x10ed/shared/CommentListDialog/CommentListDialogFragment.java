/*
 * Shows a film's comments in a bottom sheet two-thirds of the screen tall, loads them page by page
 * from the comments API, and lets the user post comments, reply to comments or replies, and like
 * or unlike them. The film arrives through the constructor or the fragment arguments; onCreateView
 * builds the views and requests page 1, and onStart then sizes and expands the sheet, relying on
 * mView already being set. The adapter calls back into this fragment for reply, like, photo and
 * load-more taps, and posting, replying and liking first pass the app's VIP check. mComments, the
 * page counters and the reply-mode fields are shared by the load, post and input paths, and each
 * successful response edits mComments or its items in place before the adapter is told to redraw.
 */
package com.eldevan.happy.twittergewe23x10ed.shared.CommentListDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.PurchaseVIPActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.home.HomeCommentListAdapter;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.PromoteAppActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.UserProfileActivity;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api08_GetCommentsResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api09_AddMessageResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api11_AddReplyMessageResult;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnVipCheckListener;
import com.eldevan.happy.twittergewe23x10ed.shared.expandableView.ExpandableItemAdapter;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ApiTimeObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.CommentObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.FilmObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;
import com.eldevan.happy.twittergewe23x10ed.utils.Strings;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

/**
 * Implements the adapter's listener so row taps for reply, like, user photo and load more come
 * back here; initViews creates the adapter with this fragment as that listener.
 */
public class CommentListDialogFragment extends BottomSheetDialogFragment implements HomeCommentListAdapter.HomeCommentListAdapterListener {
    private static final String ARG_ITEM_COUNT = "item_count";
    private static final String TAG = "CommentListDialogFragment";
    /**
     * Draws mComments. Likes and replies change CommentObject items directly, so each of those
     * paths calls notifyDataSetChanged afterwards to redraw the rows.
     */
    HomeCommentListAdapter mAdapter;
    private RecyclerView expandableRecyclerView;
    private TextView sentTextBtn;
    private EditText inputCommentView;
    /**
     * Shown while a reply is being typed; a tap on it runs clearInputStatus, which hides it again
     * and leaves reply mode.
     */
    private View keyboardBgView;
    /**
     * Shows the comment count through R.string.comment_title_count; the load callback also uses
     * its Context to build error messages.
     */
    public TextView titleText;
    private View mView;
    /**
     * The film whose comments are shown. Its FilmID keys both loading and posting, and its
     * CommentCount goes up after a top-level post; while it is null, initData loads nothing.
     */
    public FilmObject mFilmObject;
    /**
     * Top-level list given to the adapter. While more pages remain, its last entry is a LoadMore
     * marker row, which is removed before new items are added and put back afterwards so it stays
     * last.
     */
    public ArrayList<CommentObject> mComments = new ArrayList<>();
    /**
     * Page index of the page being requested or last loaded, starting at 0 before the first load.
     * A failed request sets it back, so the next load asks for the same page again.
     */
    private int mCurrentPageIndex;
    private ProgressBar progressBar;
    /**
     * True from a VIP-approved reply tap until clearInputStatus; the send button uses it to choose
     * the reply API over the new-comment API.
     */
    public boolean isReCommentMode;
    /**
     * The comment or reply being answered while in reply mode, and null otherwise.
     */
    public CommentObject currentReplyObject;

    MainApplication myApp;
    /**
     * With totalDataSize also at -1, this marks that no page has arrived yet, which lets
     * loadCommentList send its first request without comparing counts.
     */
    public int totalPageCount = -1;
    private int totalDataSize = -1;
    /**
     * Size of mComments after the last loaded page, taken before the LoadMore marker is added;
     * compared with totalDataSize to decide whether another page may be requested.
     */
    private int mCurrentDataSize = -1;
    /**
     * True while a page request is in flight; a LoadMore tap is ignored while it is set, so one
     * tap cannot fetch the same page twice.
     */
    private boolean mLoadingData;
    /**
     * Number of comments asked for per page.
     */
    private int mPageSize = 30;
    private boolean isLoading;

    // View Parent Activity GetResult Code
    public static final int UserProfileResultCode = 110;


    /**
     * No-argument constructor, used when the system recreates the fragment; the film then comes
     * back from the arguments in onCreateView.
     */
    public CommentListDialogFragment() {
        myApp = MainApplication.getInstance();
    }

    /**
     * Keeps the film in the field for immediate use and also stores it in the arguments under
     * "film", so a recreated fragment can restore it.
     */
    public CommentListDialogFragment(FilmObject filmObject) {
        mFilmObject = filmObject;
        myApp = MainApplication.getInstance();
        Bundle args = new Bundle();
        args.putParcelable("film", filmObject);
        setArguments(args);
    }

    @Override
    public BottomSheetDialog onCreateDialog(Bundle savedInstanceState) {
        Log.e(TAG, "onCreateDialog: ");
        return new BottomSheetDialog(getContext(), R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public void onStart() {
        Log.e("TAG", "onStart: ");
        super.onStart();
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        // 設置透明底
        dialog.getDelegate().findViewById(R.id.design_bottom_sheet).setBackgroundColor(getResources().getColor(R.color.translucent));
        // A tap outside the sheet dismisses the dialog.
        dialog.setCanceledOnTouchOutside(true);

        FrameLayout bottomSheet = dialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        // The container is found by the Material library's sheet id; if it is missing, neither the
        // size nor the close button is set up.
        if (bottomSheet != null) {
            CoordinatorLayout.LayoutParams layoutParams =
                    (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            layoutParams.height = getPeekHeight();
            bottomSheet.setLayoutParams(layoutParams);
            final BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setPeekHeight(getPeekHeight());
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            ImageView closeBtn = mView.findViewById(R.id.dialog_close);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            });
        }
    }

    /**
     * Two-thirds of the screen height in pixels, using integer division: a 1920-pixel screen gives
     * 1920 - 640 = 1280, and 2000 gives 2000 - 666 = 1334. Protected, so a subclass can return
     * another height.
     */
    protected int getPeekHeight() {
        int peekHeight = getResources().getDisplayMetrics().heightPixels;
        return peekHeight - peekHeight / 3;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_comment_list_dialog, container, false);
        // A sheet the system recreates gets its film back from the arguments.
        if (mFilmObject == null && getArguments() != null)
            mFilmObject = getArguments().getParcelable("film");

        // Views must exist before initData runs, because loading shows progressBar and fills
        // mAdapter.
        initViews(mView);
        initData();

        return mView;
    }

    private void initViews(View view) {
        // Looks views up in mView, which is the same view passed in, since onCreateView calls this
        // with mView.
        titleText = mView.findViewById(R.id.dialog_title);
        sentTextBtn = mView.findViewById(R.id.dialog_text_sent);
        sentTextBtn.setOnClickListener(onSentClickListener);

        inputCommentView = mView.findViewById(R.id.dialog_comment_input_edit);
        // Caps the comment input at 50 characters; the filter also cuts longer pasted text.
        inputCommentView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)}); // 50個字
        keyboardBgView = mView.findViewById(R.id.dialog_keyboard_bg_layout);
        // The tap-catching background behind the input leaves reply mode and hides the keyboard.
        keyboardBgView.setOnClickListener(new DebounceClick() {
            @Override
            public void onSingleClick(View v) {
                clearInputStatus();
            }
        });
        //Recyclerview
        expandableRecyclerView = mView.findViewById(R.id.home_comment_recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        expandableRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new HomeCommentListAdapter(getActivity(), this);
        expandableRecyclerView.setAdapter(mAdapter);

        // Nothing extra is done here when a comment expands or collapses.
        mAdapter.setExpandableToggleListener(new ExpandableItemAdapter.ExpandableToggleListener() {
            @Override
            public void onExpand(CommentObject expandedItem) {
            }

            @Override
            public void onCollapse(CommentObject collapsedItem) {
            }
        });

        // Must be found here, before initData calls setIsLoading for the first request.
        progressBar = mView.findViewById(R.id.dialog_progress);
    }

    /**
     * Redraws the list from the adapter's current data; public, for callers outside the fragment.
     */
    public void refashData() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Pre-increments mCurrentPageIndex from 0, so the first request is for page 1, the page
     * loadCommentList treats as a fresh list.
     */
    private void initData() {
        if (mFilmObject == null)
            return;

        loadCommentList(++mCurrentPageIndex);
    }

    /**
     * Requests page indexPage of the film's comments and merges it into mComments: page 1 replaces
     * the list, and later pages drop the LoadMore marker, append, and add the marker back if pages
     * remain. The caller must already have set mCurrentPageIndex to indexPage, because the guard
     * and the remaining-page count read the field. On an error response, a failed request or no
     * network, the field goes back to indexPage - 1.
     */
    public void loadCommentList(final int indexPage) {
        if (ApiUtil.checkNetWorkIsConnected(getContext())) {
            // Example with 30 per page, Total 75 and PageCount 3: after page 1, mCurrentDataSize
            // is 30; a LoadMore tap raises the index to 2, and 30 < 75 and 2 <= 3, so the request
            // is sent. After page 3 the size is 75, the first test fails and nothing more is
            // requested.
            boolean isNeedSentApi = (totalDataSize == -1 && totalPageCount == -1) || (mCurrentDataSize < totalDataSize && mCurrentPageIndex <= totalPageCount);
            if (!isNeedSentApi)
                return;

            MainApplication myApp = MainApplication.getInstance();
            ApiUtil au = new ApiUtil(getContext());
            // Set before the request so LoadMore taps are ignored until one of the callbacks
            // clears it.
            setIsLoading(true);

            au.sentApi08_GetComments(indexPage, mPageSize, mFilmObject.FilmID, myApp.userInfo.memberID, new PostFormProxy() {
                @Override
                public void PostSuccess(String strJson) {
                    Log.d(TAG, "sentApi08_GetComments 連線完成:" + strJson);
                    ResultObject resultObject = new ResultObject(strJson);
                    if (resultObject.isSuccess()) {
                        Api08_GetCommentsResult result = au.resultApi08_GetComments(resultObject.getMessageJsonObject());
                        // The totals are stored from every successful response, even an empty one,
                        // so later guards compare real counts instead of the -1 values.
                        totalPageCount = result.PageCount;
                        totalDataSize = result.Total;
                        // A response with no pages or no comments leaves mComments as it was and
                        // only redraws.
                        if (result.PageCount > 0 && result.Total > 0) {
                            if (indexPage == 1) {
                                // Page 1 takes the response's own list object, which drops
                                // anything loaded before.
                                mComments = result.Comments;
                            } else {
                                // A later page is requested only from a LoadMore tap, so the list
                                // is not empty here and its last entry is normally the marker. The
                                // marker must be removed before the new comments are appended so
                                // it can be added back last.
                                CommentObject loadMoreObj = mComments.get(mComments.size() - 1);
                                if (loadMoreObj.itemType == CommentObject.CommentListItemType.LoadMore)
                                    mComments.remove(loadMoreObj);

                                mComments.addAll(result.Comments);
                            }


                            if (mComments != null && totalDataSize > 0)
                                mCurrentDataSize = mComments.size();

                            if (mComments != null && mComments.size() > 0) {
                                // With PageCount 3, page 1 leaves 3 - 1 = 2 pages and a marker is
                                // added, while page 3 leaves 0, so the LoadMore row disappears.
                                int restPageCount = totalPageCount - mCurrentPageIndex;

                                if (restPageCount >= 1) {
                                    // 加入loading View
                                    CommentObject loadMoreObj = new CommentObject();
                                    loadMoreObj.itemType = CommentObject.CommentListItemType.LoadMore;
                                    mComments.add(loadMoreObj);

                                    // The title shows the server's total, not the number of loaded
                                    // rows.
                                    String totalCommentCount = titleText.getContext().getString(R.string.comment_title_count, totalDataSize);
                                    titleText.setText(totalCommentCount);
                                } else {
                                    String totalCommentCount = titleText.getContext().getString(R.string.comment_title_count, totalDataSize);
                                    titleText.setText(totalCommentCount);
                                }
                            }

                            if (mComments == null)
                                mComments = new ArrayList<>();

                            // The adapter is given the whole list again after every page.
                            mAdapter.addAll(mComments, true);
                            // 預先展開有子留言的留言
                            for (CommentObject commentObj : mComments) {
                                // Comments that have children and are flagged isExpand are opened
                                // in the adapter right after the list is replaced.
                                if (commentObj.childComments.size() > 0 && commentObj.isExpand) {
                                    mAdapter.expand(commentObj);
                                }
                            }
                        }
                        // Runs for empty results too, so the list redraws either way.
                        mAdapter.notifyDataSetChanged();
                    } else {
                        Log.d(TAG, "sentApi08_GetComments 失敗: " + resultObject.getMessage() + "Code: " + resultObject.getCode());
                        mCurrentPageIndex = indexPage - 1;
                        String errorMsg = DialogUtils.createErrorCodeMessage(titleText.getContext(), resultObject.getMessage(), resultObject.getCode());
                        // The ".08" suffix marks the shown error with the API that failed; the
                        // like, unlike, reply and post paths use ".12", ".13", ".11" and ".09" in
                        // the same way.
                        DialogUtils.showErrorCofirmMessage(getContext(), errorMsg + ".08");
                    }
                    // Clears the flag after both response branches; PostFailed clears it on its
                    // own.
                    setIsLoading(false);
                }

                @Override
                public void PostFailed(Exception ex) {
                    setIsLoading(false);
                    mCurrentPageIndex = indexPage - 1;
                    Log.d(TAG, "sentApi08_GetComments 失敗2");
                    DialogUtils.showErrorCofirmMessage(getContext(), ex.getMessage() + ".08");
                }
            });
        } else {
            // No request is sent: the index is rolled back, the spinner is hidden and a dialog is
            // shown whose button only closes it.
            Log.d(TAG, "sentApi08_GetComments 失敗3");
            mCurrentPageIndex = indexPage - 1;
            setIsLoading(false);
            DialogUtils.showNoNetworkConfirmDialog(getContext(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Keeps the loading flag and the spinner's visibility in step.
     */
    void setIsLoading(boolean loading) {
        this.mLoadingData = loading;
        this.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RelativeLayout bottomSheet = (RelativeLayout) view;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onReplyCommentClick(final CommentObject replyCommentObject) {
        if (replyCommentObject.isReply) {
            MainApplication.getInstance().checkVipAndShowBuyAndShareDialog(getActivity(), new OnVipCheckListener() {
                @Override
                public void onIsVIP() {
                    isReCommentMode = true;
                    currentReplyObject = replyCommentObject;
                    // The hint names the member being answered, and focusing the field brings up
                    // the keyboard for the reply.
                    inputCommentView.setHint(getContext().getString(R.string.comment_input_reply_hint, replyCommentObject.MemberName));
                    keyboardBgView.setVisibility(View.VISIBLE);
                    showKeyBoard(inputCommentView);
                }

                @Override
                public void onShareClick(DialogInterface dialog) {
                    Flow.navigateTo(getActivity(), PromoteAppActivity.class);
                }

                @Override
                public void onBuyVIPClick(DialogInterface dialog) {
                    Flow.navigateTo(getActivity(), PurchaseVIPActivity.class);
                }
            });
        } else {
            if (replyCommentObject.itemType == CommentObject.CommentListItemType.Default) {
                MainApplication.getInstance().checkVipAndShowBuyAndShareDialog(getActivity(), new OnVipCheckListener() {
                    @Override
                    public void onIsVIP() {

                        isReCommentMode = true;
                        currentReplyObject = replyCommentObject;
                        inputCommentView.setHint(getContext().getString(R.string.comment_input_reply_hint, replyCommentObject.MemberName));
                        keyboardBgView.setVisibility(View.VISIBLE);
                        showKeyBoard(inputCommentView);
                    }

                    @Override
                    public void onShareClick(DialogInterface dialog) {
                        Flow.navigateTo(getActivity(), PromoteAppActivity.class);
                    }

                    @Override
                    public void onBuyVIPClick(DialogInterface dialog) {
                        Flow.navigateTo(getActivity(), PurchaseVIPActivity.class);
                    }
                });
            } else {
                // 點擊「載入更多」時讀取下一頁
                if (!mLoadingData)
                    loadCommentList(++mCurrentPageIndex);
            }
        }
    }

    @Override
    public void onLikeClick(final CommentObject commentObject, final boolean isGroup) {
        myApp.checkVipAndShowBuyAndShareDialog(getActivity(), new OnVipCheckListener() {
            @Override
            public void onIsVIP() {
                if (isGroup) {
                    clickLikeEvent(commentObject.IsLike <= 0, myApp.userInfo.token, myApp.userInfo.memberID, commentObject, null);
                } else {
                    clickLikeEvent(commentObject.IsLike <= 0, myApp.userInfo.token, myApp.userInfo.memberID, null, commentObject);
                }
            }

            @Override
            public void onShareClick(DialogInterface dialog) {
                Flow.navigateTo(getActivity(), PromoteAppActivity.class);
            }

            @Override
            public void onBuyVIPClick(DialogInterface dialog) {
                Flow.navigateTo(getActivity(), PurchaseVIPActivity.class);
            }
        });
    }

    @Override
    public void onUserPhotoClick(CommentObject commentObject) {
        // Opens the profile of the comment's author, passing MemberID under "key_user_profile";
        // the result returns with request code UserProfileResultCode.
        Intent intent = new Intent(getActivity(), UserProfileActivity.class);
        intent.putExtra("key_user_profile", commentObject.MemberID);
        startActivityForResult(intent, UserProfileResultCode);
    }

    // Like
    private void clickLikeEvent(final boolean isAdd, final String token, final String memberID, final CommentObject groupObject, final CommentObject commentObject) {
        // Exactly one of groupObject and commentObject is non-null, and the missing side's ID is
        // sent as "0". Liking top comment "M1" sends likeID "M1" and replyID "0"; liking reply
        // "R5" sends likeID "0" and replyID "R5". On success the item's IsLike and Like_Count
        // change locally by one, without reloading the list.
        if (ApiUtil.checkNetWorkIsConnected(getActivity())) {
            String likeID = groupObject != null ? groupObject.MessageID : "0";
            String replyID = commentObject != null ? commentObject.MessageReplyID : "0";
            ApiUtil au = new ApiUtil(getActivity());
            if (isAdd) {
                au.sentApi12_SetMessageLike(token, memberID, replyID, likeID, new PostFormProxy() {
                    @Override
                    public void PostSuccess(String strJson) {
                        Log.d(TAG, "sentApi12_SetMessageLike 連線完成:" + strJson);
                        ResultObject resultObject = new ResultObject(strJson);
                        if (resultObject.isSuccess()) {
                            // The reply item is updated when one was given; otherwise the
                            // top-level comment is.
                            if (commentObject != null) {
                                commentObject.IsLike = 1;
                                commentObject.Like_Count += 1;
                            } else {
                                groupObject.IsLike = 1;
                                groupObject.Like_Count += 1;
                            }

                            mAdapter.notifyDataSetChanged();

                            // Unix time in whole seconds for the record stored below.
                            final long currentTimeSec = System.currentTimeMillis() / 1000; // millisecond To Second

                            final String messageID = commentObject != null ? commentObject.MessageReplyID : groupObject.MessageID;
                            final int isLike = commentObject != null ? commentObject.IsLike : groupObject.IsLike;
                            final int likeCount = commentObject != null ? commentObject.Like_Count : groupObject.Like_Count;

                            // Stores the message ID, time, new like state and count in the
                            // application object, where the record outlives this dialog.
                            ApiTimeObject apiTimeObj = new ApiTimeObject(messageID, currentTimeSec, isLike, likeCount);
                            MainApplication.getInstance().setIsCommentLikeObj(apiTimeObj);
                        } else {
                            Log.d(TAG, "sentApi12_SetMessageLike 失敗");
                            String errorMsg = DialogUtils.createErrorCodeMessage(getActivity(), resultObject.getMessage(), resultObject.getCode());
                            DialogUtils.showErrorCofirmMessage(getActivity(), errorMsg + ".12");
                        }
                    }

                    @Override
                    public void PostFailed(Exception ex) {
                        Log.d(TAG, "sentApi12_SetMessageLike 失敗2");
                        DialogUtils.showErrorCofirmMessage(getActivity(), ex.getMessage() + ".12");
                    }
                });
            } else {
                // Removes the like with the same ID pair; on success IsLike becomes 0 and the
                // count goes down by one.
                au.sentApi13_DelMessageLike(token, memberID, replyID, likeID, new PostFormProxy() {
                    @Override
                    public void PostSuccess(String strJson) {
                        ResultObject resultObject = new ResultObject(strJson);
                        if (resultObject.isSuccess()) {
                            if (commentObject != null) {
                                commentObject.IsLike = 0;
                                commentObject.Like_Count -= 1;
                            } else {
                                groupObject.IsLike = 0;
                                groupObject.Like_Count -= 1;
                            }

                            mAdapter.notifyDataSetChanged();

                            final long currentTimeSec = System.currentTimeMillis() / 1000; // millisecond To Second

                            final String messageID = commentObject != null ? commentObject.MessageReplyID : groupObject.MessageID;
                            final int isDisLike = commentObject != null ? commentObject.IsLike : groupObject.IsLike;
                            final int disLikeCount = commentObject != null ? commentObject.Like_Count : groupObject.Like_Count;

                            // Stores the same kind of record as the like path, now holding the
                            // cleared state and the lowered count.
                            ApiTimeObject apiTimeObj = new ApiTimeObject(messageID, currentTimeSec, isDisLike, disLikeCount);
                            MainApplication.getInstance().setIsCommentLikeObj(apiTimeObj);
                        } else {
                            Log.d(TAG, "sentApi13_DelMessageLike 失敗");
                            String errorMsg = DialogUtils.createErrorCodeMessage(getActivity(), resultObject.getMessage(), resultObject.getCode());
                            DialogUtils.showErrorCofirmMessage(getActivity(), errorMsg + ".13");
                        }
                    }

                    @Override
                    public void PostFailed(Exception ex) {
                        Log.d(TAG, "sentApi13_DelMessageLike 失敗2");
                        DialogUtils.showErrorCofirmMessage(getActivity(), ex.getMessage() + ".13");

                    }
                });
            }
        } else {
            // The log names whichever API would have been called, chosen by isAdd.
            Log.d(TAG, isAdd ? "sentApi12_SetMessageLike  失敗3" : "sentApi13_DelMessageLike  失敗3");
            DialogUtils.showNoNetworkConfirmDialog(getActivity(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    // Sent
    DebounceClick onSentClickListener = new DebounceClick() {
        @Override
        public void onSingleClick(View v) {
            MainApplication.getInstance().checkVipAndShowBuyAndShareDialog(getActivity(), new OnVipCheckListener() {
                @Override
                public void onIsVIP() {
                    String messageContent = inputCommentView.getText().toString();

                    // Empty input is not sent; the user gets a short toast instead.
                    if (!Strings.isEmpty(messageContent)) {
                        sentMessage(isReCommentMode, messageContent);
                    } else {
                        Toast.makeText(getContext(), "請輸入評論訊息", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onBuyVIPClick(DialogInterface dialog) {
                    // The keyboard is closed before leaving for the purchase screen.
                    closeKeyBoard(inputCommentView);
                    Flow.navigateTo(getActivity(), PurchaseVIPActivity.class);

                }

                @Override
                public void onShareClick(DialogInterface dialog) {
                    Flow.navigateTo(getActivity(), PromoteAppActivity.class);
                }

            });
        }
    };

    //region 鍵盤
    private void showKeyBoard(View v) {
        // Focus comes first so the keyboard attaches to this field; SHOW_FORCED asks for the
        // keyboard to be shown even without a user tap on the field.
        v.requestFocus();
        InputMethodManager imm = (InputMethodManager)
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Hides the keyboard through the field's window token.
     */
    private void closeKeyBoard(View v) {
        v.requestFocus();
        InputMethodManager imm = (InputMethodManager)
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private boolean keyboardIsShow() {
        InputMethodManager imm = (InputMethodManager)
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.isActive();
    }

    private void toggleKeyboard() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
    //endregion

    // Sent Message
    private void sentMessage(final boolean isReMessage, String messageContent) {
        // Sends either a reply to currentReplyObject or a new top-level comment for the film.
        // Neither request is sent without network or with null text. Each success inserts the new
        // item locally instead of reloading, then resets the input through clearInputStatus.
        if (ApiUtil.checkNetWorkIsConnected(getActivity())) {
            if (messageContent == null)
                return;
            final ApiUtil au = new ApiUtil(getActivity());
            final MainApplication myApp = MainApplication.getInstance();
            if (isReMessage) {
                // Copied to a final local because clearInputStatus sets the field to null,
                // possibly before the response arrives.
                final CommentObject currentReplyObject = this.currentReplyObject;
                // Replying to top comment "M1" sends "M1"; replying to a reply, whose MessageID is
                // empty or "0" and whose parent is "M1", also sends "M1", so replies stay one
                // level deep. The replied-to member's ID is sent alongside it.
                String replyID = currentReplyObject.MessageID;
                if (TextUtils.isEmpty(replyID) || replyID.equals("0"))
                    replyID = currentReplyObject.parentObject.MessageID;

                au.sentApi11_AddReplyMessage(myApp.userInfo.token, myApp.userInfo.memberID, messageContent, replyID, currentReplyObject.MemberID, new PostFormProxy() {
                    @Override
                    public void PostSuccess(String strJson) {
                        Log.d(TAG, "sentApi11_AddReplyMessage 連線完成:" + strJson);
                        ResultObject resultObject = new ResultObject(strJson);
                        if (resultObject.isSuccess()) {
                            // Only the MessageReplyID from this result is used, as the new reply's
                            // own ID.
                            Api11_AddReplyMessageResult result = au.resultApi11_AddReplyMessage(resultObject.getMessageJsonObject());

                            // 回覆子留言時在內容前加上 @名稱
                            String replyMessageContent = TextUtils.isEmpty(currentReplyObject.MessageID) || currentReplyObject.MessageID.equals("0") ?
                                    "@ " + currentReplyObject.MemberName + " " + messageContent : messageContent;
                            // The new reply gets MessageID "0", which is what later sends a reply
                            // to this reply through its parent's MessageID. This uses the reply
                            // target captured when the request was sent.
                            CommentObject replyCommentObject = new CommentObject(true, "0", result.MessageReplyID, 0, 0, myApp.userInfo.memberID, replyMessageContent, getString(R.string.time_now), myApp.userInfo.nickName, myApp.userInfo.pic, 0, 0);

                            // 在 Reply to Reply 時，將Reply 設定為最上層
                            CommentObject targetCommentObj;
                            // A reply to a reply is attached to that reply's parent, matching the
                            // ID sent to the server.
                            if (currentReplyObject.parentObject != null) {
                                targetCommentObj = currentReplyObject.parentObject;
                            } else {
                                targetCommentObj = currentReplyObject;
                            }

                            // 把回覆的文章加入為子留言資料
                            targetCommentObj.addChildObject(replyCommentObject);
                            // 留言數
                            targetCommentObj.Reply_Count = targetCommentObj.childComments.size();
                            // The parent is expanded so the new reply is visible straight away.
                            mAdapter.expand(targetCommentObj);

                            mAdapter.notifyDataSetChanged();

                            //  更換UI
                            clearInputStatus();


                        } else {
                            Log.d(TAG, "sentApi11_AddReplyMessage 失敗: " + resultObject.getMessage() + "Code: " + resultObject.getCode());
                            String errorMsg = DialogUtils.createErrorCodeMessage(getActivity(), resultObject.getMessage(), resultObject.getCode());
                            DialogUtils.showErrorCofirmMessage(getActivity(), errorMsg + ".11");
                        }
                    }

                    @Override
                    public void PostFailed(Exception ex) {
                        setIsLoading(false);
                        Log.d(TAG, "sentApi11_AddReplyMessage 失敗2");
                        DialogUtils.showErrorCofirmMessage(getActivity(), ex.getMessage() + ".11");
                    }
                });
            } else {
                // A new top-level comment is sent with the film's ID and the typed text.
                au.sentApi09_AddMessage(myApp.userInfo.token, mFilmObject.FilmID, myApp.userInfo.memberID, messageContent, new PostFormProxy() {
                    @Override
                    public void PostSuccess(String strJson) {
                        Log.d(TAG, "sentApi09_AddMessage 連線完成:" + strJson);
                        ResultObject resultObject = new ResultObject(strJson);
                        if (resultObject.isSuccess()) {
                            Api09_AddMessageResult result = au.resultApi09_AddMessage(resultObject.getMessageJsonObject());
                            // Built locally with MessageReplyID "0", zero likes and the "now" time
                            // label, so it can show without a reload.
                            CommentObject commentObject = new CommentObject(false, result.MessageID, "0", 0, 0, myApp.userInfo.memberID, messageContent, getString(R.string.time_now), myApp.userInfo.nickName, myApp.userInfo.pic, 0, 0);

                            // The size check guards a film that has no comments yet; otherwise the
                            // trailing marker is removed first so the new list can end with it
                            // again.
                            if (mComments.size() > 0) {
                                CommentObject loadMoreObj = mComments.get(mComments.size() - 1);
                                if (loadMoreObj.itemType == CommentObject.CommentListItemType.LoadMore)
                                    mComments.remove(loadMoreObj);
                            }

                            // Inserted at index 0, so the newest comment shows first.
                            mComments.add(0, commentObject);

                            if (mComments != null && mComments.size() > 0) {
                                int restPageCount = totalPageCount - mCurrentPageIndex;
                                // The marker is put back only while pages remain, keeping it the
                                // last row.
                                if (restPageCount >= 1) {
                                    // 加入loading View
                                    CommentObject loadMoreObj = new CommentObject();
                                    loadMoreObj.itemType = CommentObject.CommentListItemType.LoadMore;
                                    mComments.add(loadMoreObj);
                                }
                            }

                            mAdapter.addAll(mComments, true);

                            mAdapter.notifyDataSetChanged();

                            clearInputStatus();

                            // The title now counts from the film object rather than totalDataSize,
                            // so a film at 12 shows 13.
                            mFilmObject.CommentCount += 1;
                            titleText.setText(getContext().getString(R.string.comment_title_count, mFilmObject.CommentCount));

                        } else {
                            Log.d(TAG, "sentApi09_AddMessage 失敗: " + resultObject.getMessage() + "Code: " + resultObject.getCode());
                            String errorMsg = DialogUtils.createErrorCodeMessage(getActivity(), resultObject.getMessage(), resultObject.getCode());
                            DialogUtils.showErrorCofirmMessage(getActivity(), errorMsg + ".09");
                        }
                    }

                    @Override
                    public void PostFailed(Exception ex) {
                        setIsLoading(false);
                        Log.d(TAG, "sentApi09_AddMessage 失敗2");
                        DialogUtils.showErrorCofirmMessage(getActivity(), ex.getMessage() + ".09");
                    }
                });
            }
        } else {
            Log.d(TAG, "sentApi03_GetFilms 失敗3");
            // Without network nothing is sent; the spinner is hidden and a dialog is shown whose
            // button only closes it.
            setIsLoading(false);
            DialogUtils.showNoNetworkConfirmDialog(getActivity(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    private void showInputView(boolean isShow) {

    }

    /**
     * Leaves reply mode, restores the default hint, empties the text and hides the keyboard. It
     * runs after a successful post or reply and on a tap of the background.
     */
    private void clearInputStatus() {
        keyboardBgView.setVisibility(View.GONE);
        isReCommentMode = false;
        currentReplyObject = null;
        inputCommentView.setHint(R.string.comment_input_hint);
        inputCommentView.setText("");
        closeKeyBoard(inputCommentView);
    }
}
