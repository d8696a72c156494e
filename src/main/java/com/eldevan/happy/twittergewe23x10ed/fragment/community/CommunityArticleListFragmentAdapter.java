/*
 * Feeds a RecyclerView with community articles, inflating a video row for articles whose Type is 1
 * and an image-grid row for any other Type, and fills each row with author, text, like, comment
 * and tag data. Each video row holds its own ExoPlayer. preparePlayer reuses or creates it when
 * the row is bound, and onViewRecycled releases it. The caller chooses the playing row through
 * setPlay, which starts the new current holder and pauses the previous one. currentVideoViewHolder
 * is shared state read by setPlay, rePlay, pausePlay, setMainFragmentOnHiddenChanged and the
 * shared PlayEventListener. Playback positions are written back into each ArticleObject, so a
 * rebuilt player can seek to where the old one stopped.
 */
package com.eldevan.happy.twittergewe23x10ed.fragment.community;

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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.shared.PlayerErrorMessageProvider;
import com.eldevan.happy.twittergewe23x10ed.shared.VerticalItemDecoration;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnItemClickListener;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ApiTimeObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ArticleObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.IdNameObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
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

public class CommunityArticleListFragmentAdapter extends RecyclerView.Adapter<CommunityArticleListFragmentAdapter.BaseViewHolder> {
    private static final String TAG = CommunityArticleListFragmentAdapter.class.getSimpleName();
    /**
     * Receives taps forwarded from rows; it is supplied once by the constructor.
     */
    private OnCommunityArticleFragmentAdaterClickListener mItemClickListener;
    /**
     * Backing list that positions index into directly; it is created empty and only changed
     * through addAll and clearData here.
     */
    private ArrayList<ArticleObject> mList;

    private Context mContext;
    private ImageView beforeCoverImg;
    private ImageView currentCoverImg;
    private RelativeLayout beforeCoverImgBg;
    private RelativeLayout currentCoverImgBg;
    /**
     * Holder that was current before the latest setPlay call; setPlay pauses it when a different
     * holder takes its place.
     */
    private BaseViewHolder beforeVideoViewHolder;
    /**
     * Holder chosen by the latest setPlay call. It may be an ImageViewHolder, so readers check
     * instanceof VideoViewHolder before touching a player.
     */
    private BaseViewHolder currentVideoViewHolder;
    /**
     * Created lazily by initializePlayer and shared by every player, so its callbacks act on
     * currentVideoViewHolder rather than on the player that raised the event.
     */
    private PlayEventListener mPlayEventListener;
    /**
     * Built on the first buildMediaSource call and reused for every later media source.
     */
    private DataSource.Factory mediaSourceFactory;
    /**
     * Set by pausePlay only when a player existed, and cleared by rePlay;
     * setMainFragmentOnHiddenChanged reads it to decide whether to resume.
     */
    private boolean isPausePlay = false;
    /**
     * Overwritten on every bind, so it holds the tags of whichever row was bound last.
     */
    public ArrayList<IdNameObject> tagList;
    private TagAdapter<IdNameObject> tagAdapter;

    private boolean isLogined = false;

    private MainApplication app;
    private ApiUtil au;

    /**
     * Starts with an empty list; no rows exist until addAll is called.
     */
    public CommunityArticleListFragmentAdapter(Context context, OnCommunityArticleFragmentAdaterClickListener itemClickListener) {
        this.mContext = context;
        this.mItemClickListener = itemClickListener;
        this.mList = new ArrayList<ArticleObject>();
        app = MainApplication.getInstance();
        au = new ApiUtil(mContext);
    }

    /**
     * Appends the articles, or replaces the whole list when clearBeforeAdd is true, then redraws
     * every row. It returns the adapter's own list object, so changes made through the result
     * change what the rows show.
     */
    public ArrayList<ArticleObject> addAll(ArrayList<ArticleObject> articles, boolean clearBeforeAdd) {
        if (clearBeforeAdd) {
            mList.clear();
        }
        mList.addAll(articles);
        notifyDataSetChanged();
        return this.mList;
    }

