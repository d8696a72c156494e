/*
 * Shows a feed of films in a RecyclerView, where each row has the poster, author, tags, like
 * state, a full-version button and a muted, looping inline preview player. Only the row at
 * playPosition plays, and only while isPausePlay is false; setPlay, pausePlay and rePlay change
 * that state and rebind the affected rows so onBindViewHolder applies it. Each player is created
 * on bind, pauses and saves its position into the FilmObject on detach, and is released on
 * recycle. A row click hands its player to MainApplication, and rePlay can later take it back.
 */
package com.eldevan.happy.twittergewe23x10ed.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.shared.PlayerErrorMessageProvider;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ApiTimeObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.FilmObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.IdNameObject;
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
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

/**
 * Row clicks, tag taps and full-version taps go to the listener; playback state is shared by every
 * row through the fields below.
 */
public class HomeTwitterFragmentAdapter extends RecyclerView.Adapter<HomeTwitterFragmentAdapter.ViewHolder> {
    private static final String TAG = HomeTwitterFragmentAdapter.class.getSimpleName();
    // 这个是cover图片的显示控制#手风琴效果的关键，不赋值就会一只显示。
    private ImageView currentCoverImg;
    /**
     * Must be an Activity, because PlayEventListener casts it to get the window.
     */
    private Context mContext;
    private ArrayList<FilmObject> mList;
    private OnHomeTwitterFragmentAdaterClickListener mItemClickListener;
    private SimpleExoPlayer mPlayer;
    /**
     * Replaced on every bind, so it refers to the adapter of the last row bound.
     */
    TagAdapter<IdNameObject> tagAdapter;
    MainApplication app;
    /**
     * Reassigned on each bind; it holds either the last bound item's own ClassList or a
     * one-element placeholder list.
     */
    public ArrayList<IdNameObject> tagList;
    /**
     * Created lazily by buildMediaSource, then reused for every media source.
     */
    private DataSource.Factory mediaSourceFactory;
    /**
     * Overwritten each time initializePlayer runs, so it only refers to the newest player's
     * listener.
     */
    private PlayEventListener mPlayEventListener;
    /**
     * The row last started by bind or last clicked; pausePlay and rePlay act on its player.
     */
    private ViewHolder currentViewHolder;

    public HomeTwitterFragmentAdapter(Context context, OnHomeTwitterFragmentAdaterClickListener listener) {
        mContext = context;
        mItemClickListener = listener;
        mList = new ArrayList<>();
        app = MainApplication.getInstance();
    }

    public interface OnHomeTwitterFragmentAdaterClickListener {
        void onPlayerViewClick(FilmObject vo);
        void onTagLayoutSelected(IdNameObject tagObj);
        void onGoFullVersionClick(FilmObject vo);
    }

