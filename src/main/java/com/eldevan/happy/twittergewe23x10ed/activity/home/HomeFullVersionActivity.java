/*
 * Plays one film full screen from a FilmObject handed over by start() as a parcelable extra.
 * onCreate takes the object from saved state or the intent and sends the user to MainActivity when
 * it or its FullUrl is missing. Otherwise it lays the page out under a transparent status bar and
 * builds an ExoPlayer whose source is HLS or a plain extractor source, chosen from the URL. The
 * FilmObject carries the resume window and position: onSaveInstanceState writes them and
 * initializePlayer seeks to them. PlayEventListener hides the cover and spinner once playback is
 * ready, and rebuilds the player when the stream falls behind the live window.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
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
import com.eldevan.happy.twittergewe23x10ed.shared.object.FilmObject;
import com.eldevan.happy.twittergewe23x10ed.utils.BitmapUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;
import com.eldevan.happy.twittergewe23x10ed.utils.GlideUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.M3U8Parser;
import com.eldevan.happy.twittergewe23x10ed.utils.ScreenInfoUtil;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.offline.FilteringManifestParser;
import com.google.android.exoplayer2.offline.StreamKey;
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

public class HomeFullVersionActivity extends AppCompatActivity {
    public static final String KEY_HOME_VERSION_FILMOBJECT = "key_home_full_version_filmobject";

    /**
     * The FilmObject travels as a Parcelable extra under KEY_HOME_VERSION_FILMOBJECT, the same key
     * onCreate reads.
     */
    public static void start(Activity activity, FilmObject filmObject) {
        Intent intent = new Intent(activity, HomeFullVersionActivity.class);
        intent.putExtra(KEY_HOME_VERSION_FILMOBJECT, filmObject);
        activity.startActivity(intent);
    }

    public static final String TAG = "HomeFullVersionActivity";
    MainApplication myApp;

    FilmObject filmObject;

    private PlayerView playerView;
    private SimpleExoPlayer player;
    /**
     * Built once on the first initializePlayer call and reused when the player is rebuilt after an
     * error.
     */
    private DataSource.Factory mediaSourceFactory;
    private PlayEventListener mPlayEventListener;
    /**
     * Mirrors whether the progress bar is showing; setIsLoading keeps the two in step.
     */
    boolean isLoading;

    private ImageView currentCoverImg;

    private DefaultTrackSelector trackSelector;
    ProgressBar mProgressBar;
    FrameLayout playControllerCloseBg;
    ImageView closeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        myApp = MainApplication.getInstance();

        // The saved instance state is read first, so a recreated screen resumes where it was. The
        // intent extra is used only when nothing was saved.
        if(null != savedInstanceState) {
            filmObject = savedInstanceState.getParcelable(KEY_HOME_VERSION_FILMOBJECT);
        }
        if(null == filmObject) {
            filmObject = getIntent().getParcelableExtra(KEY_HOME_VERSION_FILMOBJECT);
            if(null == filmObject) {
                // With no film in saved state or intent, the user goes to MainActivity in a new
                // task with the top cleared, and the return skips all further setup.
                Flow.redirectTo(this, MainActivity.class,
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                return;
            }
        }

        // Kept on while the activity is visible. It is cleared in onStop and when playback reaches
        // STATE_ENDED, and set again in onStart.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //设置statusBar背景透明
        ScreenInfoUtil screenInfoUtil = new ScreenInfoUtil(HomeFullVersionActivity.this);

        Window window = getWindow();
        //Remove FLAG_TRANSLUCENT_STATUS flag
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //Add system ui visibility flag
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        //set FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //set statusbar color
        window.setStatusBarColor(Color.TRANSPARENT);

        setContentView(R.layout.activity_home_full_version);

        Guideline guidelineStatus = findViewById(R.id.base_status_guideline);
        Guideline guidelineToolbar = findViewById(R.id.base_toolbar_guideline);

        // Content starts below the transparent status bar; the toolbar guideline adds the toolbar
        // height, so a 60 px bar and a 140 px toolbar put it at 200.
        guidelineStatus.setGuidelineBegin(screenInfoUtil.statusbar_height);
        guidelineToolbar.setGuidelineBegin((int)(screenInfoUtil.statusbar_height + getResources().getDimension(R.dimen.toolbar_height)));

        initView();
        if(playControllerCloseBg != null) {
            // The close bar is moved down by the status bar height so it sits below the bar.
            playControllerCloseBg.setY(screenInfoUtil.statusbar_height);
        }

        // The spinner stays up until the player reaches READY, hits a position discontinuity or
        // reports an error.
        setIsLoading(true);

        GlideUtils.loadImageByGlide(HomeFullVersionActivity.this, filmObject.Img, currentCoverImg);

        if(!TextUtils.isEmpty(filmObject.FullUrl)) {
            // initializePlayer also stores the new player in the field that the lifecycle methods
            // use.
            playerView.setPlayer(initializePlayer(filmObject.FullUrl));
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            playerView.setErrorMessageProvider(new PlayerErrorMessageProvider());
            playerView.requestFocus();
        }
        else {
            // An empty FullUrl leaves no player built and sends the user back to MainActivity.
            Flow.redirectTo(this, MainActivity.class,
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        //Annotation: Save the user's current video state
        if(filmObject != null) {
            // The live position is copied into filmObject before it is parceled, so a recreated
            // screen seeks back there in initializePlayer.
            updateResumePosition();
            outState.putParcelable(KEY_HOME_VERSION_FILMOBJECT, filmObject);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        myApp.setCurrentActivity(this);
        // noFragment always returns true here, so page timing is recorded for this activity under
        // getUmengTag.
        if (noFragment()) MobclickAgent.onPageStart(getUmengTag() /*统计页面*/);
        MobclickAgent.onResume(this);

        // Playback resumes on every resume and is paused again in onPause.
        player.setPlayWhenReady(true);
    }

    @Override
    protected void onPause() {
        clearReferences();
        super.onPause();
        if (noFragment()) MobclickAgent.onPageEnd(getUmengTag() /*统计页面*/);
        MobclickAgent.onPause(this);

        player.setPlayWhenReady(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        clearReferences();
        super.onDestroy();
        releasePlayer();
    }

    private void clearReferences() {
        // The app's current-activity reference is cleared only if it still points here, so a newer
        // activity that has already registered itself keeps its entry.
        Activity currActivity = myApp.getCurrentActivity();
        if (this.equals(currActivity))
            myApp.setCurrentActivity(null);
    }

    private void initView() {
        currentCoverImg = findViewById(R.id.home_image_cover);
        playerView = findViewById(R.id.player_view);
        mProgressBar = findViewById(R.id.progress_home);

        playControllerCloseBg = findViewById(R.id.exo_close_bg);
        closeBtn = findViewById(R.id.exo_close);
        // The close button goes back through Flow, with DebounceClick wrapping the handler.
        closeBtn.setOnClickListener(DebounceClick.wrap(v -> Flow.goBack(HomeFullVersionActivity.this)));

        Bitmap bitmap = BitmapUtils.getBitmapFromVectorDrawable(HomeFullVersionActivity.this, R.drawable.ic_close_white);
        // The close icon is drawn from a vector into a bitmap and given a black shadow before
        // being set on the button.
        Bitmap shadowBitmap = BitmapUtils.addShadow(bitmap, bitmap.getHeight(), bitmap.getWidth(), Color.BLACK,
                3, 1.0f, 3.0f);
        closeBtn.setImageBitmap(shadowBitmap);
    }

    private SimpleExoPlayer initializePlayer(String fullUrl) {
        // Returns null for an empty URL, which leaves the view with no player.
        if(TextUtils.isEmpty(fullUrl)) return null;

        final String userAgent = "91TVPlayer";
        Uri uri = Uri.parse(fullUrl);

        if (mediaSourceFactory == null) {
            // Util.getUserAgent builds the full user-agent from the given name plus app and
            // library details.
            String userAgentName = Util.getUserAgent(HomeFullVersionActivity.this, userAgent);
            mediaSourceFactory = new DefaultDataSourceFactory(HomeFullVersionActivity.this, userAgentName, new DefaultBandwidthMeter());
        }
        // Each call builds a fresh selector and player and overwrites the fields; onPlayerError
        // releases the old player before calling this again.
        trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
        player = ExoPlayerFactory.newSimpleInstance(HomeFullVersionActivity.this, trackSelector);
        mPlayEventListener = new PlayEventListener();
        player.addListener(mPlayEventListener);
        player.setPlayWhenReady(true);
        player.setVideoFrameMetadataListener(new VideoFrameMetadataListener() {
            @Override
            public void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, Format format, android.media.MediaFormat mediaFormat)
            {
            }
        });
        // The single item loops, restarting when it finishes.
        player.setRepeatMode(Player.REPEAT_MODE_ONE);

        MediaSource mediaSource = buildMediaSource(uri);

        if (filmObject != null) {
            // C.INDEX_UNSET means no saved place; with one, the seek happens before prepare and
            // resetPosition is false so the seek is kept.
            boolean haveResumePosition = filmObject.resumeWindow != C.INDEX_UNSET;
            if (haveResumePosition) {
                player.seekTo(filmObject.resumeWindow, filmObject.resumePosition);
            }

            player.prepare(mediaSource, !haveResumePosition, false);
        }
        else {
            // Without a film, both position and state are reset.
            player.prepare(mediaSource, true, true);
        }

        return player;
    }

    private MediaSource buildMediaSource(Uri uri) {
        int type;

        // The type is guessed from the last path segment: ".../index.m3u8" gives HLS, while
        // ".../play?id=playlist.m3u8" gives OTHER, which the id query below upgrades to HLS,
        // ignoring case.
        type = Util.inferContentType(uri.getLastPathSegment());
        if (C.TYPE_HLS != type) {
            String id = uri.getQueryParameter("id");
            if ((id != null) &&
                    id.equalsIgnoreCase("playlist.m3u8")) {
                type = C.TYPE_HLS;
            }
        }

        switch (type) {
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(mediaSourceFactory).
                        setPlaylistParserFactory(new HlsPlaylistParserFactory() {
                            @Override
                            public ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser() {
                                // HLS playlists go through the custom M3U8Parser, wrapped with an
                                // empty stream-key list so no tracks are filtered out; the other
                                // overload also hands it the master playlist.
                                return new FilteringManifestParser<>(new M3U8Parser(), Collections.<StreamKey>emptyList());
                            }

                            @Override
                            public ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser(HlsMasterPlaylist masterPlaylist, com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist previousMediaPlaylist) {
                                return new FilteringManifestParser<>(new M3U8Parser(masterPlaylist), Collections.<StreamKey>emptyList());
                            }
                        }).
                        createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ExtractorMediaSource.Factory(mediaSourceFactory).createMediaSource(uri);

            default: {
                // Only HLS and plain files are handled; any other inferred type, such as DASH,
                // throws here.
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    private boolean isBehindLiveWindow(ExoPlaybackException e) {
        // Only source errors can carry this cause; the loop then walks the whole cause chain.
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

        mProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    private void updateResumePosition() {
        if ((player != null) && (filmObject != null)) {
            filmObject.resumeWindow = player.getCurrentWindowIndex();
            // A position is kept only for a seekable window, with negatives clamped to 0;
            // otherwise TIME_UNSET is stored.
            filmObject.resumePosition = player.isCurrentWindowSeekable() ? Math.max(0, player.getCurrentPosition())
                    : C.TIME_UNSET;
        }
    }

    private void releasePlayer() {
        // The null check lets this run more than once, as from onPlayerError and then onDestroy;
        // the listener is removed before release so no events arrive afterwards.
        if (player != null) {
            player.setPlayWhenReady(false);
            player.removeListener(mPlayEventListener);
            player.release();
            player = null;
            mPlayEventListener = null;
            trackSelector = null;
        }
    }

    protected String getUmengTag() {
        return "播放完整版";
    }

    protected boolean noFragment() {
        return true;
    }

    private final class PlayEventListener implements Player.EventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playbackState == Player.STATE_ENDED) {
                // Once playback ends, the screen may turn off; onStart sets the flag again.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            if(playbackState == Player.STATE_READY) {
                // The cover is hidden the first time playback is ready and is never shown again on
                // this screen.
                if (null != currentCoverImg) currentCoverImg.setVisibility(View.GONE);

                setIsLoading(false);
            }
        }

        @Override
        public void onPositionDiscontinuity(@Player.DiscontinuityReason int reason) {
            setIsLoading(false);
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            if (isBehindLiveWindow(e)) {
                if (null != filmObject) {
                    // The saved position is cleared so the rebuilt player starts at the live edge
                    // instead of the window it fell behind.
                    filmObject.clearResumePosition();

                    //recreate
                    playerView.setPlayer(null);
                    // The view is detached before release so it never holds a released player.
                    releasePlayer();

                    playerView.setPlayer(initializePlayer(filmObject.FullUrl));
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                    playerView.setErrorMessageProvider(new PlayerErrorMessageProvider());
                    playerView.requestFocus();
                }
            }
            else {
                // Other errors keep the player and only save the current place into filmObject.
                updateResumePosition();
            }

            // The spinner is hidden on every error, whether or not the player was rebuilt.
            setIsLoading(false);
        }
    }
}
