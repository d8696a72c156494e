/*
 * Plays a video path received through intent extras in a loop, and passes it on to the upload
 * screen from the toolbar menu. onCreate reads the preview path, cover path and record flag from
 * the intent, falls back to saved state when the intent has no path, and redirects to MainActivity
 * if neither supplies one. initView builds a SimpleExoPlayer only for a non-empty path, and
 * buildMediaSource chooses HLS or progressive loading from the URI. Lifecycle callbacks turn
 * playWhenReady and the keep-screen-on flag on and off, onDestroy releases the player, and a
 * behind-live-window error rebuilds it from urlPath.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.record;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Guideline;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.main.MainActivity;
import com.eldevan.happy.twittergewe23x10ed.shared.PlayerErrorMessageProvider;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;
import com.eldevan.happy.twittergewe23x10ed.utils.M3U8Parser;
import com.eldevan.happy.twittergewe23x10ed.utils.ScreenInfoUtil;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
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
import com.google.android.exoplayer2.trackselection.TrackSelection;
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

public class RecordPreviewActivity extends AppCompatActivity {

    private static final String TAG = RecordPreviewActivity.class.getSimpleName();

    public static final String KEY_COVER_URL = "key_cover_url";
    public static final String KEY_PREVIEW_URL = "key_preview_url";
    public static final String KEY_IS_RECORD_PATH = "key_is_record_path"; // 判斷是否拿到系統暫存檔路徑

    private Toolbar mToolbar;

    private SimpleExoPlayer player;
    private PlayerView playerView;

    /**
     * Preview path, which may be null. When it is null no player is created, and every player use
     * below is guarded against null.
     */
    String urlPath;
    String coverUrlPath;

    boolean isRecord;

    int stopPosition;

    private DefaultTrackSelector trackSelector;
    /**
     * Created once and reused when the player is rebuilt after an error.
     */
    private DataSource.Factory mediaSourceFactory;

    /**
     * Kept so that releasePlayer can detach the same listener instance it added.
     */
    private PlayEventListener mPlayEventListener;

    /**
     * 進入方法
     *
     * @param activity   來源頁面
     * @param coverUrl   封面路徑
     * @param previewUrl 預覽影片路徑
     * @param isRecord   是否為錄影檔
     * @param resultCode startActivityForResult 的 request code
     */
    public static void start(Activity activity, String coverUrl, String previewUrl, boolean isRecord, int resultCode) {
        Intent intent = new Intent(activity, RecordPreviewActivity.class);
        intent.putExtra(KEY_COVER_URL, coverUrl);
        intent.putExtra(KEY_PREVIEW_URL, previewUrl);
        intent.putExtra(KEY_IS_RECORD_PATH, isRecord);
        activity.startActivityForResult(intent, resultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urlPath = this.getIntent().getStringExtra(KEY_PREVIEW_URL);
        coverUrlPath = this.getIntent().getStringExtra(KEY_COVER_URL);
        // The record flag defaults to true when the extra is missing.
        isRecord = this.getIntent().getBooleanExtra(KEY_IS_RECORD_PATH, true);

        // Saved state is consulted only when the intent carries no preview path, so an intent
        // value always takes priority.
        if(urlPath == null && savedInstanceState != null ) {
            urlPath = savedInstanceState.getString(KEY_PREVIEW_URL);
            coverUrlPath = savedInstanceState.getString(KEY_COVER_URL);
            isRecord = savedInstanceState.getBoolean(KEY_IS_RECORD_PATH, true);

            if(urlPath == null) {
                // onCreate keeps running after the redirect. urlPath is still null, so initView is
                // skipped.
                Flow.redirectTo(this, MainActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }

        // Keeps the screen on during playback; it is cleared in onStop and when playback ends, and
        // added again in onResume.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ScreenInfoUtil screenInfoUtil = new ScreenInfoUtil(this);
        //設置透明狀態列
        //先判斷系統版本是否5.0以上
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {
            // 取得目前視窗
            Window window = getWindow();
            // 設置Flag為可以繪製系統列顏色
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 內容延伸到狀態列底下
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_record_preview);

        Guideline base_status_guideline = (Guideline) findViewById(R.id.base_status_guideline);
        Guideline base_toolbar_guideline = (Guideline) findViewById(R.id.base_toolbar_guideline);
        base_status_guideline.setGuidelineBegin(screenInfoUtil.statusbar_height);

        base_toolbar_guideline.setGuidelineBegin((int) (screenInfoUtil.statusbar_height + this.getResources().getDimension(R.dimen.toolbar_height)));

        initToolbar();

        // Without a path the screen shows only the toolbar, and the lifecycle methods find player
        // null.
        if(urlPath != null) initView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null paths are left out of the bundle, so restoring gives null again and triggers the
        // fallback in onCreate.
        if(urlPath != null) outState.putString(KEY_PREVIEW_URL, urlPath);
        if(coverUrlPath != null) outState.putString(KEY_COVER_URL, coverUrlPath);
        outState.putBoolean(KEY_IS_RECORD_PATH, isRecord);
    }

    public void initToolbar() {
        mToolbar = findViewById(R.id.base_toolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationContentDescription(R.string.navi_button_back);
        mToolbar.setNavigationOnClickListener(DebounceClick.wrap(v -> {
            Flow.goBack(this);
            overridePendingTransition(R.anim.pull_in_left,R.anim.push_out_right);
        }));

        mToolbar.setOverflowIcon(getDrawable(R.drawable.ic_forward));
        mToolbar.inflateMenu(R.menu.menu_record_preview);
        // "Next" forwards cover, path and record flag to RecordUploadActivity and returns true to
        // consume the click. Any other item returns false.
        mToolbar.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.action_preview_next: {
                    RecordUploadActivity.start(this, coverUrlPath, urlPath, isRecord);
                    return true;
                }
                  default:
                break;
            }
            return false;
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-adds the keep-screen-on flag that onStop or the end of playback may have cleared.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if(noFragment()) {
            MobclickAgent.onPageStart(getUmengTag());
        }
        MobclickAgent.onResume(this);
        // Resumes the playback that onPause halted by clearing playWhenReady.
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(noFragment()) {
            MobclickAgent.onPageEnd(getUmengTag());
        }
        MobclickAgent.onPause(this);
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Lets the screen turn off while the activity is not visible.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player after super.onDestroy. releasePlayer does nothing when player is
        // already null.
        releasePlayer();
    }

    private void initView() {
        playerView = this.findViewById(R.id.player_view);
        // Null or empty paths are skipped, so initializePlayer is only reached with a usable path
        // here.
        if(!TextUtils.isEmpty(urlPath)){
            playerView.setPlayer(initializePlayer(urlPath));
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            playerView.setErrorMessageProvider(new PlayerErrorMessageProvider());
            playerView.requestFocus();
        }
    }

    private SimpleExoPlayer initializePlayer(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Uri uri = Uri.parse(path);
        // Create a default TrackSelector
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        // The user agent is built from the context and the given name, and the data source factory
        // uses a DefaultBandwidthMeter.
        if (mediaSourceFactory == null) {
            String userAgent = Util.getUserAgent(this, "91TVPlayer");
            mediaSourceFactory = new DefaultDataSourceFactory(this, userAgent, new DefaultBandwidthMeter());
        }

        // The track selector is kept in a field with adaptive selection and cleared again in
        // releasePlayer.
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector = new DefaultTrackSelector(
                // Produces Adaptive Track Selection
                videoTrackSelectionFactory));

        player.addListener(mPlayEventListener = new PlayEventListener());
        player.setPlayWhenReady(true); // 影片開始後自動播放
        player.setVideoFrameMetadataListener(new VideoFrameMetadataListener() {
            @Override
            public void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, Format format, android.media.MediaFormat mediaFormat) {
            }
        });
        // REPEAT_MODE_ALL restarts the video when it ends, so the preview loops.
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        MediaSource mediaSource = buildMediaSource(uri);
        // Both reset flags are true, so preparing starts from the beginning with fresh state,
        // including on a rebuild after an error.
        player.prepare(mediaSource, true, true);
        return player;
    }

    private MediaSource buildMediaSource(Uri uri) {
        // The type is inferred from the last path segment. For example, "index.m3u8" gives
        // TYPE_HLS and "clip.mp4" gives TYPE_OTHER.
        int contentType = Util.inferContentType(uri.getLastPathSegment());
        if (contentType != C.TYPE_HLS) {
            // A URI such as ".../play?id=playlist.m3u8" has "play" as its last segment, which
            // infers TYPE_OTHER, but this query check turns it into TYPE_HLS.
            String query = uri.getQueryParameter("id");
            if (query != null) {
                if (query.equalsIgnoreCase("playlist.m3u8")) {
                    contentType = C.TYPE_HLS;
                }
            }
        }
        switch (contentType) {
            case C.TYPE_HLS: {
                // Each HLS playlist is parsed by M3U8Parser wrapped in a FilteringManifestParser
                // with an empty stream-key list. Media playlists also get the master playlist.
                return new HlsMediaSource.Factory(mediaSourceFactory)
                        .setPlaylistParserFactory(new HlsPlaylistParserFactory() {
                            @Override
                            public ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser() {
                                return new FilteringManifestParser<>(new M3U8Parser(), Collections.emptyList());
                            }

                            @Override
                            public ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser(HlsMasterPlaylist masterPlaylist, com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist previousMediaPlaylist) {
                                return new FilteringManifestParser<>(new M3U8Parser(masterPlaylist), Collections.emptyList());
                            }
                        }).createMediaSource(uri);
            }
            case C.TYPE_OTHER:
                // Progressive files, such as a local mp4 from the recorder, go through the
                // extractor source.
                return new ExtractorMediaSource.Factory(mediaSourceFactory).createMediaSource(uri);
            default: {
                // Any other inferred type, such as DASH or SmoothStreaming, throws from
                // initializePlayer.
                throw new IllegalStateException("Unsupported type: " + contentType);
            }
        }
    }

    /**
     * Only source errors qualify. The source exception's cause chain is walked until a
     * BehindLiveWindowException is found or the chain ends.
     */
    private boolean isBehindLiveWindow(ExoPlaybackException e) {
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

    private final class PlayEventListener implements Player.EventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Lets the screen sleep once playback reaches the ended state.
            if (playbackState == Player.STATE_ENDED) { // 影片結束
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            // Other errors are left to PlayerView, which shows them through
            // PlayerErrorMessageProvider.
            if (isBehindLiveWindow(e)) {
                releasePlayer();
                // The old player is released first, and a new one is prepared from the same
                // urlPath and attached to the view.
                playerView.setPlayer(initializePlayer(urlPath));
            }
        }
    }

    /**
     * Pauses, detaches the listener and releases the player, then nulls the fields so the
     * lifecycle guards skip it.
     */
    private void releasePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false); // pause
            player.removeListener(mPlayEventListener);
            player.release();
            player = null;
            mPlayEventListener = null;
            trackSelector = null;
        }
    }

    /**
     * Page name reported to the analytics page start and end calls.
     */
    protected String getUmengTag() {
        return "上傳影片預覽";
    }
    protected boolean noFragment() {
        return true;
    }
}