    /**
     * With isClear the list is replaced, otherwise the new items are appended; the returned list
     * is the adapter's own list, not a copy.
     */
    public ArrayList<FilmObject> addAll(ArrayList<FilmObject> list, boolean isClear) {
        if (isClear) {
            mList.clear();
        }
        mList.addAll(list);
        // A full refresh rebinds every visible row, which also reapplies the play or pause state.
        notifyDataSetChanged();
        return mList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public CircleImageView userPhotoImageView;
        public TextView userNameText;
        public TextView timeText;
        public TextView titleText;
        public RelativeLayout goFullVersionBgView;
        public LinearLayout coinBgView;
        public TextView coinText;
        public TagFlowLayout tagFlowLayout;
        public PlayerView playerView;
        public ImageView coverImageView;
        public TextView commentCountText;
        public TextView likeCountText;
        public TextView shareCountText;
        public ImageView likeIcon;
        public FilmObject mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            userPhotoImageView= view.findViewById(R.id.home_image_user_photo);
            userNameText = view.findViewById(R.id.home_text_user_name);
            timeText = view.findViewById(R.id.home_text_time);
            titleText = view.findViewById(R.id.home_text_title);
            goFullVersionBgView = view.findViewById(R.id.home_bg_goto_full_version_button);
            coinBgView = view.findViewById(R.id.home_bg_goto_full_version_coin);
            coinText = view.findViewById(R.id.home_text_coin);
            tagFlowLayout = view.findViewById(R.id.home_tag_flowlayout);
            playerView = view.findViewById(R.id.home_player_view);
            coverImageView = view.findViewById(R.id.home_image_cover);
            commentCountText = view.findViewById(R.id.home_text_comment_count);
            likeCountText = view.findViewById(R.id.home_text_like_count);
            shareCountText = view.findViewById(R.id.home_text_share_count);
            likeIcon = view.findViewById(R.id.home_image_like_icon);
            // The controller is disabled and the video is zoomed to fill the view, so a preview
            // shows with no controls and may be cropped.
            playerView.setControllerHideOnTouch(true);
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
            playerView.setUseController(false);
            playerView.setErrorMessageProvider(new PlayerErrorMessageProvider());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_home_twitter_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mList.get(position);
        holder.userNameText.setText(holder.mItem.MemberName);
        holder.titleText.setText(holder.mItem.Title);
        holder.commentCountText.setText(Strings.prettyCount(holder.mItem.CommentCount));
        holder.shareCountText.setText(Strings.prettyCount(holder.mItem.ShareCount));
        holder.timeText.setText(holder.mItem.CreateTime);
        // A cached like state from the application wins when its lastTime is at or after the
        // item's FavoriteTime; for example, a lastTime of 200 against a FavoriteTime of 150 uses
        // the cache.
        ApiTimeObject applicationFavoriteFilmObj = app.getIsFavoriteFilmObj(holder.mItem.FilmID);
        if (applicationFavoriteFilmObj != null && applicationFavoriteFilmObj.lastTime >= holder.mItem.FavoriteTime) {
            holder.likeCountText.setText(Strings.prettyCount(applicationFavoriteFilmObj.lastCount));
            if (applicationFavoriteFilmObj.lastIsValue > 0) {
                holder.likeIcon.setColorFilter(mContext.getResources().getColor(R.color.color_ef6a6e));
            } else {
                holder.likeIcon.setColorFilter(mContext.getResources().getColor(R.color.gray_4a4a4a));
            }
            // Copying the cached values back into the item keeps later binds and the click
            // handlers consistent with what is shown.
            holder.mItem.FavoriteCount = applicationFavoriteFilmObj.lastCount;
            holder.mItem.IsFavorite = applicationFavoriteFilmObj.lastIsValue;
        } else {
            // A liked item with a count of 0 is shown as 1, so the count never reads lower than
            // the user's own like.
            if (holder.mItem.IsFavorite > 0 && holder.mItem.FavoriteCount < 1) {
                holder.mItem.FavoriteCount = 1;
            }
            holder.likeCountText.setText(Strings.prettyCount(holder.mItem.FavoriteCount));
            if (holder.mItem.IsFavorite > 0) {
                holder.likeIcon.setColorFilter(mContext.getResources().getColor(R.color.color_ef6a6e));
            } else {
                holder.likeIcon.setColorFilter(mContext.getResources().getColor(R.color.gray_4a4a4a));
            }
        }
        GlideUtils.loadImageByGlide(mContext, holder.mItem.Pic, holder.userPhotoImageView);
        GlideUtils.loadImageByGlide(mContext, holder.mItem.Img, holder.coverImageView);
        if (holder.mItem.ClassList != null && holder.mItem.ClassList.size() > 0) {
            tagList = holder.mItem.ClassList;
        } else {
            tagList = new ArrayList<>();
            tagList.add(new IdNameObject("-1", "", ""));
        }
        tagAdapter = new TagAdapter<IdNameObject>(tagList) {
            @Override
            public View getView(FlowLayout parent, int position, IdNameObject tagObj) {
                TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_fragment_home_twitter_flowlayout_adapter, holder.tagFlowLayout, false);
                if (tagObj.ID.equals("-1")) {
                    tv.setText("");
                } else {
                    tv.setText("#" + tagObj.Name);
                }
                return tv;
            }
        };
        holder.tagFlowLayout.setAdapter(tagAdapter);
        // Reads ClassList directly rather than tagList, so the placeholder can never be reported;
        // only the first selected position is used.
        holder.tagFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                if (holder.mItem.ClassList != null && holder.mItem.ClassList.size() > 0) {
                    IdNameObject tagObj = null;
                    Iterator<Integer> it = selectPosSet.iterator();
                    if (it.hasNext()) {
                        Integer next = it.next();
                        tagObj = holder.mItem.ClassList.get(next);
                    }
                    if (mItemClickListener != null && tagObj != null) {
                        mItemClickListener.onTagLayoutSelected(tagObj);
                    }
                }
            }
        });
        if (holder.mItem.IsMore > 0) {
            holder.goFullVersionBgView.setVisibility(View.VISIBLE);
            holder.goFullVersionBgView.setOnClickListener(new DebounceClick() {
                @Override
                public void onSingleClick(View v) {
                    mItemClickListener.onGoFullVersionClick(holder.mItem);
                }
            });
            // The coin badge shows only for a priced film not yet bought; the bought flag is
            // refreshed from the application and stored on the item, so once it is true later
            // binds skip the lookup.
            if (holder.mItem.Gold > 0 && !holder.mItem.IsBuyFilm) {
                holder.mItem.IsBuyFilm = MainApplication.getInstance().getIsBuyFilm(holder.mItem.FilmID);
                if (holder.mItem.IsBuyFilm) {
                    holder.coinBgView.setVisibility(View.GONE);
                } else {
                    holder.coinBgView.setVisibility(View.VISIBLE);
                    holder.coinText.setText(holder.mItem.Gold + "");
                }
            } else {
                holder.coinBgView.setVisibility(View.GONE);
            }
        } else {
            // INVISIBLE rather than GONE keeps the row layout the same size whether or not the
            // button is shown.
            holder.goFullVersionBgView.setVisibility(View.INVISIBLE);
        }
        // On click the player is detached from this row and stored in MainApplication before the
        // listener is told, so the next screen can take over the same player; rePlay reattaches it
        // later.
        holder.mView.setOnClickListener(DebounceClick.wrap(v -> {
            if (mItemClickListener != null) {
                currentViewHolder = holder;
                MainApplication mainApplication = MainApplication.getInstance();
                SimpleExoPlayer player = (SimpleExoPlayer) holder.playerView.getPlayer();
                currentViewHolder.playerView.setPlayer(null);
                if (player != null) {
                    mainApplication.setCurrentPlayer(player);
                }
                mItemClickListener.onPlayerViewClick(holder.mItem);
            }
        }));
        if (holder.playerView != null) {
            SimpleExoPlayer player = (SimpleExoPlayer) holder.playerView.getPlayer();
            // Rows recycled by onViewRecycled have no player, so a new one is built for the new
            // item.
            if (player == null) {
                player = initializePlayer(holder.mItem);
                holder.playerView.setPlayer(player);
            }
            // The tag holds the URL this player was last prepared with, so rebinds from
            // notifyItemChanged keep the current playback and only a new URL triggers a new
            // prepare.
            String curPlayUrl = (String) holder.playerView.getTag();
            Log.d(TAG, "PreviewUrl : " + holder.mItem.PreviewUrl + " / curPlayUrl : " + curPlayUrl);
            if (!TextUtils.isEmpty(holder.mItem.PreviewUrl) && (TextUtils.isEmpty(curPlayUrl) || !curPlayUrl.equals(holder.mItem.PreviewUrl))) {
                holder.playerView.setTag(holder.mItem.PreviewUrl);
                MediaSource mediaSource = buildMediaSource(Uri.parse(holder.mItem.PreviewUrl));
                if (holder.mItem != null) {
                    // resumeWindow is set by updateResumePosition; when set, the player seeks
                    // there and prepare keeps that position instead of resetting it.
                    boolean isCurrentWindowInRange = holder.mItem.resumeWindow != C.INDEX_UNSET;
                    if (isCurrentWindowInRange) {
                        player.seekTo(holder.mItem.resumeWindow, holder.mItem.resumePosition);
                    }
                    player.prepare(mediaSource, !isCurrentWindowInRange, false);
                } else {
                    player.prepare(mediaSource, true, true);
                }
                holder.playerView.setPlayer(player);
            }
            // The playing row also becomes currentViewHolder, and its cover becomes the one hidden
            // when a player reaches READY.
            if (playPosition == position && !isPausePlay) {
                player.setPlayWhenReady(true);
                currentViewHolder = holder;
                currentCoverImg = holder.coverImageView;
            } else {
                player.setPlayWhenReady(false);
            }
        }
    }

    /**
     * Each call builds a new player. Its listener keeps the film passed here, so onViewRecycled
     * releases the player before the view is bound to another item.
     */
    private SimpleExoPlayer initializePlayer(FilmObject vo) {
        SimpleExoPlayer player;
        // Adaptive selection lets the player switch between the stream's quality variants.
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
        player = ExoPlayerFactory.newSimpleInstance(mContext, trackSelector);
        mPlayEventListener = new PlayEventListener(player, vo);
        player.addListener(mPlayEventListener);
        player.setVideoFrameMetadataListener(new VideoFrameMetadataListener() {
            @Override
            public void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, Format format, android.media.MediaFormat mediaFormat) {
            }
        });
        // Previews are muted and repeat the single item endlessly.
        player.setVolume(0);
        player.setRepeatMode(Player.REPEAT_MODE_ONE);
        return player;
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Pausing and saving the position into the FilmObject lets the next bind seek back to
        // where the row left off.
        if (holder.playerView.getPlayer() != null) {
            holder.playerView.getPlayer().setPlayWhenReady(false);
            updateResumePosition((SimpleExoPlayer) holder.playerView.getPlayer(), holder.mItem);
        }
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // The new item's cover shows until its own player is ready.
        holder.coverImageView.setVisibility(View.VISIBLE);
        // The player keeps the film it was built for, so it is released here and the next bind
        // builds a new one for the new item.
        Player player = holder.playerView.getPlayer();
        if (player != null) {
            holder.playerView.setPlayer(null);
            // Clearing the tag makes the next bind prepare again, even if the new item has the
            // same URL.
            holder.playerView.setTag(null);
            player.release();
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Starts at 0, so the first row plays once it is bound.
     */
    private int playPosition = 0;
    int beforeplayPosition = 0;
    /**
     * Both the old and the new positions are rebound; for example, setPlay(3) after 0 rebinds row
     * 0, which pauses, and row 3, which starts.
     */
    public void setPlay(int position) {
        beforeplayPosition = playPosition;
        playPosition = position;
        notifyItemChanged(beforeplayPosition);
        notifyItemChanged(playPosition);
    }

    /**
     * Set by pausePlay and cleared by rePlay; bind only starts playback while it is false.
     */
    boolean isPausePlay = false;
    // 继续播放
    public void rePlay() {
        // If the current row's player was handed off on click, the application's current player is
        // reattached; otherwise the existing player resumes.
        isPausePlay = false;
        if (currentViewHolder != null) {
            SimpleExoPlayer player = (SimpleExoPlayer) currentViewHolder.playerView.getPlayer();
            if (player == null) {
                player = MainApplication.getInstance().getCurrentPlayer();
                currentViewHolder.playerView.setPlayer(player);
            } else {
                player.setPlayWhenReady(true);
            }
        }
        // The rebind sees the cleared flag and sets playWhenReady on the playing row.
        notifyItemChanged(playPosition);
    }
    // 暂停播放
    public void pausePlay() {
        // Pauses at once, and the flag makes later rebinds keep the row paused.
        if (currentViewHolder != null) {
            SimpleExoPlayer player = (SimpleExoPlayer) currentViewHolder.playerView.getPlayer();
            if (player != null) {
                player.setPlayWhenReady(false);
            }
        }
        isPausePlay = true;
        notifyItemChanged(playPosition);
    }

    public ViewHolder getCurrentViewHolder() {
        return currentViewHolder;
    }

    /**
     * Records that hiding the screen, not the user, caused the pause, so showing it again resumes
     * only in that case.
     */
    boolean isHiddenNeedReplay = false;
    public void setMainFragmentOnHiddenChanged(boolean hidden) {
        // Example: if the user has already paused, hiding does nothing and the flag stays false,
        // so showing the screen again does not resume playback.
        if (hidden) {
            if (!isPausePlay) {
                pausePlay();
                isHiddenNeedReplay = true;
            }
        } else {
            if (isPausePlay && isHiddenNeedReplay) {
                rePlay();
                isHiddenNeedReplay = false;
            }
        }
    }

    private MediaSource buildMediaSource(Uri uri) {
        if (mediaSourceFactory == null) {
            String userAgent = Util.getUserAgent(mContext, "91TVPlayer");
            mediaSourceFactory = new DefaultDataSourceFactory(mContext, userAgent, new DefaultBandwidthMeter());
        }
        // The type comes from the file extension of the last path segment.
        @C.ContentType int type = Util.inferContentType(uri.getLastPathSegment());
        if (type != C.TYPE_HLS) {
            // A URL whose path has no .m3u8 ending is still treated as HLS when its id query
            // parameter is playlist.m3u8.
            String id = uri.getQueryParameter("id");
            if (id != null && id.equalsIgnoreCase("playlist.m3u8"))
                type = C.TYPE_HLS;
        }
        switch (type) {
            case C.TYPE_HLS:
                HlsMediaSource.Factory hlsMediaSourceFactory = new HlsMediaSource.Factory(mediaSourceFactory);
                // Playlists are parsed by M3U8Parser; the empty stream key list means
                // FilteringManifestParser returns each playlist unchanged.
                hlsMediaSourceFactory.setPlaylistParserFactory(new HlsPlaylistParserFactory() {
                    @Override
                    public ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser() {
                        M3U8Parser m3U8Parser = new M3U8Parser();
                        return new FilteringManifestParser<>(m3U8Parser, Collections.<StreamKey>emptyList());
                    }
                    @Override
                    public ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser(HlsMasterPlaylist masterPlaylist, com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist previousMediaPlaylist) {
                        M3U8Parser m3U8Parser = new M3U8Parser(masterPlaylist);
                        return new FilteringManifestParser<>(m3U8Parser, Collections.<StreamKey>emptyList());
                    }
                });
                return hlsMediaSourceFactory.createMediaSource(uri);
            // Progressive files such as MP4 go through the extractor source.
            case C.TYPE_OTHER:
                ExtractorMediaSource.Factory extractorMediaSourceFactory = new ExtractorMediaSource.Factory(mediaSourceFactory);
                return extractorMediaSourceFactory.createMediaSource(uri);
            // DASH and SmoothStreaming URLs end up here, and the exception propagates out of
            // onBindViewHolder.
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * Each instance is tied to one player and the film it was built for, so resume positions are
     * saved to that film.
     */
    private final class PlayEventListener implements Player.EventListener {
        SimpleExoPlayer mPlayer;
        FilmObject mFilmObject;

        public PlayEventListener(SimpleExoPlayer player, FilmObject filmObject) {
            mPlayer = player;
            mFilmObject = filmObject;
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Activity activity = (Activity) mContext;
            if (playbackState == Player.STATE_ENDED) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            // Any player reaching READY hides the cover of the current playing row, not
            // necessarily its own row's cover.
            if (playbackState == Player.STATE_READY) {
                if (currentCoverImg != null) {
                    currentCoverImg.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            // A stream that fell behind the live window has its resume point cleared, so the next
            // prepare starts from the default position; other errors save the position.
            if (isBehindLiveWindow(e)) {
                if (mFilmObject != null) {
                    mFilmObject.clearResumePosition();
                }
            } else {
                updateResumePosition(mPlayer, mFilmObject);
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            updateResumePosition(mPlayer, mFilmObject);
        }
    }

    private boolean isBehindLiveWindow(ExoPlaybackException e) {
        // Only source errors are inspected, and their cause chain is walked to any depth.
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

    private void updateResumePosition(SimpleExoPlayer player, FilmObject mediaVo) {
        if (player == null || mediaVo == null) {
            return;
        }
        mediaVo.resumeWindow = player.getCurrentWindowIndex();
        // Non-seekable windows store TIME_UNSET, and negative positions are clamped to 0; for
        // example, a seekable player at 4200 ms stores 4200, and the next bind seeks to that
        // window at 4200.
        mediaVo.resumePosition = player.isCurrentWindowSeekable() ? Math.max(0, player.getCurrentPosition()) : C.TIME_UNSET;
    }
}
