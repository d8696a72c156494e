/*
 * Shows one film: it fetches the film's details by id from the server, plays its video in an
 * embedded ExoPlayer and lists related films in a two-column grid. getFilmContent stores the reply
 * in mFilmObject. updataInfo then fills the header, merges the favorite and follow states cached
 * in the application, and calls setCurrentPlayer to load the stream. Taps go through one shared
 * DebounceClick listener into the follow, favorite, share, purchase and full-screen paths; each
 * sends its own request and changes mFilmObject and the views only when the reply succeeds. One
 * player is created lazily, paused and resumed with the activity, reused when another film is
 * picked, and released in onDestroy.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.home.find;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.PurchaseVIPActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.base.BaseNaviBarActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.main.MainActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.AnchorRecruitActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.PromoteAppActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.UserProfileActivity;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.fragment.PromoteFilmDialogFragment;
import com.eldevan.happy.twittergewe23x10ed.fragment.find.VipInfoAdBannerAdapter;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api49_PromoteFilmsResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api80_GetFilmContentResult;
import com.eldevan.happy.twittergewe23x10ed.shared.PlayerErrorMessageProvider;
import com.eldevan.happy.twittergewe23x10ed.shared.VerticalItemDecoration;
import com.eldevan.happy.twittergewe23x10ed.shared.custom_view.WaImageTextButton;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnVipCheckListener;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ApiTimeObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.PushListObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.SysADObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.FileUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;
import com.eldevan.happy.twittergewe23x10ed.utils.GlideUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.M3U8Parser;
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
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoFrameMetadataListener;
import com.google.android.material.appbar.AppBarLayout;
import com.zhpan.bannerview.BannerViewPager;

import java.util.Collections;

/**
 * Listens both to the related-film grid, through onFilmClick, and to the share dialog, through
 * onSavePicButtonClick and onCopyLinkButtonClick.
 */