    /**
     * Empties the list and redraws, leaving zero rows.
     */
    public void clearData() {
        if (mList != null) {
            mList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only view type 1 gets the video layout; any other value, such as 2 or 0, falls back to
        // the image layout and an ImageViewHolder.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_fragment_community_article_list_video, parent, false);
            return new VideoViewHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_fragment_community_article_list_image, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the article's Type field unchanged, so onCreateViewHolder and the casts
        // in onBindViewHolder depend on it.
        return mList.get(position).Type;
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int newPosition) {
        // The article is read at the holder's adapter position and kept in mItem, so the click
        // handlers set below report the article this row shows.
        int position = holder.getAdapterPosition();
        holder.mItem = mList.get(position);
        holder.userNameText.setText(holder.mItem.MemberName);
        holder.titleText.setText(holder.mItem.Article_Content);
        holder.timeText.setText(holder.mItem.CreateTime);

        Log.d(TAG,"onBindViewHolder : " + holder.mItem.MemberName);
        holder.locationText.setText(holder.mItem.Area);
        // A cached like record wins over the article's values when its lastTime is at least
        // LikeTime. For example, cache lastTime 200 against LikeTime 150 shows the cached count
        // and colour and copies them back into the list. With lastTime 100 the article's own
        // values are used.
        ApiTimeObject obj = app.getIsFavoriteArticleObj(holder.mItem.ArticleID);
        if (obj != null && obj.lastTime >= holder.mItem.LikeTime) {
            holder.likeCountText.setText(Strings.prettyCount(obj.lastCount));
            holder.likeIcon.setColorFilter((obj.lastIsValue > 0) ? mContext.getResources().getColor(R.color.color_ef6a6e) : mContext.getResources().getColor(R.color.white));
            mList.get(position).LikeCount = obj.lastCount;
            mList.get(position).IsLike = obj.lastIsValue;
        } else {
            // An article marked liked but carrying a count below one is raised to one, so a liked
            // post does not show zero likes.
            if (holder.mItem.IsLike > 0 && holder.mItem.LikeCount < 1) {
                holder.mItem.LikeCount = 1;
            }
            holder.likeCountText.setText(Strings.prettyCount(holder.mItem.LikeCount));
            holder.likeIcon.setColorFilter((holder.mItem.IsLike > 0) ? mContext.getResources().getColor(R.color.color_ef6a6e) : mContext.getResources().getColor(R.color.white));
        }
        holder.commentCountText.setText(Strings.prettyCount(holder.mItem.CommentCount));

        GlideUtils.loadImageByGlide(mContext, mList.get(position).Pic, holder.userPhotoImageView);

        holder.userPhotoImageView.setOnClickListener(DebounceClick.wrap(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onUserPhotoClicked(holder.mItem);
            }
        }));

