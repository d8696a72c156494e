/*
 * Shows one video or image article with its author, tags, like and follow controls, and a paged,
 * expandable comment list where VIP users can like, comment and reply. onCreate reads the article
 * from the intent or the saved state, then runs initToolbar, initContentView, updataInfo and
 * initData in that order, because each later step uses views or the adapter that an earlier step
 * set up. Comment pages arrive through loadCommentList and build up in mComments, which
 * sentMessage also edits before giving the whole list back to the adapter. Like, follow and
 * comment-like changes go to the server first; only on success are they written to local fields
 * and stored, with a seconds timestamp, in the application's cache. On leaving, the article, which
 * may have changed, goes back to the caller with mResultCode as the result.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.community;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.PurchaseVIPActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.base.BaseNaviBarActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.base.PreviewImageActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.main.MainActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.PromoteAppActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.UserProfileActivity;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api08_GetCommentsResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api09_AddMessageResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api68_AddArticleReplyCommentResult;
import com.eldevan.happy.twittergewe23x10ed.shared.CustomViewPager;
import com.eldevan.happy.twittergewe23x10ed.shared.PlayerErrorMessageProvider;
import com.eldevan.happy.twittergewe23x10ed.shared.custom_view.CustomDialog;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnVipCheckListener;
import com.eldevan.happy.twittergewe23x10ed.shared.expandableView.ExpandableItemAdapter;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ApiTimeObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ArticleObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.CommentObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.IdNameObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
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
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoFrameMetadataListener;
import com.google.android.material.appbar.AppBarLayout;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

/**
 * Serves as the comment adapter's listener for reply, like and avatar taps. It also listens to the
 * image pager, so the indicator dots follow the selected page.
 */
public class ArticleCommentListActivity extends BaseNaviBarActivity implements ArticleCommentListAdapter.ArticleCommentListAdapterListener, ViewPager.OnPageChangeListener {
    private static final String TAG = ArticleCommentListActivity.class.getSimpleName();
    /**
     * Image page the pager opens on. It is read from the intent extra and defaults to 0, which is
     * always the case when the screen is opened through start().
     */
    private int mPosition = 0;
    private ArticleObject mArticleObject;
    /**
     * Comment being replied to. onReplyCommentClick sets it just before showInputView(true). The
     * dialog hint and sentMessage's IDs and placement logic both read it, so it must be set before
     * any reply dialog opens.
     */
    private CommentObject currentReplyObject;
    /**
     * When true and the article already has comments, initContentView collapses the app bar so the
     * comment list is in view.
     */
    private boolean isComment = false;
    private boolean isReCommentMode;
    /**
     * Video -------------------------*/
    private ImageView coverImageView;
    private PlayerView playerView;
    /**
     * Created lazily in updataInfo, and only for video articles that have a file URL.
     * releasePlayer releases it and sets it back to null, which is why the lifecycle callbacks
     * check it for null before use.
     */
    private SimpleExoPlayer mPlayer;
    private PlayEventListener mPlayEventListener;
    /**
     * Built on the first buildMediaSource call and reused by every later call.
     */
    private DataSource.Factory mediaSourceFactory;
    /**
     * page View --------------------*/
    private ArticleCommentListPageAdapter mImagesPageAdapter;
    /**
     * Toolbar -------------------------*/
    TextView titleTextView;

    /**
     * View --------------------*/
    private RecyclerView expandableRecyclerView;
    /**
     * View --------------------*/
    private View mainLayout;
    private FrameLayout fullPlayerViewBg;
    private PlayerView fullPlayerView;

    private AppBarLayout appBarLayout;

    private TextView userNameText;
    private TextView timeText;
    private TextView instroductionText;
    private TagFlowLayout tagFlowLayout;
    private TextView commentCountText;
    private TextView likeCountText;
    private ImageView commentIcon;
    private ImageView likeIcon;
    private ConstraintLayout followButton;
    private TextView followText;
    private ImageView addIcon;

    private CircleImageView userPhotoImageView;
    private FrameLayout fullCloseBg;
    private ImageView fullCloseBtn;
    private ImageView fullScreenBtn;
    /**
     * resultContorler -------------------------*/
    public static final int ArticleFullVersionResultCode = 111;
    public static final int UserProfileResultCode = 110;
    /**
     * ViewPager -------------------------*/
    private CustomViewPager imagesViewPager;
    /**
     * One indicator dot per image in the article's own list. It is built only when there are two
     * or more images and stays null otherwise; onPageSelected and setImageBackground test for that
     * null.
     */
    private ImageView[] tips;
    /**
     * Page list given to the pager adapter. It can hold the article's images repeated several
     * times; see showImagesViewPager.
     */
    private ArrayList<String> mImageUrls = new ArrayList<>();
    private ViewGroup group;
    /**
     * Although it sits among the pager fields, this holds the last comment page loaded
     * successfully. It is 0 before any load, so the pre-increment in initData asks for page 1.
     */
    private int mCurrentPageIndex;
    /**
     * 推文分類Tag -------------------------*/
    ArrayList<IdNameObject> tagList;
    TagAdapter<IdNameObject> tagAdapter;
    /**
     * Comment RecyclerView -------------------------*/
    ArticleCommentListAdapter mAdapter;
    ProgressBar mProgressBar;
    SwipeRefreshLayout swipeRefreshLayout;
    public static final String KEY_ARTICLE_COMMENT_LIST_ARTICLEOBJECT = "key_article_comment_list_articleobject";
    public static final String KEY_ARTICLE_COMMENT_LIST_POSITION = "key_article_comment_list_position";
    public static final String KEY_ARTICLE_COMMENT_LIST_ISCOMMENT = "key_article_comment_list_iscomment";
    //Get Comment
    private ArrayList<CommentObject> mComments = new ArrayList<CommentObject>();
    /**
     * A value of -1 in both totalPageCount and totalDataSize means no page has arrived yet, and
     * loadCommentList then fetches without condition. After each successful load, both hold the
     * server's PageCount and Total.
     */
    private int totalPageCount = -1;
    private int totalDataSize = -1;
    /**
     * Size of mComments after the last successful page. It is taken before the load-more entry is
     * appended, so that entry is not counted.
     */
    private int mCurrentDataSize = -1;
    private int mPageSize = 30;//資料一次讀取數

    //發推完成通知列表更新
    int mResultCode = 0;
    /**
     * Tapping an image page opens the full-size preview for that picture URL.
     */
    ArticleCommentListPageAdapter.OnArticleCommentListPageAdapterListener onArticleCommentListPageAdapterListener = new ArticleCommentListPageAdapter.OnArticleCommentListPageAdapterListener() {
        @Override
        public void onArticleCommentListPageAdapterClickImageView(String picUrl) {
            PreviewImageActivity.start(ArticleCommentListActivity.this, picUrl);
        }
    };
    /**
     * Shared debounced handler for the header's avatar, comment, like and follow views. The
     * comment, like and follow actions first go through the application's VIP check. Only its
     * onIsVIP callback runs the action; the share and buy callbacks send the user to the promotion
     * or purchase screen instead.
     */
    DebounceClick onClickListener = new DebounceClick() {
        @Override
        public void onSingleClick(View view) {
            if (view == userPhotoImageView) {
                Intent intent = new Intent(ArticleCommentListActivity.this, UserProfileActivity.class);
                // Opened for a result so that a follow change made on the profile comes back
                // through onActivityResult under UserProfileResultCode.
                intent.putExtra("key_user_profile", mArticleObject.MemberID);
                startActivityForResult(intent, UserProfileResultCode);
            } else if (view == commentIcon) {
                MainApplication.getInstance().checkVipAndShowBuyAndShareDialog(ArticleCommentListActivity.this, new OnVipCheckListener() {
                    @Override
                    public void onIsVIP() {
                        // Passing false opens a plain comment on the article rather than a reply,
                        // so the hint is the general one and sentMessage takes the top-level
                        // branch.
                        showInputView(false);
                    }

                    @Override
                    public void onShareClick(DialogInterface dialogInterface) {
                        Flow.navigateTo(ArticleCommentListActivity.this, PromoteAppActivity.class);
                    }

                    @Override
                    public void onBuyVIPClick(DialogInterface dialogInterface) {
                        Flow.navigateTo(ArticleCommentListActivity.this, PurchaseVIPActivity.class);
                    }
                });
            } else if (view == likeIcon) {
                MainApplication.getInstance().checkVipAndShowBuyAndShareDialog(ArticleCommentListActivity.this, new OnVipCheckListener() {
                    @Override
                    public void onIsVIP() {
                        setIsFavorite(mArticleObject);
                    }

                    @Override
                    public void onShareClick(DialogInterface dialogInterface) {
                        Flow.navigateTo(ArticleCommentListActivity.this, PromoteAppActivity.class);
                    }

                    @Override
                    public void onBuyVIPClick(DialogInterface dialogInterface) {
                        Flow.navigateTo(ArticleCommentListActivity.this, PurchaseVIPActivity.class);
                    }
                });
            } else if (view == followButton) {
                MainApplication.getInstance().checkVipAndShowBuyAndShareDialog(ArticleCommentListActivity.this, new OnVipCheckListener() {
                    @Override
                    public void onIsVIP() {
                        setIsFollow(mArticleObject);
                    }

                    @Override
                    public void onShareClick(DialogInterface dialogInterface) {
                        Flow.navigateTo(ArticleCommentListActivity.this, PromoteAppActivity.class);
                    }

                    @Override
                    public void onBuyVIPClick(DialogInterface dialogInterface) {
                        Flow.navigateTo(ArticleCommentListActivity.this, PurchaseVIPActivity.class);
                    }
                });
            } else if (view == coverImageView) {

            }

        }
    };

