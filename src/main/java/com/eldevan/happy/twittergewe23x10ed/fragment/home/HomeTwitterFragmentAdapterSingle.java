/*
 * Binds a list of FilmObject rows into a RecyclerView feed where only one row at a time plays a
 * muted, looping video preview through one shared SimpleExoPlayer. setPlay moves the play position
 * and rebinds the old and new rows. onBindViewHolder then either requests the preview URL through
 * apiUtil, when the item has none stored, or prepares the player at once. Other rows save their
 * resume point, detach the player and show their cover. PlayEventListener hides the playing row's
 * cover once the player is ready and records resume points on discontinuities and errors, while
 * pausePlay, rePlay and setMainFragmentOnHiddenChanged toggle isPausePlay, which both binding and
 * the asynchronous URL callback check.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.shared.PlayerErrorMessageProvider;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ApiTimeObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.FilmObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.IdNameObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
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
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

/**
 * The adapter owns a single player (mPlayer) and attaches it to whichever row's PlayerView is
 * current. The owner frees it through releasePlayer, and the next preview creates a new one.
 */
public class HomeTwitterFragmentAdapterSingle extends RecyclerView.Adapter<HomeTwitterFragmentAdapterSingle.ViewHolder> {
    private static final String TAG = HomeTwitterFragmentAdapterSingle.class.getSimpleName();

    private Context mContext;

    private OnHomeTwitterFragmentAdapterClickListener mItemClickListener;

    // 影片播放的部分
    private PlayEventListener mPlayEventListener;
    /**
     * The holder last bound as the playing row. PlayEventListener, pausePlay and rePlay all act on
     * it.
     */
    private ViewHolder currentViewHolder;
    private ViewHolder beforeViewHolder;
    /**
     * Starts at 0, so the first row starts its preview on its first bind unless playback is
     * paused.
     */
    private int currentPlayPosition = 0;
    private int beforePlayPosition = 0;
    /**
     * When true, binding the current row takes the cover branch instead of starting playback, and
     * a late preview-URL result is discarded.
     */
    private boolean isPausePlay = false;
    /**
     * Only stored and logged; no shown logic branches on it.
     */
    private boolean isLogined = false;
    /**
     * Set only when hiding paused a preview that was running, so showing again undoes just that
     * pause and not one the user made through pausePlay.
     */
    boolean isHiddenNeedReplay = false;

    private MainApplication app;
    private ApiUtil apiUtil;

    public interface OnHomeTwitterFragmentAdapterClickListener {
        void onGoFullVersionClick(FilmObject filmObject);

        void onSinglePlayerViewClick(FilmObject filmObject);

        void onViewLock();

        void onViewUnLock();

        void onTagLayoutSelected(IdNameObject tag);

        void onSinglePlayerViewErrEvent(FilmObject filmObject);
    }

    /**
     * The list starts empty and is filled through addAll.
     */
    public HomeTwitterFragmentAdapterSingle(Context context, OnHomeTwitterFragmentAdapterClickListener listener) {
        mContext = context;
        mItemClickListener = listener;
        mList = new ArrayList<>();
        app = MainApplication.getInstance();
        apiUtil = new ApiUtil(mContext);
    }

    /**
     * The backing list; every adapter position, including currentPlayPosition and
     * beforePlayPosition, indexes into it.
     */
    private ArrayList<FilmObject> mList;

    /**
     * With isClear true the contents are replaced, otherwise the films are appended.
     * notifyDataSetChanged rebinds every visible row, which reruns the play-or-cover decision. The
     * list itself is returned, not a copy.
     */
    public ArrayList<FilmObject> addAll(ArrayList<FilmObject> films, boolean isClear) {
        if (isClear) mList.clear();

        mList.addAll(films);
        notifyDataSetChanged();

        return mList;
    }

