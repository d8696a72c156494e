/*
 * Shows one film's detail page, with its uploader, tags, counts and a looping preview player at
 * the top and a paged, expandable comment list below. The film arrives as a Parcelable extra or
 * from saved state, and its follow flag is checked against the app-wide follow cache in
 * MainApplication. updataInfo then renders it, and loadCommentList fetches comments page by page
 * into mComments and the adapter. Most header and row actions pass MainApplication's VIP check and
 * then call an ApiUtil request, whose callbacks change the shared FilmObject or CommentObject and
 * redraw the views. The player is either borrowed from MainApplication and handed back on destroy,
 * or built here and released, depending on the isSingle extra.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.PurchaseGoldActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.PurchaseVIPActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.base.BaseNaviBarActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.community.ArticleTagListActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.main.MainActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.PromoteAppActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.UserProfileActivity;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.fragment.PromoteFilmDialogFragment;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api08_GetCommentsResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api09_AddMessageResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api11_AddReplyMessageResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api49_PromoteFilmsResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api56_GetMyMemberInfoResult;
import com.eldevan.happy.twittergewe23x10ed.shared.PlayerErrorMessageProvider;
import com.eldevan.happy.twittergewe23x10ed.shared.custom_view.CustomDialog;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnVipCheckListener;
import com.eldevan.happy.twittergewe23x10ed.shared.expandableView.ExpandableItemAdapter;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ApiTimeObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.CommentObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.FilmObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.IdNameObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.FileUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;
import com.eldevan.happy.twittergewe23x10ed.utils.GlideUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.M3U8Parser;
import com.eldevan.happy.twittergewe23x10ed.utils.MagicTextLengthWatcher;
import com.eldevan.happy.twittergewe23x10ed.utils.ScreenInfoUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.Strings;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.offline.FilteringManifestParser;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoFrameMetadataListener;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

/**
 * Acts as the promote dialog's listener for saving the picture and copying the link, and as the
 * comment adapter's listener for reply, like and user-photo taps. Header views and every comment
 * row therefore route back into this activity's network helpers.
 */
