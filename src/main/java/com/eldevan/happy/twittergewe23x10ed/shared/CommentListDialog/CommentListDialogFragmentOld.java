/*
 * Shows a film's comments in a bottom sheet two thirds of the screen tall, loads them page by page
 * from the server, and lets the user post a new top-level comment or a reply. onCreateView wires
 * the views and then asks loadCommentList for page 1. Each page is merged into mComments, which
 * XListViewAdapter shows as groups with child replies, and a trailing LoadMore entry fetches the
 * next page when tapped. Tapping a group or child enters reply mode by storing the target in
 * currentReplyObject and curGroupPosition. The send button checks VIP status before sentMessage
 * posts either a reply or a plain comment, and clearInputStatus leaves reply mode afterwards.
 */
package com.eldevan.happy.twittergewe23x10ed.shared.CommentListDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.PurchaseVIPActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.PromoteAppActivity;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api08_GetCommentsResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api09_AddMessageResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api11_AddReplyMessageResult;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnVipCheckListener;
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

public class CommentListDialogFragmentOld extends BottomSheetDialogFragment
{
    /**
     * Backs the adapter. Page 1 replaces this field with the server's list object, so
     * loadCommentList hands it to the adapter again with setData instead of only notifying. A
     * LoadMore placeholder may sit as its last entry.
     */
    public ArrayList<CommentObject> mComments = new ArrayList<>();
    private Listener mListener;
    public FilmObject filmObject;

    private ProgressBar progressBar;
    public ExpandableListView expandableListView;
    public XListViewAdapter adapter;
    private TextView sentTextBtn;
    private EditText inputCommentView;
    private View keyboardBgView;
    public TextView titleText;
    /**
     * totalPageCount and totalDataSize stay -1 until the first successful page, and that pair of
     * -1 values is what lets the first request through the guard in loadCommentList.
     */
    public int totalPageCount = -1;
    private int totalDataSize = -1;
    /**
     * The last page requested, 1-based. Callers pre-increment it before calling loadCommentList,
     * and every failure path rolls it back to indexPage - 1 so that a retry asks for the same page
     * again.
     */
    private int mCurrentPageIndex;
    /**
     * Counts the entries in mComments after a load, taken before a new LoadMore placeholder is
     * appended, so it can be compared with totalDataSize.
     */
    private int mCurrentDataSize = -1;
    private static final String TAG = CommentListDialogFragmentOld.class.getSimpleName();
    private static final String ARG_ITEM_COUNT = "item_count";
    private View mView;
    /**
     * True while a page request is in flight. The LoadMore tap handler checks it so that repeated
     * taps do not start overlapping page requests.
     */
    private boolean mLoadingData;
    private boolean isLoading;
    private int mPageSize = 30;
    /**
     * -1 means no reply target. They are set by the group and child click handlers and reset by
     * clearInputStatus.
     */
    public int curGroupPosition = -1;
    public int curChildPosition = -1;
    private CommentObject currentReplyObject;
    /**
     * Chooses between the reply request and the plain comment request in sentMessage. Only the
     * click handlers set it, and only clearInputStatus clears it.
     */
    private boolean isReCommentMode;

    public CommentListDialogFragmentOld()
    {
    }

    /**
     * initData loads nothing while filmObject is null, which is always the case with the
     * no-argument constructor.
     */
    public CommentListDialogFragmentOld(FilmObject filmObject)
    {
        this.filmObject = filmObject;
    }