    public void clearData() {
        if (mList != null) {
            mList.clear();
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_fragment_home_twitter_list, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    /**
     * Overwritten on every bind; each bind hands the list it just assigned to its own TagAdapter.
     */
    public ArrayList<IdNameObject> tagList;

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The same p is compared with currentPlayPosition below and captured by the getPreviewUrl
        // callback.
        int p = holder.getAdapterPosition();

        holder.mItem = mList.get(p);

        holder.userNameText.setText(holder.mItem.MemberName);

        holder.titleText.setText(holder.mItem.Title);
        holder.commentCountText.setText(Strings.prettyCount(holder.mItem.CommentCount));
        holder.shareCountText.setText(Strings.prettyCount(holder.mItem.ShareCount));

        holder.timeText.setText(holder.mItem.CreateTime);

        // 算儲存的Favorite數字與喜歡的圖示
        ApiTimeObject obj = app.getIsFavoriteFilmObj(holder.mItem.FilmID);
        if (obj != null && obj.lastTime >= holder.mItem.FavoriteTime) { // 如果存在, 且資料時間比待處理的會的新.
            // Example: cached lastTime 200 and item FavoriteTime 150 means the cached count and
            // state win. A cached lastTime of 100 falls to the else branch and the item's own
            // values are shown.
            holder.likeCountText.setText(Strings.prettyCount(obj.lastCount));

            holder.likeIcon.setColorFilter(
                    obj.lastIsValue > 0
                            ? mContext.getResources().getColor(R.color.color_ef6a6e)
                            : mContext.getResources().getColor(R.color.white));
            // Writing the cached values back onto the item keeps later binds and click handlers
            // consistent with what is displayed.
            holder.mItem.FavoriteCount = obj.lastCount;
            holder.mItem.IsFavorite = obj.lastIsValue;
        } else {
            // A favorited item never shows zero likes: IsFavorite 1 with FavoriteCount 0 is
            // displayed as "1".
            if (holder.mItem.IsFavorite > 0 && holder.mItem.FavoriteCount < 1) {
                holder.mItem.FavoriteCount = 1;
            }
            holder.likeCountText.setText(Strings.prettyCount(holder.mItem.FavoriteCount));
            holder.likeIcon.setColorFilter(
                    holder.mItem.IsFavorite > 0
                            ? mContext.getResources().getColor(R.color.color_ef6a6e)
                            : mContext.getResources().getColor(R.color.white));
        }

        GlideUtils.loadImageByGlide(mContext, holder.mItem.Pic, holder.userPhotoImageView);
        GlideUtils.loadImageByGlide(mContext, holder.mItem.Img, holder.coverImageView);

        // 加載class的項目
        if (mList.get(p).ClassList != null && holder.mItem.ClassList.size() > 0) {
            tagList = holder.mItem.ClassList;
        } else {
            // With a null or empty ClassList, a single placeholder tag with ID "-1" is shown, so
            // the flow layout still has one item.
            tagList = new ArrayList<>();
            tagList.add(new IdNameObject("-1", "", ""));
        }

        TagAdapter tagAdapter = new TagAdapter<IdNameObject>(tagList) {
            @Override
            public View getView(FlowLayout parent, int position, IdNameObject obj) {
                TextView tv = (TextView)
                        LayoutInflater.from(mContext).inflate(R.layout.item_fragment_home_twitter_flowlayout_adapter,
                                holder.tagFlowLayout, false);
                // The placeholder renders as empty text; real tags get a "#" prefix before their
                // name.
                if (obj.ID.equals("-1")) {
                    tv.setText("");
                } else {
                    tv.setText("#" + obj.Name);
                }
                return tv;
            }
        };

        holder.tagFlowLayout.setAdapter(tagAdapter);
        holder.tagFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Selection is read from ClassList, not tagList, and is skipped when ClassList is
                // empty, so the placeholder never fires onTagLayoutSelected.
                if (holder.mItem.ClassList != null && holder.mItem.ClassList.size() > 0) {
                    IdNameObject obj = null;
                    // Only the first position the set yields is used. With several selected, the
                    // set's iteration order decides which tag is reported.
                    for (Integer pos : selectPosSet) {
                        obj = holder.mItem.ClassList.get(pos);
                        break;
                    }

                    if (mItemClickListener != null && obj != null) {
                        mItemClickListener.onTagLayoutSelected(obj);
                    }
                }
            }
        });

        // INVISIBLE rather than GONE in the else branch keeps the button's space in the layout.
        if (holder.mItem.IsMore > 0) {
            holder.goFullVersionBgView.setVisibility(View.VISIBLE);
            holder.goFullVersionBgView.setOnClickListener(new DebounceClick() {
                @Override
                public void onSingleClick(View v) {
                    mItemClickListener.onGoFullVersionClick(holder.mItem);
                }
            });

            // Once the purchase lookup returns true it is stored on the item, so later binds skip
            // the lookup and fall to the else branch, which hides the coin badge.
            if (holder.mItem.Gold > 0 && !holder.mItem.IsBuyFilm) {
                boolean isBuyFilm = MainApplication.getInstance().getIsBuyFilm(holder.mItem.FilmID);
                holder.mItem.IsBuyFilm = isBuyFilm;
                if (isBuyFilm) {
                    holder.coinBgView.setVisibility(View.GONE);
                } else {
                    holder.coinBgView.setVisibility(View.VISIBLE);
                    holder.coinText.setText(holder.mItem.Gold + "");
                }
            } else {
                // 沒有 holder.mItem.Gold, 背景不用顯示
                holder.coinBgView.setVisibility(View.GONE);
            }
        } else {
            holder.goFullVersionBgView.setVisibility(View.INVISIBLE);
        }

        // Before notifying the listener, any player attached to this row has its position saved
        // onto the item and is paused. A later playCurrentPreviewVideo then seeks back to that
        // point.
        holder.mView.setOnClickListener(
                DebounceClick.wrap(
                        v -> {
                            if (mItemClickListener != null) {
                                SimpleExoPlayer sp = (SimpleExoPlayer) holder.playerView.getPlayer();
                                if (sp != null) {
                                    updateResumePosition(sp, holder.mItem);
                                    sp.setPlayWhenReady(false);
                                }
                                mItemClickListener.onSinglePlayerViewClick(holder.mItem);
                            }
                        }
                ));

        // 播放元件.
        if (holder.playerView != null) {
            if (currentPlayPosition == p && !isPausePlay) {
                // Rotates the two cover references so the row that played before gets its cover
                // shown again.
                beforeCoverImg = currentCoverImg;
                currentCoverImg = holder.coverImageView;

                if (beforeCoverImg != null) { // 開放上一個小圖
                    beforeCoverImg.setVisibility(View.VISIBLE);
                }

                // A successful fetch stores RealPreviewUrl on the item, so rebinding the same item
                // later plays without a new request.
                if (TextUtils.isEmpty(holder.mItem.RealPreviewUrl)) {
                    Log.d(TAG, "getPreviewUrl isLogined:" + isLogined);
                    getPreviewUrl(holder, p);
                } else {
                    playCurrentPreviewVideo(holder);
                }

                // Set after playback is started; PlayEventListener reads this holder when the
                // player's state changes.
                currentViewHolder = holder;
            } else {
                // 非目前播放的項目: 保存播放進度, 並顯示封面.
                SimpleExoPlayer sp = (SimpleExoPlayer) holder.playerView.getPlayer();
                if (sp != null) {
                    // The pending preview request is cancelled by FilmID before the position is
                    // saved and the player detached.
                    apiUtil.cancelApi(holder.mItem.FilmID);
                    updateResumePosition(sp, holder.mItem);
                }
                holder.playerView.setPlayer(null);
                holder.coverImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The result is used only if currentPlayPosition still equals p and playback is not paused
     * when it arrives; otherwise the row shows its cover. An empty URL also leaves the cover shown.
     * A failed result stores the error code and message on the item and reports it to the listener.
     * A connection failure shows a dialog with ".58" appended to the message.
     */
    private void getPreviewUrl(ViewHolder holder, int p) {
        // The spinner stays visible until one of the two callbacks clears it.
        holder.setIsLoading(true);
        apiUtil.sentApi58_PlayPreview(app.userInfo.token, app.userInfo.memberID, holder.mItem.FilmID, new PostFormProxy() {
            @Override
            public void PostSuccess(String response) {
                Log.d(TAG, "sentApi58_PlayPreview 連線完成" + response);

                if (currentPlayPosition == p && !isPausePlay) {
                    Log.d(TAG, "user 沒有滑動改變目前播放的物件，開始設定player");
                    holder.setIsLoading(false);
                    ResultObject r = new ResultObject(response);
                    if (r.isSuccess()) {
                        String previewUrl = r.getMessage();
                        if (!TextUtils.isEmpty(previewUrl)) {
                            // Stored on the item so rebinding this row later skips the request.
                            holder.mItem.RealPreviewUrl = previewUrl;
                            playCurrentPreviewVideo(holder);
                        } else {
                            holder.coverImageView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Log.d(TAG, "sentApi58_PlayPreview 失敗");
                        holder.mItem.RealPreviewUrlErrCode = r.getCode();
                        holder.mItem.RealPreviewUrlErrMessage = r.getMessage();

                        if (mItemClickListener != null && holder.mItem != null) {
                            mItemClickListener.onSinglePlayerViewErrEvent(holder.mItem);
                        }
                    }
                } else {
                    Log.d(TAG, "user 已滑動改變目前播放的物件，不播放影片");
                    holder.setIsLoading(false);
                    holder.coverImageView.setVisibility(View.VISIBLE);
                }
            }

            // 連線失敗回呼
            @Override
            public void PostFailed(Exception e) {
                Log.d(TAG, "sentApi58_PlayPreview 失敗2:" + e.getMessage());
                holder.setIsLoading(false);
                // Only a failed connection ends here. A server-side failure goes through the error
                // branch of PostSuccess instead.
                DialogUtils.showErrorCofirmMessage(mContext, e.getMessage() + ".58");
            }
        });
    }

    /**
     * Detaches the shared player from the view before preparing the new source, then reattaches
     * it. The spinner set here is cleared by PlayEventListener on the next state change.
     */
    private void playCurrentPreviewVideo(ViewHolder holder) {
        holder.setIsLoading(true);

        if (mPlayer == null) {
            mPlayer = initializePlayer();
        }

        holder.playerView.setPlayer(null);

        MediaSource mediaSource = buildMediaSource(Uri.parse(holder.mItem.RealPreviewUrl));

        if (holder.mItem != null) {
            // Example: an item left at window 0, position 12000 ms seeks there and prepares with
            // resetPosition false, continuing from 12 s. With resumeWindow unset, prepare resets
            // to the start. resetState is false in both cases.
            boolean haveStartPosition = holder.mItem.resumeWindow != C.INDEX_UNSET;
            if (haveStartPosition) {
                mPlayer.seekTo(holder.mItem.resumeWindow, holder.mItem.resumePosition);
            }
            mPlayer.prepare(mediaSource, !haveStartPosition, false);
        } else {
            // Only reached when the item is null; both position and state are reset.
            mPlayer.prepare(mediaSource, true, true);
        }

        holder.playerView.setPlayer(mPlayer);
    }

    private SimpleExoPlayer mPlayer;
    private DefaultTrackSelector mTrackSelector;

    /**
     * Releases the shared player when the feed closes; a later preview creates a new one.
     */
    public void releasePlayer() {
        if (mPlayer != null) {
            // The listener is removed before release so the released player sends no more
            // callbacks into the rows.
            mPlayer.removeListener(mPlayEventListener);
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Builds the player with adaptive track selection. It is muted and set to REPEAT_MODE_ONE so
     * the preview loops silently. A new PlayEventListener replaces the field each time, which is
     * what releasePlayer later removes.
     */
    private SimpleExoPlayer initializePlayer() {
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();

        mTrackSelector = new DefaultTrackSelector(trackSelectionFactory);

        SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(mContext, mTrackSelector);

        // The frame-metadata callback is registered with an empty body.
        player.setVideoFrameMetadataListener(new VideoFrameMetadataListener() {
            @Override
            public void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, Format format, android.media.MediaFormat mediaFormat) {
            }
        });
        player.setVolume(0f);
        player.setRepeatMode(Player.REPEAT_MODE_ONE);

        mPlayEventListener = new PlayEventListener();
        player.addListener(mPlayEventListener);

        return player;
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);

        // 恢復預設顯示封面
        holder.coverImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Tracks the last playback state so the transition into READY can be told apart from repeated
     * READY reports.
     */
    private final class PlayEventListener implements Player.EventListener {
        private int lastPlaybackState = Player.STATE_IDLE;

        public PlayEventListener() {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Activity ac = (Activity) mContext;

            if (playbackState == Player.STATE_ENDED) { // 播完了, 不再保持螢幕常亮.
                ac.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            // Example: BUFFERING to READY gives true, so playback is started once. A READY report
            // caused by pausePlay setting playWhenReady false gives false, so the pause is not
            // overridden.
            boolean becameReady = playbackState == Player.STATE_READY && lastPlaybackState != Player.STATE_READY;
            lastPlaybackState = playbackState;
            if (playbackState == Player.STATE_READY) {
                if (currentViewHolder.coverImageView != null) {
                    if (becameReady) {
                        mPlayer.setPlayWhenReady(true);
                    }
                    // The cover of the playing row hides on every READY report, revealing the
                    // video underneath.
                    currentViewHolder.coverImageView.setVisibility(View.INVISIBLE);
                }
            }

            // The spinner is hidden on every state change, not only on READY.
            if (currentViewHolder != null) {
                currentViewHolder.setIsLoading(false);
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            // Discontinuities, such as the loop back to the start under REPEAT_MODE_ONE, refresh
            // the playing item's saved resume point.
            updateResumePosition(mPlayer, currentViewHolder.mItem);

            if (currentViewHolder != null) {
                currentViewHolder.setIsLoading(false);
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            // Other errors keep the current position as the resume point; only behind-live-window
            // errors drop it.
            if (isBehindLiveWindow(e)) {
                if (currentViewHolder.mItem != null) {
                    // 播放失敗時,要直接從 0:00開始播放.
                    currentViewHolder.mItem.clearResumePosition();
                }
            } else {
                updateResumePosition(mPlayer, currentViewHolder.mItem);
            }

            if (currentViewHolder != null) {
                currentViewHolder.setIsLoading(false);
            }
        }
    }

    /**
     * Looks up its views once. The PlayerView has no controller and uses zoom resize, filling its
     * frame by cropping the video.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        public FilmObject mItem;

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
        public ProgressBar mProgressBar;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            userPhotoImageView = view.findViewById(R.id.home_image_user_photo);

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
            mProgressBar = view.findViewById(R.id.progress_home);

            playerView.setControllerHideOnTouch(true);
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
            playerView.setUseController(false);
            playerView.setErrorMessageProvider(new PlayerErrorMessageProvider());
        }

        /**
         * GONE rather than INVISIBLE, so the hidden progress bar takes no space.
         */
        public void setIsLoading(boolean isLoading) {
            mProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }

    // 每次最多兩則
    private ImageView currentCoverImg;
    private ImageView beforeCoverImg;

    public void setPlay(int position) { // 修改播放項目
        // The list must still contain the previously playing position, since its FilmID is needed
        // to cancel that row's pending preview request.
        beforePlayPosition = currentPlayPosition; // 原來的停
        FilmObject mFilmObject = mList.get(beforePlayPosition);
        currentPlayPosition = position;

        apiUtil.cancelApi58_PlayPreview(mFilmObject.FilmID);

        // Rebinding the old row takes the cover branch and detaches the player; rebinding the new
        // row starts its preview. If position equals the current one, the same row is rebound
        // twice.
        notifyItemChanged(beforePlayPosition); // 前一個
        notifyItemChanged(currentPlayPosition); // 目前這個
    }

    /**
     * Clears the pause flag and reattaches the shared player if the current row had lost it. The
     * rebind then runs the play branch, which prepares the preview again from the item's saved
     * resume point, or requests the URL if none is stored.
     */
    public void rePlay() {
        isPausePlay = false;
        if (currentViewHolder != null) {
            SimpleExoPlayer sp = (SimpleExoPlayer) currentViewHolder.playerView.getPlayer();
            if (sp == null) {
                if (mPlayer != null) {
                    currentViewHolder.playerView.setPlayer(mPlayer);
                    mPlayer.setPlayWhenReady(true);
                }
            } else {
                sp.setPlayWhenReady(true);
            }

            notifyItemChanged(currentPlayPosition);
        }
    }

    /**
     * Does nothing when no row has been played yet. Otherwise the rebind takes the non-current
     * branch, saving the resume point, detaching the player and showing the cover.
     */
    public void pausePlay() {
        if (currentViewHolder != null) {
            SimpleExoPlayer sp = (SimpleExoPlayer) currentViewHolder.playerView.getPlayer();
            if (sp != null) {
                sp.setPlayWhenReady(false);
            }
            isPausePlay = true;
            notifyItemChanged(currentPlayPosition);
        }
    }

    public void setIsLogined(boolean isLogined) {
        this.isLogined = isLogined;
        Log.d(TAG, "adapter isLogined:" + isLogined);
    }

    /**
     * Returns null until some row has been bound as the playing row.
     */
    public ViewHolder getCurrentViewHolder() {
        return currentViewHolder;
    }

    /**
     * Example: hidden while playing pauses and sets the flag, and showing again replays and clears
     * it. Hidden while already paused leaves the flag unset, so showing does not resume.
     */
    public void setMainFragmentOnHiddenChanged(boolean hidden) {
        // 設定 dialog / content view = hidden 時, 重新顯示要自動播放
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

    /**
     * Created lazily on the first source and reused for every later one.
     */
    private DataSource.Factory mediaSourceFactory;

    /**
     * The type is inferred from the last path segment. A URL whose "id" query parameter equals
     * playlist.m3u8, ignoring case, is also treated as HLS. Example: a path ending in "stream"
     * with id=playlist.m3u8 is inferred as other, then switched to HLS.
     */
    private MediaSource buildMediaSource(Uri uri) {
        if (mediaSourceFactory == null) {
            String userAgent = Util.getUserAgent(mContext, "91TVPlayer");
            mediaSourceFactory = new DefaultDataSourceFactory(mContext, userAgent, new DefaultBandwidthMeter());
        }

        int type = Util.inferContentType(uri.getLastPathSegment());

        if (type != C.TYPE_HLS) {
            final String id = uri.getQueryParameter("id");
            if (id != null && id.equalsIgnoreCase("playlist.m3u8")) {
                type = C.TYPE_HLS;
            }
        }

        switch (type) {
            case C.TYPE_HLS:
                // hls
                HlsMediaSource.Factory hlsMediaSourceFactory = new HlsMediaSource.Factory(mediaSourceFactory)
                        .setPlaylistParserFactory(new HlsPlaylistParserFactory() {
                            @Override
                            public ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser() {

                                return new FilteringManifestParser<>(new M3U8Parser(), Collections.emptyList());
                            }

                            @Override
                            public ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser(HlsMasterPlaylist hlsMasterPlaylist, com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist previousMediaPlaylist) {
                                return new FilteringManifestParser<>(new M3U8Parser(hlsMasterPlaylist), Collections.emptyList());
                            }
                        });

                return hlsMediaSourceFactory.createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ExtractorMediaSource.Factory(
                        mediaSourceFactory).createMediaSource(uri);
            case C.TYPE_DASH:
            case C.TYPE_SS:
            default:
                // DASH, SmoothStreaming and unknown types throw, and the exception propagates out
                // of playCurrentPreviewVideo into the bind.
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * Only source errors qualify; the whole cause chain is walked, so a BehindLiveWindowException
     * wrapped in other exceptions is still found.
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

    /**
     * A no-op if either argument is null. A non-seekable window stores TIME_UNSET as the position,
     * and Math.max clamps a negative position to 0.
     */
    private void updateResumePosition(SimpleExoPlayer sp, FilmObject mItem) {
        if (sp != null && mItem != null) {
            mItem.resumeWindow = sp.getCurrentWindowIndex();
            mItem.resumePosition = sp.isCurrentWindowSeekable() ? Math.max(0, sp.getCurrentPosition())
                    : C.TIME_UNSET;
        }
    }
}