public class VipFilmContentActivity extends BaseNaviBarActivity
        implements VipFilmContentListAdapter.OnVipFilmContentListAdapterListener
            ,PromoteFilmDialogFragment.OnPromoteClickListener
{
    private static final String TAG = VipFilmContentActivity.class.getSimpleName();

    /**
     * Key under which the film id is read, first from the launching intent and then, as a
     * fallback, from the saved instance state.
     */
    public static final String KEY_VIP_FILM_CONTENT_FILMID = "key_vip_film_content_filmid";
    /**
     * Key under which onSaveInstanceState stores mPushListObject.
     */
    public static final String KEY_VIP_FILM_CONTENT_PUSHLIST_OBJECT = "key_vip_film_content_pushlist_object";

    /**
     * Only the film id travels in the intent; title, stream, counts and related films are all
     * fetched by getFilmContent once the screen is created.
     */
    public static void start(Activity act, String filmId) {
        Intent intent = new Intent(act, VipFilmContentActivity.class);
        intent.putExtra(KEY_VIP_FILM_CONTENT_FILMID, filmId);

        act.startActivity(intent);
    }

    VipFilmContentListAdapter adapter;
    private RecyclerView recyclerView;
    String mFilmId;
    /**
     * Both constants are passed to startActivityForResult as request codes and matched against
     * requestCode in onActivityResult: 110 for the profile screen and 111 for the full-screen
     * player.
     */
    public final static int UserProfileResultCode = 110;
    public final static int VipFullVersionResultCode = 111;

    TextView titleTextView;
    private TextView shareCountText;
    ImageView shareIcon;
    ImageView favoriteIcon;
    WaImageTextButton userPhotoBtn;
    ProgressBar mProgressBar;

    BannerViewPager bannerViewPager;

    ApiUtil apiUtil;

    private TextView descText;
    private RelativeLayout buyVipBtn;
    private ImageView buyVipIcon;
    private TextView buyVipText;

    private AppBarLayout appBarLayout;
    private TextView favoriteCountText;
    private View mainLayout;
    /**
     * The single player of this screen; it stays null until setCurrentPlayer first runs and
     * becomes null again after releasePlayer.
     */
    private SimpleExoPlayer mPlayer;
    private PlayerView playerView;
    private ImageView fullScreenBtn;
    /**
     * Built on the first call to buildMediaSource and reused for every later film.
     */
    private DataSource.Factory mediaSourceFactory;
    private PlayEventListener mPlayEventListener;
    private Bitmap mSharePicture;
    /**
     * Replaced by each successful share request; the save-picture and copy-link callbacks dismiss
     * whichever instance is stored here.
     */
    private PromoteFilmDialogFragment promoteDialogFragment;
    private ImageView coverImageView;

    int mResultCode = RESULT_CANCELED;

    /**
     * The film on screen, replaced by each successful getFilmContent and by the result of the
     * full-screen screen; it is null until the first load succeeds, so the click handler ignores
     * every tap before then.
     */
    Api80_GetFilmContentResult mFilmObject;
    PushListObject mPushListObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent extra takes priority; the saved-state copy is read only when the extra is
        // empty, and if that copy is empty too the app redirects to MainActivity with a new,
        // cleared task.
        mFilmId = getIntent().getStringExtra(KEY_VIP_FILM_CONTENT_FILMID);

        if (TextUtils.isEmpty(mFilmId)) {
            if (savedInstanceState != null) {
                mFilmId = savedInstanceState.getString(KEY_VIP_FILM_CONTENT_FILMID);
                if (TextUtils.isEmpty(mFilmId)) {
                    Flow.redirectTo(this, MainActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            }
        }

        // initContentView has to run before getFilmContent, because the reply callback writes into
        // the adapter, the recycler and the header views that it creates.
        apiUtil = new ApiUtil(this);
        initToolbar();
        initContentView();
        getFilmContent(mFilmId);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the push-list object is kept across recreation, and only when one has been set.
        super.onSaveInstanceState(outState);
        if (mPushListObject != null) {
            outState.putParcelable(KEY_VIP_FILM_CONTENT_PUSHLIST_OBJECT, mPushListObject);
        }
    }

    @Override
    public void initToolbar(){
        // super.initToolbar runs first because it provides mToolbar, which the title lookup below
        // reads.
        super.initToolbar();
        titleTextView = mToolbar.findViewById(R.id.text_toolbar_title);
        titleTextView.setText(getString(R.string.vip_content_text_title));

        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationContentDescription(R.string.navi_button_back);
        // Back from the toolbar plays the same slide animation as onBackPressed;
        // DebounceClick.wrap turns rapid repeated taps into one action.
        mToolbar.setNavigationOnClickListener(DebounceClick.wrap(v -> {
            Flow.goBack(this);
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }));
    }

    private void initContentView(){
        // Drops whatever contentLayout already holds; the new layout is inflated with attachToRoot
        // false and added only at the end, after every child is wired.
        contentLayout.removeAllViews();

        mainLayout = LayoutInflater.from(this).inflate(R.layout.activity_vip_film_content, contentLayout, false);
        userPhotoBtn = mainLayout.findViewById(R.id.right_menu_user_icon);
        userPhotoBtn.button.setOnClickListener(this.onClickListener);
        userPhotoBtn.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        userPhotoBtn.nameText.setText("");
        // The listener is never removed, so the circular crop is applied again after every layout
        // pass of the avatar button.
        userPhotoBtn.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        userPhotoBtn.setCricleImg(true);
                    }
                });

        this.descText = mainLayout.findViewById(R.id.vip_film_content_text_desc);
        this.buyVipBtn = mainLayout.findViewById(R.id.vip_film_content_bg_buy_vip);
        buyVipBtn.setOnClickListener(this.onClickListener);
        this.buyVipIcon = mainLayout.findViewById(R.id.vip_film_content_img_buy_vip_icon);
        this.buyVipText = mainLayout.findViewById(R.id.vip_film_content_text_buy_vip);
        this.favoriteIcon = mainLayout.findViewById(R.id.vip_film_content_img_like);
        this.favoriteIcon.setOnClickListener(this.onClickListener);
        this.favoriteCountText = mainLayout.findViewById(R.id.vip_film_content_text_like);
        this.shareIcon = mainLayout.findViewById(R.id.vip_film_content_img_share);
        this.shareIcon.setOnClickListener(this.onClickListener);
        this.shareCountText = mainLayout.findViewById(R.id.vip_film_content_text_share);

        appBarLayout = mainLayout.findViewById(R.id.appBarLayout);

        playerView = mainLayout.findViewById(R.id.home_player_view);
        coverImageView = mainLayout.findViewById(R.id.home_image_cover);

        // player config
        playerView.hideController();
        // RESIZE_MODE_FIT scales the video to fit inside the view while keeping its aspect ratio,
        // so no part of the frame is cropped.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        playerView.setErrorMessageProvider(new PlayerErrorMessageProvider());

        fullScreenBtn = mainLayout.findViewById(R.id.exo_full);
        fullScreenBtn.setOnClickListener(this.onClickListener);

        bannerViewPager = mainLayout.findViewById(R.id.vip_film_content_image_ad);
        bannerViewPager.setIndicatorVisibility(View.GONE);
        // Pages advance every 5000 ms with a 650 ms slide and a page margin of 20; the indicator
        // dots are hidden.
        bannerViewPager.setInterval(5000);
        bannerViewPager.setScrollDuration(650);
        bannerViewPager.setPageMargin(20);
        bannerViewPager.setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
            @Override
            public void onPageClick(View clickedView, int position) {

                // position indexes mFilmObject.LstAD, the same list handed to refreshData in
                // updataInfo, so page n opens ad n; before the first load the tap does nothing.
                if (mFilmObject!= null) {
                    SysADObject curAD = mFilmObject.LstAD.get(position);
                    //0:沒動作 1:連至其他網頁 2:公會徵才
                    switch(curAD.JumpType) {
                        // JumpType 1 opens adURL in any app that handles ACTION_VIEW, and only
                        // when the URL is not empty; 2 opens the recruit screen with the ad's
                        // ADID; any other value, 0 included, does nothing.
                        case 1:
                            if(!TextUtils.isEmpty(curAD.adURL)) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(curAD.adURL));
                                startActivity(intent);
                            }
                            break;
                        case 2:
                            AnchorRecruitActivity.start(VipFilmContentActivity.this,  curAD.ADID);
                            break;
                    }
                }
            }
        });
        // The banner is tied to this activity's lifecycle and uses VipInfoAdBannerAdapter to draw
        // each SysADObject page.
        bannerViewPager.setLifecycleRegistry(getLifecycle())
                .setAdapter(new VipInfoAdBannerAdapter(this))
                .create();

        recyclerView = mainLayout.findViewById(R.id.vip_film_content_recyclerView);
        // The same span count goes to the layout manager and to VerticalItemDecoration, so spacing
        // is worked out for two columns.
        final int gridSpanCount = 2;
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, gridSpanCount, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.addItemDecoration(new VerticalItemDecoration(10, 10, gridSpanCount, this));
        adapter = new VipFilmContentListAdapter(this);
        // Registers this activity so grid taps arrive in onFilmClick.
        adapter.addOnFindFilmListAdapterListener(this);

        recyclerView.setAdapter(adapter);

        mProgressBar = mainLayout.findViewById(R.id.progress_home);

        contentLayout.addView(mainLayout);
    }

    /**
     * Draws mFilmObject into the screen. When no film has loaded yet but mPushListObject is set,
     * only that object's image is shown as a cover; when both are null, nothing changes.
     */
    private void updataInfo(){
        if (mFilmObject != null) {
            GlideUtils.loadImageByGlide(this, mFilmObject.Img, coverImageView);
            if(playerView != null){
                // setCurrentPlayer runs before the text is filled in; it shows the cover and
                // starts loading the new stream, so the header updates while the video buffers.
                setCurrentPlayer();

                titleTextView.setText(mFilmObject.MemberName);
                GlideUtils.loadImageByGlide(this, mFilmObject.Pic, userPhotoBtn.imageView);
                descText.setText(mFilmObject.Title);

                // The cached favorite state wins when its timestamp is at least the server's
                // FavoriteTime: cached lastTime 1005 against FavoriteTime 1000 replaces both count
                // and flag, so a toggle made elsewhere still shows. Otherwise, a film the server
                // marks as favorited with a count of 0 is shown with a count of 1.
                ApiTimeObject obj = myApp.getIsFavoriteFilmObj(this.mFilmObject.FilmID);
                if (obj != null && obj.lastTime >= mFilmObject.FavoriteTime) {
                    mFilmObject.FavoriteCount = obj.lastCount;
                    mFilmObject.IsFavorite    = obj.lastIsValue;
                } else if (mFilmObject.IsFavorite > 0 && mFilmObject.FavoriteCount < 1) {
                    mFilmObject.FavoriteCount = 1;
                }

                // Tints the heart with color_ef6a6e when IsFavorite is exactly 1 and white for any
                // other value, multiplied over the icon's own colors.
                favoriteIcon.setColorFilter(
                        ContextCompat.getColor(this,mFilmObject.IsFavorite == 1?R.color.color_ef6a6e:android.R.color.white),
                        PorterDuff.Mode.MULTIPLY);
                favoriteCountText.setText(Strings.prettyCount(mFilmObject.FavoriteCount));
                shareCountText.setText(Strings.prettyCount(mFilmObject.ShareCount));

                updateVipButtonStatus(mFilmObject.IsVip);

                // Same timestamp rule as for favorites, except that only the follow flag is taken
                // from the cache, since there is no follow count here.
                ApiTimeObject follow_obj = MainApplication.getInstance().getIsFollowObj(mFilmObject.MemberID);
                if (follow_obj != null && follow_obj.lastTime >= this.mFilmObject.FollowTime) {
                    mFilmObject.IsFollow = follow_obj.lastIsValue;
                }
                updateFollowButtonStatus(mFilmObject.IsFollow);

                // 廣告
                bannerViewPager.refreshData(mFilmObject.LstAD);

                // 重置AppBarLayout
                appBarLayout.setExpanded(true, true);

            }else{
                // Without a player view only the cover image is shown.
                coverImageView.setVisibility(View.VISIBLE);
            }
        }else if(mPushListObject != null) {
            coverImageView.setVisibility(View.VISIBLE);
            GlideUtils.loadImageByGlide(this, mPushListObject.Img, coverImageView);
        }
    }

    private void setCurrentPlayer(){
        // The current player, or one already attached to the view, is reused and paused, so
        // switching films never creates a second player.
        if(mPlayer == null){
            mPlayer = (SimpleExoPlayer)playerView.getPlayer();
        }
        if(mPlayer == null){
            mPlayer = initializePlayer();
        }else{
            mPlayer.setPlayWhenReady(false);
        }
        // The view is detached and the cover shown while the new source loads; PlayEventListener
        // hides the cover once the stream reaches STATE_READY.
        playerView.setPlayer(null);
        coverImageView.setVisibility(View.VISIBLE);

        // With no stream URL the player is left paused and the cover stays visible.
        if(TextUtils.isEmpty(mFilmObject.VodUrl)) {
            return;
        }

        // The progress bar stays up until PlayEventListener sees STATE_READY or an error.
        setIsLoading(true);

        boolean hasStartPosition;
        MediaSource videoSource = buildMediaSource(Uri.parse(mFilmObject.VodUrl));

        if (mFilmObject != null) {
            // A stored resumeWindow means an earlier position was saved: for window 0 and
            // resumePosition 42000 the player seeks to 42 s, then prepare is called with
            // resetPosition false so that seek is kept. With C.INDEX_UNSET, prepare starts from
            // the beginning.
            hasStartPosition = mFilmObject.resumeWindow != C.INDEX_UNSET;
            if (hasStartPosition) {
                mPlayer.seekTo(mFilmObject.resumeWindow, mFilmObject.resumePosition);
            }
            mPlayer.prepare(videoSource, !hasStartPosition, false);
        }else{
            mPlayer.prepare(videoSource, true, true);
        }
        // The view is attached again only after prepare, so it shows the new stream rather than
        // the previous film.
        playerView.setPlayer(mPlayer);
        mPlayer.setPlayWhenReady(true);
    }

    /**
     * IsVip 1 gives the member style, with the VIP icon shown; any other value gives the buy style
     * with the icon removed from the layout.
     */
    private void updateVipButtonStatus(int IsVip) {
        if (IsVip == 1) {
            this.buyVipBtn.setBackground(getDrawable(R.drawable.bg_radius_6dp_white12p));
            this.buyVipText.setText(R.string.vip_content_text_vip);
            this.buyVipIcon.setVisibility(View.VISIBLE);
        }
        else {
            this.buyVipBtn.setBackground(getDrawable(R.drawable.button_vip_film_content_buy_vip));
            this.buyVipText.setText(R.string.vip_content_text_buy_vip);
            this.buyVipIcon.setVisibility(View.GONE);
        }
    }

    /**
     * A followed author's add icon is hidden; otherwise the icon is shown and gets the shared
     * click listener that leads to setIsFollow.
     */
    private void updateFollowButtonStatus(int IsFollow) {
        if (IsFollow == 1) {
            userPhotoBtn.setAddIconImage(R.drawable.ic_check);
            userPhotoBtn.addIcon.setVisibility(View.INVISIBLE);
        }
        else {
            userPhotoBtn.setAddIconImage(R.drawable.ic_add_user);
            userPhotoBtn.addIcon.setVisibility(View.VISIBLE);
            userPhotoBtn.addIcon.setOnClickListener(this.onClickListener);
        }
    }

    // 更新播放进度
    private void updateResumePosition(SimpleExoPlayer player, Api80_GetFilmContentResult mItem) {
        // Saves where playback is so setCurrentPlayer or the full-screen screen can resume there;
        // a negative position such as -15 is clamped to 0, and a window that cannot seek stores
        // C.TIME_UNSET instead.
        if (player != null && mItem != null) {
            mItem.resumeWindow = player.getCurrentWindowIndex();
            mItem.resumePosition = player.isCurrentWindowSeekable() ? Math.max(0, player.getCurrentPosition()) : C.TIME_UNSET;
        }
    }

    public void getFilmContent(final String FilmID){
        // Without a network connection only a dismissible dialog appears, and the film on screen,
        // the grid and the player are left as they were.
        if(!ApiUtil.checkNetWorkIsConnected(this)){
            Log.d(TAG,"sentApi80_GetFilmContent 失敗3");
            DialogUtils.showNoNetworkConfirmDialog(this, new DialogInterface.OnClickListener () {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            return;
        }

        setIsLoading(true);
        apiUtil.sentApi80_GetFilmContent(
                myApp.userInfo.token, FilmID, myApp.userInfo.memberID, new PostFormProxy(){
                    @Override
                    public void PostSuccess(String content) {
                        Log.d(TAG,"sentApi80_GetFilmContent 成功:" + content);
                        ResultObject result = new ResultObject(content);
                        if(result.isSuccess()) {
                            mFilmObject = apiUtil.resultApi80_GetFilmContent(result.getMessageJsonObject());
                            // mFilmId takes the id from the reply, which onFilmClick compares
                            // against to avoid reloading the film already shown.
                            mFilmId = mFilmObject.FilmID;
                            // The grid is refilled from the reply's PushList before updataInfo
                            // redraws the header and switches the player to the new stream.
                            adapter.addAll(mFilmObject.PushList, true);
                            recyclerView.setAdapter(adapter);
                            updataInfo();
                        }else{
                            Log.d(TAG,"sentApi80_GetFilmContent 失敗: "+result.getMessage()+"Code: "+result.getCode());
                            String message = DialogUtils.createErrorCodeMessage(VipFilmContentActivity.this, result.getMessage(), result.getCode());
                            // The suffix ".80" is appended to the message; it matches the number
                            // in this request's name.
                            DialogUtils.showErrorCofirmMessage(VipFilmContentActivity.this, message + ".80");
                        }
                        setIsLoading(false);
                    }

                    @Override
                    public void PostFailed(Exception e) {
                        setIsLoading(false);
                        Log.d(TAG,"sentApi80_GetFilmContent 失敗2");
                        setIsLoading(false);
                        DialogUtils.showErrorCofirmMessage(VipFilmContentActivity.this, e.getMessage() + ".80");
                    }
                });
    }

    /**
     * Toggles the favorite state of curObj. The flag sent is the opposite of the current state, so
     * IsFavorite 0 asks to add the film; local state changes only after a successful reply, and a
     * failure only shows a toast.
     */
    private void setIsFavorite(final Api80_GetFilmContentResult curObj){
        if(!ApiUtil.checkNetWorkIsConnected(this)){
            Log.d(TAG,"sentApi06_07_SetIsFavorite 失敗3:" + curObj.IsFavorite);
            DialogUtils.showNoNetworkConfirmDialog(this, new DialogInterface.OnClickListener () {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            return;
        }

        boolean IsFavorite = (curObj.IsFavorite == 0);
        apiUtil.sentApi06_07_SetIsFavorite(
                IsFavorite, myApp.userInfo.token, myApp.userInfo.memberID, curObj.FilmID, new PostFormProxy(){
                    @Override
                    public void PostSuccess(String content) {
                        Log.d(TAG,"sentApi06_07_SetIsFavorite 連線完成:" + content);
                        ResultObject result = new ResultObject(content);
                        if(result.isSuccess()) {
                            if (curObj.IsFavorite == 0) {
                                curObj.IsFavorite = 1;
                                // The count moves with the flag: adding to a count of 7 shows 8,
                                // and removing from 8 shows 7 again.
                                curObj.FavoriteCount++;
                                favoriteIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_ef6a6e), PorterDuff.Mode.MULTIPLY);
                                favoriteCountText.setText(Strings.prettyCount(curObj.FavoriteCount));
                            } else {
                                curObj.IsFavorite = 0;
                                curObj.FavoriteCount--;
                                favoriteIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white), PorterDuff.Mode.MULTIPLY);
                                favoriteCountText.setText(Strings.prettyCount(curObj.FavoriteCount));
                            }

                            // FavoriteTime is kept in whole seconds, so 5250 ms becomes 5. The
                            // cache entry built from curObj is stored in the application, and
                            // updataInfo later prefers it over an older server value.
                            curObj.FavoriteTime = System.currentTimeMillis() / 1000;
                            ApiTimeObject obj = new ApiTimeObject();
                            obj.setFavoriteValue(curObj);
                            MainApplication.getInstance().setIsFavoriteFilmObj(obj);
                        }else{
                            Log.d(TAG,"sentApi06_07_SetIsFavorite 失敗:" + curObj.IsFavorite);
                            Toast.makeText(VipFilmContentActivity.this,
                                    getString(R.string.toast_message_change_favorite_failed), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void PostFailed(Exception e) {
                        Log.d(TAG,"sentApi06_07_SetIsFavorite 失敗2:" + curObj.IsFavorite);
                        Toast.makeText(VipFilmContentActivity.this,
                                getString(R.string.toast_message_change_favorite_failed), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Toggles the follow state of the film's author. On success only IsFollow and the application
     * cache change; the icon is not redrawn here because the caller already animated it before the
     * request, and PostFailed animates it back.
     */
    private void setIsFollow(final Api80_GetFilmContentResult curObj){
        if(!ApiUtil.checkNetWorkIsConnected(this)){
            Log.d(TAG,"sentApi04_05_SetIsFollow 失敗3:" + curObj.IsFollow);
            DialogUtils.showNoNetworkConfirmDialog(this, new DialogInterface.OnClickListener () {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            return;
        }

        // As with favorites, the flag sent is the reverse of the current state: IsFollow 0 asks to
        // follow.
        boolean IsFollow = (curObj.IsFollow == 0);
        setIsLoading(true);
        apiUtil.sentApi04_05_SetIsFollow(
                IsFollow, myApp.userInfo.token, myApp.userInfo.memberID, curObj.MemberID, new PostFormProxy() {
                    @Override
                    public void PostSuccess(String content) {
                        Log.d(TAG,"sentApi04_05_SetIsFollow 連線完成:" + content);
                        ResultObject result = new ResultObject(content);
                        if(result.isSuccess()) {

                            if (curObj.IsFollow == 0)
                                curObj.IsFollow = 1;
                            else
                                curObj.IsFollow = 0;

                            // Stamps the change in seconds and caches it, so updataInfo keeps this
                            // state for later loads of any film by the same author until the
                            // server reports a newer FollowTime.
                            curObj.FollowTime = System.currentTimeMillis() / 1000;
                            ApiTimeObject obj = new ApiTimeObject();
                            obj.setFollowValue(curObj);
                            myApp.setIsFollowObj(obj);
                        }else{
                            Log.d(TAG,"sentApi04_05_SetIsFollow 失敗:" + curObj.IsFollow);

                            Toast.makeText(VipFilmContentActivity.this,
                                    getString(R.string.toast_message_change_follow_failed), Toast.LENGTH_SHORT).show();
                        }

                        setIsLoading(false);
                    }

                    @Override
                    public void PostFailed(Exception e) {
                        Log.d(TAG,"sentApi04_05_SetIsFollow 失敗2:" + curObj.IsFollow);
                        Toast.makeText(VipFilmContentActivity.this,
                                getString(R.string.toast_message_change_follow_failed), Toast.LENGTH_SHORT).show();
                        setIsLoading(false);

                        // IsFollow flips only on success, so here it still holds the state from
                        // before the tap, and the icon goes back to that state.
                        if (curObj.IsFollow == 0) {
                            userPhotoBtn.setAddIconImageWithAnim(R.drawable.ic_add_user, 0.2f);
                        }
                        else {
                            userPhotoBtn.setAddIconImageWithAnim(R.drawable.ic_check, 0.2f);
                        }

                    }
                });
    }

    /**
     * One listener serves every button on the screen and picks the action by comparing the tapped
     * view with each field.
     */
    DebounceClick onClickListener = new DebounceClick() {
        @Override
        public void onSingleClick(View view) {
            if(mFilmObject == null) {
                return;
            }
            if(view == userPhotoBtn.button) {
                // Tapping your own avatar does nothing; any other author opens their profile,
                // which returns the follow state to onActivityResult.
                if(!myApp.isSelfByMemberID(mFilmObject.MemberID)){
                    Intent i = new Intent(VipFilmContentActivity.this, UserProfileActivity.class);
                    i.putExtra("key_user_profile", mFilmObject.MemberID);
                    startActivityForResult(i, UserProfileResultCode);
                }
            }else if(view == userPhotoBtn.addIcon) {
                //訂閱功能只能vip看
                myApp.checkVipAndShowBuyAndShareDialog(
                        VipFilmContentActivity.this,
                        new OnVipCheckListener() {
                            // For members the check goes straight to onIsVIP; everyone else gets a
                            // dialog whose buttons lead to purchase or to app promotion.
                            public void onBuyVIPClick(DialogInterface dialog) {
                                Flow.navigateTo(VipFilmContentActivity.this, PurchaseVIPActivity.class);
                            }

                            public void onShareClick(DialogInterface dialog) {
                                Flow.navigateTo(VipFilmContentActivity.this, PromoteAppActivity.class);
                            }

                            public void onIsVIP() {
                                // After the early return IsFollow is not 1, and setIsFollow has
                                // only sent the request without changing it yet. So with the usual
                                // value 0 the check icon animates at once, before any reply, and a
                                // failed reply animates it back.
                                if(mFilmObject.IsFollow == 1)
                                    return;
                                setIsFollow(mFilmObject);

                                if (mFilmObject.IsFollow == 0) {
                                    userPhotoBtn.setAddIconImageWithAnim(R.drawable.ic_check, 0.5f);
                                }
                                else {
                                    userPhotoBtn.setAddIconImageWithAnim(R.drawable.ic_add_user, 0.5f);
                                }
                            }
                        });
            }else if(view == favoriteIcon) {
                //我的最愛只能vip看
                myApp.checkVipAndShowBuyAndShareDialog(
                        VipFilmContentActivity.this,
                        new OnVipCheckListener() {
                            public void onBuyVIPClick(DialogInterface dialog) {
                                Flow.navigateTo(VipFilmContentActivity.this, PurchaseVIPActivity.class);
                            }

                            public void onShareClick(DialogInterface dialog) {
                                Flow.navigateTo(VipFilmContentActivity.this, PromoteAppActivity.class);
                            }

                            public void onIsVIP() {
                                // Adding to favorites is for members only; the same dialog is
                                // shown to everyone else.
                                setIsFavorite(mFilmObject);
                            }
                        });
            }else if(view == shareIcon) {
                Log.d(TAG, "點擊 Share");
                shareFilm(mFilmObject);

            }else if(view == buyVipBtn) {
                // IsVip 0 opens the purchase screen; a member only sees a toast saying they
                // already have VIP.
                if(mFilmObject.IsVip == 0) {
                    Flow.navigateTo(VipFilmContentActivity.this, PurchaseVIPActivity.class);
                }else{
                    Toast.makeText(VipFilmContentActivity.this,
                            getString(R.string.vip_content_toast_message_vip), Toast.LENGTH_SHORT).show();
                }
            }else if(view == fullScreenBtn) {
                // The playback position is written into mFilmObject before the object is passed,
                // so the full-screen player starts where this one stopped; its result comes back
                // under code 111.
                updateResumePosition(mPlayer, mFilmObject);
                Intent i = new Intent(VipFilmContentActivity.this, VipFullVersionActivity.class);
                i.putExtra("key_full_version_filmobject", mFilmObject);

                startActivityForResult(i, VipFullVersionResultCode);
            }
        }
    };

    /**
     * Asks the server for promotion data for curObj and, on success, opens the share dialog.
     * Without a network connection it clears the progress bar and shows a dialog instead.
     */
    private void shareFilm(final Api80_GetFilmContentResult curObj){
        if(!ApiUtil.checkNetWorkIsConnected(this)){
            Log.d(TAG,"sentApi49_PromoteFilms 失敗3");
            setIsLoading(false);
            DialogUtils.showNoNetworkConfirmDialog(this, new DialogInterface.OnClickListener () {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            return;
        }

        setIsLoading(true);
        apiUtil.sentApi49_PromoteFilms(
                myApp.userInfo.token, myApp.userInfo.memberID, curObj.FilmID, new PostFormProxy(){
                    @Override
                    public void PostSuccess(String content) {
                        Log.d(TAG,"sentApi49_PromoteFilms 連線完成:" + content);
                        ResultObject result = new ResultObject(content);
                        if(result.isSuccess()) {
                            Api49_PromoteFilmsResult apiResult = apiUtil.resultApi49_PromoteFilms(result.getMessageJsonObject());
                            Log.d(TAG, "object.Info = " + apiResult.Info);
                            // This activity is passed as the dialog's listener, so the dialog's
                            // save and copy buttons arrive in onSavePicButtonClick and
                            // onCopyLinkButtonClick.
                            promoteDialogFragment = new PromoteFilmDialogFragment(apiResult, curObj.Img, VipFilmContentActivity.this);
                            try {
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                promoteDialogFragment.show(fragmentManager, "dialogFragment");
                            } catch (ClassCastException ex) {
                                // If the dialog cannot be shown, the failure is only logged and
                                // the user sees nothing.
                                Log.e(TAG, "Can't get fragment manager");
                            }
                        }else {
                            Log.d(TAG,"sentApi49_PromoteFilms 失敗: " + result.getMessage() + "Code: " + result.getCode());
                            String message = DialogUtils.createErrorCodeMessage(VipFilmContentActivity.this, result.getMessage(), result.getCode());
                            DialogUtils.showErrorCofirmMessage(VipFilmContentActivity.this, message);
                        }

                        setIsLoading(false);
                    }

                    @Override
                    public void PostFailed(Exception e) {
                        setIsLoading(false);
                        Log.d(TAG,"sentApi49_PromoteFilms 失敗2");
                        DialogUtils.showErrorCofirmMessage(VipFilmContentActivity.this, e.getMessage());
                    }
                });
    }

    @Override
    public void onFilmClick(PushListObject pushListObject, int position) {
        // Tapping the film already shown does nothing; any other id reloads the whole screen and
        // reuses the same player.
        if(!mFilmId.equals(pushListObject.FilmID))
            getFilmContent(pushListObject.FilmID);
    }

    @Override
    public void onSavePicButtonClick(Bitmap bm){
        // The dialog is closed first; a null bitmap saves nothing and shows no toast. The file
        // name combines the app name with a name built from the current time.
        promoteDialogFragment.dismiss();
        mSharePicture = bm;
        if(bm != null){
            FileUtils.saveFileToSdcardPictureDir(this, bm, getString(R.string.promote_text_pic_save_video_name,getString(R.string.app_name),FileUtils.createFileNameWithTime()),new FileUtils.FileUtilCallback(){

                @Override
                public void Success(String path) {
                    Toast.makeText(VipFilmContentActivity.this,getString(R.string.promote_toast_save_pic), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void Failed(String msg) {
                    Toast.makeText(VipFilmContentActivity.this,getString(R.string.promote_toast_save_pic_failed), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onCopyLinkButtonClick(String url){
        // Closes the dialog, copies the share URL to the clipboard and confirms with a toast.
        promoteDialogFragment.dismiss();
        FileUtils.setClipboard(VipFilmContentActivity.this,url);
        Toast.makeText(VipFilmContentActivity.this,getString(R.string.promote_toast_copy_link), Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the player with adaptive track selection, full volume and repeat of the current item,
     * so a film loops until another is chosen.
     */
    private SimpleExoPlayer initializePlayer() {
        // 1. Create a default TrackSelector
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        // 2. Create the player
        SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        mPlayEventListener = new PlayEventListener();
        player.addListener(mPlayEventListener);
        player.setVideoFrameMetadataListener(new VideoFrameMetadataListener() {
            @Override
            public void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, Format format, android.media.MediaFormat mediaFormat) {
            }
        });
        player.setVolume(1.0f);
        player.setRepeatMode(SimpleExoPlayer.REPEAT_MODE_ONE);
        // After this swap the player holds only the second PlayEventListener, the one kept in
        // mPlayEventListener, which releasePlayer later removes.
        player.removeListener(mPlayEventListener);
        mPlayEventListener = new PlayEventListener();
        player.addListener(mPlayEventListener);
        return player;
    }

    /**
     * Chooses HLS or progressive playback for a URL and fails for any other stream type.
     */
    private MediaSource buildMediaSource(Uri uri) {
        if (mediaSourceFactory == null) {
            // 用於從網路抓播放的內容
            String userAgent = Util.getUserAgent(this, "91TVPlayer");
            mediaSourceFactory = new DefaultDataSourceFactory(this, userAgent, new DefaultBandwidthMeter());
        }

        // Examples: a last segment "index.m3u8" gives HLS and "clip.mp4" gives TYPE_OTHER. For
        // ".../play?id=playlist.m3u8" the last segment "play" gives TYPE_OTHER, then the id query
        // parameter, compared ignoring case, forces HLS.
        @C.ContentType int type = Util.inferContentType(uri.getLastPathSegment());
        if (type != C.TYPE_HLS) {
            String id = uri.getQueryParameter("id");
            if(id != null && id.equalsIgnoreCase("playlist.m3u8"))
                type = C.TYPE_HLS;
        }

        switch (type) {
            case C.TYPE_HLS:
                // HLS playlists are parsed by M3U8Parser; the second factory method gives it the
                // master playlist when a media playlist is parsed. An empty stream-key list makes
                // FilteringManifestParser return each playlist unfiltered.
                return new HlsMediaSource.Factory(mediaSourceFactory)
                        .setPlaylistParserFactory(new HlsPlaylistParserFactory() {
                            @Override
                            public ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser() {
                                return new FilteringManifestParser<HlsPlaylist>(new M3U8Parser(), Collections.emptyList());
                            }

                            @Override
                            public ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser(HlsMasterPlaylist masterPlaylist, com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist previousMediaPlaylist) {
                                return new FilteringManifestParser<HlsPlaylist>(new M3U8Parser(masterPlaylist), Collections.emptyList());
                            }
                        })
                        .createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ExtractorMediaSource.Factory(mediaSourceFactory)
                        .createMediaSource(uri);
            // DASH and SmoothStreaming URLs reach here and throw IllegalStateException, which
            // setCurrentPlayer does not catch.
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Playback continues on return only when a player exists; before the first film has loaded
        // there is nothing to start.
        super.onResume();

        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pauses without releasing, so the loaded stream and position stay ready for onResume.
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    protected void setActivityToParent() {
        myChildActivity = this;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Lets the screen turn off again once the activity is no longer visible.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing here frees the decoder and network resources held by the player.
        releasePlayer();
    }

    @Override
    public void onBackPressed() {
        // Records the playback position into mFilmObject, as the full-screen button does, then
        // leaves with the same slide animation as the toolbar back button.
        updateResumePosition(mPlayer, mFilmObject);
        super.onBackPressed();

        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    /**
     * Reacts to player state: it hides the loading and cover views when video is ready and turns
     * controls off on error.
     */
    private final class PlayEventListener implements Player.EventListener {
        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // When playback ends, the keep-screen-on flag is cleared so the device may sleep.
            if (playbackState == Player.STATE_ENDED) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            if (playbackState == Player.STATE_READY) {
                setIsLoading(false);
                if(coverImageView != null)
                    coverImageView.setVisibility(View.GONE);

                // The controller is shown, but setUseController(false) removes it again for
                // non-members, so only VIP users get playback controls.
                playerView.showController();
                playerView.setUseController(myApp.isVIP());
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // On error the progress bar goes and controls are disabled; the cover stays if the
            // stream never became ready.
            setIsLoading(false);

            playerView.setUseController(false);
        }
    }

    private void setIsLoading(boolean isLoading){
        // Shown while a request or a stream load is in progress, and removed from the layout
        // otherwise.
        mProgressBar.setVisibility(isLoading?View.VISIBLE:View.GONE);
    }

    private void releasePlayer() {
        // Pauses, detaches the listener and releases the player, then clears both fields so any
        // later call does nothing.
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
            mPlayer.removeListener(mPlayEventListener);
            mPlayer.release();
            mPlayer = null;
            mPlayEventListener = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The full-screen screen returns its copy of the film, which carries the newer resume
        // point; it replaces mFilmObject and the existing player seeks there, while the header
        // views are left unchanged.
        if (requestCode == VipFullVersionResultCode && resultCode == Activity.RESULT_OK) {
            Api80_GetFilmContentResult obj = data.getParcelableExtra("key_full_version_filmobject");
            if (obj != null) {
                mFilmObject = obj;
                boolean hasStartPosition = mFilmObject.resumeWindow != C.INDEX_UNSET;
                if (hasStartPosition) {
                    mPlayer.seekTo(mFilmObject.resumeWindow, mFilmObject.resumePosition);
                }
            }
        }

        if (requestCode == UserProfileResultCode && resultCode == Activity.RESULT_OK) {
            // The profile screen reports whether the author is now followed, with 0 when the extra
            // is missing; only the flag and the icon change, and the application cache is not
            // touched.
            int isFollow = data.getIntExtra("key_user_profile_isfollow", 0);
            mFilmObject.IsFollow = isFollow;
            updateFollowButtonStatus(mFilmObject.IsFollow);
        }
    }

    @Override
    protected String getUmengTag() {
        return "VIP內頁";
    }
}