        holder.commentBgLayout.setOnClickListener(DebounceClick.wrap(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onCommentBgClicked(holder.mItem);
            }
        }));

        // An article with no classes gets a one-entry list whose ID is "-1", which getView renders
        // as empty text, so the flow layout still receives one view.
        if (mList.get(position).ClassList != null && mList.get(position).ClassList.size() > 0) {
            tagList = mList.get(position).ClassList;
        } else {
            tagList = new ArrayList<>();
            tagList.add(new IdNameObject("-1", "", ""));
        }
        // A new TagAdapter is built on each bind. Real tags get a leading '#', so a Name of "food"
        // shows as "#food".
        tagAdapter = new TagAdapter<IdNameObject>(tagList) {
            @Override
            public View getView(FlowLayout parent, int position, IdNameObject m) {
                TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_fragment_home_twitter_flowlayout_adapter, holder.tagFlowLayout, false);
                if (m.ID.equals("-1")) {
                    textView.setText("");
                } else {
                    textView.setText("#" + m.Name);
                }
                return textView;
            }
        };

        holder.tagFlowLayout.setAdapter(tagAdapter);

        holder.tagFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                IdNameObject m = null;
                // The check uses the article's real ClassList, not tagList, so a tap on the "-1"
                // entry of an untagged article reports nothing. A selected index maps straight
                // into ClassList.
                if (mList.get(position).ClassList != null && mList.get(position).ClassList.size() > 0) {
                    // only the first selected tag is reported
                    Iterator<Integer> iterator = selectPosSet.iterator();
                    if (iterator.hasNext()) {
                        m = mList.get(position).ClassList.get(iterator.next());
                    }
                    if (mItemClickListener != null && m!= null) {
                        mItemClickListener.onTagLayoutSelected(m);
                    }
                }
            }
        });

        holder.mView.setOnClickListener(DebounceClick.wrap(v -> {
            if (mItemClickListener != null) {
                // A tap on a video row saves the player's position into the article before
                // pausing, so a later prepare can resume from that point.
                if (holder.mItem.Type == 1) {
                    SimpleExoPlayer player = (SimpleExoPlayer) ((VideoViewHolder) holder).playerView.getPlayer();
                    if (player != null) {
                        updateResumePosition(player, holder.mItem);
                        player.setPlayWhenReady(false);
                    }

                }
                switch (holder.mItem.Type) {
                    default:
                }
            }

        }));

        if (holder.mItem.Type == 1) {

            // The cover image is loaded on every bind and stays visible until the player reports
            // STATE_READY for the current row.
            GlideUtils.loadImageByGlide(mContext,mList.get(position).VideoImgURL, ((VideoViewHolder) holder).coverImageView);

            // Binding only prepares the player with play off; playback starts later when setPlay
            // or rePlay makes this row current. Both the player view and the cover background
            // report onVideoSelected, so taps reach the listener whether or not the cover is
            // showing.
            if (((VideoViewHolder) holder).playerView != null) {
                //播放影片的画面
                preparePlayer(((VideoViewHolder) holder), false);
                ((VideoViewHolder) holder).playerView.setOnClickListener(DebounceClick.wrap(v -> {
                    if (mItemClickListener != null) {
                        mItemClickListener.onVideoSelected(holder.mItem);
                    }
                }));
                ((VideoViewHolder) holder).coverImageViewBg.setOnClickListener(DebounceClick.wrap(v -> {
                    if (mItemClickListener != null) {
                        mItemClickListener.onVideoSelected(holder.mItem);
                    }
                }));
            }

        }

        if (holder.mItem.Type == 2) {
            ((ImageViewHolder)holder).gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                /**
                 * 返回当前position会占几个SpanSize
                 * @param position
                 * @return
                 */
                @Override
                public int getSpanSize(int position) {
                    // In the two-column grid an even count fills rows in pairs, while an odd count
                    // makes the last image span both columns. For example, with 3 images positions
                    // 0 and 1 share a row and position 2 takes the full width.
                    int count = holder.mItem.ImgURL.size();
                    if (count % 2 == 0) { //偶數張
                        return 1;
                    }  else {
                        if (position == count -1) { //最後一張
                            return 2;
                        } else {
                            return 1;
                        }
                    }
                }
            });

            // A fresh image adapter is made per bind from the article's Width and Height. A tap on
            // an image reports the article and the image index.
            CommunityArticleImageListAdapter adapter = new CommunityArticleImageListAdapter(mContext, holder.mItem.Width, holder.mItem.Height, new OnItemClickListener<Integer>() {
                @Override
                public void onItemClick(Integer position) {
                    mItemClickListener.onImageSelected(holder.mItem, position);
                }
            });
            ((ImageViewHolder) holder).recyclerView.setAdapter(adapter);
            // The true flag replaces any images left from the holder's previous article.
            adapter.addAll(holder.mItem.ImgURL, true);
        }
    }

    /**
     * Reuses the player already attached to the holder or builds a new one, detaches it from the
     * view while a media source built from VideoFileURL is prepared, then reattaches it and sets
     * play-when-ready from getIsPlay. The spinner shown here stays until something hides it, such
     * as PlayEventListener on STATE_READY for the current row.
     */
    private SimpleExoPlayer preparePlayer(VideoViewHolder viewHolder,boolean getIsPlay) {
        if (viewHolder != null) {
            SimpleExoPlayer mSimpleExoPlayer = (SimpleExoPlayer) viewHolder.playerView.getPlayer();
            if (mSimpleExoPlayer == null) {
                mSimpleExoPlayer = initializePlayer();
            } else {
                Log.d(TAG, "TEST MEM player!=null:" + viewHolder.mItem.MemberName);
            }

            viewHolder.playerView.setPlayer(null);
            viewHolder.setIsLoading(true);
            MediaSource mediaSource = buildMediaSource(Uri.parse(viewHolder.mItem.VideoFileURL));
            if (viewHolder.mItem != null) {
                // A resumeWindow of C.INDEX_UNSET means nothing is saved, so prepare resets the
                // position. Otherwise the player first seeks to the saved window and position, and
                // prepare is told not to reset them.
                boolean haveResumePosition = viewHolder.mItem.resumeWindow != C.INDEX_UNSET;
                if (haveResumePosition) {
                    mSimpleExoPlayer.seekTo(viewHolder.mItem.resumeWindow, viewHolder.mItem.resumePosition);
                }
                mSimpleExoPlayer.prepare(mediaSource, !haveResumePosition, false);
            } else {
                mSimpleExoPlayer.prepare(mediaSource, true, true);
            }
            // Reattaching only after prepare means the view always shows a player that already has
            // its media source.
            viewHolder.playerView.setPlayer(mSimpleExoPlayer);
            mSimpleExoPlayer.setPlayWhenReady(getIsPlay);

            return mSimpleExoPlayer;
        }
        return null;
    }

    /**
     * Each call builds a fresh player. mPlayEventListener is created once and shared, so later
     * removeListener and addListener calls act on the same instance for every player.
     */
    private SimpleExoPlayer initializePlayer() {
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
        SimpleExoPlayer mSimpleExoPlayer = ExoPlayerFactory.newSimpleInstance(mContext, trackSelector);
        mSimpleExoPlayer.setVideoFrameMetadataListener(new VideoFrameMetadataListener() {
            @Override
            public void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, Format format, android.media.MediaFormat mediaFormat) {
            }
        });
        mSimpleExoPlayer.setVolume(1.0f);
        // Repeat-one loops the clip, and each loop raises onPositionDiscontinuity, where the saved
        // position is refreshed.
        mSimpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_ONE);
        if (mPlayEventListener == null) {
            mPlayEventListener = new PlayEventListener();
        }
        // Removing before adding keeps the shared listener from being registered twice on the same
        // player.
        mSimpleExoPlayer.removeListener(mPlayEventListener);
        mSimpleExoPlayer.addListener(mPlayEventListener);
        return mSimpleExoPlayer;
    }

    /**
     * Detaches the view first, then pauses, saves the position and releases. Because getPlayer
     * then returns null, the next bind of this holder builds a new player in preparePlayer that
     * seeks to the saved position.
     */
    public void releasePlayer(VideoViewHolder viewHolder) {
        Log.d(TAG, "TEST MEM releasePlayer:" + viewHolder.mItem.MemberName);
        SimpleExoPlayer player = (SimpleExoPlayer) viewHolder.playerView.getPlayer();
        viewHolder.playerView.setPlayer(null);
        if (player != null) {
            player.setPlayWhenReady(false);
            updateResumePosition(player, viewHolder.mItem);
            player.release();
        }
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        // Video rows free their player. Other rows drop the nested image adapter, and a new one is
        // set on the next bind.
        if (holder.mItem.Type == 1) {
            releasePlayer((VideoViewHolder) holder);
        } else {
            ((ImageViewHolder) holder).recyclerView.setAdapter(null);
        }
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * True only after setPlay has chosen a holder whose article Type is 1.
     */
    public boolean getIsCurrentVideoType() {
        return (currentVideoViewHolder != null && currentVideoViewHolder.mItem.Type == 1) ? true : false;
    }


    /**
     * Shows and starts the given video row. When its player is not ready, it re-prepares, but only
     * for articles that have a VideoFileURL.
     */
    public void setPlayMovie(VideoViewHolder currentViewHolder) {
        if (currentViewHolder != null && currentViewHolder.playerView != null) {
            SimpleExoPlayer mSimpleExoPlayer = (SimpleExoPlayer) currentViewHolder.playerView.getPlayer();
            // A ready player is shown and started at once. Otherwise the cover and spinner stay up
            // while the player prepares with play set, and PlayEventListener hides them on
            // STATE_READY.
            if (mSimpleExoPlayer != null && mSimpleExoPlayer.getPlaybackState() == Player.STATE_READY) {
                currentViewHolder.coverImageViewBg.setVisibility(View.INVISIBLE);
                currentViewHolder.setIsLoading(false);
                // Re-adding the shared listener restores it after stopViewHoldPlayer removed it
                // when this row lost focus.
                mSimpleExoPlayer.removeListener(mPlayEventListener);
                mSimpleExoPlayer.addListener(mPlayEventListener);
                Log.d(TAG, "TEST SOUND 播放CUR影片(setPlayMovie):" + currentViewHolder.mItem.MemberName + " / ID:" + currentViewHolder.mItem.MemberID);
                mSimpleExoPlayer.setPlayWhenReady(true);
            } else {
                if (!TextUtils.isEmpty(currentViewHolder.mItem.VideoFileURL)) {
                    currentViewHolder.coverImageViewBg.setVisibility(View.VISIBLE);
                    currentViewHolder.setIsLoading(true);
                    preparePlayer(currentViewHolder, true);
                }
            }
        }
    }

    /**
     * Pauses without releasing, so the player and its buffered media stay with the holder and
     * setPlayMovie can restart it from STATE_READY. The shared listener is removed so this
     * player's state changes stop updating the current row's cover and spinner.
     */
    private void stopViewHoldPlayer(VideoViewHolder viewHolder) {
        if (viewHolder != null && viewHolder.playerView != null) {
            Log.d(TAG, "stopViewHoldPlayer:" + viewHolder.mItem.MemberName);
            SimpleExoPlayer mSimpleExoPlayer = (SimpleExoPlayer) viewHolder.playerView.getPlayer();
            if (mSimpleExoPlayer != null) {
                updateResumePosition(mSimpleExoPlayer, viewHolder.mItem);
                mSimpleExoPlayer.removeListener(mPlayEventListener);
                mSimpleExoPlayer.setPlayWhenReady(false);
                viewHolder.setIsLoading(false);
            }
        }
    }

    /**
     * Moves the current holder into beforeVideoViewHolder and makes the given holder current. A
     * video row is started, and the previous video row is paused only if it is a different holder,
     * so calling twice with the same holder leaves it playing. A null holder or one of another
     * type changes nothing.
     */
    public void setPlay(int pos, RecyclerView.ViewHolder holder) {
        if (holder != null && holder instanceof BaseViewHolder) {   //點擊item或滑動選中的Cur holder
            BaseViewHolder viewHolder = (BaseViewHolder) holder;
            beforeVideoViewHolder = currentVideoViewHolder;
            currentVideoViewHolder = viewHolder;

            if (viewHolder.mItem != null && viewHolder.mItem.Type == 1 && currentVideoViewHolder instanceof VideoViewHolder) {
                setPlayMovie((VideoViewHolder) currentVideoViewHolder);
            }

            if (beforeVideoViewHolder instanceof VideoViewHolder) {
                if (beforeVideoViewHolder != currentVideoViewHolder) {
                    final VideoViewHolder before = (VideoViewHolder) beforeVideoViewHolder;
                    before.setIsLoading(false);

                    stopViewHoldPlayer(before);
                }
            }

        }
    }

    /**
     * Clears the paused flag and resumes the current video row. Without a player, one is prepared
     * with play on. A ready player starts at once with its cover hidden. Any other state
     * re-prepares with play on.
     */
    public void rePlay() {
        isPausePlay = false;
        if (currentVideoViewHolder != null && currentVideoViewHolder instanceof VideoViewHolder) {
            final VideoViewHolder currentViewHolder = (VideoViewHolder) currentVideoViewHolder;
            SimpleExoPlayer mSimpleExoPlayer = (SimpleExoPlayer) currentViewHolder.playerView.getPlayer();
            if (mSimpleExoPlayer == null) {
                currentViewHolder.playerView.setPlayer(preparePlayer(currentViewHolder, true));
                currentViewHolder.playerView.getPlayer().removeListener(mPlayEventListener);
                currentViewHolder.playerView.getPlayer().addListener(mPlayEventListener);
            } else {
                if (mSimpleExoPlayer.getPlaybackState() == Player.STATE_READY) {
                    currentViewHolder.coverImageView.setVisibility(View.GONE);
                    currentViewHolder.setIsLoading(false);
                    mSimpleExoPlayer.setPlayWhenReady(true);
                } else {
                    preparePlayer(currentViewHolder, true);
                }
            }
        }
    }

    /**
     * Pauses but keeps the player attached with its position. The flag is set only when a player
     * existed, so a later show of the fragment resumes only a row that was really paused.
     */
    public void pausePlay() {
        if (currentVideoViewHolder != null && currentVideoViewHolder instanceof VideoViewHolder) {
            final VideoViewHolder currentViewHolder = (VideoViewHolder) currentVideoViewHolder;
            SimpleExoPlayer mSimpleExoPlayer = (SimpleExoPlayer) currentViewHolder.playerView.getPlayer();
            if (mSimpleExoPlayer != null) {
                mSimpleExoPlayer.setPlayWhenReady(false);
                isPausePlay = true;
            }
        }
    }

    public void setIsLogined(boolean v) {
        isLogined = v;
        Log.d(TAG, "adapter isLogined:" + isLogined);
    }

    /**
     * On hide, the current video row's player and cover become invisible, and playback is paused
     * unless the flag says it already is. On show, both become visible again, and rePlay runs only
     * when the flag is set. For example, hide calls pausePlay, which sets the flag; show then
     * calls rePlay, which clears it.
     */
    public void setMainFragmentOnHiddenChanged(boolean hidden) {
        if (currentVideoViewHolder != null && currentVideoViewHolder instanceof VideoViewHolder) {
            final VideoViewHolder currentViewHolder = (VideoViewHolder) currentVideoViewHolder;
            if (hidden) {
                if (currentViewHolder.playerView != null) {
                    currentViewHolder.playerView.setVisibility(View.INVISIBLE);
                }
                if (currentViewHolder.coverImageViewBg != null) {
                    currentViewHolder.coverImageViewBg.setVisibility(View.INVISIBLE);
                }
                if (!isPausePlay) {
                    pausePlay();
                }
            } else {

                if (currentViewHolder.playerView != null) {
                    currentViewHolder.playerView.setVisibility(View.VISIBLE);
                }
                if (currentViewHolder.coverImageViewBg != null) {
                    currentViewHolder.coverImageViewBg.setVisibility(View.VISIBLE);
                }
                if (isPausePlay) {
                    rePlay();
                }
            }
        }
    }


    /**
     * Callbacks through which rows report taps on the photo, the comment area, images, the video
     * and tags.
     */
    public static interface OnCommunityArticleFragmentAdaterClickListener {
        void onArticleViewClick(ArticleObject obj);

        void onUserPhotoClicked(ArticleObject obj);

        void onCommentBgClicked(ArticleObject obj);

        void onImageSelected(ArticleObject articleObject, int position);

        void onVideoSelected(ArticleObject articleObject);

        void onTagLayoutSelected(IdNameObject idNameObject);

        void onSinglePlayerViewErrEvent(ArticleObject mItem);

        void onViewLock();

        void onViewUnLock();
    }

    /**
     * Finds the views shared by both row layouts. Both layouts must supply these ids, because
     * onBindViewHolder uses the fields without null checks.
     */
    public class BaseViewHolder
            extends RecyclerView.ViewHolder {
        public final View mView;
        public ArticleObject mItem;
        public CircleImageView userPhotoImageView;
        public TextView userNameText, timeText, locationText, titleText;
        public TextView commentCountText, likeCountText;
        public ImageView likeIcon;
        public TagFlowLayout tagFlowLayout;
        LinearLayout commentBgLayout;
        public ProgressBar mProgressBar;

        public BaseViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            userPhotoImageView = itemView.findViewById(R.id.home_image_user_photo);
            userNameText = itemView.findViewById(R.id.home_text_user_name);
            timeText = itemView.findViewById(R.id.home_text_time);
            locationText = itemView.findViewById(R.id.text_location);
            titleText = itemView.findViewById(R.id.home_text_title);
            tagFlowLayout = itemView.findViewById(R.id.home_tag_flowlayout);
            commentCountText = itemView.findViewById(R.id.home_text_comment_count);
            likeCountText = itemView.findViewById(R.id.home_text_like_count);
            likeIcon = itemView.findViewById(R.id.home_image_like_icon);
            mProgressBar = itemView.findViewById(R.id.progress_home);
            commentBgLayout = itemView.findViewById(R.id.home_bg_like_count);

        }

        /**
         * Shows or removes the row's progress spinner; GONE is used, so the spinner takes no space
         * when hidden.
         */
        public void setIsLoading(boolean isLoading) {
            mProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Builds the two-column vertical grid once per holder; onBindViewHolder then replaces its span
     * lookup and adapter on each bind.
     */
    public class ImageViewHolder
            extends BaseViewHolder {
        public GridLayoutManager gridLayoutManager;
        public RecyclerView recyclerView;

        public ImageViewHolder(View itemView) {
            super(itemView);

            recyclerView = itemView.findViewById(R.id.image_recycler);
            gridLayoutManager = new GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.addItemDecoration(new VerticalItemDecoration(2,2,2,mContext));
            // Nested scrolling is off, so drags on the image grid scroll the outer article list.
            recyclerView.setNestedScrollingEnabled(false);
        }
    }

    /**
     * Holds the player view and the cover that sits over it until playback is ready.
     */
    public class VideoViewHolder
            extends BaseViewHolder {
        public ConstraintLayout playerViewBg;
        public PlayerView playerView;
        public ImageView coverImageView;
        public RelativeLayout coverImageViewBg;

        public VideoViewHolder(View itemView) {
            super(itemView);

            playerViewBg = itemView.findViewById(R.id.home_player_view_bg);
            playerView = itemView.findViewById(R.id.home_player_view);
            coverImageView = itemView.findViewById(R.id.home_image_cover);
            coverImageViewBg = itemView.findViewById(R.id.home_image_cover_bg);

            playerView.setControllerHideOnTouch(true);   //用户与播放器交互时隐藏控制器
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);   //按视频宽高比调整大小
            playerView.setUseController(false);  //不使用系统controller
            playerView.setErrorMessageProvider(new PlayerErrorMessageProvider());   //设置客製化错误消息
        }
    }

    /**
     * A single instance serves every player and always acts on currentVideoViewHolder, whichever
     * player fired the event.
     */
    private final class PlayEventListener implements Player.EventListener {
        public PlayEventListener() {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // The cast requires the adapter to be built with an Activity context; the window flag
            // is cleared when a clip ends.
            Activity main = (Activity) mContext;
            if (playbackState == Player.STATE_ENDED) {   //播放完成
                main.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //不再保持屏幕常亮
            }

            // Readiness hides the cover and spinner only when the current holder is a video row.
            if (playbackState == Player.STATE_READY && currentVideoViewHolder != null && currentVideoViewHolder.mItem.Type == 1 && currentVideoViewHolder instanceof VideoViewHolder) {
                final VideoViewHolder currentViewHolder = (VideoViewHolder) currentVideoViewHolder;   //播放的影片
                if (currentViewHolder.coverImageView != null) {
                    currentViewHolder.coverImageViewBg.setVisibility(View.INVISIBLE);
                }
                currentViewHolder.setIsLoading(false);
            }

        }

        //onPositionDiscontinuity 循環 PositionDiscontinuity
        @Override
        public void onPositionDiscontinuity(int i) {
            // With repeat-one, each loop passes through here and refreshes the current article's
            // saved window and position.
            if (currentVideoViewHolder != null && currentVideoViewHolder.mItem.Type == 1 && currentVideoViewHolder instanceof VideoViewHolder) {
                final VideoViewHolder currentViewHolder = (VideoViewHolder) currentVideoViewHolder;   //播放的影片
                currentVideoViewHolder.setIsLoading(false);
                updateResumePosition((SimpleExoPlayer) currentViewHolder.playerView.getPlayer(), currentVideoViewHolder.mItem);

            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            // A behind-live-window error clears the saved position, so the next prepare starts
            // fresh. Any other error saves the current position instead. The spinner is hidden in
            // both cases.
            if (isBehindLiveWindow(e)) {
                if (currentVideoViewHolder != null && currentVideoViewHolder.mItem.Type == 1 && currentVideoViewHolder instanceof VideoViewHolder) {
                    ((VideoViewHolder) currentVideoViewHolder).mItem.clearResumePosition();
                }
            } else {
                if (currentVideoViewHolder != null && currentVideoViewHolder.mItem.Type == 1 && currentVideoViewHolder instanceof VideoViewHolder) {
                    final VideoViewHolder currentViewHolder = (VideoViewHolder) currentVideoViewHolder;   //播放的影片
                    updateResumePosition((SimpleExoPlayer) currentViewHolder.playerView.getPlayer(), currentVideoViewHolder.mItem);
                }
            }
            if (currentVideoViewHolder != null) {
                currentVideoViewHolder.setIsLoading(false);
            }
        }
    }

    /**
     * Chooses HLS when the last path segment infers as HLS, or when the query parameter id equals
     * playlist.m3u8 ignoring case. For example, a last segment "play" with id "Playlist.m3u8"
     * becomes HLS. Other content goes through ExtractorMediaSource only when it infers as
     * TYPE_OTHER; any other inferred type throws.
     */
    private MediaSource buildMediaSource(Uri uri) {
        if (mediaSourceFactory == null) {
            // The data source factory is built once, with a user agent and a new bandwidth meter,
            // and is shared by every media source after that.
            String userAgent = Util.getUserAgent(mContext, "91TVPlayer");
            mediaSourceFactory = new DefaultDataSourceFactory(mContext, userAgent, new DefaultBandwidthMeter());
        }
        @C.ContentType int type = Util.inferContentType(uri.getLastPathSegment());
        if (type != C.TYPE_HLS) {
            String id = uri.getQueryParameter("id");
            if (id != null && id.equalsIgnoreCase("playlist.m3u8"))
                type = C.TYPE_HLS;
        }
        switch (type) {
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(mediaSourceFactory)
                        .setPlaylistParserFactory(new HlsPlaylistParserFactory() {
                            @Override
                            public ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser() {
                                // HLS playlists are parsed by M3U8Parser inside a
                                // FilteringManifestParser given an empty stream-key list. Media
                                // playlists get a parser made from the master playlist.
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
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }


    /**
     * Walks the cause chain of a source error looking for BehindLiveWindowException; errors of any
     * other type return false at once.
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
     * Saves the window index and position into the article. A negative position is clamped to 0
     * (for example -40 becomes 0), and a non-seekable window stores C.TIME_UNSET, which a later
     * seekTo treats as the window's default position. A null player or article leaves the saved
     * values unchanged.
     */
    private void updateResumePosition(SimpleExoPlayer mSimpleExoPlayer, ArticleObject mItem) {
        if (mSimpleExoPlayer != null && mItem != null) {
            mItem.resumeWindow = mSimpleExoPlayer.getCurrentWindowIndex();
            mItem.resumePosition = mSimpleExoPlayer.isCurrentWindowSeekable() ? Math.max(0, mSimpleExoPlayer.getCurrentPosition()) : C.TIME_UNSET;
        }
    }


}