    @Override
    public BottomSheetDialog onCreateDialog(Bundle savedInstanceState)
    {
        Log.e(TAG, "onCreateDialog: ");
        return new BottomSheetDialog(getContext(), R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public void onStart()
    {
        Log.e("TAG", "onStart: ");
        super.onStart();
        // This runs after super.onStart, so the dialog and its design_bottom_sheet container exist
        // by now. Making the container translucent lets the inflated layout's own background show,
        // and taps outside the sheet do not cancel it.
        BottomSheetDialog d = (BottomSheetDialog) getDialog();
        d.getDelegate().findViewById(R.id.design_bottom_sheet).setBackgroundColor(getResources().getColor(R.color.translucent));
        d.setCanceledOnTouchOutside(false);

        FrameLayout bottomSheetMain = d.getDelegate().findViewById(R.id.design_bottom_sheet);
        if (bottomSheetMain != null)
        {
            //调整高度
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bottomSheetMain.getLayoutParams();
            // Making the container height equal to the peek height and then expanding it makes the
            // sheet open fully at that single height, with no half-open step in between.
            params.height = getPeekHeight();
            bottomSheetMain.setLayoutParams(params);
            final BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheetMain);
            behavior.setPeekHeight(getPeekHeight());
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            // mView comes from onCreateView, which has already run. The close button hides the
            // sheet through its behavior rather than dismissing the dialog directly.
            ImageView closeView = mView.findViewById(R.id.dialog_close);
            closeView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            });
        }
    }

    /**
     * Returns two thirds of the screen height using integer math. For example, 2400 px gives 2400
     * - 800 = 1600, and 1000 px gives 1000 - 333 = 667.
     */
    protected int getPeekHeight()
    {
        int peekHeight = getResources().getDisplayMetrics().heightPixels;
        return peekHeight - peekHeight / 3;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.fragment_comment_list_dialog_old, container, false);
        // initViews must run before initData, because loadCommentList calls setIsLoading, which
        // uses progressBar, and progressBar is only assigned at the end of initViews.
        initViews(mView);
        initData();
        return mView;
    }

    private void initViews(View view)
    {
        titleText = mView.findViewById(R.id.dialog_title);
        sentTextBtn = mView.findViewById(R.id.dialog_text_sent);
        sentTextBtn.setOnClickListener(onSentClickListener);
        inputCommentView = mView.findViewById(R.id.dialog_comment_input_edit);
        // Limits a typed comment to 50 characters.
        inputCommentView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        keyboardBgView = mView.findViewById(R.id.dialog_keyboard_bg_layout);
        // The backdrop shown behind the keyboard in reply mode cancels the reply when tapped: it
        // clears the text and the hint and hides the keyboard.
        keyboardBgView.setOnClickListener(new DebounceClick()
        {
            @Override
            public void onSingleClick(View v)
            {
                clearInputStatus();
            }
        });
        expandableListView = mView.findViewById(R.id.dialog_expandablelistview);

        // The adapter gets the same list object as mComments, so adding to or removing from it in
        // place only needs notifyDataSetChanged.
        adapter = new XListViewAdapter(getContext());

        adapter.setData(mComments);
        expandableListView.setAdapter(adapter);
        expandableListView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // While the list is at its top, the parent is allowed to intercept touches, so
                // dragging down moves the bottom sheet. Once the list can scroll up, the list
                // keeps the gesture. Returning false leaves normal list handling in place.
                if (!expandableListView.canScrollVertically(-1))
                {
                    expandableListView.requestDisallowInterceptTouchEvent(false);
                } else
                {
                    expandableListView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
            {
                // A tap on the LoadMore entry requests the next page unless a load is already
                // running. Any other group becomes the reply target. Returning true consumes the
                // tap, so tapping a group never expands or collapses it.
                CommentObject groupObj = mComments.get(groupPosition);
                if (groupObj.itemType == CommentObject.CommentListItemType.LoadMore)
                {
                    if (!mLoadingData)
                    {
                        loadCommentList(++mCurrentPageIndex);
                    }
                } else
                {
                    // Replying to a top-level comment: the child position is reset to -1, and the
                    // hint names the comment's author.
                    isReCommentMode = true;
                    curGroupPosition = groupPosition;
                    curChildPosition = -1;
                    currentReplyObject = groupObj;
                    inputCommentView.setHint(getContext().getString(R.string.comment_input_reply_hint, groupObj.MemberName));
                    keyboardBgView.setVisibility(View.VISIBLE);
                    showKeyBoard(inputCommentView);
                }
                return true;
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
            {
                // Replying to a child reply: both positions are recorded, but sentMessage attaches
                // the new reply to the group.
                CommentObject childObj = mComments.get(groupPosition).childComments.get(childPosition);
                isReCommentMode = true;
                curChildPosition = childPosition;
                curGroupPosition = groupPosition;
                currentReplyObject = childObj;
                inputCommentView.setHint(getContext().getString(R.string.comment_input_reply_hint, childObj.MemberName));

                keyboardBgView.setVisibility(View.VISIBLE);
                showKeyBoard(inputCommentView);
                return false;
            }
        });

        // Assigned last; setIsLoading must not run before this line.
        progressBar = mView.findViewById(R.id.dialog_progress);
    }

    /**
     * This is a field initializer, so it is set when the fragment is constructed and is already
     * non-null when initViews attaches it to the send button. DebounceClick delivers onSingleClick
     * instead of raw clicks.
     */
    DebounceClick onSentClickListener = new DebounceClick()
    {
        @Override
        public void onSingleClick(View v)
        {
            MainApplication.getInstance().checkVipAndShowBuyAndShareDialog(getActivity(), new OnVipCheckListener()
            {
                @Override
                public void onIsVIP()
                {
                    // The text is read only once VIP status is confirmed. If Strings.isEmpty
                    // reports it empty, a short toast is shown and nothing is sent.
                    String msg = inputCommentView.getText().toString();
                    if (!Strings.isEmpty(msg))
                    {
                        sentMessage(msg);
                    } else
                    {
                        Toast.makeText(getContext(), "請輸入評論訊息", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onShareClick(DialogInterface dialog)
                {
                    Flow.navigateTo(getActivity(), PromoteAppActivity.class);
                }

                @Override
                public void onBuyVIPClick(DialogInterface dialog)
                {
                    // Hides the keyboard before leaving for the purchase screen. The share path
                    // navigates without doing so.
                    closeKeyBoard(inputCommentView);
                    Flow.navigateTo(getActivity(), PurchaseVIPActivity.class);
                }
            });
        }
    };

    /**
     * Does nothing without a film. Otherwise it pre-increments mCurrentPageIndex from 0, so the
     * first request is for page 1.
     */
    private void initData()
    {
        if (filmObject == null)
        {
            return;
        }
        loadCommentList(++mCurrentPageIndex);
    }

    /**
     * Runs only when the network is up and more data is expected. Success records the server
     * totals, merges the page into mComments and updates the title. Failure restores
     * mCurrentPageIndex and shows an error tagged .08, the same number that appears in the
     * sentApi08 call name.
     */
    public void loadCommentList(int indexPage)
    {
        if (!ApiUtil.checkNetWorkIsConnected(getContext()))
        {
            Log.d(TAG, "sentApi08_GetComments 失敗3");
            setIsLoading(false);
            mCurrentPageIndex = indexPage - 1;
            DialogUtils.showNoNetworkConfirmDialog(getContext(), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
            return;
        }
        // Lets the request through on the first load, or while comments remain. For example, with
        // Total 75 and PageCount 3, after page 1 the list holds 30 < 75 and the page index is 2 <=
        // 3, so page 2 is requested. After page 3 the count reaches 75 and no request is made.
        if ((totalDataSize == -1 && totalPageCount == -1) || (mCurrentDataSize < totalDataSize && mCurrentPageIndex <= totalPageCount))
        {
            MainApplication app = MainApplication.getInstance();
            final ApiUtil apiUtil = new ApiUtil(getContext());
            setIsLoading(true);
            apiUtil.sentApi08_GetComments(indexPage, mPageSize, filmObject.FilmID, app.userInfo.memberID, new PostFormProxy()
            {
                @Override
                public void PostSuccess(String AjaxResult)
                {
                    Log.d(TAG, "sentApi08_GetComments 連線完成:" + AjaxResult);
                    // A null context means the fragment has been detached, so the handler returns
                    // before touching any views.
                    if (getContext() == null)
                    {
                        return;
                    }
                    ResultObject result = new ResultObject(AjaxResult);
                    if (result.isSuccess())
                    {//操作成功
                        Api08_GetCommentsResult getCommentsResult = apiUtil.resultApi08_GetComments(result.getMessageJsonObject());
                        // The totals are stored even when they are zero. In that case the branch
                        // below leaves the list and the title unchanged.
                        totalPageCount = getCommentsResult.PageCount;
                        totalDataSize = getCommentsResult.Total;
                        if (getCommentsResult.PageCount > 0 && getCommentsResult.Total > 0)
                        {
                            if (indexPage == 1)
                            {
                                mComments = getCommentsResult.Comments;
                            } else
                            {
                                // Later pages first drop the trailing LoadMore placeholder, so
                                // that after new items are appended at most one placeholder sits
                                // at the end.
                                int lastIndex = mComments.size() - 1;
                                CommentObject dataObj = mComments.get(lastIndex);
                                if (dataObj.itemType == CommentObject.CommentListItemType.LoadMore)
                                {
                                    mComments.remove(dataObj);
                                }
                                mComments.addAll(getCommentsResult.Comments);
                            }
                            if (mComments != null && totalDataSize > 0)
                            {
                                mCurrentDataSize = mComments.size();
                            }
                            if (mComments != null && mComments.size() > 0)
                            {
                                // Adds a LoadMore placeholder while pages remain. For example,
                                // with totalPageCount 3, page 2 gives an offset of 1 and a
                                // placeholder is added, while page 3 gives 0 and none is added.
                                // Both branches set the same title.
                                int pageOffset = totalPageCount - mCurrentPageIndex;
                                if (pageOffset >= 1)
                                {
                                    CommentObject loadMoreObj = new CommentObject();
                                    loadMoreObj.itemType = CommentObject.CommentListItemType.LoadMore;
                                    mComments.add(loadMoreObj);
                                    titleText.setText(getContext().getString(R.string.comment_title_count, totalDataSize));
                                } else
                                {
                                    titleText.setText(getContext().getString(R.string.comment_title_count, totalDataSize));
                                }
                            }
                            adapter.setData(mComments);
                        }
                    } else
                    {
                        Log.d(TAG, "sentApi08_GetComments 失敗: " + result.getMessage() + "Code: " + result.getCode());
                        // A server-reported error also rolls the page index back, so tapping
                        // LoadMore retries the same page.
                        mCurrentPageIndex = indexPage - 1;
                        String msg = DialogUtils.createErrorCodeMessage(getContext(), result.getMessage(), result.getCode());
                        DialogUtils.showErrorCofirmMessage(getContext(), msg + ".08");
                    }
                    // Clears the loading flag for both a successful result and a server error. The
                    // detached case above returns before reaching this line.
                    setIsLoading(false);
                }

                @Override
                public void PostFailed(Exception ex)
                {
                    setIsLoading(false);
                    mCurrentPageIndex = indexPage - 1;
                    Log.d(TAG, "sentApi08_GetComments 失敗2");
                    DialogUtils.showErrorCofirmMessage(getContext(), ex.getMessage() + ".08");
                }
            });
        }
    }

    /**
     * Keeps the request guard and the spinner in step. It needs progressBar, which initViews
     * assigns.
     */
    void setIsLoading(boolean isLoading)
    {
        mLoadingData = isLoading;
        progressBar.setVisibility(mLoadingData ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        RelativeLayout contentView = (RelativeLayout) view;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }


    @Override
    public void onDetach()
    {
        mListener = null;
        super.onDetach();
    }

    /**
     * This class represents a delegate which you can use to receive updates and results from
     * this Fragment for your parent Activity or parent Fragment
     */
    public interface Listener
    {
        /**
         * When a message item is clicked, notify the listener of the item index
         * @param position the adapter position of the clicked item
         */
        void onMessageItemClicked(int position);
    }

    /**
     * Focuses the view first, because showSoftInput opens the keyboard for the focused view.
     */
    private void showKeyBoard(View view)
    {
        view.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Hides the keyboard using the input view's window token.
     */
    private void closeKeyBoard(View view)
    {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Returns InputMethodManager.isActive() with no view argument.
     */
    private boolean keyboardIsShow()
    {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.isActive();
    }

    private void toggleKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
    }

    /**
     * The network check comes first. After it, isReCommentMode picks the reply request, which
     * attaches the result under a group, or the plain request, which puts a new top-level comment
     * first. Success ends with clearInputStatus, and each failure shows an error tagged with its
     * request's number.
     */
    private void sentMessage(String message)
    {
        if (!ApiUtil.checkNetWorkIsConnected(getContext()))
        {
            Log.d(TAG, isReCommentMode ? "sentApi11_AddReplyMessage 失敗3" : "sentApi09_AddMessage 失敗3");
            setIsLoading(false);
            DialogUtils.showNoNetworkConfirmDialog(getContext(), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
            return;
        }

        // A null message ends the call without sending anything.
        if (message == null)
        {
            return;
        }
        final ApiUtil apiUtil = new ApiUtil(getContext());
        final MainApplication app = MainApplication.getInstance();
        if (isReCommentMode)
        {
            // A target whose MessageID is empty or "0" is itself a reply, so the request uses its
            // MessageReplyID instead. For example, a child with MessageID "0" and MessageReplyID
            // "57" sends "57". Replies created locally below follow the same rule, since they get
            // MessageID "0".
            String messageReplyID = TextUtils.isEmpty(currentReplyObject.MessageID) || currentReplyObject.MessageID.equals("0")
                    ? currentReplyObject.MessageReplyID
                    : currentReplyObject.MessageID;
            // The target and group position are copied into locals, because clearInputStatus or a
            // later tap can change the fields before the response arrives.
            final CommentObject replyObject = currentReplyObject;
            final int groupPosition = curGroupPosition;
            //回覆評論ReCommentMode
            apiUtil.sentApi11_AddReplyMessage(app.userInfo.token, app.userInfo.memberID, message, messageReplyID,
                    currentReplyObject.MemberID, new PostFormProxy()
                    {
                        @Override
                        public void PostSuccess(String AjaxResult)
                        {
                            Log.d(TAG, "sentApi11_AddReplyMessage 連線完成:" + AjaxResult);
                            ResultObject result = new ResultObject(AjaxResult);
                            if (result.isSuccess())
                            {//操作成功
                                Api11_AddReplyMessageResult addReplyMessageResult = apiUtil.resultApi11_AddReplyMessage(result.getMessageJsonObject());
                                // Replying to a child adds an "@ name " prefix so the text names
                                // the person being answered. Replies to a top-level comment are
                                // stored as typed.
                                String content = TextUtils.isEmpty(replyObject.MessageID) || replyObject.MessageID.equals("0") ?
                                        "@ " + replyObject.MemberName + " " + message : message;//回覆評論是否要@
                                // Built with MessageID "0" and the server's reply ID, so the test
                                // above treats it as a child if it is tapped later.
                                CommentObject addObj = new CommentObject(true, "0",
                                        addReplyMessageResult.MessageReplyID, 0, 0,
                                        app.userInfo.memberID, content, getString(R.string.time_now),
                                        app.userInfo.nickName, app.userInfo.pic, 0, 0);

                                // groupPosition comes from the last group or child click. The
                                // reply is always attached to the group, even when a child was
                                // tapped, and is inserted first with Reply_Count kept equal to the
                                // child list size.
                                CommentObject groupObj = mComments.get(groupPosition);//被選中的評論
                                groupObj.childComments.add(0, addObj);
                                groupObj.Reply_Count = groupObj.childComments.size();
                                mComments.set(groupPosition, groupObj);

                                // After the list is refreshed, the group is expanded so the reply
                                // just inserted is visible.
                                adapter.notifyDataSetChanged();               //刷新列表
                                expandableListView.expandGroup(groupPosition);
                                CommentObject loadMore = mComments.get(mComments.size() - 1);
                                clearInputStatus();
                            } else
                            {
                                Log.d(TAG, "sentApi11_AddReplyMessage 失敗: " + result.getMessage() + "Code: " + result.getCode());
                                String msg = DialogUtils.createErrorCodeMessage(getContext(), result.getMessage(), result.getCode());
                                DialogUtils.showErrorCofirmMessage(getContext(), msg + ".11");
                            }
                        }

                        @Override
                        public void PostFailed(Exception ex)
                        {
                            setIsLoading(false);
                            Log.d(TAG, "sentApi11_AddReplyMessage 失敗2");
                            DialogUtils.showErrorCofirmMessage(getContext(), ex.getMessage() + ".11");
                        }
                    });
        } else
        {
            //普通評論
            apiUtil.sentApi09_AddMessage(app.userInfo.token, filmObject.FilmID, app.userInfo.memberID, message, new PostFormProxy()
            {
                @Override
                public void PostSuccess(String AjaxResult)
                {
                    Log.d(TAG, "sentApi09_AddMessage 連線完成:" + AjaxResult);
                    ResultObject result = new ResultObject(AjaxResult);
                    if (result.isSuccess())
                    {//操作成功
                        Api09_AddMessageResult addMessageResult = apiUtil.resultApi09_AddMessage(result.getMessageJsonObject());
                        // A new top-level comment gets the server's MessageID and a reply ID of
                        // "0". It is inserted at index 0 so it shows first, and mCurrentDataSize
                        // and the title count are left unchanged.
                        CommentObject addObj = new CommentObject(false, addMessageResult.MessageID, "0",
                                0, 0, app.userInfo.memberID,
                                message, getString(R.string.time_now), app.userInfo.nickName, app.userInfo.pic, 0, 0);
                        mComments.add(0, addObj);
                        adapter.notifyDataSetChanged();
                        CommentObject loadMore = mComments.get(mComments.size() - 1);
                        clearInputStatus();
                    } else
                    {
                        Log.d(TAG, "sentApi09_AddMessage 失敗: " + result.getMessage() + "Code: " + result.getCode());
                        String msg = DialogUtils.createErrorCodeMessage(getContext(), result.getMessage(), result.getCode());
                        DialogUtils.showErrorCofirmMessage(getContext(), msg + ".09");
                    }
                }

                @Override
                public void PostFailed(Exception ex)
                {
                    setIsLoading(false);
                    Log.d(TAG, "sentApi09_AddMessage 失敗2");
                    DialogUtils.showErrorCofirmMessage(getContext(), ex.getMessage() + ".09");
                }
            });
        }
    }

    /**
     * Leaves reply mode and restores the default hint and empty input. It also resets both
     * positions to -1 and hides the keyboard. It is called after each successful post and after a
     * backdrop tap.
     */
    private void clearInputStatus()
    {
        keyboardBgView.setVisibility(View.GONE);
        isReCommentMode = false;
        currentReplyObject = null;
        inputCommentView.setHint(R.string.comment_input_hint);
        inputCommentView.setText("");
        curGroupPosition = -1;
        curChildPosition = -1;
        closeKeyBoard(inputCommentView);
    }
}