    /**
     * Launches the screen with startActivity. Any result set on exit is therefore not delivered to
     * this caller, and because no position extra is added, the image pager opens at page 0.
     */
    public static void start(Activity activity, ArticleObject articleObject, boolean isComment) {
        Intent intent = new Intent(activity, ArticleCommentListActivity.class);
        intent.putExtra(ArticleCommentListActivity.KEY_ARTICLE_COMMENT_LIST_ARTICLEOBJECT, articleObject);
        intent.putExtra(ArticleCommentListActivity.KEY_ARTICLE_COMMENT_LIST_ISCOMMENT, isComment);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent extras are read first. The saved bundle below is consulted only when the intent
        // carries no article.
        mArticleObject = getIntent().getParcelableExtra(KEY_ARTICLE_COMMENT_LIST_ARTICLEOBJECT);
        mPosition = getIntent().getIntExtra(KEY_ARTICLE_COMMENT_LIST_POSITION, 0);
        isComment = getIntent().getBooleanExtra(KEY_ARTICLE_COMMENT_LIST_ISCOMMENT, false);
        // With no article in the intent, the saved bundle is tried. A restored article of another
        // type, or no article at all, redirects to the main screen with a new, cleared task. If
        // both the intent and the bundle lack an article, none of the setup below runs.
        if (mArticleObject == null) {
            if (savedInstanceState != null) {
                mArticleObject = savedInstanceState.getParcelable(KEY_ARTICLE_COMMENT_LIST_ARTICLEOBJECT);
                if (mArticleObject != null) {
                    // only video (1) and image (2) articles are supported
                    if (mArticleObject.Type != ArticleObject.VIDEO_TYPE && mArticleObject.Type != ArticleObject.IMAGES_TYPE) {
                        Flow.redirectTo(this, MainActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                } else {
                    Flow.redirectTo(this, MainActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            }
        }

        if (mArticleObject != null) {
            //更新IsFollow
            ApiTimeObject apiTimeObject = myApp.getIsFavoriteArticleObj(mArticleObject.MemberID);
            if (apiTimeObject != null && apiTimeObject.lastTime >= mArticleObject.FollowTime) {
                mArticleObject.IsFollow = apiTimeObject.lastIsValue;
            }
            // The order matters: initContentView finds the views that updataInfo fills, and
            // initData needs the adapter and progress bar created in initContentView.
            initToolbar();
            initContentView();
            updataInfo();
            initData();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the article, which onCreate reads back when the intent has none, together with
        // the pager position. Nothing is stored when the article is null.
        super.onSaveInstanceState(outState);
        if (mArticleObject != null) {
            outState.putParcelable(KEY_ARTICLE_COMMENT_LIST_ARTICLEOBJECT, mArticleObject);
            outState.putInt(KEY_ARTICLE_COMMENT_LIST_POSITION, mPosition);
        }
    }

    @Override
    public void initToolbar() {
        // The back arrow repeats the result handling of onBackPressed but leaves through
        // Flow.goBack rather than the system back path.
        super.initToolbar();
        titleTextView = mToolbar.findViewById(R.id.text_toolbar_title);
        titleTextView.setText(getString(R.string.comment_text_title));
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationContentDescription(R.string.navi_button_back);
        mToolbar.setNavigationOnClickListener(DebounceClick.wrap((v) -> {
            // For a video, the current playback window and position are copied into mArticleObject
            // before it goes into the result intent. The caller can then resume from the same
            // point, and the RESULT_OK tells it that the article changed.
            if (mArticleObject.Type == ArticleObject.VIDEO_TYPE) {
                updateResumePosition(mPlayer, mArticleObject);
                mResultCode = RESULT_OK;
            }
            Intent intent = new Intent();
            intent.putExtra(ArticleCommentListActivity.KEY_ARTICLE_COMMENT_LIST_ARTICLEOBJECT, mArticleObject);
            // mResultCode starts at 0, which equals RESULT_CANCELED. It becomes RESULT_OK after a
            // video's position is saved, a comment is posted, or a follow change comes back from
            // the profile screen.
            setResult(mResultCode, intent);
            Flow.goBack(this);
        }));
    }

    private void initContentView() {
        new ScreenInfoUtil(this);
        // The type-specific layout replaces whatever contentLayout held and is added back only at
        // the end, once every view in it has been configured.
        contentLayout.removeAllViews();
        // Type 1: video article, Type 2: image article
        if (mArticleObject.Type == ArticleObject.VIDEO_TYPE) {
            mainLayout = LayoutInflater.from(this).inflate(R.layout.activity_article_comment_list_video, contentLayout, false);
        } else if (mArticleObject.Type == ArticleObject.IMAGES_TYPE) {
            mainLayout = LayoutInflater.from(this).inflate(R.layout.activity_article_comment_list_image, contentLayout, false);
        }
        userPhotoImageView = mainLayout.findViewById(R.id.home_image_user_photo);
        userPhotoImageView.setOnClickListener(onClickListener);
        userNameText = mainLayout.findViewById(R.id.home_text_user_name);
        timeText = mainLayout.findViewById(R.id.home_text_time);
        instroductionText = mainLayout.findViewById(R.id.home_text_title);
        appBarLayout = mainLayout.findViewById(R.id.appBarLayout);
        // Opening in comment mode collapses the header only when there is at least one comment to
        // scroll to.
        if (isComment && mArticleObject.CommentCount > 0) {
            appBarLayout.setExpanded(false);
        }

        tagFlowLayout = mainLayout.findViewById(R.id.home_tag_flowlayout);
        commentCountText = mainLayout.findViewById(R.id.home_text_comment_count);
        likeCountText = mainLayout.findViewById(R.id.home_text_like_count);
        commentIcon = mainLayout.findViewById(R.id.home_image_comment);
        commentIcon.setOnClickListener(onClickListener);
        likeIcon = mainLayout.findViewById(R.id.home_image_like);
        likeIcon.setOnClickListener(onClickListener);
        followButton = mainLayout.findViewById(R.id.home_bg_follow_button);
        // On the user's own article the follow button is hidden and gets no listener;
        // updateFollowButtonStatus applies the same rule again later.
        if (myApp.isSelfByMemberID(mArticleObject.MemberID)) {
            followButton.setVisibility(View.GONE);
        } else {
            followButton.setVisibility(View.VISIBLE);
            followButton.setOnClickListener(onClickListener);
        }


        addIcon = mainLayout.findViewById(R.id.home_img_add);
        followText = mainLayout.findViewById(R.id.home_text_follow);
        if (mArticleObject.Type == ArticleObject.VIDEO_TYPE) {
            playerView = mainLayout.findViewById(R.id.home_player_view);
            coverImageView = mainLayout.findViewById(R.id.home_image_cover);
            fullCloseBg = mainLayout.findViewById(R.id.exo_close_bg);
            fullCloseBtn = mainLayout.findViewById(R.id.exo_close);
            // Closing full screen moves the player from the full-screen view back to the inline
            // playerView and hides the full-screen background.
            fullCloseBtn.setOnClickListener(DebounceClick.wrap((v) -> {
                PlayerView.switchTargetView(fullPlayerView.getPlayer(), fullPlayerView, playerView);
                fullPlayerViewBg.setVisibility(View.GONE);
            }));
            // The cover starts hidden. updataInfo shows it again when no video can be played, and
            // PlayEventListener hides it once the player reaches the ready state.
            coverImageView.setVisibility(View.GONE);
            coverImageView.setOnClickListener(onClickListener);
            // The controller is enabled and hides on touch, and the video is letterboxed to fit
            // the view; player errors are shown through PlayerErrorMessageProvider.
            playerView.setControllerHideOnTouch(true);
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            playerView.setUseController(true);
            playerView.setErrorMessageProvider(new PlayerErrorMessageProvider());
            fullScreenBtn = mainLayout.findViewById(R.id.exo_full);
            // Before the full-version screen opens, the current playback point is saved into the
            // article passed to it, so that screen can continue from there. It returns its own
            // updated article under ArticleFullVersionResultCode.
            fullScreenBtn.setOnClickListener(DebounceClick.wrap((v) -> {
                //切換資料
                updateResumePosition(mPlayer, mArticleObject);

                Intent intent = new Intent(this, ArticleFullVersionActivity.class);
                intent.putExtra("key_article_full_version_articleobject", mArticleObject);
                startActivityForResult(intent, ArticleFullVersionResultCode);

            }));
        }
        if (mArticleObject.Type == ArticleObject.IMAGES_TYPE) {
            imagesViewPager = mainLayout.findViewById(R.id.article_viewpager);
            group = mainLayout.findViewById(R.id.article_view_group);
            showImagesViewPager();
        }

        expandableRecyclerView = mainLayout.findViewById(R.id.home_comment_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        expandableRecyclerView.setLayoutManager(layoutManager);
        // The adapter receives this activity both as its context and as the listener for reply,
        // like and avatar taps. The expand and collapse callbacks registered below do nothing.
        mAdapter = new ArticleCommentListAdapter(this, this);
        expandableRecyclerView.setAdapter(mAdapter);
        mAdapter.setExpandableToggleListener(new ExpandableItemAdapter.ExpandableToggleListener<CommentObject>() {
            @Override
            public void onExpand(CommentObject commentObject) {

            }

            @Override
            public void onCollapse(CommentObject commentObject) {

            }
        });
        // The progress bar found here is what setIsLoading shows and hides, so it must exist
        // before initData starts the first load.
        mProgressBar = mainLayout.findViewById(R.id.progress_home);
        contentLayout.addView(mainLayout);
    }

    /**
     * Fills the image pager from the article's ImgURL list and, when there are two or more images,
     * adds one indicator dot per image to group. It then attaches this activity as page listener
     * and jumps to mPosition.
     */
    private void showImagesViewPager() {
        // mImageUrls is a copy of the article's ImgURL list, so the repetition added below does
        // not change mArticleObject.ImgURL, which is later put into the result intent.
        mImageUrls = new ArrayList<>(mArticleObject.ImgURL);


        if (mImageUrls.size() > 1) {

            // Dots are sized from the list before it is repeated, so there is exactly one dot for
            // each distinct image.
            tips = new ImageView[mImageUrls.size()];
            for (int i = 0; i < tips.length; i++) {

                ImageView image = new ImageView(ArticleCommentListActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Each dot is a 7dp square, given 5dp margins on the left and right by the
                // LinearLayout params used when it is added to group.
                image.setLayoutParams(new ViewGroup.LayoutParams(ScreenInfoUtil.dp2px(this, 7), ScreenInfoUtil.dp2px(this, 7)));
                tips[i] = image;

                if (i == 0) { //預設選中的是第一張圖片，此時第一個小圓點是選中狀態其他不是
                    tips[i].setBackgroundResource(R.drawable.bg_circle_d8d8d8);
                } else {
                    tips[i].setBackgroundResource(R.drawable.bg_circle_d8d8d8_50p);
                }

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ScreenInfoUtil.dp2px(this, 7), ScreenInfoUtil.dp2px(this, 7)));
                layoutParams.leftMargin = ScreenInfoUtil.dp2px(this, 5);
                layoutParams.rightMargin = ScreenInfoUtil.dp2px(this, 5);
                layoutParams.bottomMargin = 0;

                group.addView(image, layoutParams);
            }

            // The list is doubled until it holds more than four entries. For example, 2 images
            // become 4 and then 8, 3 become 6, and 5 or more stay as they are. Whole-list doubling
            // keeps page p showing image p modulo the original count, which onPageSelected depends
            // on.
            while (mImageUrls.size() <= 4) {
                ArrayList<String> newArrayList = new ArrayList<>(mImageUrls);
                mImageUrls.addAll(newArrayList);
            }

        } else {
            // A single image gets no dots, and swiping is turned off.
            imagesViewPager.setPagingEnabled(false);
        }

        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the fragment for the visible page is
        // moved to the resumed state; the other pages stay started.
        mImagesPageAdapter = new ArticleCommentListPageAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, mImageUrls);
        mImagesPageAdapter.addOnArticleCommentListPageAdapterListener(onArticleCommentListPageAdapterListener);
        imagesViewPager.setAdapter(mImagesPageAdapter);

        imagesViewPager.addOnPageChangeListener(this);

        // Jumps straight to the starting page without a scroll animation; onPageSelected then
        // updates the dots.
        imagesViewPager.setCurrentItem(mPosition, false);
    }

    /**
     * Writes the player's current window index and position into the article. A window that cannot
     * be seeked stores C.TIME_UNSET, and a negative position is clamped to 0. Nothing changes when
     * either the player or the article is null.
     */
    private void updateResumePosition(SimpleExoPlayer player, ArticleObject item) {
        if (player != null) {
            if (item != null) {
                item.resumeWindow = player.getCurrentWindowIndex();
                item.resumePosition = player.isCurrentWindowSeekable() ? Math.max(0, player.getCurrentPosition())
                        : C.TIME_UNSET;
            }
        }
    }

    @Override
    public void onReplyCommentClick(CommentObject replyCommentObject) {
        // Three kinds of row reach this callback. A reply row (isReply) and a top-level Default
        // row both open the reply dialog after the VIP check, with currentReplyObject set to the
        // tapped row. Any other row, which is the load-more entry appended by loadCommentList,
        // requests page mCurrentPageIndex + 1.
        if (replyCommentObject.isReply) {
            MainApplication.getInstance().checkVipAndShowBuyAndShareDialog(ArticleCommentListActivity.this, new OnVipCheckListener() {
                @Override
                public void onIsVIP() {
                    CommentObject pObject = replyCommentObject.parentObject;
                    isReCommentMode = true;
                    currentReplyObject = replyCommentObject;
                    showInputView(isReCommentMode);
                }

                @Override
                public void onShareClick(DialogInterface dialogInterface) {
                    Flow.navigateTo(ArticleCommentListActivity.this, PromoteAppActivity.class);
                }

                @Override
                public void onBuyVIPClick(DialogInterface dialogInterface) {
                    Flow.navigateTo(ArticleCommentListActivity.this, PurchaseVIPActivity.class);
                }
            });

        } else if (replyCommentObject.itemType == CommentObject.CommentListItemType.Default) {
            MainApplication.getInstance().checkVipAndShowBuyAndShareDialog(ArticleCommentListActivity.this, new OnVipCheckListener() {
                @Override
                public void onIsVIP() {
                    isReCommentMode = true;
                    currentReplyObject = replyCommentObject;
                    showInputView(isReCommentMode);
                }

                @Override
                public void onShareClick(DialogInterface dialogInterface) {
                    Flow.navigateTo(ArticleCommentListActivity.this, PromoteAppActivity.class);
                }

                @Override
                public void onBuyVIPClick(DialogInterface dialogInterface) {
                    Flow.navigateTo(ArticleCommentListActivity.this, PurchaseVIPActivity.class);
                }
            });

        } else {
            //loadmore
            loadCommentList(mCurrentPageIndex + 1);
        }
    }

    @Override
    public void onLikeClick(CommentObject commentObject, boolean isGroup) {
        // isGroup tells whether the tapped row is a top-level comment or a child reply. The row is
        // passed in the matching slot of clickLikeEvent, and the other slot is null.
        myApp.checkVipAndShowBuyAndShareDialog(ArticleCommentListActivity.this, new OnVipCheckListener() {
            @Override
            public void onIsVIP() {
                if (isGroup) {

                    // The like toggles on the current state: an IsLike greater than 0 sends an
                    // unlike, and 0 sends a like.
                    clickLikeEvent(commentObject.IsLike > 0 ? false : true, myApp.userInfo.token, myApp.userInfo.memberID, commentObject, null);
                } else {
                    clickLikeEvent(commentObject.IsLike > 0 ? false : true, myApp.userInfo.token, myApp.userInfo.memberID, null, commentObject);
                }
            }

            @Override
            public void onShareClick(DialogInterface dialogInterface) {
                Flow.navigateTo(ArticleCommentListActivity.this, PromoteAppActivity.class);
            }

            @Override
            public void onBuyVIPClick(DialogInterface dialogInterface) {
                Flow.navigateTo(ArticleCommentListActivity.this, PurchaseVIPActivity.class);
            }
        });
    }

    @Override
    public void onUserPhotoClick(CommentObject commentObject) {
        // Opened for a result in the same way as the header avatar, so a follow change on that
        // profile is handled in onActivityResult.
        Intent intent = new Intent(this, UserProfileActivity.class);
        intent.putExtra("key_user_profile", commentObject.MemberID);
        startActivityForResult(intent, UserProfileResultCode);
    }

    //Like
    private void clickLikeEvent(final boolean addLike, final String token, final String memberId, final CommentObject groupCommentObject, final CommentObject childCommentObject) {
        // Sends a like or unlike for one comment, either top-level or child. Only after the server
        // reports success does it change IsLike and Like_Count locally, refresh the adapter and
        // store an ApiTimeObject in the application cache. With no network it only shows the
        // offline dialog.
        if (ApiUtil.checkNetWorkIsConnected(this)) {
            // The side that was not passed is sent as an empty string, so the request names either
            // a top-level MessageID or a child MessageReplyID.
            String groupId = "";
            if (groupCommentObject != null) {
                groupId = groupCommentObject.MessageID;
            }
            String childId = "";
            if (childCommentObject != null) {
                childId = childCommentObject.MessageReplyID;
            }
            final ApiUtil apiUtil = new ApiUtil(this);
            // addLike picks the request: sentApi69 adds a like and sentApi70 removes one. The same
            // pair of IDs goes to both.
            if (addLike) {
                apiUtil.sentApi69_SetArticleCommentLike(token, memberId, childId, groupId, new PostFormProxy() {
                    @Override
                    public void PostSuccess(String resultJson) {
                        Log.d(TAG, "sentApi69_SetArticleCommentLike 連線完成:" + resultJson);
                        ResultObject resultObject = new ResultObject(resultJson);
                        // The child object takes priority when it is present. The cache entry is
                        // keyed by the same ID that was sent, either MessageReplyID or MessageID,
                        // with a timestamp in seconds and the new like state and count.
                        if (resultObject.isSuccess()) {
                            //執行下一步
                            if (childCommentObject != null) {
                                childCommentObject.IsLike = 1;
                                childCommentObject.Like_Count++;
                            } else {
                                groupCommentObject.IsLike = 1;
                                groupCommentObject.Like_Count++;
                            }
                            mAdapter.notifyDataSetChanged();
                            //時間
                            long nowTimeStamp = System.currentTimeMillis() / 1000;
                            String apiIDString = childCommentObject == null ? groupCommentObject.MessageID : childCommentObject.MessageReplyID;
                            int isLike = childCommentObject == null ? groupCommentObject.IsLike : childCommentObject.IsLike;
                            int likeCount = childCommentObject == null ? groupCommentObject.Like_Count : childCommentObject.Like_Count;
                            ApiTimeObject apiTimeObject = new ApiTimeObject(apiIDString, nowTimeStamp, isLike, likeCount);
                            myApp.setIsArticleCommentLikeObj(apiTimeObject);
                        } else {
                            Log.d(TAG, "sentApi69_SetArticleCommentLike 失敗");
                            String showMessage = DialogUtils.createErrorCodeMessage(ArticleCommentListActivity.this, resultObject.getMessage(), resultObject.getCode());
                            // The appended ".69" lets the error dialog show which request failed;
                            // the unlike path below appends ".70".
                            DialogUtils.showErrorCofirmMessage(ArticleCommentListActivity.this, showMessage + ".69");
                        }
                    }

                    @Override
                    public void PostFailed(Exception error) {
                        Log.d(TAG, "sentApi69_SetArticleCommentLike 失敗2");
                        DialogUtils.showErrorCofirmMessage(ArticleCommentListActivity.this, error.getMessage() + ".69");
                    }
                });
            } else {
                apiUtil.sentApi70_DelArticleCommentLike(token, memberId, childId, groupId, new PostFormProxy() {
                    @Override
                    public void PostSuccess(String resultJson) {
                        ResultObject resultObject = new ResultObject(resultJson);
                        // On a successful unlike, the count is decremented without a lower bound,
                        // unlike the article-level unlike in setIsFavorite, which clamps at 0.
                        if (resultObject.isSuccess()) {
                            //執行下一步
                            if (childCommentObject != null) {
                                childCommentObject.IsLike = 0;
                                childCommentObject.Like_Count--;
                            } else if (groupCommentObject != null) {
                                groupCommentObject.IsLike = 0;
                                groupCommentObject.Like_Count--;
                            }
                            mAdapter.notifyDataSetChanged();
                            //時間
                            long nowTimeStamp = System.currentTimeMillis() / 1000;
                            String apiIDString = childCommentObject == null ? groupCommentObject.MessageID : childCommentObject.MessageReplyID;
                            int isLike = childCommentObject == null ? groupCommentObject.IsLike : childCommentObject.IsLike;
                            int likeCount = childCommentObject == null ? groupCommentObject.Like_Count : childCommentObject.Like_Count;
                            ApiTimeObject apiTimeObject = new ApiTimeObject(apiIDString, nowTimeStamp, isLike, likeCount);
                            MainApplication.getInstance().setIsArticleCommentLikeObj(apiTimeObject);
                        } else {
                            Log.d(TAG, "sentApi70_DelArticleCommentLike 失敗");
                            String showMessage = DialogUtils.createErrorCodeMessage(ArticleCommentListActivity.this, resultObject.getMessage(), resultObject.getCode());
                            DialogUtils.showErrorCofirmMessage(ArticleCommentListActivity.this, showMessage + ".70");
                        }
                    }

                    @Override
                    public void PostFailed(Exception error) {
                        Log.d(TAG, "sentApi70_DelArticleCommentLike 失敗2");
                        DialogUtils.showErrorCofirmMessage(ArticleCommentListActivity.this, error.getMessage() + ".70");
                    }
                });
            }
        } else {
            // Without a connection no request is sent, and the dialog's only action dismisses it.
            Log.d(TAG, addLike ? "sentApi69_SetArticleCommentLike  失敗3" : "sentApi70_DelArticleCommentLike  失敗3");
            DialogUtils.showNoNetworkConfirmDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        }
    }

    private void showInputView(boolean isReComment) {
        // In reply mode the hint carries the reply target's MemberName, so currentReplyObject must
        // already point at the tapped comment.
        String hintText = isReComment ? getString(R.string.comment_input_reply_hint, currentReplyObject.MemberName) : getString(R.string.comment_input_hint);
        final EditText eFeedback = createInputeView();
        eFeedback.setHint(hintText);
        // The dialog has no close button. Cancel just dismisses it, and nothing is sent.
        CustomDialog.Builder builder = new CustomDialog.Builder(this, CustomDialog.Builder.DialogType.Type1, false);
        builder.setHasClostButton(false)
                .setContentView(eFeedback)
                .setTitle("")
                .setNegativeButton(getString(R.string.dialog_button_cancel), (dialog, which) -> {
                    dialog.dismiss();
                })
                .setPositiveButton(getString(R.string.comment_button_sent), (dialog, which) -> {
                    String content = eFeedback.getText().toString();
                    // Empty text keeps the dialog open and shows a toast. Only non-empty text
                    // dismisses the dialog and goes on to sentMessage with the same mode flag.
                    if (!TextUtils.isEmpty(content)) {
                        dialog.dismiss();
                        sentMessage(isReComment, content);
                    } else {
                        Toast.makeText(this, "請輸入評論訊息", Toast.LENGTH_SHORT).show();
                    }
                }).show();
    }

    private EditText createInputeView() {
        // Builds a borderless, single-line, centered input 60dp tall with white 16sp text, limited
        // through MagicTextLengthWatcher constructed with 50.
        final EditText eFeedback = new EditText(this);
        eFeedback.setHintTextColor(getResources().getColor(R.color.gray_4a4a4a));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenInfoUtil.dp2px(this, 60));
        eFeedback.setSingleLine(true);
        eFeedback.setGravity(Gravity.CENTER);
        eFeedback.addTextChangedListener(new MagicTextLengthWatcher(50));
        eFeedback.setLayoutParams(params);
        eFeedback.setBackgroundColor(Color.TRANSPARENT);
        eFeedback.setTextColor(Color.WHITE);
        eFeedback.setTextSize(16);
        return eFeedback;
    }

    private void updataInfo() {
        // Fills the header from mArticleObject and then sets up either the tag row or the video
        // player. It depends on the views found in initContentView and may create mPlayer.
        userNameText.setText(mArticleObject.MemberName);
        instroductionText.setText(mArticleObject.Article_Content);
        commentCountText.setText(Strings.prettyCount(mArticleObject.CommentCount));
        likeCountText.setText(Strings.prettyCount(mArticleObject.LikeCount));
        // The red tint is applied only when IsLike is 1. Otherwise the icon keeps the look set by
        // the layout.
        if (mArticleObject.IsLike == 1) {
            likeIcon.setColorFilter(ContextCompat.getColor(this, R.color.color_ef6a6e), android.graphics.PorterDuff.Mode.SRC_IN);
        }
        // 是否追隨了作者
        updateFollowButtonStatus(mArticleObject.IsFollow);
        timeText.setText(mArticleObject.CreateTime);
        GlideUtils.loadImageByGlide(this, mArticleObject.Pic, userPhotoImageView);
        // With no categories, one placeholder tag with ID "-1" is used so the flow layout still
        // has an item. The adapter below renders that placeholder as empty text and every other
        // tag as "#" followed by its Name.
        if (mArticleObject.ClassList != null && mArticleObject.ClassList.size() > 0) {
            tagList = mArticleObject.ClassList;
        } else {
            tagList = new ArrayList<>();
            tagList.add(new IdNameObject("-1", "", ""));
        }
        tagAdapter = new TagAdapter<IdNameObject>(tagList) {
            @Override
            public View getView(FlowLayout parent, int position, IdNameObject o) {
                TextView textView = (TextView) LayoutInflater.from(ArticleCommentListActivity.this).inflate(R.layout.item_fragment_home_twitter_flowlayout_adapter, tagFlowLayout, false);
                if (o.ID.equals("-1")) {
                    textView.setText("");
                } else {
                    textView.setText("#" + o.Name);
                }
                return textView;
            }
        };
        tagFlowLayout.setAdapter(tagAdapter);
        tagFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Selected positions are looked up in ClassList rather than tagList, so the
                // placeholder case, where ClassList is null or empty, never navigates. Only the
                // first position in the set is used.
                if (mArticleObject.ClassList != null && mArticleObject.ClassList.size() > 0) {
                    IdNameObject item = null;
                    for (Integer pos : selectPosSet) {
                        item = mArticleObject.ClassList.get(pos);
                        break;
                    }
                    if (item != null) {
                        ArticleTagListActivity.start(ArticleCommentListActivity.this, item);
                    }
                }
            }
        });


        if (mArticleObject.Type == ArticleObject.VIDEO_TYPE) {
            GlideUtils.loadImageByGlide(this, mArticleObject.VideoImgURL, coverImageView);
            // Playback is set up only when there is a player view and a non-empty video URL;
            // otherwise the cover image is shown in its place.
            if (playerView != null && !TextUtils.isEmpty(mArticleObject.VideoFileURL)) {
                // An existing mPlayer is simply re-attached and resumed. Otherwise the player
                // already attached to playerView is reused, and a new one is built only when there
                // is none.
                if (mPlayer != null) {
                    playerView.setPlayer(mPlayer);
                    mPlayer.setPlayWhenReady(true);
                } else {

                    mPlayer = (SimpleExoPlayer) playerView.getPlayer();
                    if (mPlayer == null) {
                        mPlayer = initializePlayer();
                        mPlayer.setVolume(1);
                    }
                    Log.e(TAG, "mArticleObject Article_Content" + mArticleObject.Article_Content);
                    Log.e(TAG, "mArticleObject VideoFileURL" + mArticleObject.VideoFileURL);
                    MediaSource mediaSource = buildMediaSource(Uri.parse(mArticleObject.VideoFileURL));

                    boolean haveStartPosition = false;
                    if (mArticleObject != null) {
                        // A resumeWindow other than C.INDEX_UNSET means a saved point exists, and
                        // the player seeks there before preparing.
                        haveStartPosition = mArticleObject.resumeWindow != C.INDEX_UNSET;
                        if (haveStartPosition) {
                            mPlayer.seekTo(mArticleObject.resumeWindow, mArticleObject.resumePosition);
                        }
                        // prepare is called with resetPosition set to !haveStartPosition, so the
                        // seek above is kept. resetState is false in this call.
                        mPlayer.prepare(mediaSource, !haveStartPosition, false);
                    } else {
                        mPlayer.prepare(mediaSource, true, true);
                    }
                    playerView.setPlayer(mPlayer);
                    mPlayer.setPlayWhenReady(true);
                }

            } else {
                // Without a playable video, the cover image stays visible in place of the player.
                coverImageView.setVisibility(View.VISIBLE);
            }
        }
    }