public class HomeCommentListActivity extends BaseNaviBarActivity implements PromoteFilmDialogFragment.OnPromoteClickListener,
        HomeCommentListAdapter.HomeCommentListAdapterListener {

    private static final String TAG = "HomeCommentListActivity";
    /**
     * This key is used for the launch extra, for saved state, and for the result Intent, so a
     * caller reads the updated film back under the same name.
     */
    public static final String KEY_HOME_COMMENT_LIST_FILMOBJECT = "key_home_comment_list_filmobject";
    /**
     * A launch without this extra reads true. In that case the activity builds and later releases
     * its own player instead of borrowing the one held by MainApplication.
     */
    public static final String KEY_HOME_COMMENT_LIST_ISSINGLE = "key_home_comment_list_issingle";

    /**
     * Uses startActivity, not startActivityForResult. A caller that wants mResultCode and the
     * returned film must start this activity for a result itself, passing the same two extras.
     */
    public static void start(Activity activity, FilmObject filmObject, boolean isSingle) {
        Intent myIntent = new Intent(activity, HomeCommentListActivity.class);
        myIntent.putExtra(KEY_HOME_COMMENT_LIST_FILMOBJECT, filmObject);
        myIntent.putExtra(KEY_HOME_COMMENT_LIST_ISSINGLE, isSingle);
        activity.startActivity(myIntent);
    }

    /**
     * Request code used when opening UserProfileActivity. onActivityResult matches on it to pick
     * up a follow change made on that profile.
     */
    public static final int UserProfileResultCode = 110;
    private RecyclerView expandableRecyclerView;
    ProgressBar mProgressBar;
    private PlayerView playerView;
    private ImageView coverImageView; //影片封面
    private TextView userNameText, timeText, commentCountText, likeCountText, followText,instroductionText ; //點讚 分享 評論留言 追蹤
    TextView titleTextView; //留言版title
    private CircleImageView userPhotoImageView;
    private ImageView likeIcon, shareIcon, commentIcon,addIcon;
    private ConstraintLayout followButton;
    boolean isSingle;
    public FilmObject mFilmObject; //選擇的影片物件
    View mainLayout;
    HomeCommentListAdapter mAdapter; //commentsAdapter
    public ArrayList<CommentObject> mComments = new ArrayList<>();
    /**
     * A value of -1 in the two totals means no comment page has loaded yet. loadCommentList treats
     * totalDataSize and totalPageCount both at -1 as permission to fetch, and every successful
     * response overwrites them with the server's Total and PageCount.
     */
    public int totalPageCount = -1;
    private int totalDataSize = -1;
    /**
     * Holds the last page number that loaded. It starts at 0, initData raises it to 1 before the
     * first request, and the load-more row asks for this value plus one.
     */
    private int mCurrentPageIndex;
    /**
     * Set to the number of comments held after each page is added and before a new load-more row
     * is appended, so the trailing row is never counted. loadCommentList compares it with
     * totalDataSize.
     */
    private int mCurrentDataSize = -1;
    /**
     * Page size sent to API 08. For example, with Total 75, PageCount 3 and full pages, successive
     * loads bring mCurrentDataSize to 30, then 60, then 75, after which the guard in
     * loadCommentList allows no further fetch.
     */
    private int mPageSize = 30;

    /**
     * Both fields are set together in onReplyCommentClick after the VIP check. The input hint and
     * sentMessage read currentReplyObject only on the reply path, so that path is never entered
     * before it is assigned. The boolean is only passed on as an argument; sentMessage uses the
     * argument it receives.
     */
    private CommentObject currentReplyObject; //回覆的評論
    private boolean isReCommentMode;
    Format videoFormat; //影片檔案類型
    private PlayEventListener mPlayEventListener;
    /**
     * Holds either the shared player taken from MainApplication when isSingle is false, or one
     * reused from the view or built by initializePlayer. releasePlayer uses isSingle to decide
     * whether to release it or give it back.
     */
    private SimpleExoPlayer mPlayer;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Holds the tags shown in the flow layout. When the film has no ClassList, it holds one
     * placeholder with ID "-1" that renders as empty text.
     */
    ArrayList<IdNameObject> tagList;

    TagAdapter<IdNameObject> tagAdapter;
    private TagFlowLayout mFlowLayout;
    boolean isAlreadyResize;

    /**
     * Passed to setResult on both back paths. It changes from RESULT_CANCELED to RESULT_OK only
     * when a top-level comment is posted.
     */
    int mResultCode = RESULT_CANCELED; //回傳堆疊要-1，沒有就0

    /**
     * Created on the first buildMediaSource call and reused for every later source built by this
     * activity.
     */
    private DataSource.Factory mediaSourceFactory; //檔案來源轉換

    /**
     * Created in shareFilm after API 49 succeeds. The save-picture and copy-link callbacks dismiss
     * it, so they rely on shareFilm having shown it first.
     */
    private PromoteFilmDialogFragment promoteDialogFragment; //分享影片
    public LinearLayout coinBgView;
    public TextView coinText;
    private RelativeLayout goFullVersionBtn;
    /**
     * Keeps the last bitmap passed to onSavePicButtonClick, which may be null.
     */
    private Bitmap mSharePicture; //分享圖片
    /**
     * This should be called in the first time when user enter this activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The film is read from the Intent first. Saved state is consulted only when the Intent
        // has none, and only that branch redirects to MainActivity when both sources are empty.
        super.onCreate(savedInstanceState);
        mFilmObject = getIntent().getParcelableExtra(KEY_HOME_COMMENT_LIST_FILMOBJECT); //將intent中的物件放入

        if (mFilmObject == null){
            if (savedInstanceState != null){
                mFilmObject = savedInstanceState.getParcelable(KEY_HOME_COMMENT_LIST_FILMOBJECT); //若是第一次就從intent中收到影片物件，不是就從saveInstance中讀取
                if (mFilmObject == null) {
                    // NEW_TASK together with CLEAR_TOP sends the user to MainActivity. The return
                    // stops all further setup, since every later step reads mFilmObject.
                    Flow.redirectTo(this, MainActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    return;
                }
            }
        }
        // Defaults to true, so a launch that omits the flag owns its player.
        isSingle = getIntent().getBooleanExtra(KEY_HOME_COMMENT_LIST_ISSINGLE, true);
        MainApplication myApp = MainApplication.getInstance();

        // In shared mode the player already held by MainApplication is reused and unmuted here.
        // releasePlayer mutes it again and hands it back on destroy.
        if (!isSingle) {
            mPlayer = myApp.getCurrentPlayer();
            mPlayer.setVolume(1.0f);
        }

        // MainApplication keeps the latest follow change per member, stamped with a time. The
        // cached value replaces the film's IsFollow only when it is at least as new as FollowTime.
        // For example, FollowTime 1000 with lastTime 1200 takes lastIsValue, while lastTime 900
        // keeps the film's own value.
        ApiTimeObject timeObject = myApp.getIsFollowObj(mFilmObject.MemberID); //是否追蹤物件
        if (timeObject != null) {
            if (timeObject.lastTime >= mFilmObject.FollowTime) { //最新一次的時間更新
                mFilmObject.IsFollow = timeObject.lastIsValue; //更新追蹤狀態
            }
        }
        // The order matters. updataInfo needs the views bound by initContentView, and initData
        // needs mFilmObject present before it requests comments.
        initToolbar();

        initContentView(); //初始化內容物件
        if (mFilmObject != null) {
            updataInfo(); //更新框架資料
        }
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) { //第一次不會執行，當返回app或螢幕旋轉時可以儲存資料
        // Stores the film with any counts or flags changed on this screen, so onCreate can fall
        // back to it when the Intent lacks the extra.
        super.onSaveInstanceState(outState);
        if (mFilmObject != null) {
            outState.putParcelable(KEY_HOME_COMMENT_LIST_FILMOBJECT, mFilmObject);
        }
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        titleTextView = mToolbar.findViewById(R.id.text_toolbar_title); //設置留言版title
        titleTextView.setText(getString(R.string.community_text_title));
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationContentDescription(R.string.navi_button_back);
        // Mirrors onBackPressed: returns the film and mResultCode to the caller, leaves through
        // Flow.goBack and plays a slide-right exit animation.
        mToolbar.setNavigationOnClickListener(DebounceClick.wrap(v -> {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra(KEY_HOME_COMMENT_LIST_FILMOBJECT, mFilmObject);
                    setResult(mResultCode,returnIntent);
                    Flow.goBack(HomeCommentListActivity.this);
                    overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                }
        ));
    }

    private void initContentView() { //初始化內容物件
        // The base content container is cleared before inflating, so calling this again does not
        // stack a second copy. The inflated layout is attached only at the end, after every view
        // is bound.
        contentLayout.removeAllViews(); //移除所有view
        mainLayout = LayoutInflater.from(this).inflate(R.layout.activity_home_comment_list, contentLayout, false); //載入activity佈局

        userPhotoImageView = mainLayout.findViewById(R.id.home_image_user_photo);
        userPhotoImageView.setOnClickListener(onClickListener);

        userNameText = mainLayout.findViewById(R.id.home_text_user_name);

        timeText = mainLayout.findViewById(R.id.home_text_time);
        instroductionText = mainLayout.findViewById(R.id.home_text_title);

        goFullVersionBtn = mainLayout.findViewById(R.id.home_bg_goto_full_version_button);
        coinBgView = mainLayout.findViewById(R.id.home_bg_goto_full_version_coin);
        coinText = mainLayout.findViewById(R.id.home_text_coin);
        // The full-version button appears only when IsMore is positive. The coin badge shows the
        // Gold price only for a priced film not yet marked bought. MainApplication's cached
        // purchase flag is copied into the film first, so a purchase recorded elsewhere hides the
        // badge. For example, Gold 20 with no purchase recorded shows "20".
        if (mFilmObject.IsMore > 0) {
            goFullVersionBtn.setVisibility(View.VISIBLE);
            goFullVersionBtn.setOnClickListener(onClickListener);
            if (mFilmObject.Gold > 0 && !mFilmObject.IsBuyFilm) {

                MainApplication app = MainApplication.getInstance();
                boolean isBuyFilm = app.getIsBuyFilm(mFilmObject.FilmID);
                mFilmObject.IsBuyFilm = isBuyFilm;
                if (isBuyFilm) {
                    coinBgView.setVisibility(View.GONE);
                } else {
                    coinBgView.setVisibility(View.VISIBLE);
                    coinText.setText(mFilmObject.Gold + "");
                }
            } else {
                coinBgView.setVisibility(View.GONE);
            }
        } else {
            // INVISIBLE, unlike GONE, keeps the button's space in the layout, so the surrounding
            // views do not shift.
            goFullVersionBtn.setVisibility(View.INVISIBLE);
        }

        mFlowLayout = mainLayout.findViewById(R.id.home_tag_flowlayout);

        playerView = mainLayout.findViewById(R.id.home_player_view); //影片播放框
        coverImageView = mainLayout.findViewById(R.id.home_image_cover);//影片封面框

        commentCountText = mainLayout.findViewById(R.id.home_text_comment_count); //評論計數
        likeCountText = mainLayout.findViewById(R.id.home_text_like_count); //點讚計數
        commentIcon = mainLayout.findViewById(R.id.home_image_comment); //評論icon
        commentIcon.setOnClickListener(onClickListener); //監聽評論icon
        likeIcon = mainLayout.findViewById(R.id.home_image_like); //點讚icon
        likeIcon.setOnClickListener(onClickListener); //設置監聽點讚icon
        shareIcon = mainLayout.findViewById(R.id.home_image_share); //設置分享icon
        shareIcon.setOnClickListener(onClickListener); //監聽分享icon
        followButton = mainLayout.findViewById(R.id.home_bg_follow_button); //設置追蹤框
        followButton.setOnClickListener(onClickListener); //監聽追蹤
        addIcon = mainLayout.findViewById(R.id.home_img_add);
        followText = mainLayout.findViewById(R.id.home_text_follow);
        coverImageView.setOnClickListener(onClickListener); //監聽影片封面點擊事件


        // The preview plays with no on-screen controller. RESIZE_MODE_ZOOM scales the video to
        // fill the view and crops whatever does not fit.
        playerView.setControllerHideOnTouch(true);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
        playerView.setUseController(false);
        playerView.setErrorMessageProvider(new PlayerErrorMessageProvider());

        //評論版
        expandableRecyclerView = mainLayout.findViewById(R.id.home_comment_recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        expandableRecyclerView.setLayoutManager(mLayoutManager);
        // The activity is passed both as context and as the HomeCommentListAdapterListener that
        // receives reply, like and user-photo taps from rows.
        mAdapter = new HomeCommentListAdapter(this, this);
        expandableRecyclerView.setAdapter(mAdapter);

        // Both toggle callbacks are empty, so expanding or collapsing a thread starts no work in
        // this activity.
        mAdapter.setExpandableToggleListener(new ExpandableItemAdapter.ExpandableToggleListener() {
            @Override
            public void onExpand(CommentObject object) {

            }

            @Override
            public void onCollapse(CommentObject object) {

            }
        });

        mProgressBar = mainLayout.findViewById(R.id.progress_home);

        contentLayout.addView(mainLayout); //最後新增到總layout
    }

    @Override
    public void onReplyCommentClick(CommentObject replyCommentObject) {

        // Three kinds of row reach here: a reply, a default top-level comment, and any other row,
        // which is treated as load-more. The first two require VIP and then open the reply input
        // aimed at the tapped row. Otherwise the check's share and buy callbacks open
        // PromoteAppActivity or PurchaseVIPActivity.
        if (replyCommentObject.isReply) {
            MainApplication.getInstance().checkVipAndShowBuyAndShareDialog(HomeCommentListActivity.this, new OnVipCheckListener() {
                @Override
                public void onIsVIP() {
                    isReCommentMode = true;
                    currentReplyObject = replyCommentObject;
                    showInputView(isReCommentMode);
                }

                @Override
                public void onShareClick(DialogInterface dialog) {
                    Flow.navigateTo(HomeCommentListActivity.this, PromoteAppActivity.class);
                }

                @Override
                public void onBuyVIPClick(DialogInterface dialog) {
                    Flow.navigateTo(HomeCommentListActivity.this, PurchaseVIPActivity.class);
                }
            });
        } else if (replyCommentObject.itemType == CommentObject.CommentListItemType.Default) {
            MainApplication.getInstance().checkVipAndShowBuyAndShareDialog(HomeCommentListActivity.this, new OnVipCheckListener() {
                @Override
                public void onIsVIP() {
                    isReCommentMode = true;
                    currentReplyObject = replyCommentObject;//留言時的相應對象
                    showInputView(isReCommentMode);//显示留言回复的输入view
                }

                @Override
                public void onShareClick(DialogInterface dialog) {
                    Flow.navigateTo(HomeCommentListActivity.this, PromoteAppActivity.class);
                }

                @Override
                public void onBuyVIPClick(DialogInterface dialog) {
                    Flow.navigateTo(HomeCommentListActivity.this, PurchaseVIPActivity.class);
                }
            });
        } else {
            // Any row that is neither a reply nor a default comment is treated as the load-more
            // row. The next page number is requested, for example page 2 after page 1, and the
            // index is raised only once that page has loaded.
            loadCommentList(mCurrentPageIndex + 1);
        }

    }

    @Override
    public void onLikeClick(CommentObject commentObject, boolean isGroup) {
        // Uses the base class's myApp. isGroup decides which argument slot gets the row: a group
        // row is a top-level comment passed as commentObject, and anything else is a reply passed
        // as replyObject. IsLike of 0 or below means not liked, so the call adds a like; a
        // positive value removes it.
        myApp.checkVipAndShowBuyAndShareDialog(this, new OnVipCheckListener() {
            @Override
            public void onIsVIP() {
                if (isGroup) { //留言
                    clickLikeEvent(commentObject.IsLike <= 0, myApp.userInfo.token, myApp.userInfo.memberID, commentObject, null);
                } else {
                    clickLikeEvent(commentObject.IsLike <= 0, myApp.userInfo.token, myApp.userInfo.memberID, null, commentObject);
                }
            }

            @Override
            public void onShareClick(DialogInterface dialog) {
                Flow.navigateTo(HomeCommentListActivity.this, PromoteAppActivity.class);
            }

            @Override
            public void onBuyVIPClick(DialogInterface dialog) {
                Flow.navigateTo(HomeCommentListActivity.this, PurchaseVIPActivity.class);
            }
        });
    }

    @Override
    public void onUserPhotoClick(CommentObject commentObject) { //顯示那個使用者個人頁面
        Intent intent = new Intent(HomeCommentListActivity.this, UserProfileActivity.class);
        intent.putExtra("key_user_profile", commentObject.MemberID);
        // Started for a result under UserProfileResultCode, so a follow change made on that
        // profile comes back through onActivityResult.
        startActivityForResult(intent, UserProfileResultCode);
    }

    /**
     * Callers pass exactly one of commentObject or replyObject. The top-level comment's MessageID
     * goes in messageId and the reply's MessageReplyID in messageReplyId, with "0" for the one not
     * used. isAdd picks API 12 (set) or API 13 (remove).
     */
    private void clickLikeEvent(boolean isAdd, String token, String memberID, CommentObject commentObject, CommentObject replyObject) {
        // Nothing changes locally until the server confirms. Then the flag and count change, the
        // whole adapter redraws, and the new state is stored in MainApplication. Without a network
        // connection only the no-network dialog appears.
        if (ApiUtil.checkNetWorkIsConnected(HomeCommentListActivity.this)) {
            String messageReplyId = "0";
            String messageId = "0";
            if (commentObject != null) {
                messageId = commentObject.MessageID;
            }
            if (replyObject != null) {
                messageReplyId = replyObject.MessageReplyID;
            }
            ApiUtil au = new ApiUtil(HomeCommentListActivity.this);
            if (isAdd) {
                au.sentApi12_SetMessageLike(token, memberID, messageReplyId, messageId, new PostFormProxy() { //12 設定讚與不讚狀態
                    @Override
                    public void PostSuccess(String jsonString) {
                        Log.d(TAG, "sentApi12_SetMessageLike 連線完成:" + jsonString);
                        ResultObject result = new ResultObject(jsonString);
                        if (result.isSuccess()) {
                            if (replyObject != null) {
                                // The reply is checked first, so when both objects are given the
                                // reply is the one updated. For example, an unliked reply with
                                // Like_Count 4 becomes IsLike 1 and Like_Count 5.
                                replyObject.IsLike = 1;
                                replyObject.Like_Count++;
                            } else {
                                commentObject.IsLike = 1;
                                commentObject.Like_Count++;
                            }
                            mAdapter.notifyDataSetChanged();

                            // Seconds since the epoch, the same unit this class writes into
                            // FollowTime and FavoriteTime. The ApiTimeObject is keyed by the reply
                            // ID for a reply and the message ID for a comment, and carries the new
                            // flag and count.
                            long timeStamp = System.currentTimeMillis() / 1000L;
                            String id = replyObject == null ? commentObject.MessageID : replyObject.MessageReplyID;
                            ApiTimeObject timeObject = new ApiTimeObject(id,
                                    timeStamp,
                                    replyObject == null ? commentObject.IsLike : replyObject.IsLike,
                                    replyObject == null ? commentObject.Like_Count : replyObject.Like_Count);
                            MainApplication.getInstance().setIsCommentLikeObj(timeObject);

                        } else {
                            Log.d(TAG, "sentApi12_SetMessageLike 失敗");
                            String message = DialogUtils.createErrorCodeMessage(HomeCommentListActivity.this, result.getMessage(), result.getCode());
                            // The ".12" suffix identifies the API that failed. Most requests in
                            // this class append their own number in the same way.
                            DialogUtils.showErrorCofirmMessage(HomeCommentListActivity.this, message + ".12");
                        }
                    }

                    @Override
                    public void PostFailed(Exception error) {
                        Log.d(TAG, "sentApi12_SetMessageLike 失敗2");
                        DialogUtils.showErrorCofirmMessage(HomeCommentListActivity.this, error.getMessage() + ".12");
                    }
                });
            } else {
                au.sentApi13_DelMessageLike(token, memberID, messageReplyId, messageId, new PostFormProxy() { //13送出移除讚與不讚狀態api
                    @Override
                    public void PostSuccess(String jsonString) {
                        ResultObject result = new ResultObject(jsonString);
                        if (result.isSuccess()) {
                            // Mirrors the add branch: the flag returns to 0 and the count drops by
                            // one, for example from 5 to 4, before the adapter redraws and the
                            // state is stored.
                            if (replyObject != null) {
                                replyObject.IsLike = 0;
                                replyObject.Like_Count--;
                            } else {
                                commentObject.IsLike = 0;
                                commentObject.Like_Count--;
                            }
                            mAdapter.notifyDataSetChanged();
                            long timeStamp = System.currentTimeMillis() / 1000L;

                            String id = replyObject == null ? commentObject.MessageID : replyObject.MessageReplyID;
                            ApiTimeObject timeObject = new ApiTimeObject(id,
                                    timeStamp,
                                    replyObject == null ? commentObject.IsLike : replyObject.IsLike,
                                    replyObject == null ? commentObject.Like_Count : replyObject.Like_Count);
                            MainApplication.getInstance().setIsCommentLikeObj(timeObject);
                        } else {
                            Log.d(TAG, "sentApi13_DelMessageLike 失敗");
                            String message = DialogUtils.createErrorCodeMessage(HomeCommentListActivity.this, result.getMessage(), result.getCode());
                            DialogUtils.showErrorCofirmMessage(HomeCommentListActivity.this, message + ".13");
                        }
                    }

                    @Override
                    public void PostFailed(Exception error) {
                        Log.d(TAG, "sentApi13_DelMessageLike 失敗2");
                        DialogUtils.showErrorCofirmMessage(HomeCommentListActivity.this, error.getMessage() + ".13");
                    }
                });
            }
        } else {
            Log.d(TAG, isAdd ? "sentApi12_SetMessageLike  失敗3" : "sentApi13_DelMessageLike  失敗3");
            DialogUtils.showNoNetworkConfirmDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onSavePicButtonClick(Bitmap bitmap) {
        // The share dialog is dismissed first, and a null bitmap only closes it. Otherwise the
        // picture is saved under a name built from a string resource, the app name and
        // FileUtils.createFileNameWithTime, and a toast reports success or failure.
        promoteDialogFragment.dismiss();
        mSharePicture = bitmap;
        if (bitmap != null) {
            FileUtils.saveFileToSdcardPictureDir(this, bitmap,
                    getString(R.string.promote_text_pic_save_video_name,
                            getString(R.string.app_name),
                            FileUtils.createFileNameWithTime()),
                    new FileUtils.FileUtilCallback() {
                        @Override
                        public void Success(String result_path) {
                            Toast.makeText(HomeCommentListActivity.this, getString(R.string.promote_toast_save_pic), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void Failed(String msg) {
                            Toast.makeText(HomeCommentListActivity.this, getString(R.string.promote_toast_save_pic_failed), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    @Override
    public void onCopyLinkButtonClick(String link) {
        // Dismisses the share dialog, puts the link on the clipboard, and confirms with a toast.
        promoteDialogFragment.dismiss();
        FileUtils.setClipboard(this, link);
        Toast.makeText(this, getString(R.string.promote_toast_copy_link), Toast.LENGTH_SHORT).show();
    }

    /**
     * Refreshes the member's gold through API 56 before offering a purchase. If the balance covers
     * filmObject.Gold, the unlock dialog appears and its confirm calls buyFilm; otherwise a prompt
     * offers PurchaseGoldActivity. The comparison is >=, so balance 20 and price 20 unlocks, while
     * balance 10 and price 20 goes to the purchase-gold prompt.
     */
    private void getUserPoint(FilmObject filmObject) {
        if (ApiUtil.checkNetWorkIsConnected(HomeCommentListActivity.this)) {
            final ApiUtil au = new ApiUtil(HomeCommentListActivity.this);
            setIsLoading(true); //設定是否正在load
            final MainApplication app = MainApplication.getInstance();
            au.sentApi56_GetMyMemberInfo(app.userInfo.token, app.userInfo.memberID, new PostFormProxy() {
                @Override
                public void PostSuccess(String jsonString) {
                    Log.d(TAG, "sentApi56_GetUserPoint2 成功:" + jsonString);
                    ResultObject result = new ResultObject(jsonString);
                    if (result.isSuccess()) {
                        Api56_GetMyMemberInfoResult api56Result = au.resultApi56_GetMyMemberInfo(result.getMessageJsonObject());
                        // userInfo is updated from the response before the comparison, so later
                        // screens see the refreshed balance too.
                        app.userInfo.updateFromGetMemberInfoResult(api56Result);
                        if (api56Result.Gold >= filmObject.Gold) {
                            DialogUtils.showUnlockFullVideoDialog(HomeCommentListActivity.this, filmObject, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    buyFilm(filmObject);
                                }
                            });
                        } else {
                            DialogUtils.showOkCancelMessage(HomeCommentListActivity.this, null, getString(R.string.dialog_message_gold_not_enough), true
                                    , getString(R.string.profile_button_purchase_gold)
                                    , new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Flow.navigateTo(HomeCommentListActivity.this, PurchaseGoldActivity.class);
                                        }
                                    });
                        }
                    } else {  //改用userInfo的金幣判斷
                        // When the server answers but reports failure, the cached userInfo.gold
                        // drives the same decision instead of showing an error.
                        Log.d(TAG, "sentApi56_GetMyMemberInfo 失敗:改用userInfo的金幣判斷是否足夠");
                        if (app.userInfo.gold >= filmObject.Gold) {
                            DialogUtils.showUnlockFullVideoDialog(HomeCommentListActivity.this, filmObject, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    buyFilm(filmObject);
                                }
                            });
                        } else {
                            DialogUtils.showOkCancelMessage(HomeCommentListActivity.this, null, getString(R.string.dialog_message_gold_not_enough), true
                                    , getString(R.string.profile_button_purchase_gold)
                                    , new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Flow.navigateTo(HomeCommentListActivity.this, PurchaseGoldActivity.class);
                                        }
                                    });
                        }
                    }
                    setIsLoading(false);
                }

                @Override
                public void PostFailed(Exception error) {
                    Log.d(TAG, "sentApi56_GetMyMemberInfo 失敗2");
                    setIsLoading(false);
                    DialogUtils.showErrorCofirmMessage(HomeCommentListActivity.this, error.getMessage());
                }
            });
        } else {
            Log.d(TAG, "sentApi56_GetMyMemberInfo 失敗3");
            setIsLoading(false);
            DialogUtils.showNoNetworkConfirmDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    //57
    private void buyFilm(FilmObject curFilmObject) {
        // An empty FilmID is handled like a missing network and shows the no-network dialog. The
        // loading indicator is raised here and not lowered on success; getFullVersionUrl's own
        // callbacks lower it.
        if (ApiUtil.checkNetWorkIsConnected(HomeCommentListActivity.this)
                && !TextUtils.isEmpty(curFilmObject.FilmID)
        ) {
            final ApiUtil au = new ApiUtil(HomeCommentListActivity.this);
            setIsLoading(true);
            final MainApplication app = MainApplication.getInstance();
            au.sentApi57_BuyFilm(app.userInfo.token, app.userInfo.memberID, curFilmObject.FilmID, new PostFormProxy() {
                @Override
                public void PostSuccess(String jsonString) {
                    Log.d(TAG, "sentApi57_BuyFilm 成功:" + jsonString);
                    ResultObject result = new ResultObject(jsonString);
                    if (result.isSuccess()) {
                        // The full-version request is asynchronous, so the purchase flag, the
                        // MainApplication cache and the hidden coin badge are all updated before
                        // its reply arrives.
                        getFullVersionUrl(curFilmObject);
                        curFilmObject.IsBuyFilm = true;
                        MainApplication.getInstance().setIsBuyFilm(curFilmObject.FilmID, curFilmObject.IsBuyFilm);
                        coinBgView.setVisibility(View.GONE);
                    } else {
                        setIsLoading(false);
                        String code = result.getCode();
                        if (!TextUtils.isEmpty(code) ) {
                            // C000007 is handled exactly like success: fetch the URL, mark the
                            // film bought and hide the badge. C000013 shows a fixed message, and
                            // any other code or an empty code shows the server message with ".57".
                            if (code.equals("C000007")) {
                                Log.d(TAG, "sentApi57_BuyFilm 失敗:C000007 已購買過 關閉購買視窗 使用API 24 整個畫面播放 影片");
                                getFullVersionUrl(curFilmObject);
                                curFilmObject.IsBuyFilm = true;
                                MainApplication.getInstance().setIsBuyFilm(curFilmObject.FilmID, curFilmObject.IsBuyFilm);
                                coinBgView.setVisibility(View.GONE);
                            } else if (code.equals("C000013")) {//C000013-點數不足
                                Log.d(TAG, "sentApi57_BuyFilm 失敗:C000013 點數不足 關閉購買視窗 只顯示圖片 方便往下滑動");
                                DialogUtils.showErrorCofirmMessage(HomeCommentListActivity.this, getString(R.string.dialog_message_error_api57_no_point));
                            } else {
                                Log.d(TAG, "sentApi57_BuyFilm 失敗");
                                String message = DialogUtils.createErrorCodeMessage(HomeCommentListActivity.this, result.getMessage(), result.getCode());
                                DialogUtils.showErrorCofirmMessage(HomeCommentListActivity.this, message + ".57");
                            }
                        } else {
                            Log.d(TAG, "sentApi57_BuyFilm 失敗");
                            String message = DialogUtils.createErrorCodeMessage(HomeCommentListActivity.this, result.getMessage(), result.getCode());
                            DialogUtils.showErrorCofirmMessage(HomeCommentListActivity.this, message + ".57");
                        }
                    }
                }

                @Override
                public void PostFailed(Exception error) {
                    Log.d(TAG, "sentApi57_BuyFilm 失敗2");
                    setIsLoading(false);
                    DialogUtils.showErrorCofirmMessage(HomeCommentListActivity.this, error.getMessage() + ".57");
                }
            });
        } else {
            Log.d(TAG, "sentApi57_BuyFilm 失敗3");
            DialogUtils.showNoNetworkConfirmDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Requests the playable full-version URL through API 24. A non-empty URL is stored in FullUrl,
     * and HomeFullVersionActivity opens with the film under its own key. A successful reply with
     * an empty URL only lowers the loading indicator.
     */
    private void getFullVersionUrl(FilmObject filmObject) {
        if (TextUtils.isEmpty(filmObject.FilmID)) { //若影片FilmID為空 則return
            return;
        }
        //如果有網路
        if (ApiUtil.checkNetWorkIsConnected(HomeCommentListActivity.this)) {
            final ApiUtil au = new ApiUtil(HomeCommentListActivity.this);
            setIsLoading(true);
            final MainApplication app = MainApplication.getInstance(); //api24 影片
            au.sentApi24_PlayFilm(app.userInfo.token, app.userInfo.memberID, filmObject.FilmID, new PostFormProxy() {
                @Override
                public void PostSuccess(String jsonString) {
                    Log.d(TAG, "sentApi24_PlayFilm 成功:" + jsonString);
                    ResultObject result = new ResultObject(jsonString);
                    if (result.isSuccess()) {
                        String url = result.getMessage();
                        if (!TextUtils.isEmpty(url)) {
                            filmObject.FullUrl = url;
                            //影片可以播放
                            Flow.navigateTo(HomeCommentListActivity.this, HomeFullVersionActivity.class, Flow.single("key_home_full_version_filmobject", filmObject));
                        }
                    } else {
                        //C000002-尚未購買,需要金幣購買
                        String code = result.getCode();
                        // The C000002 branch and the general branch show the same error dialog;
                        // they differ only in the log line.
                        if (code != null && code.equals("C000002")) {
                            Log.d(TAG, "sentApi24_PlayFilm 失敗:C000002 尚未購買 需要金幣購買 使用API57");
                            String message = DialogUtils.createErrorCodeMessage(HomeCommentListActivity.this, result.getMessage(), result.getCode());
                            DialogUtils.showErrorCofirmMessage(HomeCommentListActivity.this, message + ".24");
                        } else {
                            Log.d(TAG, "sentApi24_PlayFilm 失敗");
                            String message = DialogUtils.createErrorCodeMessage(HomeCommentListActivity.this, result.getMessage(), result.getCode());
                            DialogUtils.showErrorCofirmMessage(HomeCommentListActivity.this, message + ".24");
                        }
                    }
                    setIsLoading(false);
                }

                @Override
                public void PostFailed(Exception error) {
                    Log.d(TAG, "sentApi24_PlayFilm 失敗2");
                    setIsLoading(false);
                    DialogUtils.showErrorCofirmMessage(HomeCommentListActivity.this, error.getMessage() + ".24");
                }
            });
        } else { //失敗
            Log.d(TAG, "sentApi24_PlayFilm 失敗3");
            DialogUtils.showNoNetworkConfirmDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }



    /**
     * Offers two actions. Share runs shareFilm for the given film, and buy opens
     * PurchaseVIPActivity. Each button dismisses the dialog before acting, and the dialog also has
     * a close button.
     */
    private void showShareOrBuyVIP(final FilmObject filmObject) {//提示分享或購買VIP
        new CustomDialog.Builder(this, CustomDialog.Builder.DialogType.Default)
                .setHasClostButton(true)
                .setTitle(getString(R.string.dialog_title_no_watch_times))
                .setMessage(getString(R.string.dialog_message_Invite_members_to_get_vip_for_free))
                .setNeutralButton(getString(R.string.dialog_button_goto_share), (dialog1, which) -> {
                    dialog1.dismiss();
                    shareFilm(filmObject);
                })
                .setPositiveButton(getString(R.string.dialog_button_buy_vip_now), (dialog1, which) -> {
                    dialog1.dismiss();
                    Flow.navigateTo(HomeCommentListActivity.this, PurchaseVIPActivity.class);
                }).show();
    }

    /**
     * In reply mode the hint names currentReplyObject's MemberName, so it must be set before this
     * call. The send button dismisses the dialog and posts only non-empty text; empty text gets a
     * toast without a dismiss call. The mode is captured from this parameter, not the field.
     */
    private void showInputView(boolean isReCommentMode) {
        String editHint;
        if (isReCommentMode) {
            editHint = getString(R.string.comment_input_reply_hint, currentReplyObject.MemberName);
        } else {
            editHint = getString(R.string.comment_input_hint);
        }

        final EditText editText = createInputeView();
        editText.setHint(editHint);

        new CustomDialog.Builder(this, CustomDialog.Builder.DialogType.Type1, false)
                .setHasClostButton(false)
                .setContentView(editText)
                .setTitle("")
                .setNegativeButton(this.getString(R.string.dialog_button_cancel), (dialog1, which) -> {
                    dialog1.dismiss();
                })
                .setPositiveButton(this.getString(R.string.comment_button_sent), (dialog1, which) -> {
                    String message = editText.getText().toString();
                    if (!TextUtils.isEmpty(message)) {
                        dialog1.dismiss();
                        sentMessage(isReCommentMode, message);//句子
                    } else {
                        Toast.makeText(this, "請輸入評論訊息", Toast.LENGTH_SHORT).show();
                    }
                })
                .show();
    }

    /**
     * Builds the dialog's input: single-line, centred, white text on a transparent background,
     * 60dp tall, with a MagicTextLengthWatcher constructed with 50.
     */
    private EditText createInputeView() {
        EditText editText = new EditText(this);
        editText.setHintTextColor(getResources().getColor(R.color.gray_4a4a4a));

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenInfoUtil.dp2px(this, 60));
        editText.setSingleLine(true);
        editText.setGravity(Gravity.CENTER);
        editText.addTextChangedListener(new MagicTextLengthWatcher(50)); //限制文字長度
        editText.setLayoutParams(layoutParams);
        editText.setBackgroundColor(Color.TRANSPARENT); //設置背景透明
        editText.setTextColor(Color.WHITE);
        editText.setTextSize(16);
        return editText;
    }

    /**
     * Fills the header from mFilmObject and starts the preview when a preview URL exists. It needs
     * initContentView to have bound every view first.
     */
    private void updataInfo() {
        userNameText.setText(mFilmObject.MemberName); //使用者名子
        instroductionText.setText(mFilmObject.Title); //影片標題
        commentCountText.setText(Strings.prettyCount(mFilmObject.CommentCount));
        likeCountText.setText(Strings.prettyCount(mFilmObject.FavoriteCount));
        // Only the liked state recolours the icon here. An unliked film keeps the tint defined by
        // the layout until setIsFavorite changes it.
        if (mFilmObject.IsFavorite == 1) {
            likeIcon.setColorFilter(ContextCompat.getColor(this, R.color.color_ef6a6e), android.graphics.PorterDuff.Mode.SRC_IN);
        }
        updateFollowButtonStatus(mFilmObject.IsFollow);//更新追蹤狀態顯示
        timeText.setText(mFilmObject.CreateTime);


        GlideUtils.loadImageByGlide(this, mFilmObject.Pic, userPhotoImageView);//加載個人圖片
        GlideUtils.loadImageByGlide(this, mFilmObject.Img, coverImageView);


        // An empty or null ClassList is replaced by a single placeholder tag. The flow layout then
        // still has one item, whose text getView leaves blank.
        if(mFilmObject.ClassList != null && mFilmObject.ClassList.size() > 0) {
            tagList = mFilmObject.ClassList;
        } else {
            tagList = new ArrayList<>();
            tagList.add(new IdNameObject("-1", "", ""));
        }

        tagAdapter = new TagAdapter<IdNameObject>(tagList) { //標籤點下去
            @Override
            public View getView(FlowLayout parent, int position, IdNameObject tag) {
                TextView view = (TextView) LayoutInflater.from(HomeCommentListActivity.this)
                        .inflate(R.layout.item_fragment_home_twitter_flowlayout_adapter, mFlowLayout, false);
                if (tag.ID.equals("-1")) {
                    view.setText("");
                } else {
                    view.setText("#" + tag.Name);
                }
                return view;
            }
        };

        mFlowLayout.setAdapter(tagAdapter);
        // A selection opens ArticleTagListActivity for the first position the set's iterator
        // yields. It reads ClassList, not tagList, and does nothing while ClassList is empty, so
        // the placeholder tag never opens anything.
        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                if (mFilmObject.ClassList != null && mFilmObject.ClassList.size() > 0) {
                    IdNameObject result = null;
                    Iterator<Integer> it = selectPosSet.iterator();
                    if (it.hasNext()) {
                        Integer position = it.next();
                        result = mFilmObject.ClassList.get(position);
                    }
                    if (result != null) {
                        ArticleTagListActivity.start(HomeCommentListActivity.this, result);
                    }
                }

            }
        });


        // Without a preview URL the cover image is shown and no player is touched. With one, the
        // cover stays until PlayEventListener hides it on READY.
        if (playerView != null && !TextUtils.isEmpty(mFilmObject.RealPreviewUrl)) {//若影片有預覽 就把已準備播放的player當作影片播放器

            // A player borrowed from MainApplication is attached and resumed as it is, with no new
            // media source, so it keeps whatever it was already playing.
            if (mPlayer != null) {
                playerView.setPlayer(mPlayer);
                mPlayer.setPlayWhenReady(true);
            } else {
                // Otherwise a player already on the view is reused, or initializePlayer builds a
                // new one, which is unmuted. A fresh media source is always prepared on this path.
                mPlayer = (SimpleExoPlayer) playerView.getPlayer();
                if (mPlayer == null) {
                    mPlayer = initializePlayer();
                    mPlayer.setVolume(1.0f);
                }
                MediaSource mediaSource = buildMediaSource(Uri.parse(mFilmObject.RealPreviewUrl));//從影片的預覽連結Uri導進多媒體源
                if (mFilmObject != null) {
                    // C.INDEX_UNSET means no saved position. When a window is stored, the player
                    // seeks to resumeWindow and resumePosition, and prepare is called with
                    // resetPosition false so playback continues there. Otherwise resetPosition is
                    // true and playback starts from the beginning.
                    boolean haveResumePostion = mFilmObject.resumeWindow != C.INDEX_UNSET; //若不是預設值就會是true、
                    if (haveResumePostion) {
                        mPlayer.seekTo(mFilmObject.resumeWindow, mFilmObject.resumePosition);
                    }
                    mPlayer.prepare(mediaSource, !haveResumePostion, false);//用媒體體資料設定連線

                } else {
                    mPlayer.prepare(mediaSource, true, true);
                }
                playerView.setPlayer(mPlayer);//選播影片播放器
                mPlayer.setPlayWhenReady(true);
            }
        } else {
            coverImageView.setVisibility(View.VISIBLE);
        }


    }
    /**
     * Pre-increments the page index from 0 to 1, so the first request asks for page 1.
     */
    private void initData() {
        if (mFilmObject == null)
            return;
        loadCommentList(++mCurrentPageIndex);
    }
    /**
     * The guard allows a fetch when no response has set the totals yet, or when fewer comments are
     * held than Total and the index does not exceed PageCount. For example, Total 75 and PageCount
     * 3 after page 1 gives 30 < 75 and 1 <= 3, so page 2 loads. A failed guard does nothing at
     * all, with no message.
     */
    public void loadCommentList(int indexPage) {
        if (ApiUtil.checkNetWorkIsConnected(HomeCommentListActivity.this)) {
            boolean isLoad = false;
            if ((totalDataSize == -1 && totalPageCount == -1)
                    || (mCurrentDataSize < totalDataSize && mCurrentPageIndex <= totalPageCount)) {
                isLoad = true;
            }
            if (isLoad) {
                final MainApplication app = MainApplication.getInstance();
                final ApiUtil au = new ApiUtil(HomeCommentListActivity.this);
                setIsLoading(true);
                //影片訊息 api08
                au.sentApi08_GetComments(indexPage, mPageSize, mFilmObject.FilmID, app.userInfo.memberID, new PostFormProxy() {
                    @Override
                    public void PostSuccess(String jsonString) {
                        Log.d(TAG, "sentApi08_GetComments 成功:" + jsonString);
                        ResultObject result = new ResultObject(jsonString);
                        if (result.isSuccess()) {
                            Api08_GetCommentsResult object = au.resultApi08_GetComments(result.getMessageJsonObject());
                            // The totals and the page index are stored before checking for
                            // comments, so a response with no comments still updates them and then
                            // only redraws the adapter.
                            totalPageCount = object.PageCount;
                            totalDataSize = object.Total;
                            mCurrentPageIndex = indexPage;
                            if (object.PageCount > 0 && object.Total > 0) { //是否有留言
                                // Page 1 replaces the list outright, which also drops any
                                // load-more row. Later pages first strip the trailing load-more
                                // row and then append the new comments after the existing ones.
                                if (indexPage == 1) {
                                    mComments = object.Comments;
                                } else {
                                    CommentObject lastComment = mComments.get(mComments.size() - 1);
                                    if (lastComment.itemType == CommentObject.CommentListItemType.LoadMore) {
                                        mComments.remove(lastComment);
                                    }
                                    mComments.addAll(object.Comments);
                                }
                                if (mComments != null && totalDataSize > 0) {
                                    mCurrentDataSize = mComments.size();
                                }

                                if (mComments != null && mComments.size() > 0) {
                                    // A load-more row is appended only while pages remain. After
                                    // page 2 of 3, remainPages is 1 and the row is added; after
                                    // page 3 it is 0 and the list ends with real comments.
                                    int remainPages = (totalPageCount - mCurrentPageIndex);
                                    if (remainPages >= 1) {
                                        CommentObject loadMoreItem = new CommentObject();
                                        loadMoreItem.itemType = CommentObject.CommentListItemType.LoadMore;
                                        mComments.add(loadMoreItem);
                                    }
                                }

                                if (mComments == null) {
                                    mComments = new ArrayList<>();
                                }

                                // The whole list is handed to the adapter on every load. Threads
                                // with children whose isExpand flag is set are then expanded
                                // again, so their open state survives the reload.
                                mAdapter.addAll(mComments, true);

                                for(CommentObject commentObject: mComments){
                                    if(commentObject.childComments.size() > 0 && commentObject.isExpand){
                                        mAdapter.expand(commentObject);
                                    }
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            Log.d(TAG, "sentApi08_GetComments 失敗: " + result.getMessage() + "Code: " + result.getCode());
                            String message = DialogUtils.createErrorCodeMessage(HomeCommentListActivity.this, result.getMessage(), result.getCode());
                            DialogUtils.showErrorCofirmMessage(HomeCommentListActivity.this, message + ".08");
                        }
                        setIsLoading(false);
                    }

                    @Override
                    public void PostFailed(Exception error) {
                        Log.d(TAG, "sentApi08_GetComments 失敗2");
                        setIsLoading(false);
                        DialogUtils.showErrorCofirmMessage(HomeCommentListActivity.this, error.getMessage() + ".08");
                    }
                });
            }
        } else { //失敗
            Log.d(TAG, "sentApi08_GetComments 失敗3");
            DialogUtils.showNoNetworkConfirmDialog(HomeCommentListActivity.this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }
    /**
     * IsFavorite 0 sends true to the API and adds the favorite; any other value removes it. No
     * loading indicator is shown. The new state is stamped with a seconds timestamp and stored in
     * MainApplication through ApiTimeObject.setFavoriteValue.
     */
    private void setIsFavorite(final FilmObject curObj) {
        if (ApiUtil.checkNetWorkIsConnected(this)) {
            final ApiUtil au = new ApiUtil(this);
            final MainApplication app = MainApplication.getInstance();

            au.sentApi06_07_SetIsFavorite((curObj.IsFavorite == 0 ? true : false), app.userInfo.token, app.userInfo.memberID, curObj.FilmID, new PostFormProxy() {
                @Override
                public void PostSuccess(String jsonString) {
                    Log.d(TAG, "sentApi06_07_SetIsFavorite 成功:" + jsonString);
                    ResultObject result = new ResultObject(jsonString);
                    if (result.isSuccess()) {
                        if (curObj.IsFavorite == 0) {
                            curObj.IsFavorite = 1;
                            curObj.FavoriteCount++;
                            likeIcon.setColorFilter(ContextCompat.getColor(HomeCommentListActivity.this, R.color.color_ef6a6e), android.graphics.PorterDuff.Mode.SRC_IN);
                            likeCountText.setText(Strings.prettyCount(curObj.FavoriteCount));
                        } else {
                            curObj.IsFavorite = 0;
                            curObj.FavoriteCount--;
                            // The count is clamped only on removal: 1 becomes 0, and a count
                            // already at 0 stays 0 instead of going to -1.
                            if (curObj.FavoriteCount < 0) {
                                curObj.FavoriteCount = 0;
                            }
                            likeIcon.setColorFilter(ContextCompat.getColor(HomeCommentListActivity.this, R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
                            likeCountText.setText(Strings.prettyCount(curObj.FavoriteCount));
                        }
                        long timeStamp = System.currentTimeMillis() / 1000L;
                        curObj.FavoriteTime = timeStamp;
                        ApiTimeObject timeObject = new ApiTimeObject();
                        timeObject.setFavoriteValue(curObj);
                        MainApplication.getInstance().setIsFavoriteFilmObj(timeObject);
                    } else {
                        Log.d(TAG, "sentApi06_07_SetIsFavorite 失敗:" + curObj.IsFavorite);
                        Toast.makeText(HomeCommentListActivity.this, getString(R.string.toast_message_change_favorite_failed), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void PostFailed(Exception error) {
                    Log.d(TAG, "sentApi06_07_SetIsFavorite 失敗2:" + curObj.IsFavorite);
                    Toast.makeText(HomeCommentListActivity.this, getString(R.string.toast_message_change_favorite_failed), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Log.d(TAG, "sentApi06_07_SetIsFavorite 失敗3:" + curObj.IsFavorite);
            DialogUtils.showNoNetworkConfirmDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Toggles the follow on the film's uploader: IsFollow 0 sends true to follow, and any other
     * value unfollows. Only after success are the flag flipped and the button restyled. Both
     * failure paths lower the loading indicator and show a toast.
     */
    private void setIsFollow(final FilmObject curObj) {//點了追蹤或取消追蹤會call這個function
        if (ApiUtil.checkNetWorkIsConnected(this)) {
            final ApiUtil au = new ApiUtil(this); //call api
            setIsLoading(true);
            final MainApplication app = MainApplication.getInstance();
            au.sentApi04_05_SetIsFollow((curObj.IsFollow == 0 ? true : false),
                    app.userInfo.token, app.userInfo.memberID, curObj.MemberID, new PostFormProxy() {
                        @Override
                        public void PostSuccess(String jsonString) {
                            Log.d(TAG, "sentApi04_05_SetIsFollow 連線完成:" + jsonString);
                            ResultObject result = new ResultObject(jsonString);
                            if (result.isSuccess()) {
                                if (curObj.IsFollow == 0) {//0就是沒有追蹤
                                    curObj.IsFollow = 1;//1追蹤
                                } else {
                                    curObj.IsFollow = 0;//0尚未追蹤
                                }
                                updateFollowButtonStatus(curObj.IsFollow);

                                long timeStamp = System.currentTimeMillis() / 1000L;
                                // The FollowTime stored here, in seconds, is the value onCreate
                                // later compares with MainApplication's cached lastTime to decide
                                // which follow state wins.
                                curObj.FollowTime = timeStamp;
                                ApiTimeObject timeObject = new ApiTimeObject();
                                timeObject.setFollowValue(curObj);
                                MainApplication.getInstance().setIsFollowObj(timeObject);
                            } else {
                                Log.d(TAG, "sentApi04_05_SetIsFollow 失敗:" + curObj.IsFollow);
                                Toast.makeText(HomeCommentListActivity.this, getString(R.string.toast_message_change_follow_failed), Toast.LENGTH_SHORT).show();
                            }
                            setIsLoading(false);
                        }

                        @Override
                        public void PostFailed(Exception error) {
                            Log.d(TAG, "sentApi04_05_SetIsFollow 失敗2:" + curObj.IsFollow);
                            Toast.makeText(HomeCommentListActivity.this, getString(R.string.toast_message_change_follow_failed), Toast.LENGTH_SHORT).show();
                            setIsLoading(false);
                        }
                    });
        } else {
            Log.d(TAG, "sentApi04_05_SetIsFollow 失敗3:" + curObj.IsFollow);
            DialogUtils.showNoNetworkConfirmDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * The add icon is hidden in both states. Only the value 1 counts as followed and shows the
     * unfollow text; any other value shows the follow style.
     */
    private void updateFollowButtonStatus(int isFollow) {
        addIcon.setVisibility(View.GONE);
        if (isFollow == 1) { // 1是有追蹤名單 0是剩下的
            followButton.setBackground(getResources().getDrawable(R.drawable.button_979797_red_selector));//將button模型設成979797 （灰色）
            followText.setText(getString(R.string.profile_text_unfocus));
        } else {
            followButton.setBackground(getResources().getDrawable(R.drawable.button_ef6a6e_red_selector));
            followText.setText("✚  " + getString(R.string.home_tab_follow));
        }
    }
    /**
     * Reply mode posts through API 11 and attaches the reply to a thread. Otherwise API 09 posts a
     * top-level comment at the head of the list. A null message does nothing, and the input dialog
     * already blocks empty text.
     */
    private void sentMessage(boolean isReCommentMode, String reCommentMessage) {
        if (ApiUtil.checkNetWorkIsConnected(HomeCommentListActivity.this)) {
            if (reCommentMessage != null) {
                final ApiUtil au = new ApiUtil(HomeCommentListActivity.this);
                final MainApplication app = MainApplication.getInstance();//非回覆時call sentApi09_AddMessage，反則call sentApi11_AddReplyMessage
                if (isReCommentMode) {
                    String replyMessageID;
                    // A row with a real MessageID, one that is non-empty and not "0", is a
                    // top-level comment and is replied to directly. Replies built in this method
                    // carry MessageID "0", so for them the parent's MessageID is sent instead.
                    if (!TextUtils.isEmpty(currentReplyObject.MessageID) && !currentReplyObject.MessageID.equals("0")) {
                        replyMessageID = currentReplyObject.MessageID;
                    } else {
                        replyMessageID = currentReplyObject.parentObject.MessageID;
                    }
                    au.sentApi11_AddReplyMessage(app.userInfo.token, app.userInfo.memberID, reCommentMessage,
                            replyMessageID, currentReplyObject.MemberID, new PostFormProxy() {
                                @Override
                                public void PostSuccess(String jsonString) { //若連線成功則執行
                                    Log.d(TAG, "sentApi11_AddReplyMessage 連線完成:" + jsonString);
                                    ResultObject result = new ResultObject(jsonString);
                                    if (result.isSuccess()) {
                                        Api11_AddReplyMessageResult object = au.resultApi11_AddReplyMessage(result.getMessageJsonObject());
                                        String replyText;
                                        // The local copy of a reply to a reply gets a prefix: "@
                                        // ", the target's MemberName, a space, then the text. The
                                        // server receives the plain message, and a reply to a
                                        // top-level comment shows the plain text.
                                        if (!(TextUtils.isEmpty(currentReplyObject.MessageID) || currentReplyObject.MessageID.equals("0"))) {
                                            replyText = reCommentMessage;
                                        } else {
                                            replyText = "@ " + currentReplyObject.MemberName + " " + reCommentMessage;
                                        }
                                        // The new row is built locally from the server's
                                        // MessageReplyID and the current user's id, nickname and
                                        // picture, with the time_now string as its time, so no
                                        // reload is needed.
                                        CommentObject commentObject = new CommentObject(true, "0", object.MessageReplyID, 0, 0, app.userInfo.memberID, replyText, getString(R.string.time_now), app.userInfo.nickName, app.userInfo.pic, 0, 0);
                                        CommentObject parentObject = null;
                                        // Replies always hang off a top-level comment: a reply to
                                        // a reply goes under that reply's parentObject, and a
                                        // reply to a comment goes under the comment. Reply_Count
                                        // is reset to the number of children now held, and the
                                        // thread is expanded so the new reply is visible.
                                        if (currentReplyObject.parentObject != null) {
                                            parentObject = currentReplyObject.parentObject;
                                        } else {
                                            parentObject = currentReplyObject;
                                        }
                                        parentObject.addChildObject(commentObject);
                                        parentObject.Reply_Count = parentObject.childComments.size();
                                        mAdapter.expand(parentObject);

                                        mAdapter.notifyDataSetChanged();
                                    } else {
                                        Log.d(TAG, "sentApi11_AddReplyMessage 失敗: " + result.getMessage() + "Code: " + result.getCode());
                                        String message = DialogUtils.createErrorCodeMessage(HomeCommentListActivity.this, result.getMessage(), result.getCode());
                                        DialogUtils.showErrorCofirmMessage(HomeCommentListActivity.this, message + ".11");
                                    }
                                }

                                @Override
                                public void PostFailed(Exception error) {
                                    setIsLoading(false);
                                    Log.d(TAG, "sentApi11_AddReplyMessage 失敗2");
                                    DialogUtils.showErrorCofirmMessage(HomeCommentListActivity.this, error.getMessage() + ".11");
                                }
                            });
                } else {
                    au.sentApi09_AddMessage(
                            app.userInfo.token,
                            mFilmObject.FilmID, //每一個影片都有不同的fimlD
                            app.userInfo.memberID,
                            reCommentMessage, new PostFormProxy() {
                                @Override
                                public void PostSuccess(String jsonString) {
                                    Log.d(TAG, "sentApi09_AddMessage 連線完成:" + jsonString);
                                    ResultObject result = new ResultObject(jsonString);
                                    if (result.isSuccess()) {
                                        Api09_AddMessageResult object = au.resultApi09_AddMessage(result.getMessageJsonObject());
                                        CommentObject commentObject = new CommentObject(false, object.MessageID, "0", 0, 0, app.userInfo.memberID, reCommentMessage, getString(R.string.time_now), app.userInfo.nickName, app.userInfo.pic, 0, 0);
                                        // The trailing load-more row is removed before inserting
                                        // at index 0 and added back afterwards if pages remain, so
                                        // it stays last.
                                        if(mComments.size() > 0){
                                            CommentObject lastComment = mComments.get(mComments.size() - 1);
                                            if (lastComment.itemType == CommentObject.CommentListItemType.LoadMore) {
                                                mComments.remove(lastComment);
                                            }
                                        }
                                        mComments.add(0, commentObject);

                                        if (mComments != null && mComments.size() > 0) {
                                            int remainPages = (totalPageCount - mCurrentPageIndex);
                                            if (remainPages >= 1) {
                                                CommentObject loadMoreItem = new CommentObject();
                                                loadMoreItem.itemType = CommentObject.CommentListItemType.LoadMore;
                                                mComments.add(loadMoreItem);
                                            }

                                        }
                                        mAdapter.addAll(mComments, true);
                                        mAdapter.notifyDataSetChanged();
                                        // The film's comment count is raised and the result code
                                        // becomes RESULT_OK. The caller is then told on back that
                                        // this film changed.
                                        mFilmObject.CommentCount++;
                                        mResultCode = RESULT_OK;
                                    } else {
                                        Log.d(TAG, "sentApi09_AddMessage 失敗: " + result.getMessage() + "Code: " + result.getCode());
                                        String message = DialogUtils.createErrorCodeMessage(HomeCommentListActivity.this, result.getMessage(), result.getCode());
                                        DialogUtils.showErrorCofirmMessage(HomeCommentListActivity.this, message + ".09");
                                    }
                                }

                                @Override
                                public void PostFailed(Exception error) {
                                    setIsLoading(false);
                                    Log.d(TAG, "sentApi09_AddMessage 失敗2");
                                    DialogUtils.showErrorCofirmMessage(HomeCommentListActivity.this, error.getMessage() + ".09");
                                }
                            });
                }
            }
        } else {
            Log.d(TAG, "sentApi03_GetFilms 失敗3");
            setIsLoading(false);
            DialogUtils.showNoNetworkConfirmDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }
    /**
     * Fetches promote data through API 49 and opens PromoteFilmDialogFragment with the result and
     * the film's cover image. This activity is the dialog's listener and receives
     * onSavePicButtonClick and onCopyLinkButtonClick.
     */
    private void shareFilm(FilmObject curObj) {
        if (ApiUtil.checkNetWorkIsConnected(HomeCommentListActivity.this)) {
            final MainApplication app = MainApplication.getInstance(); //calls sentApi49_PromoteFilms
            final ApiUtil au = new ApiUtil(HomeCommentListActivity.this);
            setIsLoading(true);
            //影片訊息 api49
            au.sentApi49_PromoteFilms(app.userInfo.token, app.userInfo.memberID, curObj.FilmID, new PostFormProxy() {
                @Override
                public void PostSuccess(String jsonString) {
                    ResultObject result = new ResultObject(jsonString);
                    Log.d(TAG, "sentApi49_PromoteFilms 連線完成:" + jsonString);
                    if (result.isSuccess()) {
                        Api49_PromoteFilmsResult object = au.resultApi49_PromoteFilms(result.getMessageJsonObject());
                        Log.d(TAG, "object.Info = " + object.Info);
                        promoteDialogFragment = new PromoteFilmDialogFragment(object, curObj.Img, HomeCommentListActivity.this);
                        // A ClassCastException while showing is logged and the dialog is not
                        // shown. The loading indicator is still lowered afterwards.
                        try {
                            FragmentManager fm = HomeCommentListActivity.this.getSupportFragmentManager();
                            promoteDialogFragment.show(fm, "dialogFragment");
                        } catch (ClassCastException e) {
                            Log.e(TAG, "Can't get fragment manager");
                        }

                    } else {
                        Log.d(TAG, "sentApi49_PromoteFilms 失敗: " + result.getMessage() + "Code: " + result.getCode());
                        String message = DialogUtils.createErrorCodeMessage(HomeCommentListActivity.this, result.getMessage(), result.getCode());
                        DialogUtils.showErrorCofirmMessage(HomeCommentListActivity.this, message + ".49");
                    }
                    setIsLoading(false);
                }

                @Override
                public void PostFailed(Exception error) {
                    setIsLoading(false);
                    Log.d(TAG, "sentApi49_PromoteFilms 失敗2");
                    DialogUtils.showErrorCofirmMessage(HomeCommentListActivity.this, error.getMessage() + ".49");
                }
            });
        } else { //沒有網路
            Log.d(TAG, "sentApi49_PromoteFilms 失敗3");
            setIsLoading(false);
            DialogUtils.showNoNetworkConfirmDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }
    /**
     * One DebounceClick is shared by every header view and dispatches on view identity. The user
     * photo and share icon act at once. Comment, like, full-version and follow first pass
     * MainApplication's VIP check, with the share and buy callbacks leading to PromoteAppActivity
     * or PurchaseVIPActivity.
     */
    DebounceClick onClickListener = new DebounceClick() {
        @Override
        public void onSingleClick(View v) {
            if (v == userPhotoImageView) {

                Intent intent = new Intent(HomeCommentListActivity.this, UserProfileActivity.class);
                intent.putExtra("key_user_profile", mFilmObject.MemberID);
                startActivityForResult(intent, UserProfileResultCode);
            } else if (v == commentIcon) {
                MainApplication myApp = MainApplication.getInstance();
                myApp.checkVipAndShowBuyAndShareDialog(HomeCommentListActivity.this, new OnVipCheckListener() {
                    @Override
                    public void onIsVIP() {
                        showInputView(false);
                    }

                    @Override
                    public void onShareClick(DialogInterface dialog) {
                        Flow.navigateTo(HomeCommentListActivity.this, PromoteAppActivity.class);
                    }

                    @Override
                    public void onBuyVIPClick(DialogInterface dialog) {
                        Flow.navigateTo(HomeCommentListActivity.this, PurchaseVIPActivity.class);
                    }
                });
            } else if (v == likeIcon) {
                MainApplication myApp = MainApplication.getInstance();
                myApp.checkVipAndShowBuyAndShareDialog(HomeCommentListActivity.this, new OnVipCheckListener() {
                    @Override
                    public void onIsVIP() {
                        setIsFavorite(mFilmObject);
                    }

                    @Override
                    public void onShareClick(DialogInterface dialog) {
                        Flow.navigateTo(HomeCommentListActivity.this, PromoteAppActivity.class);
                    }

                    @Override
                    public void onBuyVIPClick(DialogInterface dialog) {
                        Flow.navigateTo(HomeCommentListActivity.this, PurchaseVIPActivity.class);
                    }
                });
            } else if (v == shareIcon) {
                // Sharing skips the VIP check and calls API 49 directly.
                shareFilm(mFilmObject);
            } else if (v == goFullVersionBtn) {
                MainApplication app = MainApplication.getInstance();
                app.checkVipAndShowBuyAndShareDialog(HomeCommentListActivity.this, new OnVipCheckListener() {
                    @Override
                    public void onIsVIP() {
                        // A priced film not yet bought refreshes its purchase flag from
                        // MainApplication. If it is still unbought, getUserPoint runs the gold
                        // check that can lead to buyFilm; otherwise the URL is fetched. Free films
                        // with Gold 0, and films already bought, go straight to getFullVersionUrl.
                        if (mFilmObject.Gold > 0 && !mFilmObject.IsBuyFilm) {
                            boolean isBuyFilm = app.getIsBuyFilm(mFilmObject.FilmID);
                            mFilmObject.IsBuyFilm = isBuyFilm;
                            if (isBuyFilm) {
                                getFullVersionUrl(mFilmObject);
                            } else {
                                getUserPoint(mFilmObject);
                            }
                        } else {
                            getFullVersionUrl(mFilmObject);
                        }
                    }

                    @Override
                    public void onShareClick(DialogInterface dialog) {
                        Flow.navigateTo(HomeCommentListActivity.this, PromoteAppActivity.class);
                    }

                    @Override
                    public void onBuyVIPClick(DialogInterface dialog) {
                        Flow.navigateTo(HomeCommentListActivity.this, PurchaseVIPActivity.class);
                    }
                });
            } else if (v == followButton) {
                MainApplication myApp = MainApplication.getInstance();
                myApp.checkVipAndShowBuyAndShareDialog(HomeCommentListActivity.this, new OnVipCheckListener() {
                    @Override
                    public void onIsVIP() {
                        setIsFollow(mFilmObject);
                    }

                    @Override
                    public void onShareClick(DialogInterface dialog) {
                        Flow.navigateTo(HomeCommentListActivity.this, PromoteAppActivity.class);
                    }

                    @Override
                    public void onBuyVIPClick(DialogInterface dialog) {
                        Flow.navigateTo(HomeCommentListActivity.this, PurchaseVIPActivity.class);
                    }
                });
            } else if (v == coverImageView) {
                // Acts only when the film carries a preview error code; without one the tap does
                // nothing. V0001 shows the message as a toast and V0000 opens the share-or-buy-VIP
                // dialog. V0002 asks for confirmation and then repeats the full-version purchase
                // flow. 0000001 and B000001 are only logged, and any other code is shown with
                // ".58".
                if (!TextUtils.isEmpty(mFilmObject.RealPreviewUrlErrCode)) {
                    String code = mFilmObject.RealPreviewUrlErrCode;
                    String message = mFilmObject.RealPreviewUrlErrMessage;
                    if (code.equals("V0001")) {
                        Toast.makeText(HomeCommentListActivity.this, message, Toast.LENGTH_SHORT).show();
                    } else if (code.equals("V0000")) {
                        DialogUtils.showShareFilmOrBuyVIP(HomeCommentListActivity.this, null, message);
                    } else if (code.equals("V0002")) {
                        DialogUtils.showOkCancelMessage(HomeCommentListActivity.this, null, message, true, getString(R.string.dialog_button_confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        final MainApplication app = MainApplication.getInstance();
                                        app.checkVipAndShowBuyAndShareDialog(HomeCommentListActivity.this, new OnVipCheckListener() {
                                            @Override
                                            public void onIsVIP() {
                                                if (mFilmObject.Gold > 0 && !mFilmObject.IsBuyFilm) {
                                                    boolean isBuyFilm = app.getIsBuyFilm(mFilmObject.FilmID);
                                                    mFilmObject.IsBuyFilm = isBuyFilm;
                                                    if (isBuyFilm) {
                                                        getFullVersionUrl(mFilmObject);
                                                    } else {
                                                        getUserPoint(mFilmObject);
                                                    }
                                                } else {
                                                    getFullVersionUrl(mFilmObject);
                                                }
                                            }

                                            @Override
                                            public void onShareClick(DialogInterface dialog) {
                                                Flow.navigateTo(HomeCommentListActivity.this, PromoteAppActivity.class);
                                            }

                                            @Override
                                            public void onBuyVIPClick(DialogInterface dialog) {
                                                Flow.navigateTo(HomeCommentListActivity.this, PurchaseVIPActivity.class);
                                            }
                                        });
                                    }
                                });
                    } else if (code.equals("0000001") || code.equals("B000001")) {
                        Log.d(TAG, "sentApi58_PlayPreview 失敗2:" + message);
                    } else { //失敗
                        DialogUtils.showErrorCofirmMessage(HomeCommentListActivity.this, message + ".58");
                    }
                }
            }
        }
    };
    /**
     * Builds a player with adaptive track selection and attaches PlayEventListener. The listener
     * is kept in a field so releasePlayer can detach it. The frame-metadata listener is empty, and
     * REPEAT_MODE_ONE loops the current preview.
     */
    private SimpleExoPlayer initializePlayer() { // 建立播放器
        SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(
                this,
                new DefaultTrackSelector(new AdaptiveTrackSelection.Factory()));
        mPlayEventListener = new PlayEventListener();
        player.addListener(mPlayEventListener);
        player.setVideoFrameMetadataListener(new VideoFrameMetadataListener() {
            @Override
            public void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, Format format, android.media.MediaFormat mediaFormat) {
            }
        });
        player.setRepeatMode(Player.REPEAT_MODE_ONE);//重複播放目前媒體源
        return player;
    }

    /**
     * Chooses the source type for the preview URL. The data source factory is built once, with a
     * user agent from Util.getUserAgent and a new DefaultBandwidthMeter, and is shared by every
     * later source.
     */
    private MediaSource buildMediaSource(Uri uri) {//依預覽網址建造影片來源
        if (mediaSourceFactory == null) {//建造資料來源工廠
            String userAgent = Util.getUserAgent(this, "91TVPlayer");
            mediaSourceFactory =
                    new DefaultDataSourceFactory(this, userAgent, new DefaultBandwidthMeter());
        }

        // The type is inferred from the URL's last path segment. For example, a path ending in
        // "play" with the query id=playlist.m3u8 first infers TYPE_OTHER, and the id check below
        // then switches it to HLS.
        @C.ContentType int type = Util.inferContentType(uri.getLastPathSegment());
        // An HLS type from the path needs no further check, so only other types are re-examined
        // through the query parameter.
        if (type == C.TYPE_HLS) {
        } else {
            // If the "id" query parameter is playlist.m3u8, use HLS.
            String id = uri.getQueryParameter("id"); //從網址拉下影片的ID
            if (id != null && id.equalsIgnoreCase("playlist.m3u8")) {//是m3u8就當作HLS
                type = C.TYPE_HLS;
            }
        }
        switch (type) { // 依媒體類型建立對應的媒體來源
            case C.TYPE_HLS:
                // HLS playlists are parsed by M3U8Parser wrapped in FilteringManifestParser with
                // an empty stream-key list, so the parsed playlist is kept whole. TYPE_OTHER goes
                // to ExtractorMediaSource, and any other type, such as DASH or SmoothStreaming,
                // throws IllegalStateException.
                return new HlsMediaSource.Factory(mediaSourceFactory).
                        setPlaylistParserFactory(new HlsPlaylistParserFactory() { //影片解析
                            @Override
                            public ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser() {
                                return new FilteringManifestParser<>(
                                        new M3U8Parser(), Collections.<StreamKey>emptyList());
                            }

                            // The media-playlist overload passes the master playlist to
                            // M3U8Parser, so variant playlists are parsed with it.
                            @Override
                            public ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser(HlsMasterPlaylist hlsMasterPlaylist, com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist previousMediaPlaylist) {
                                return new FilteringManifestParser<>(
                                        new M3U8Parser(hlsMasterPlaylist), Collections.<StreamKey>emptyList());
                            }
                        })
                        .createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ExtractorMediaSource.Factory(mediaSourceFactory).createMediaSource(uri);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }
    /**
     * On READY the cover image is hidden so the video replaces it; on ENDED the keep-screen-on
     * flag is cleared. Only players built by initializePlayer get this listener; a player borrowed
     * from MainApplication is not given it here.
     */
    private final class PlayEventListener implements Player.EventListener { //playerView觀察者
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playbackState == Player.STATE_ENDED) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            if (playbackState == Player.STATE_READY) {
                if (coverImageView != null) {
                    coverImageView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onResume() {
        // Resumes playback whenever the activity returns to the foreground, for owned and shared
        // players alike.
        super.onResume();
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(true);
        }
    }
    @Override
    protected void setActivityToParent() {
        // Records this activity in the base class's myChildActivity field.
        myChildActivity = this;
    }
    @Override //當活動被暫停時 也暫停影片
    protected void onPause() {
        // Pauses without releasing, so onResume can continue from the same position.
        super.onPause();
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Clears the keep-screen-on flag whenever the activity is no longer visible.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    @Override
    protected void onDestroy() {
        // Hands the player back or releases it according to isSingle.
        super.onDestroy();
        releasePlayer();
    }
    /**
     * Returns the same result as the toolbar back button, so both exits hand back the possibly
     * updated film with mResultCode.
     */
    @Override
    public void onBackPressed() {

            // setResult must come before super.onBackPressed, which finishes the activity with
            // whatever result is set at that moment.
            Intent returnIntent = new Intent();
            returnIntent.putExtra(KEY_HOME_COMMENT_LIST_FILMOBJECT, mFilmObject);
            setResult(mResultCode, returnIntent);
            super.onBackPressed();
    }
    /**
     * Focuses the view first, because showSoftInput targets the focused view. SHOW_FORCED keeps
     * the keyboard open until it is explicitly hidden.
     */
    private void showKeyBoard(View view) {
        view.requestFocus();
        //顯示鍵盤
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }
    /**
     * Hides the keyboard by using the view's window token.
     */
    private void closeKeyBoard(View view) {
        view.requestFocus();
        //隐藏軟鍵盤
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    private boolean keyboardIsShow() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.isActive();
    }
    /**
     * Toggles the soft keyboard, passing 0 for showFlags and HIDE_NOT_ALWAYS for hideFlags.
     */
    private void toggleKeyboard() { //切換鍵盤
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
    /**
     * A single progress bar serves every request, so a request that finishes first hides it even
     * while another is still running.
     */
    private void setIsLoading(boolean isLoading) { //顯示或隱藏載入中
        if (isLoading) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }
    /**
     * When isSingle is true the player is owned here: it is paused, detached from its listener,
     * released, and both fields are cleared. Otherwise it is muted and given back to
     * MainApplication, reversing the unmute done in onCreate.
     */
    private void releasePlayer() {
        if (isSingle) {
            if (mPlayer != null) {
                mPlayer.setPlayWhenReady(false);
                mPlayer.removeListener(mPlayEventListener);
                mPlayer.release();
                mPlayer = null;
                mPlayEventListener = null;
            }
        } else {
            MainApplication myApp = MainApplication.getInstance();
            if (mPlayer != null) {
                mPlayer.setVolume(0.0f);
                myApp.setCurrentPlayer(mPlayer);
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the profile screen updates the follow state, and a missing extra
        // reads as 0, meaning not followed. data is read without a null check, so that screen must
        // return an Intent together with RESULT_OK.
        if (requestCode == UserProfileResultCode && resultCode == RESULT_OK) { //重新更新個人頁面設置
            int isFollow = data.getIntExtra("key_user_profile_isfollow", 0);
            mFilmObject.IsFollow = isFollow;
            updateFollowButtonStatus(mFilmObject.IsFollow);
        }
    }

    @Override
    protected String getUmengTag() {
        // Gives the base class a fixed label for this screen.
        return"推文頁";
    }
}
