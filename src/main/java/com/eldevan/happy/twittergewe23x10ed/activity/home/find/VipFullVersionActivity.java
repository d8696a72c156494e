/*
 * onCreate takes the film object from saved state first and from the intent otherwise, builds an
 * ExoPlayer for VodUrl and starts it at the stored resume point; play and pause then follow
 * onResume and onPause. updateResumePosition writes the player's position back into that same
 * object, which goes both into the saved state and into the result sent on back, and onDestroy
 * releases the player. When there is nothing to play the activity finishes early with mPlayer
 * still null, which is why the lifecycle methods test it.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.home.find;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api80_GetFilmContentResult;
import com.eldevan.happy.twittergewe23x10ed.shared.PlayerErrorMessageProvider;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.umeng.analytics.MobclickAgent;

/**
 * Plays a VIP film (key_full_version_filmobject, VodUrl) full screen from its resume point and,
 * on leaving, hands the object back with the new resume point (RESULT_OK).
 */
public class VipFullVersionActivity extends AppCompatActivity {
    public static final String KEY_FULL_VERSION_FILMOBJECT = "key_full_version_filmobject";
    private Api80_GetFilmContentResult mFilmObject;
    private SimpleExoPlayer mPlayer;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the intent because it carries the position reached before
        // recreation.
        if (savedInstanceState != null) {
            mFilmObject = savedInstanceState.getParcelable(KEY_FULL_VERSION_FILMOBJECT);
        }
        if (mFilmObject == null) {
            mFilmObject = getIntent().getParcelableExtra(KEY_FULL_VERSION_FILMOBJECT);
        }
        // VodUrl is empty for users without VIP, so there is nothing to play.
        if (mFilmObject == null || TextUtils.isEmpty(mFilmObject.VodUrl)) {
            finish();
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_vip_full_version);
        mProgressBar = findViewById(R.id.vip_full_version_progress);
        findViewById(R.id.vip_full_version_close).setOnClickListener(DebounceClick.wrap(v -> onBackPressed()));

        Uri uri = Uri.parse(mFilmObject.VodUrl);
        // Some stream URLs name the playlist in the "id" query instead of the path.
        boolean isHls = Util.inferContentType(uri.getLastPathSegment()) == C.TYPE_HLS
                || "playlist.m3u8".equalsIgnoreCase(uri.getQueryParameter("id"));
        // Example: a path ending in master.m3u8, or a query id=playlist.m3u8, forces the HLS mime
        // type; otherwise the type stays null and ExoPlayer infers it from the URI.
        MediaItem item = new MediaItem.Builder().setUri(uri).setMimeType(isHls ? MimeTypes.APPLICATION_M3U8 : null).build();
        mPlayer = new SimpleExoPlayer.Builder(this).build();
        // The film loops rather than reaching an ended state.
        mPlayer.setRepeatMode(Player.REPEAT_MODE_ONE);
        mPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // The bar is only ever hidden, on readiness or on error; nothing shows it again
                // during later buffering.
                if (state == Player.STATE_READY) mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                mProgressBar.setVisibility(View.GONE);
            }
        });
        // Only whether a resume window exists is checked; the single media item starts at
        // resumePosition. A resumePosition of C.TIME_UNSET, stored when the stream was not
        // seekable, makes ExoPlayer use its default start.
        if (mFilmObject.resumeWindow != C.INDEX_UNSET) {
            mPlayer.setMediaItem(item, mFilmObject.resumePosition);
        } else {
            mPlayer.setMediaItem(item);
        }
        mPlayer.prepare();
        PlayerView playerView = findViewById(R.id.vip_full_version_player_view);
        playerView.setErrorMessageProvider(new PlayerErrorMessageProvider());
        playerView.setPlayer(mPlayer);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getUmengTag());
        MobclickAgent.onResume(this);
        // Playback runs only while the activity is resumed.
        if (mPlayer != null) mPlayer.setPlayWhenReady(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getUmengTag());
        MobclickAgent.onPause(this);
        if (mPlayer != null) mPlayer.setPlayWhenReady(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mFilmObject != null) {
            updateResumePosition();
            outState.putParcelable(KEY_FULL_VERSION_FILMOBJECT, mFilmObject);
        }
    }

    @Override
    public void onBackPressed() {
        // The result carries the same object with the updated window and position, for example
        // window 0 and position 95000 after 95 seconds of playback.
        updateResumePosition();
        setResult(Activity.RESULT_OK, new Intent().putExtra(KEY_FULL_VERSION_FILMOBJECT, mFilmObject));
        Flow.goBack(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void updateResumePosition() {
        if (mPlayer != null) {
            mFilmObject.resumeWindow = mPlayer.getCurrentWindowIndex();
            // Negative positions are clamped to 0; an unseekable stream stores C.TIME_UNSET so the
            // next start does not seek.
            mFilmObject.resumePosition = mPlayer.isCurrentWindowSeekable() ? Math.max(0, mPlayer.getCurrentPosition()) : C.TIME_UNSET;
        }
    }

    protected String getUmengTag() {
        return "VIP播放完整版";
    }
}