    private void initData() {
        // Does nothing without an article. Otherwise the pre-increment moves mCurrentPageIndex
        // from 0 to 1 for the first request, and the success handler then sets it to the page that
        // loaded.
        if (mArticleObject == null)
            return;
        loadCommentList(++mCurrentPageIndex);
    }

    /**
     * API08_65
     * Switch UI for isLoading
     */
    public void loadCommentList(int indexPage) {
        if (ApiUtil.checkNetWorkIsConnected(this)) {

            // The request is sent before anything is loaded, or while fewer items are held than
            // Total and the page asked for is within PageCount. For example, with Total 75 and
            // PageCount 3, pages 1, 2 and 3 load with 30, 60 and 75 held; after that 75 < 75 is
            // false, and no further request is sent.
            boolean isReLoad = ((totalDataSize == -1 && totalPageCount == -1) || (mCurrentDataSize < totalDataSize && indexPage <= totalPageCount)) ? true : false;

            if (isReLoad) {
                MainApplication app = MainApplication.getInstance();
                final ApiUtil au = new ApiUtil(this);
                setIsLoading(true);
                // indexPage is 1-based. mCurrentPageIndex is set to it once the page arrives, and
                // the first call sends page 1 with mPageSize items per page.
                au.sentApi65_GetArticleComments(indexPage, this.mPageSize, this.mArticleObject.ArticleID, app.userInfo.memberID, new PostFormProxy() {
                    @Override
                    public void PostSuccess(String resultJson) {
                        Log.d(TAG, "sentApi65_GetArticleComments 成功:" + resultJson);
                        ResultObject resultObject = new ResultObject(resultJson);

                        if (resultObject.isSuccess()) {
                            // The page index advances only on a successful response, so a failed
                            // load-more can be retried with the same page number.
                            mCurrentPageIndex = indexPage;
                            Api08_GetCommentsResult apiResult = au.resultApi65_GetArticleComments(resultObject.getMessageJsonObject());
                            totalPageCount = apiResult.PageCount;
                            totalDataSize = apiResult.Total;
                            // A response with no pages or no items leaves mComments and the
                            // adapter data unchanged; only the notify below runs.
                            if (apiResult.PageCount > 0 && apiResult.Total > 0) {
                                if (indexPage == 1) {
                                    // Page 1 replaces the list. Later pages first drop the
                                    // trailing load-more entry, if there is one, and then append,
                                    // so that entry always stays last.
                                    mComments = apiResult.Comments;
                                } else {
                                    CommentObject lastOne = mComments.get(mComments.size() - 1);
                                    if (lastOne.itemType == CommentObject.CommentListItemType.LoadMore) {
                                        mComments.remove(lastOne);
                                    }

                                    mComments.addAll(apiResult.Comments);
                                }

                                if (mComments != null && totalDataSize > 0) {
                                    mCurrentDataSize = mComments.size();
                                }

                                // Add a loadmore item if needed
                                if (mComments != null && mComments.size() > 0) {
                                    // A load-more entry is appended while pages remain. For
                                    // example, with PageCount 3 it is added after pages 1 and 2,
                                    // but not after page 3.
                                    if (totalPageCount - mCurrentPageIndex >= 1) {
                                        CommentObject newItem = new CommentObject();
                                        newItem.itemType = CommentObject.CommentListItemType.LoadMore;
                                        mComments.add(newItem);
                                    }
                                }

                                if (mComments == null) {
                                    mComments = new ArrayList<>();
                                }

                                // The adapter gets the full list each time. Rows whose isExpand
                                // flag is set and that have children are then expanded again, so
                                // their replies show after the reload.
                                mAdapter.addAll(mComments, true);
                                for (CommentObject tmpMain : mComments){
                                    if (tmpMain.childComments.size() > 0){
                                        if (tmpMain.isExpand){
                                            mAdapter.expand(tmpMain);
                                        }
                                    }
                                }
                            }

                            mAdapter.notifyDataSetChanged();

                        } else {
                            //顯示
                            Log.d(TAG, "sentApi65_GetArticleComments 失敗: " + resultObject.getMessage() + "Code: " + resultObject.getCode());
                            String showMessage = DialogUtils.createErrorCodeMessage(ArticleCommentListActivity.this, resultObject.getMessage(), resultObject.getCode());
                            DialogUtils.showErrorCofirmMessage(ArticleCommentListActivity.this, showMessage + ".065");
                        }
                        // The progress bar is hidden whether the server accepted or rejected the
                        // request; PostFailed hides it as well.
                        setIsLoading(false);
                    }

                    @Override
                    public void PostFailed(Exception error) {
                        Log.d(TAG, "sentApi65_GetArticleComments 失敗2");
                        setIsLoading(false);
                        DialogUtils.showErrorCofirmMessage(ArticleCommentListActivity.this, error.getMessage() + ".065");
                    }
                });
            }
        } else {
            Log.d(TAG, "sentApi65_GetArticleComments 失敗3");
            DialogUtils.showNoNetworkConfirmDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        }
    }

