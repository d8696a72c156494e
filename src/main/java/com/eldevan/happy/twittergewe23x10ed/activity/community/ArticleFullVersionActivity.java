/*
 * Plays an article's video full screen with ExoPlayer, showing the article's cover image and a
 * progress bar until the player first becomes ready. start() puts the ArticleObject in the intent.
 * onCreate restores it from the saved bundle or the intent, lays out the area under a transparent
 * status bar, then builds the player through initializePlayer and buildMediaSource. The
 * ArticleObject also carries the resume window and position: updateResumePosition writes them
 * before state is saved, when leaving, and on most errors, and initializePlayer seeks back to
 * them. Lifecycle callbacks pause and resume playback, while the close button and the back key
 * release the player and return the article as the result.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.community;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Guideline;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.main.MainActivity;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.shared.PlayerErrorMessageProvider;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ArticleObject;
import com.eldevan.happy.twittergewe23x10ed.utils.BitmapUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;
import com.eldevan.happy.twittergewe23x10ed.utils.GlideUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.M3U8Parser;
import com.eldevan.happy.twittergewe23x10ed.utils.ScreenInfoUtil;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.offline.FilteringManifestParser;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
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
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;

public class ArticleFullVersionActivity extends AppCompatActivity {

    public static final String TAG = "ArticleFullVersionActivity";

    /**
     * Serves as the intent extra key, the saved-state key and the result extra key, so the caller
     * gets the same object back with its updated resume position.
     */
    public static final String KEY_ARTICLE_FULL_VERSION_ARTICLEOBJECT = "key_article_full_version_articleobject";

    /**
     * ArticleObject travels as a Parcelable extra, so any field not written to its parcel is lost
     * on the way in.
     */
    public static void start(Activity activity, ArticleObject obj){
        Intent intent = new Intent(activity, ArticleFullVersionActivity.class);
        intent.putExtra(KEY_ARTICLE_FULL_VERSION_ARTICLEOBJECT,obj);
        activity.startActivity(intent);
    }

    /* ************全域變數*******************************************************/
    MainApplication myApp;

    /**
     * Holds the cover and video URLs and the resume window and position. updateResumePosition
     * mutates it, and it is handed back to the caller, so playback progress lives only here.
     */
    ArticleObject mArticleObject;//首頁影片的物件

    /* ************Controller*******************************************************/
    boolean isLoading;//是否出現loading圖
    ImageView closeBtn;//exoPlayer 出現的關閉按鈕
    ProgressBar mProgressBar;//出現在背景圖旁的類loading圖

    /* ************Player記憶相關*******************************************************/
    private DefaultTrackSelector trackSelector;//軌道選擇器

    /* ************Player核心*******************************************************/
    private DataSource.Factory mediaSourceFactory;//player提供的資料源
    /**
     * Null until initializePlayer runs and again after releasePlayer. onResume, onPause,
     * updateResumePosition and releasePlayer each check for null before using it.
     */
    private SimpleExoPlayer mPlayer;//與UI建立溝通的播放器元件

    /* ************Player 的UI元件*******************************************************/
    private PlayerView playerView;//播放器衍生出來的 UI 元件
    private ImageView currentCoverImg;//最初始狀態的封面圖示

    /**
     * Kept so that releasePlayer can detach the same listener instance that initializePlayer
     * attached.
     */
    private PlayEventListener mPlayEventListener;//播放事件的監聽器

    FrameLayout playControllerCloseBg;//播放器的關閉按鈕-它的背景

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigned ahead of the possible redirects below, because clearReferences in onPause and
        // onDestroy dereferences myApp.
        myApp = MainApplication.getInstance();

        // The saved bundle wins, so a recreated screen resumes where it was; the intent extra is
        // only consulted when nothing was saved.
        if(savedInstanceState != null) {//嘗試復原資料
            mArticleObject = savedInstanceState.getParcelable(KEY_ARTICLE_FULL_VERSION_ARTICLEOBJECT);
        }
        if(mArticleObject == null){//是否從舊的資料傾復
            mArticleObject = getIntent().getParcelableExtra(KEY_ARTICLE_FULL_VERSION_ARTICLEOBJECT);
            // With no article from either source there is nothing to show, so the user is sent to
            // MainActivity with a cleared task stack and all view setup is skipped.
            if(mArticleObject == null){//真的復原不了
                Flow.redirectTo(this, MainActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                return;
            }
        }

        /*螢幕不休眠*/
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //使全螢幕全透明
        final ScreenInfoUtil screenInfo = new ScreenInfoUtil(this);
        // On API 21 and later the status bar becomes transparent and the content is drawn beneath
        // it. The guidelines below then push the controls down by the status bar height so the bar
        // does not cover them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.activity_home_full_version);

        // 版面配置: 依狀態列高度調整控制項位置
        /*************************************************************************/
        Guideline baseStatusGuideline = (Guideline) findViewById(R.id.base_status_guideline);
        Guideline baseToolbarGuideline = (Guideline) findViewById(R.id.base_toolbar_guideline);
        baseStatusGuideline.setGuidelineBegin(screenInfo.statusbar_height);//toolbar上面多少距離
        // Worked example: a 72px status bar plus a toolbar dimension of 168.0px puts this
        // guideline at 240px; any fraction of the sum is truncated by the cast.
        baseToolbarGuideline.setGuidelineBegin((int) (screenInfo.statusbar_height + getResources().getDimension(R.dimen.toolbar_height)));

        // Must run before setIsLoading and the player setup, because both dereference
        // mProgressBar, currentCoverImg and playerView, which initView looks up.
        initView();
        /*************************************************************************/

        if(playControllerCloseBg != null) {
            // Moves the close button's background below the status bar so it lines up with the
            // status guideline.
            playControllerCloseBg.setY(screenInfo.statusbar_height);
        }

        // The spinner stays up until PlayEventListener sees STATE_READY, a position discontinuity
        // or an error.
        setIsLoading(true);

        GlideUtils.loadImageByGlide(this,mArticleObject.VideoImgURL,currentCoverImg);//出現VideoImgURL 的封面圖示
        // Without a video URL nothing can play, so the user is redirected. The cover load has
        // already been requested by then.
        if (!TextUtils.isEmpty(mArticleObject.VideoFileURL)) {

            //決定要播放的影片------------------------------------------------------------------------------------------
            playerView.setPlayer(initializePlayer(mArticleObject.VideoFileURL));//初始化播放器資源

            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);

            playerView.setErrorMessageProvider(new PlayerErrorMessageProvider());
            playerView.requestFocus();
        } else {
            Flow.redirectTo(this, MainActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }

    /**
     * 為了連接功能而儲存各項資料
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mArticleObject != null) {
            // The player's current window and position are copied into the article before it is
            // parceled, so the recreated activity's initializePlayer can seek back to them.
            updateResumePosition();
            outState.putParcelable(KEY_ARTICLE_FULL_VERSION_ARTICLEOBJECT, mArticleObject);

        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Re-adds the flag that onStop clears.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen as the app's current activity. clearReferences undoes this in
        // onPause and onDestroy.
        myApp.setCurrentActivity(this);

        // noFragment returns true here, so page timing is reported under getUmengTag's name. This
        // start call pairs with the end call in onPause.
        if(noFragment()) {
            MobclickAgent.onPageStart(getUmengTag()); //统计页面，UMidentify
        }
        MobclickAgent.onResume(this);

        /*継続影片的播放*/
        if (mPlayer != null) {
            // Restarts playback that onPause stopped. The player stays prepared between the two
            // calls, so there is no rebuild.
            mPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    protected void onPause() {
        clearReferences();
        super.onPause();

        if(noFragment()) {
            MobclickAgent.onPageEnd(getUmengTag()); // 保证 onPageEnd 在 onPause
        }
        MobclickAgent.onPause(this);

        /*暫停影片的播放*/
        if (mPlayer != null) {
            // Only pauses playback. The player and its buffer are released only on back, on close,
            // during error recovery or in onDestroy.
            mPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // onStart adds the flag again when the user returns.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//允許螢幕休眠
    }

    @Override
    protected void onDestroy() {
        clearReferences();
        super.onDestroy();
        // Does nothing if back or close has already released the player, because releasePlayer
        // checks for null.
        releasePlayer();//清除影片的記憶體
    }
    private void clearReferences(){
        Activity currActivity = myApp.getCurrentActivity();
        // Comparing against this instance keeps another activity's registration in place when that
        // activity resumed before this one paused or was destroyed.
        if (this.equals(currActivity))
            myApp.setCurrentActivity(null);
    }

    @Override
    public void onBackPressed() {
        // The position must be captured before releasePlayer sets mPlayer to null; in the reverse
        // order updateResumePosition would skip its work and the saved position would be lost.
        updateResumePosition();
        releasePlayer();//清除影片的記憶體

        /*传给前一页*/
        Intent mIntent = new Intent();
        mIntent.putExtra(KEY_ARTICLE_FULL_VERSION_ARTICLEOBJECT,mArticleObject);
        setResult(Activity.RESULT_OK, mIntent);

        super.onBackPressed();
    }

    private void initView() {

        //連結預設的ImageView
        currentCoverImg = (ImageView) findViewById(R.id.home_image_cover);
        playerView = (PlayerView) findViewById(R.id.player_view);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_home);
        playControllerCloseBg = (FrameLayout) findViewById(R.id.exo_close_bg);

        closeBtn = (ImageView) findViewById(R.id.exo_close);
        // Does the same as onBackPressed: saves the position, releases the player and returns the
        // article as RESULT_OK, then leaves through Flow.goBack instead of the default back
        // handling.
        closeBtn.setOnClickListener(DebounceClick.wrap(v -> {
            updateResumePosition();
            releasePlayer();//清除影片的記憶體

        /*传给前一页*/
            Intent mIntent = new Intent();
            mIntent.putExtra(KEY_ARTICLE_FULL_VERSION_ARTICLEOBJECT,mArticleObject);
            setResult(Activity.RESULT_OK, mIntent);
            Flow.goBack(this);

        }));
        // The white close icon is rasterized from a vector drawable and given a black shadow, so
        // it stays visible over light video frames.
        Bitmap closeBtnBitmap = BitmapUtils.getBitmapFromVectorDrawable(this, R.drawable.ic_close_white);
        Bitmap blurCloseBtn = BitmapUtils.addShadow(closeBtnBitmap,closeBtnBitmap.getHeight(),closeBtnBitmap.getWidth(), Color.BLACK,3,1,3);
        closeBtn.setImageBitmap(blurCloseBtn);
    }

    /**
     * 初始化播放器資源
     */
    private SimpleExoPlayer initializePlayer(String vedioURL) {
        if (TextUtils.isEmpty(vedioURL)) {//是否連結為空值
            // onCreate calls this only with a non-empty URL, but the error-recovery rebuild passes
            // whatever VideoFileURL holds, in which case playerView gets a null player.
            return null;
        }

        ///////////////////////////////////////////////////////////
        /*網路影片開始播放*/
        Uri uri = Uri.parse(vedioURL);
        // Built once and reused, so later rebuilds keep the same user agent and bandwidth meter.
        if (mediaSourceFactory == null) {//如果一開始資料元件為空
            String userAgent = Util.getUserAgent(this, "91TVPlayer");//播放器的 user agent
            mediaSourceFactory =
                    new DefaultDataSourceFactory(
                            this,
                            userAgent,
                            new DefaultBandwidthMeter()); //建立 資料元件
        }


        /*選取軌道*/
        trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
        // Each call creates a fresh track selector and player. Any previous player has to be
        // released first, as onPlayerError does, or that instance stays alive.
        mPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector);//* 建立新的播放器
        ///////////////////////////////////////////////////////////

        mPlayer.addListener(mPlayEventListener = new PlayEventListener());
        mPlayer.setPlayWhenReady(true);//在待命的時候開始影片
        mPlayer.setVideoFrameMetadataListener(new VideoFrameMetadataListener() {
            @Override
            public void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, Format format, android.media.MediaFormat mediaFormat) {
            }
        });

        // Loops the single video continuously.
        mPlayer.setRepeatMode(SimpleExoPlayer.REPEAT_MODE_ALL);

        MediaSource mediaSource = buildMediaSource(uri);

        if (mArticleObject != null) {//記憶播放器資源
            // A resumeWindow equal to C.INDEX_UNSET means no saved position.
            boolean haveResumePosition = mArticleObject.resumeWindow != C.INDEX_UNSET;//檢查是否有保存的播放位置
            if (haveResumePosition) {//有保存的播放位置就跳回去
                mPlayer.seekTo(mArticleObject.resumeWindow, mArticleObject.resumePosition);
            }
            // Worked example: resumeWindow 0 and resumePosition 42000 give seekTo(0, 42000), then
            // prepare with resetPosition false keeps that seek and playback starts at 42 s. A
            // resumePosition of C.TIME_UNSET seeks to the window's default position. Without a
            // saved position, prepare resets to the default start.
            mPlayer.prepare(mediaSource, !haveResumePosition, false);//本來是延續上次播放記憶 所以不resetPosition
        } else {
            mPlayer.prepare(mediaSource, true, true);//重設播放位置與狀態
        }

        return mPlayer;
    }

    private MediaSource buildMediaSource(Uri uri) {
        // Examples: a last segment of index.m3u8 gives TYPE_HLS, and clip.mp4 gives TYPE_OTHER. A
        // URL whose last segment has no extension but whose query is id=playlist.m3u8 is not HLS
        // by its name, so the check below forces it to HLS.
        @C.ContentType int type = Util.inferContentType(uri.getLastPathSegment());//取得路徑的檔名
        if (type != C.TYPE_HLS) {
            String id = uri.getQueryParameter("id");
            if (id != null && id.equalsIgnoreCase("playlist.m3u8")) {
                type = C.TYPE_HLS;//確認一下 如果是m3u8 還是後綴是hls
            }
        }
        switch (type) {
            case C.TYPE_HLS://改用自己寫的m3u8解析器
                return new HlsMediaSource.Factory(mediaSourceFactory)
                        .setPlaylistParserFactory(new HlsPlaylistParserFactory() {
                            @Override
                            public ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser() {
                                // Both parser factories wrap M3U8Parser with an empty stream-key
                                // list, so FilteringManifestParser passes every playlist through
                                // unfiltered. The second factory also gives the parser the master
                                // playlist, for parsing media playlists.
                                return new FilteringManifestParser<>(new M3U8Parser(), Collections.emptyList());
                            }

                            @Override
                            public ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser(HlsMasterPlaylist masterPlaylist, com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist previousMediaPlaylist) {
                                return new FilteringManifestParser<>(new M3U8Parser(masterPlaylist), Collections.emptyList());
                            }
                        })
                        .createMediaSource(uri);

            case C.TYPE_OTHER:
                return new ExtractorMediaSource.Factory(mediaSourceFactory).createMediaSource(uri);
            default: {
                // DASH and SmoothStreaming URLs end up here, because only HLS and TYPE_OTHER are
                // handled. The exception propagates out of initializePlayer into onCreate or
                // onPlayerError.
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * Returns whether an exception is a behind live window exception
     */
    private boolean isBehindLiveWindow(ExoPlaybackException e) {//當緩衝太久或沒資料
        // Only source errors can wrap BehindLiveWindowException. The loop walks the whole cause
        // chain because the exception may be nested at any depth.
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    private void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
        // GONE rather than INVISIBLE, so the hidden bar takes up no layout space.
        mProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    protected String getUmengTag(){
        return "播放完整版";
    }
    /**
     * @return true 時以此頁面做頁面統計
     */
    protected boolean noFragment(){return true;}


    //儲存播放器的資源
    private void updateResumePosition() {
        if (mPlayer != null && mArticleObject != null) {
            mArticleObject.resumeWindow = mPlayer.getCurrentWindowIndex();
            // Worked example: a seekable stream at 12345 ms stores 12345, and Math.max turns any
            // negative position into 0. A non-seekable live stream stores C.TIME_UNSET, so the
            // next seekTo goes to the window's default position.
            mArticleObject.resumePosition = mPlayer.isCurrentWindowSeekable()
                    ? Math.max(0, mPlayer.getCurrentPosition())
                    : C.TIME_UNSET;//儲存目前的影片位置
        }
    }

    //清理播放器的資源
    private void releasePlayer() {
        if (mPlayer != null) {//先暫停影片的播放以及事件的傾聽 最後刪除這些事件傾聽
            // Does not detach playerView. The error-recovery path clears the view's player itself
            // before calling this. mediaSourceFactory is kept for the next initializePlayer.
            mPlayer.setPlayWhenReady(false);
            mPlayer.removeListener(mPlayEventListener);
            mPlayer.release();
            mPlayer = null;
            mPlayEventListener = null;
            trackSelector = null;
        }
    }

    /**************************自用事件************************************************/
    private final class PlayEventListener implements Player.EventListener {//實作後,只要播放器在播放就會一直傳出事件
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // The window keeps the screen on only while video can play. onStart re-adds the flag.
            if (playbackState == ExoPlayer.STATE_ENDED) {
                /*影片結束*/
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//螢幕不能常亮
            }
            if (playbackState == ExoPlayer.STATE_READY) {//待命狀態
                // The cover is hidden the first time playback becomes ready. Later READY states
                // repeat the same calls with no further effect.
                if (currentCoverImg != null) {
                    currentCoverImg.setVisibility(View.GONE);
                }
                setIsLoading(false);
            }
        }

        @Override
        public void onPositionDiscontinuity(@Player.DiscontinuityReason int reason) {
            // Seeks and loop restarts count as discontinuities, so the spinner is cleared in those
            // cases too.
            setIsLoading(false);
        }

        //實作後,只要播放器發生錯誤就會傳出事件
        @Override
        public void onPlayerError(ExoPlaybackException e) {
            // When a live stream has fallen behind its window, the saved position is cleared so
            // the rebuilt player starts at the default live position. The view is detached before
            // the old player is released, then rebuilt with the same URL and view settings as in
            // onCreate.
            if (isBehindLiveWindow(e)) {//如果是資料遺失就重新播放
                if (mArticleObject != null) {
                    mArticleObject.clearResumePosition();
                    playerView.setPlayer(null);
                    releasePlayer();
                    playerView.setPlayer(initializePlayer(mArticleObject.VideoFileURL));
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                    playerView.setErrorMessageProvider(new PlayerErrorMessageProvider());
                    playerView.requestFocus();
                }
            } else {
                // For any other error only the position is recorded. The player stays in its error
                // state, and the view shows the text from PlayerErrorMessageProvider.
                updateResumePosition();
            }
            setIsLoading(false);
        }
    }
}