    //isFavorite
    private void setIsFavorite(ArticleObject curObj) {
        // Toggles the article's like based on IsLike, where 0 sends a like and anything else an
        // unlike. On success it updates the icon tint, LikeCount, LikeTime and the application's
        // favorite cache; on rejection or failure it shows only a toast, leaving local state as it
        // was.
        if (ApiUtil.checkNetWorkIsConnected(this)) {
            final ApiUtil apiUtil = new ApiUtil(this);
            MainApplication app = MainApplication.getInstance();
            String memberID = app.userInfo.memberID;
            apiUtil.sentApi63_64_SetIsLikeArticle((curObj.IsLike == 0), app.userInfo.token, app.userInfo.memberID, curObj.ArticleID, new PostFormProxy() {
                @Override
                public void PostSuccess(String resultJson) {
                    Log.d(TAG, "sentApi63_64_SetIsLikeArticle 成功:" + resultJson);
                    ResultObject resultObject = new ResultObject(resultJson);
                    if (resultObject.isSuccess()) {
                        //執行下一步
                        if (curObj.IsLike == 0) {
                            //加入收藏
                            curObj.IsLike = 1;
                            curObj.LikeCount += 1;
                            likeIcon.setColorFilter(ContextCompat.getColor(ArticleCommentListActivity.this, R.color.color_ef6a6e), android.graphics.PorterDuff.Mode.SRC_IN);
                            likeCountText.setText(Strings.prettyCount(curObj.LikeCount));
                        } else {
                            curObj.IsLike = 0;
                            curObj.LikeCount -= 1;
                            // A count that would go below 0 after an unlike is clamped to 0.
                            if (curObj.LikeCount < 0) {
                                curObj.LikeCount = 0;
                            }
                            likeIcon.setColorFilter(ContextCompat.getColor(ArticleCommentListActivity.this, R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
                            likeCountText.setText(Strings.prettyCount(curObj.LikeCount));
                        }
                        //時間
                        long nowTimeStamp = System.currentTimeMillis() / 1000;
                        // LikeTime is stored in seconds. setFavoriteValue copies the article's
                        // state into the cache entry.
                        curObj.LikeTime = nowTimeStamp;
                        ApiTimeObject apiTimeObject = new ApiTimeObject();
                        apiTimeObject.setFavoriteValue(curObj);
                        MainApplication.getInstance().setIsFavoriteArticleObj(apiTimeObject);
                    } else {
                        Log.d(TAG, "sentApi63_64_SetIsLikeArticle 失敗:" + curObj.IsLike);
                        //Toast說失敗
                        Toast.makeText(ArticleCommentListActivity.this, getString(R.string.toast_message_change_favorite_failed), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void PostFailed(Exception error) {
                    Log.d(TAG, "sentApi63_64_SetIsLikeArticle 失敗2:" + curObj.IsLike);
                    //Toast說失敗
                    Toast.makeText(ArticleCommentListActivity.this, getString(R.string.toast_message_change_favorite_failed), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Log.d(TAG, "sentApi63_64_SetIsLikeArticle 失敗3:" + curObj.IsLike);
            DialogUtils.showNoNetworkConfirmDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        }
    }

    //isFollow
    private void setIsFollow(ArticleObject curObj) {
        // Toggles following the article's author, showing the progress bar until a response
        // arrives. Success flips IsFollow, redraws the button, stamps FollowTime in seconds and
        // stores the state in the follow cache; onCreate compares that kind of timestamp with
        // FollowTime.
        if (ApiUtil.checkNetWorkIsConnected(this)) {
            final ApiUtil apiUtil = new ApiUtil(this);
            setIsLoading(true);
            MainApplication app = MainApplication.getInstance();
            String memberID = app.userInfo.memberID;
            apiUtil.sentApi04_05_SetIsFollow((curObj.IsFollow == 0), app.userInfo.token, app.userInfo.memberID, curObj.MemberID, new PostFormProxy() {
                @Override
                public void PostSuccess(String resultJson) {
                    Log.d(TAG, "sentApi04_05_SetIsFollow 連線完成:" + resultJson);
                    ResultObject resultObject = new ResultObject(resultJson);
                    if (resultObject.isSuccess()) {
                        //執行下一步
                        if (curObj.IsFollow == 0) {
                            //加入追蹤
                            curObj.IsFollow = 1;
                        } else {
                            curObj.IsFollow = 0;
                        }
                        updateFollowButtonStatus(curObj.IsFollow);

                        //時間
                        long nowTimeStamp = System.currentTimeMillis() / 1000;
                        curObj.FollowTime = nowTimeStamp;
                        ApiTimeObject apiTimeObject = new ApiTimeObject();
                        apiTimeObject.setFollowValue(curObj);
                        MainApplication.getInstance().setIsFollowObj(apiTimeObject);
                    } else {
                        Log.d(TAG, "sentApi04_05_SetIsFollow 失敗:" + curObj.IsFollow);
                        //Toast失敗
                        Toast.makeText(ArticleCommentListActivity.this, getString(R.string.toast_message_change_follow_failed), Toast.LENGTH_SHORT).show();
                    }
                    setIsLoading(false);
                }

                @Override
                public void PostFailed(Exception error) {
                    Log.d(TAG, "sentApi04_05_SetIsFollow 失敗2:" + curObj.IsFollow);
                    //Toast失敗
                    Toast.makeText(ArticleCommentListActivity.this, getString(R.string.toast_message_change_follow_failed), Toast.LENGTH_SHORT).show();
                    setIsLoading(false);
                }
            });
        } else {
            Log.d(TAG, "sentApi04_05_SetIsFollow 失敗3:" + curObj.IsFollow);
            DialogUtils.showNoNetworkConfirmDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        }
    }

    /**
     * 更新是否關注狀態
     *
     * @param isFollow 1:已關注, 0:未關注
     */
    private void updateFollowButtonStatus(int isFollow) {
        // The add icon is always hidden here. On the user's own article the button is hidden too;
        // otherwise an IsFollow of 1 shows the gray unfollow style and any other value shows the
        // red follow style.
        addIcon.setVisibility(View.GONE);
        if (myApp.isSelfByMemberID(mArticleObject.MemberID)) {
            followButton.setVisibility(View.GONE);
        } else {
            followButton.setVisibility(View.VISIBLE);
            if (isFollow == 1) {
                followButton.setBackground(getResources().getDrawable(R.drawable.button_979797_red_selector));
                followText.setText(getString(R.string.profile_text_unfocus));
            } else {
                followButton.setBackground(getResources().getDrawable(R.drawable.button_ef6a6e_red_selector));
                followText.setText("✚  " + getString(R.string.home_tab_follow));
            }
        }
    }


    //Send Message
    private void sentMessage(final boolean isReCommentMode, final String content) {
        // Posts the text either as a reply to currentReplyObject or as a new top-level comment. On
        // success it adds the new comment to the local list without reloading any page, and sets
        // mResultCode to RESULT_OK so the caller sees a change.
        if (ApiUtil.checkNetWorkIsConnected(this)) {
            if (content != null) {
                final ApiUtil au = new ApiUtil(ArticleCommentListActivity.this);
                MainApplication app = MainApplication.getInstance();
                if (isReCommentMode) {
                    // A child reply carries "0" or an empty MessageID, so in that case the
                    // parent's MessageID is sent. The reply therefore always attaches to a
                    // top-level comment, while currentReplyObject.MemberID names the person
                    // addressed.
                    String replyID = currentReplyObject.MessageID;
                    if (TextUtils.isEmpty(replyID) || replyID.equals("0")) {
                        replyID = currentReplyObject.parentObject.MessageID;
                    }
                    au.sentApi68_AddArticleReplyComment(app.userInfo.token
                            , app.userInfo.memberID
                            , content
                            , replyID
                            , currentReplyObject.MemberID, new PostFormProxy() {
                                @Override
                                public void PostSuccess(String resultJson) {
                                    Log.d(TAG, "sentApi68_AddArticleReplyComment 連線完成:" + resultJson);
                                    ResultObject resultObject = new ResultObject(resultJson);
                                    if (resultObject.isSuccess()) {
                                        Api68_AddArticleReplyCommentResult apiResult = au.resultApi68_AddArticleReplyComment(resultObject.getMessageJsonObject());
                                        // When the target is a child reply, the stored text is
                                        // prefixed with "@ ", the target's MemberName and a space,
                                        // so the mention stays visible under the shared top-level
                                        // comment.
                                        String replyContent = (TextUtils.isEmpty(currentReplyObject.MessageID) || currentReplyObject.MessageID.equals("0")) ? "@ " + currentReplyObject.MemberName + " " + content : content;
                                        //更新新的child comment
                                        CommentObject newComment = new CommentObject(true
                                                , "0"
                                                , apiResult.MessageReplyID
                                                , 0
                                                , 0
                                                , app.userInfo.memberID
                                                , replyContent
                                                , getString(R.string.time_now)
                                                , app.userInfo.nickName
                                                , app.userInfo.pic
                                                , 0
                                                , 0);
                                        // The new reply is added to the top-level comment: the
                                        // target's parent for a child, or the target itself.
                                        // Reply_Count is then set to the number of children it now
                                        // holds.
                                        CommentObject topComment;
                                        if (currentReplyObject.parentObject != null) {
                                            topComment = currentReplyObject.parentObject;
                                        } else {
                                            topComment = currentReplyObject;
                                        }

                                        topComment.addChildObject(newComment);
                                        topComment.Reply_Count = topComment.childComments.size();

                                        // Expanding the top-level comment makes the new reply
                                        // visible straight away.
                                        mAdapter.expand(topComment);

                                        mAdapter.notifyDataSetChanged();

                                        mResultCode = RESULT_OK;

                                    } else {
                                        //顯示
                                        Log.d(TAG, "sentApi68_AddArticleReplyComment 失敗: " + resultObject.getMessage() + "Code: " + resultObject.getCode());
                                        String showMessage = DialogUtils.createErrorCodeMessage(ArticleCommentListActivity.this, resultObject.getMessage(), resultObject.getCode());
                                        DialogUtils.showErrorCofirmMessage(ArticleCommentListActivity.this, showMessage + ".68");
                                    }
                                }

                                @Override
                                public void PostFailed(Exception error) {
                                    setIsLoading(false);
                                    Log.d(TAG, "sentApi68_AddArticleReplyComment 失敗2");
                                    DialogUtils.showErrorCofirmMessage(ArticleCommentListActivity.this, error.getMessage() + ".68");
                                }
                            });
                } else {
                    //一般發文
                    au.sentApi66_AddArticleComment(app.userInfo.token
                            , mArticleObject.ArticleID
                            , app.userInfo.memberID
                            , content
                            , new PostFormProxy() {
                                @Override
                                public void PostSuccess(String resultJson) {
                                    Log.d(TAG, "sentApi66_AddArticleComment 連線完成:" + resultJson);
                                    ResultObject resultObject = new ResultObject(resultJson);
                                    if (resultObject.isSuccess()) {
                                        Api09_AddMessageResult apiResult = au.resultApi66_AddArticleComment(resultObject.getMessageJsonObject());
                                        //更新新的
                                        CommentObject newComment = new CommentObject(false
                                                , apiResult.MessageID
                                                , "0"
                                                , 0
                                                , 0
                                                , app.userInfo.memberID
                                                , content
                                                , getString(R.string.time_now)
                                                , app.userInfo.nickName
                                                , app.userInfo.pic
                                                , 0
                                                , 0);
                                        // The trailing load-more entry is removed before the new
                                        // comment goes in at index 0, and is added back at the end
                                        // if pages remain, so it stays last.
                                        if (mComments.size() > 0) {
                                            CommentObject lastItem = mComments.get(mComments.size() - 1);
                                            if (lastItem.itemType == CommentObject.CommentListItemType.LoadMore) {
                                                mComments.remove(lastItem);
                                            }
                                        }
                                        mComments.add(0, newComment);

                                        // Add a loadmore item if needed
                                        if (mComments != null && mComments.size() > 0) {
                                            if (totalPageCount - mCurrentPageIndex >= 1) {
                                                CommentObject newItem = new CommentObject();
                                                newItem.itemType = CommentObject.CommentListItemType.LoadMore;
                                                mComments.add(newItem);
                                            }
                                        }
                                        mAdapter.addAll(mComments, true);
                                        mAdapter.notifyDataSetChanged();

                                        // Only the article's CommentCount and its label change.
                                        // mCurrentDataSize and the paging totals stay as they
                                        // were.
                                        mArticleObject.CommentCount++;
                                        commentCountText.setText(Strings.prettyCount(mArticleObject.CommentCount));
                                        mResultCode = RESULT_OK;

                                    } else {
                                        //顯示
                                        Log.d(TAG, "sentApi66_AddArticleComment 失敗: " + resultObject.getMessage() + "Code: " + resultObject.getCode());
                                        String showMessage = DialogUtils.createErrorCodeMessage(ArticleCommentListActivity.this, resultObject.getMessage(), resultObject.getCode());
                                        DialogUtils.showErrorCofirmMessage(ArticleCommentListActivity.this, showMessage + ".66");
                                    }
                                }

                                @Override
                                public void PostFailed(Exception error) {
                                    setIsLoading(false);
                                    Log.d(TAG, "sentApi66_AddArticleComment 失敗2");
                                    DialogUtils.showErrorCofirmMessage(ArticleCommentListActivity.this, error.getMessage() + ".66");
                                }
                            });
                }
            }
        } else {
            // Without a connection nothing is sent, and only the offline dialog is shown.
            Log.d(TAG, "sentApi66_AddArticleComment 失敗3");
            setIsLoading(false);
            DialogUtils.showNoNetworkConfirmDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        }
    }




    /**
     * Video Player Code--------------------------------
     */
    private SimpleExoPlayer initializePlayer() {
        // A factory to create an AdaptiveVideoTrackSelection.
        AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory();
        // Builds the player with adaptive track selection and attaches PlayEventListener, which
        // releasePlayer removes again.
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(adaptiveTrackSelectionFactory);

        SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        mPlayEventListener = new PlayEventListener();
        player.addListener(mPlayEventListener);
        player.setVideoFrameMetadataListener(new VideoFrameMetadataListener() {
            @Override
            public void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, Format format, android.media.MediaFormat mediaFormat) {
            }
        });
        // REPEAT_MODE_ONE loops the single video continuously.
        player.setRepeatMode(Player.REPEAT_MODE_ONE);
        return player;
    }

    /**
     * Builds a media source for the given uri.
     */
    private MediaSource buildMediaSource(Uri uri) {
        // The data source factory is created once, with a user agent derived from the app context,
        // and reused by every later source.
        if (mediaSourceFactory == null) {
            String userAgent = Util.getUserAgent(this, "91TVPlayer");
            mediaSourceFactory = new DefaultDataSourceFactory(this, userAgent, new DefaultBandwidthMeter());
        }

        // The type is inferred from the last path segment, and an "id" query parameter equal to
        // "playlist.m3u8" in any case also counts as HLS. For example, ".../play?id=playlist.m3u8"
        // has the last segment "play", which gives TYPE_OTHER, and the id check then switches it
        // to HLS.
        int type = Util.inferContentType(uri.getLastPathSegment());
        if (type != C.TYPE_HLS) {
            String cid = uri.getQueryParameter("id");
            if (cid != null && cid.equalsIgnoreCase("playlist.m3u8")) {
                type = C.TYPE_HLS;
            }
        }
        switch (type) {
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(mediaSourceFactory)
                        .setPlaylistParserFactory(new HlsPlaylistParserFactory() {
                            @Override
                            public ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser() {
                                // HLS playlists are parsed by M3U8Parser. Wrapping it in
                                // FilteringManifestParser with an empty stream-key list keeps
                                // every variant.
                                return new FilteringManifestParser<>(
                                        new M3U8Parser(), Collections.emptyList());
                            }

                            @Override
                            public ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser(HlsMasterPlaylist masterPlaylist, com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist previousMediaPlaylist) {
                                return new FilteringManifestParser<>(
                                        new M3U8Parser(masterPlaylist), Collections.emptyList());

                            }
                        })
                        .createMediaSource(uri);
            case C.TYPE_OTHER:
                // Anything that is not HLS but is recognised as a plain file is played through an
                // extractor source. DASH and SmoothStreaming types reach the default branch and
                // throw.
                return new ExtractorMediaSource.Factory(mediaSourceFactory).createMediaSource(uri);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }


    /**
     * End Player Code ------------------------------------******************************************************
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (tips != null) {
            if (tips.length > 1) {
                // Pages repeat the images, so the page index modulo the dot count gives the image
                // shown. For example, with 2 images, page 5 highlights the second dot.
                setImageBackground(position % tips.length);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    private void setImageBackground(int selectItems) {
        // The selected dot gets the solid background and every other dot the 50% one. Nothing
        // happens when there are no dots.
        if (tips != null) {
            if (tips.length > 1) {
                for (int i = 0; i < tips.length; i++) {
                    if (i == selectItems) {
                        tips[i].setBackgroundResource(R.drawable.bg_circle_d8d8d8);
                    } else {
                        tips[i].setBackgroundResource(R.drawable.bg_circle_d8d8d8_50p);
                    }
                }
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback resumes here and pauses in onPause, but only for video articles that have a
        // player.
        if (mArticleObject != null && mArticleObject.Type == ArticleObject.VIDEO_TYPE) {
            if (mPlayer != null) {
                mPlayer.setPlayWhenReady(true);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mArticleObject != null && mArticleObject.Type == ArticleObject.VIDEO_TYPE) {
            if (mPlayer != null) {
                mPlayer.setPlayWhenReady(false);
            }
        }
    }


    @Override
    protected void setActivityToParent() {
        // Registers this activity in the base class's myChildActivity field.
        myChildActivity = this;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the keep-screen-on flag whenever the screen stops, whatever set it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released only when the activity is destroyed, not when it stops, so
        // returning from another screen resumes the same player.
        if (mArticleObject != null && mArticleObject.Type == ArticleObject.VIDEO_TYPE) {
            releasePlayer();
        }
    }

    @Override
    public void onBackPressed() {
        // Same result handling as the toolbar back arrow: a video article always returns RESULT_OK
        // along with its saved playback point.
        if (mArticleObject != null && mArticleObject.Type == ArticleObject.VIDEO_TYPE) {
            updateResumePosition(mPlayer, mArticleObject);
            mResultCode = RESULT_OK;
        }
        Intent intent = new Intent();
        intent.putExtra(ArticleCommentListActivity.KEY_ARTICLE_COMMENT_LIST_ARTICLEOBJECT, mArticleObject);
        setResult(mResultCode, intent);
        super.onBackPressed();
    }


    private void showKeyBoard(View editText) {
        // Focus is requested first because the soft keyboard is shown for the focused view;
        // SHOW_FORCED keeps it up until it is hidden explicitly.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    private void closeKeyBoard(View editText) {
        // Hides the keyboard using the window token of the given view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private boolean keyboardIsShow() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // InputMethodManager.isActive() reports whether any view is active for input, not whether
        // the keyboard is visible.
        return imm.isActive();
    }

    private void toggleKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput hides the keyboard if it is shown and shows it if it is hidden.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void setIsLoading(boolean value) {
        // Only the progress bar changes; the list and controls stay enabled while loading.
        mProgressBar.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    /**
     * Pauses playback, detaches the listener, releases the player and then nulls both fields, so
     * the null checks in onResume and onPause skip them afterwards.
     */
    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
            mPlayer.removeListener(mPlayEventListener);
            mPlayer.release();
            mPlayer = null;
            mPlayEventListener = null;
        }
    }


    /**
     * Reacts to player state changes: the end state clears keep-screen-on, and the ready state
     * hides the cover image. The error and discontinuity callbacks do nothing.
     */
    private final class PlayEventListener implements Player.EventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playbackState == Player.STATE_ENDED) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            if (playbackState == Player.STATE_READY && coverImageView != null) {
                coverImageView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 判断是哪个需求的返回
        if (requestCode == ArticleFullVersionResultCode && resultCode == RESULT_OK) {
            // The full-version screen returns its updated article. It replaces mArticleObject, and
            // for a video the player seeks to the window and position recorded there.
            ArticleObject articleObject = data.getParcelableExtra("key_article_full_version_articleobject");
            if (articleObject != null) {
                mArticleObject = articleObject;
                if (mArticleObject.Type == ArticleObject.VIDEO_TYPE) {
                    boolean haveStartPosition = mArticleObject.resumeWindow != C.INDEX_UNSET;
                    if (haveStartPosition) {
                        mPlayer.seekTo(mArticleObject.resumeWindow, mArticleObject.resumePosition);
                    }
                }
            }
        }
        // A returning profile reports the follow state under "key_user_profile_isfollow", which
        // reads as 0 when missing. The button is redrawn, and RESULT_OK is passed on so the caller
        // refreshes as well.
        if (requestCode == UserProfileResultCode && resultCode == RESULT_OK) {
            int isFollow = data.getIntExtra("key_user_profile_isfollow", 0);

            mArticleObject.IsFollow = isFollow;
            // 是否追隨了作者
            updateFollowButtonStatus(mArticleObject.IsFollow);

            mResultCode = RESULT_OK;
        }
    }

    @Override
    protected String getUmengTag() {
        // Returns the fixed screen label that this overridden hook supplies to the base class.
        return "推文頁";
    }
}
