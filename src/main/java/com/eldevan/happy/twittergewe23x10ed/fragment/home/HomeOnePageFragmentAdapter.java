/*
 * Shows a list of films as full-height rows, one per page, each with its own ExoPlayer preview, a
 * cover image, the author's name and title, counters and a right-side menu, and passes every tap
 * to one OnRightMenuClickListener. On each bind, follow, favorite and subscription states cached
 * in MainApplication replace the film's own fields when the cache is at least as new, and then the
 * icons and buttons are set to match. A bind reuses the row's player or creates one, and prepares
 * it paused at the film's stored resume point. Recycling a row releases its player and saves where
 * playback stopped, so the next bind can continue from there. Created holders are kept in a set so
 * that promotion countdown text can be pushed to every live row.
 */
package com.eldevan.happy.twittergewe23x10ed.fragment.home;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.base.BaseRecAdapter;
import com.eldevan.happy.twittergewe23x10ed.base.BaseRecViewHolder;
import com.eldevan.happy.twittergewe23x10ed.shared.MyGestureListener;
import com.eldevan.happy.twittergewe23x10ed.shared.PlayerErrorMessageProvider;
import com.eldevan.happy.twittergewe23x10ed.shared.custom_view.WaImageTextButton;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ApiTimeObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.FilmObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.IdNameObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;
import com.eldevan.happy.twittergewe23x10ed.utils.GlideUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.M3U8Parser;
import com.eldevan.happy.twittergewe23x10ed.utils.ScreenInfoUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.Strings;
import com.eldevan.happy.twittergewe23x10ed.utils.animator.AnimatorBuilder;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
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
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoFrameMetadataListener;
import com.zhy.view.flowlayout.TagAdapter;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class HomeOnePageFragmentAdapter extends BaseRecAdapter<FilmObject, HomeOnePageFragmentAdapter.FilmViewHolder> {
    private static final String TAG = "HomeOnePageFragmentAdapter";
    Context mContext;
    /**
     * Holds the holders this adapter has created and not yet recycled. updatePromoteTimer and
     * closePromoteTimer walk this set to reach the rows on screen.
     */
    Set<FilmViewHolder> viewholderList = new HashSet<>();
    /**
     * Created on the first buildMediaSource call and then shared by the media source of every row.
     */
    private DataSource.Factory mediaSourceFactory;
    /**
     * Read in the FilmViewHolder constructor, so it must be set before any holder is created,
     * which both constructors do.
     */
    private boolean isShowBack;
    private boolean isShowCountdown;
    private OnRightMenuClickListener mListener;
    /**
     * One debounced handler serves the user, favorite, share and comment buttons; the listener
     * tells them apart by the WaImageTextButton id.
     */
    DebounceClick menuClickListener;
    MainApplication myApp;
    ApiUtil au;
    PlayEventListener playEventListener;
    NumberFormat fmt;
    boolean isHiddenNeedReplay = false;
    private boolean isFirst;

    /**
     * Behaves like the four-argument constructor with the back toolbar and the countdown both
     * turned off.
     */
    public HomeOnePageFragmentAdapter(final Context mContext, ArrayList<FilmObject> items) {
        super(items);
        this.isFirst = false;
        menuClickListener = new DebounceClick() {
            @Override
            public void onSingleClick(View v) {
                // the clicked button sits two levels below its WaImageTextButton
                WaImageTextButton parent = (WaImageTextButton) v.getParent().getParent();
                // The id is the one given in the layout (for example right_menu_favorite), not the
                // id of the inner clicked view.
                int id = parent.getId();
                if (mListener != null) {
                    mListener.onRightMenuButtonClick(parent, id);
                }
            }
        };
        Log.d(TAG, "HomeOnePageFragmentAdapter list:" + items.size());
        this.mContext = mContext;
        this.isShowBack = false;
        this.isShowCountdown = false;
        myApp = MainApplication.getInstance();
        au = new ApiUtil(mContext);
        playEventListener = new PlayEventListener();
    }

    /**
     * isMyProfile decides whether each row shows a transparent toolbar with a back arrow over the
     * video.
     */
    public HomeOnePageFragmentAdapter(final Context mContext, ArrayList<FilmObject> items, boolean isMyProfile, boolean isShowCountdown) {
        super(items);
        this.isFirst = false;
        menuClickListener = new DebounceClick() {
            @Override
            public void onSingleClick(View v) {
                // the clicked button sits two levels below its WaImageTextButton
                WaImageTextButton parent = (WaImageTextButton) v.getParent().getParent();
                int id = parent.getId();
                if (mListener != null) {
                    mListener.onRightMenuButtonClick(parent, id);
                }
            }
        };
        Log.d(TAG, "HomeOnePageFragmentAdapter list:" + items.size());
        this.mContext = mContext;
        this.isShowBack = isMyProfile;
        this.isShowCountdown = isShowCountdown;
        myApp = MainApplication.getInstance();
        au = new ApiUtil(mContext);
        playEventListener = new PlayEventListener();
    }

    @NonNull
    @Override
    public FilmViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FilmViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // Registers every new holder so that promotion timer updates reach it.
        viewholderList.add(holder);
        return holder;
    }

    @Override
    public void onViewRecycled(@NonNull FilmViewHolder holder) {
        Log.d(TAG, "eaa onViewRecycled ID = " + holder.mItem.Title);
        // Releasing first saves the playback position into holder.mItem while the item is still
        // attached. The holder's playerView is left with no player, so the next bind creates a
        // fresh one.
        releasePlayer(holder);
        viewholderList.remove(holder);
        // Call the superclass so it has a chance to handle it
        super.onViewRecycled(holder);
    }
    @Override
    public void onHolder(@NonNull FilmViewHolder holder, FilmObject obj, int position){
        Log.d(TAG,"onHolder");
        obj.currentPosition = position;
        // Each row is forced to the full height of the list, so one film fills the screen at a
        // time.
        holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        GlideUtils.loadImageByGlide(context, obj.Img, holder.coverImageView);
        GlideUtils.loadImageByGlide(context, obj.Pic, holder.addBtn.imageView);

        holder.mItem = obj;
        // The playable url is reset to PreviewUrl on every bind, so any replacement url set on the
        // item earlier does not carry over.
        holder.mItem.RealPreviewUrl = holder.mItem.PreviewUrl;
        // preparePlayer reads the player already attached to playerView, so a row that is bound
        // again reuses its player instead of creating a second one.
        holder.playerView.setPlayer(preparePlayer(holder));
        holder.nickName.setText(obj.MemberName);
        holder.userInfo.setText(obj.Title);
        holder.url = obj.PreviewUrl;
        Log.d(TAG, "eaa onHolder ID = " + holder.mItem.Title);
        holder.shareBtn.nameText.setText(Strings.prettyCount(obj.ShareCount));
        holder.commentBtn.nameText.setText(Strings.prettyCount(obj.CommentCount));

        MainApplication app = MainApplication.getInstance();
        ApiTimeObject apiFollow = app.getIsFollowObj(obj.MemberID);
        // A cached value wins when its lastTime is not older than the film's own time. For
        // example, with FollowTime 100 and a cache entry whose lastTime is 120 and lastIsValue is
        // 1, IsFollow becomes 1 and the check icon is used.
        if (apiFollow != null && apiFollow.lastTime >= obj.FollowTime) {
            obj.IsFollow = apiFollow.lastIsValue;
        }
        // Only users who are not yet followed get a visible add icon with a click handler. A
        // followed user shows the check icon but keeps it invisible.
        if (obj.IsFollow == 1) {
            holder.addBtn.setAddIconImage(R.drawable.ic_check);
            holder.addBtn.addIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.addBtn.setAddIconImage(R.drawable.ic_add_user);
            holder.addBtn.addIcon.setVisibility(View.VISIBLE);
            holder.addBtn.addIcon.setOnClickListener(new DebounceClick() {
                @Override
                public void onSingleClick(View view) {
                    if (mListener != null) {
                        mListener.onAddFollowButtonClick(holder.addBtn, obj);
                    }
                }
            });
        }

        ApiTimeObject apiFavorite = app.getIsFavoriteFilmObj(obj.FilmID);
        // The cached count and flag are taken together, so the number and the heart colour always
        // come from the same source.
        if (apiFavorite != null && apiFavorite.lastTime >= obj.FavoriteTime) {
            obj.FavoriteCount = apiFavorite.lastCount;
            obj.IsFavorite = apiFavorite.lastIsValue;
        } else {
            // Keeps a favorited film from showing zero. For example, IsFavorite 1 with
            // FavoriteCount 0 gives a count of 1 to prettyCount.
            if (obj.IsFavorite > 0 && obj.FavoriteCount < 1) {
                obj.FavoriteCount = 1;
            }
        }
        // In MULTIPLY mode a white filter leaves the icon unchanged, while the other colour tints
        // it to mark a favorite.
        holder.favoriteBtn.imageView.setColorFilter(ContextCompat.getColor(context, obj.IsFavorite == 1 ? R.color.color_ef6a6e : android.R.color.white), PorterDuff.Mode.MULTIPLY);
        holder.favoriteBtn.nameText.setText(Strings.prettyCount(obj.FavoriteCount));

        ApiTimeObject subscribeLevel = app.getSubscribeLevel(obj.MemberID);
        // The subscription level is merged before the button choice below, so a newer cached level
        // is already on the film when isSubscribed is checked.
        if (subscribeLevel != null && subscribeLevel.lastTime >= obj.SubTime) {
            obj.MySubLevel = subscribeLevel.lastCount;
        }
        // IsMore==1: users who are neither VIP nor subscribed get [gotoSubscribeBtn],
        // all others get [gotoFullVersionBtn]; otherwise both are hidden
        if(obj.IsMore==1) {
            if(!myApp.isVIP()&&!holder.mItem.isSubscribed()) {
                holder.gotoFullVersionBtn.setVisibility(View.GONE);
                holder.gotoFullVersionBtn.setOnClickListener(null);
                holder.gotoSubscribeBtn.setVisibility(View.VISIBLE);
                holder.gotoSubscribeBtn.setOnClickListener(null);
                holder.gotoSubscribeBtn.setOnClickListener(new DebounceClick() {
                    @Override
                    public void onSingleClick(View view) {
                        if (mListener != null) mListener.onGotoSubscribeButtonClick(obj);
                    }
                });
            } else {
                holder.gotoFullVersionBtn.setVisibility(View.VISIBLE);
                holder.gotoFullVersionBtn.setOnClickListener(null);
                holder.gotoFullVersionBtn.setOnClickListener(new DebounceClick() {
                    @Override
                    public void onSingleClick(View view) {
                        if (mListener != null) mListener.onGotoFullVersionButtonClick(obj);
                    }
                });
                holder.gotoSubscribeBtn.setVisibility(View.GONE);
                holder.gotoSubscribeBtn.setOnClickListener(null);
            }
        } else {
            holder.gotoFullVersionBtn.setVisibility(View.GONE);
            holder.gotoSubscribeBtn.setVisibility(View.GONE);
        }

        // Row taps on the countdown banner go to the listener with this film. Whether the banner
        // is visible is decided only by updatePromoteTimer and closePromoteTimer.
        holder.countdownTimerBtn.setOnClickListener(null);
        holder.countdownTimerBtn.setOnClickListener(new DebounceClick() {
            @Override
            public void onSingleClick(View view) {
                if (mListener != null) mListener.onCountdownButtonClick(obj);
            }
        });

        // Hides the lock layer on every bind, so a reused row never shows the lock left over from
        // another film.
        holder.lockImageViewBg.setVisibility(View.GONE);
        holder.lockClickBtn.setOnClickListener(null);
        holder.lockClickBtn.setOnClickListener(new DebounceClick() {
            @Override
            public void onSingleClick(View view) {
                // The listener is told only after the lock layer has finished fading out.
                holder.closeLockView(new AnimatorBuilder.OnAnimatorBuilderListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (mListener != null) mListener.onLockedButtonClick(obj);
                    }
                });
            }
        });
        // The buy-VIP button inside the lock layer reports through onCountdownButtonClick with
        // this film.
        holder.lockBuyVipBtn.setOnClickListener(new DebounceClick() {
            @Override
            public void onSingleClick(View view) {
                if (mListener != null) mListener.onCountdownButtonClick(obj);
            }
        });
        // Stops a shake animation left over from a previous bind. Its listeners are removed first
        // so that end() fires no end callbacks.
        if (holder.gotoSubscribeBtnAnimator != null) {
            holder.gotoSubscribeBtnAnimator.removeAllListeners();
            holder.gotoSubscribeBtnAnimator.end();
            holder.gotoSubscribeBtnAnimator.cancel();
        }
    }

    @NonNull
    @Override
    public FilmViewHolder onCreateHolder() {
        Log.d(TAG,"onCreateHolder");
        return new FilmViewHolder(getViewByRes(R.layout.item_fragment_home_list));
    }

    /**
     * Makes the countdown banner visible on every tracked row and shows the same text on each.
     */
    public void updatePromoteTimer(String timerStr){
        if (viewholderList != null) {
            for (FilmViewHolder holder : viewholderList) {
                holder.countdownTimerBtn.setVisibility(View.VISIBLE);
                holder.countdownText.setText(timerStr);
            }
        }
    }
    /**
     * Hides the banner on every tracked row and then empties the set. After that,
     * updatePromoteTimer reaches only holders created later through onCreateViewHolder.
     */
    public void closePromoteTimer(){
        for(FilmViewHolder holder:viewholderList){
            holder.countdownTimerBtn.setVisibility(View.GONE);
        }
        viewholderList.clear();
    }

    /**
     * Looks up every view of a row once and wires its touch, menu and toolbar handlers. The player
     * and the film data are attached later by onHolder.
     */
    public class FilmViewHolder extends BaseRecViewHolder {
        public View rootView;
        public PlayerView playerView;
        public LinearLayout rightMenuView;
        public ImageView coverImageView;
        public RelativeLayout coverImageViewBg;
        public RelativeLayout lockImageViewBg;
        public LinearLayout lockClickBtn;
        public LinearLayout lockBuyVipBg;
        public TextView lockBuyVipBtn;
        public TextView nickName;
        public TextView userInfo;
        private RelativeLayout touchBgLayout;
        public ProgressBar mProgressBar;
        public WaImageTextButton addBtn;
        public WaImageTextButton favoriteBtn;
        public WaImageTextButton shareBtn;
        public WaImageTextButton commentBtn;
        public LinearLayout gotoFullVersionBtn;
        public LinearLayout gotoSubscribeBtn;
        private Animator gotoSubscribeBtnAnimator;
        public CardView addicon;
        public LinearLayout countdownTimerBtn;
        public TextView countdownText;
        public FilmObject mItem;
        public String url;
        public ImageView subscribeLevelImageView;
        public TextView subscribeLevelText;
        TagAdapter<IdNameObject> tagAdapter;
        ArrayList<IdNameObject> tagList;


        public FilmViewHolder(View view) {
            super(view);
            Log.d(TAG,"FilmViewHolder");
            ScreenInfoUtil SI = new ScreenInfoUtil(context);

            rootView = view;
            if (isShowBack) {
                Toolbar toolbar = view.findViewById(R.id.base_toolbar);
                toolbar.setVisibility(View.VISIBLE);
                toolbar.setBackgroundColor(Color.TRANSPARENT);
                Guideline statusGuideline = view.findViewById(R.id.base_status_guideline);
                Guideline toolbarGuideline = view.findViewById(R.id.base_toolbar_guideline);
                statusGuideline.setGuidelineBegin(SI.statusbar_height);
                // The toolbar guideline sits below the status bar plus the toolbar height. For
                // example, a 72 px status bar and a 168 px toolbar dimension put it at 240 px, and
                // the cast drops any fraction.
                int toolbar_height = (int)(SI.statusbar_height + (context.getResources().getDimension(R.dimen.toolbar_height)));
                toolbarGuideline.setGuidelineBegin(toolbar_height);
                toolbar.setNavigationIcon(R.drawable.ic_back);
                toolbar.setNavigationContentDescription(R.string.navi_button_back);
                toolbar.setNavigationOnClickListener(
                        DebounceClick.wrap(v -> {
                            // The context must be an Activity here, because it is cast for both
                            // the back navigation and the slide transition.
                            Flow.goBack((Activity) context);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                        }));
            }

            playerView = view.findViewById(R.id.player_view);
            // With hide-on-touch off and a show timeout of 0, the controller stays visible and
            // does not hide on a timer or on a touch.
            playerView.setControllerHideOnTouch(false);
            playerView.setErrorMessageProvider(new PlayerErrorMessageProvider() {
                @Override
                public Pair<Integer, String> getErrorMessage(ExoPlaybackException e) {
                    // Uses the base provider's message unchanged and only logs its text when there
                    // is one.
                    Pair<Integer, String> p = super.getErrorMessage(e);
                    String errorStr = p.second;
                    if (errorStr != null) {
                        Log.d(TAG, "PlayerErrorMessageProvider : " + errorStr);
                    }
                    return p;
                }
            });
            playerView.showController();
            playerView.requestFocus();
            playerView.setControllerShowTimeoutMs(0);

            rightMenuView = view.findViewById(R.id.right_menu_linear);

            coverImageView = view.findViewById(R.id.image_cover);
            coverImageViewBg = view.findViewById(R.id.home_image_cover_bg);
            lockImageViewBg = view.findViewById(R.id.home_image_lock_bg);
            lockClickBtn = view.findViewById(R.id.home_image_lock_button);
            lockBuyVipBg = view.findViewById(R.id.home_lock_buy_vip_bg);
            lockBuyVipBtn = view.findViewById(R.id.home_lock_buy_vip_btn);
            nickName = view.findViewById(R.id.text_nickname);           // [user icon]上方的名字
            userInfo = view.findViewById(R.id.text_user_info);          // [user icon]下方的标题
            mProgressBar = view.findViewById(R.id.progress_home);
            touchBgLayout = view.findViewById(R.id.home_touch_bg_layout);

            // A double tap sends the tap point, the favorite button and that button's id to the
            // listener, so a double tap on the video acts on the favorite button.
            final GestureDetectorCompat detectorCompat = new GestureDetectorCompat(context, new MyGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    Log.d(">>>", "onDoubleTap");
                    int clickId = favoriteBtn.getId();
                    if (mListener != null) {
                        mListener.onDoubleTapScreen(touchBgLayout, e.getX(), e.getY(), favoriteBtn, clickId);
                    }
                    return super.onDoubleTap(e);
                }
            });

            if (touchBgLayout != null) {
                touchBgLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // Every touch on the background layer goes to the detector, and its result
                        // is returned. A touch the detector does not consume is therefore not
                        // consumed here either.
                        return detectorCompat.onTouchEvent(event);
                    }
                });
            }

            if (rightMenuView != null) {
                // The avatar sits inside a layout with a white border background.
                RelativeLayout iconLayout = rightMenuView.findViewById(R.id.profile_circle_bg_layout);
                iconLayout.setBackgroundResource(R.drawable.bg_border_white_shape);

                addBtn = rightMenuView.findViewById(R.id.right_menu_user_icon);
                addBtn.button.setOnClickListener(menuClickListener);
                addBtn.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                addBtn.nameText.setText("");
                // This listener stays registered, so the avatar is made circular again after every
                // layout pass, not just the first.
                addBtn.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                addBtn.setCricleImg(true);
                            }
                        });
                favoriteBtn = rightMenuView.findViewById(R.id.right_menu_favorite);
                favoriteBtn.button.setOnClickListener(menuClickListener);

                shareBtn = rightMenuView.findViewById(R.id.right_menu_share);
                shareBtn.button.setOnClickListener(menuClickListener);
                commentBtn = rightMenuView.findViewById(R.id.right_menu_comment);
                commentBtn.button.setOnClickListener(menuClickListener);
            }
            gotoFullVersionBtn = view.findViewById(R.id.bg_full_version);
            gotoSubscribeBtn = view.findViewById(R.id.bg_goto_subscribe);
            countdownTimerBtn = view.findViewById(R.id.bg_countdown_timer);
            countdownText = view.findViewById(R.id.home_text_countdown_timer);

            subscribeLevelImageView = view.findViewById(R.id.home_image_subscribe_level);
            subscribeLevelText = view.findViewById(R.id.home_text_subscribe_level);
        }

        /**
         * Shows the row's progress bar while loading and removes it from the layout otherwise.
         */
        public void setIsLoading(boolean isLoading) {
            mProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }

        /**
         * Fades in the lock layer, shows the buy-VIP banner only to users who are not VIP, and
         * starts a new shake on the subscribe button.
         */
        public void showLockView() {
            MainApplication myApp = MainApplication.getInstance();
            lockBuyVipBg.setVisibility(myApp.isVIP() ? View.GONE : View.VISIBLE);
            AnimatorBuilder.createFadeInAnimator(lockImageViewBg, 800).start();
            // Any earlier shake is stopped without its callbacks, so two shakes never run on the
            // same button at once.
            if (gotoSubscribeBtnAnimator != null) {
                gotoSubscribeBtnAnimator.removeAllListeners();
                gotoSubscribeBtnAnimator.end();
                gotoSubscribeBtnAnimator.cancel();
            }
            gotoSubscribeBtnAnimator = AnimatorBuilder.createLRShakeAnimator(gotoSubscribeBtn);
            // createLRShakeAnimator can return null, and in that case nothing is started.
            if (gotoSubscribeBtnAnimator != null) gotoSubscribeBtnAnimator.start();
        }

        /**
         * Fades out the lock layer and calls l when the fade ends, then stops any running shake on
         * the subscribe button without its callbacks.
         */
        public void closeLockView(AnimatorBuilder.OnAnimatorBuilderListener l) {
            Animator a = AnimatorBuilder.createFadeOutAnimator(lockImageViewBg, 200, l);
            a.start();
            if (gotoSubscribeBtnAnimator != null) {
                gotoSubscribeBtnAnimator.removeAllListeners();
                gotoSubscribeBtnAnimator.end();
                gotoSubscribeBtnAnimator.cancel();
            }
        }
    }

    /**
     * Creates a player that picks among stream variants with adaptive track selection, plays at
     * full volume and loops the current item.
     */
    public SimpleExoPlayer initializePlayer() {
        AdaptiveTrackSelection.Factory adaptiveTrackSelection = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(adaptiveTrackSelection);
        SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(mContext, trackSelector);

        player.setVideoFrameMetadataListener(
                new VideoFrameMetadataListener() {
                    @Override
                    public void onVideoFrameAboutToBeRendered(
                            long presentationTimeUs,
                            long releaseTimeNs,
                            Format format, android.media.MediaFormat mediaFormat) { }
                });
        player.setVolume((float)1.0);
        // REPEAT_MODE_ONE loops the preview for as long as it plays.
        player.setRepeatMode(Player.REPEAT_MODE_ONE);
        return player;
    }

    /**
     * Returns the row's player after preparing it with the film's url, or returns it unprepared
     * when the url is empty. The player is created only when playerView holds none.
     */
    public SimpleExoPlayer preparePlayer(FilmViewHolder holder) {
        if(holder==null) return null;
        SimpleExoPlayer player = (SimpleExoPlayer) holder.playerView.getPlayer();
        if(player==null) {
            Log.d(TAG,"TEST MEM player==null:"+holder.mItem.Title);
            player = initializePlayer();
        } else {
            Log.d(TAG,"TEST MEM player!=null:"+holder.mItem.Title);
        }
        // A film with no preview has an empty url: its player stays unprepared, the row shows its
        // cover and the fragment asks 58 PlayPreview for the url.
        if (holder.mItem.RealPreviewUrl.isEmpty()) return player;
        // The view is detached from the player while it is being prepared, and attached again at
        // the end.
        holder.playerView.setPlayer(null);
        String url = holder.mItem.RealPreviewUrl;
        Log.d(TAG,"preparePlayer url = " + url);
        MediaSource mediaSource = buildMediaSource(Uri.parse(url));
        if(holder.mItem!=null) {
            // C.INDEX_UNSET means no resume point was stored. Otherwise the player seeks there and
            // prepare keeps that position. For example, window 0 at 4200 ms after a release
            // resumes at 4200 ms.
            boolean haveStartPosition = holder.mItem.resumeWindow != C.INDEX_UNSET;
            if (haveStartPosition) {
                player.seekTo(holder.mItem.resumeWindow, holder.mItem.resumePosition);
            }
            player.prepare(mediaSource, !haveStartPosition, false);
        } else {
            player.prepare(mediaSource, true, true);
        }
        // Preparing never starts playback by itself; the preview waits until play-when-ready is
        // set somewhere else.
        player.setPlayWhenReady(false);
        holder.playerView.setPlayer(player);
        return player;
    }

    /**
     * Picks a media source from the url: HLS when the last path segment or an id query marks a
     * playlist, a progressive extractor source for other files, and an exception for any other
     * content type.
     */
    private MediaSource buildMediaSource(Uri uri) {
        if(mediaSourceFactory == null) {
            String userAgent = Util.getUserAgent(mContext, "91TVPlayer");
            mediaSourceFactory = new DefaultDataSourceFactory(mContext, userAgent, new DefaultBandwidthMeter());
        }

        // For example, a path ending in playlist.m3u8 is HLS, a path ending in .mp4 is TYPE_OTHER,
        // and a path ending in .mpd is DASH, which reaches the exception.
        int type = Util.inferContentType(uri.getLastPathSegment());
        // an "id=playlist.m3u8" query also marks an HLS stream
        if (type != C.TYPE_HLS) {
            String idStr = uri.getQueryParameter("id");
            if (idStr != null && idStr.equalsIgnoreCase("playlist.m3u8")) {
                type = C.TYPE_HLS;
            }
        }
        switch (type) {
            case C.TYPE_HLS:
                HlsMediaSource.Factory hlsFactory =
                        new HlsMediaSource.Factory(mediaSourceFactory)
                                .setPlaylistParserFactory(
                                        new HlsPlaylistParserFactory() {
                                            @Override
                                            public ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser() {
                                                // Playlists are parsed by M3U8Parser. With an empty
                                                // stream key list, FilteringManifestParser returns
                                                // the parsed playlist unfiltered.
                                                return new FilteringManifestParser<>(
                                                        new M3U8Parser(), Collections.emptyList());
                                            }

                                            @Override
                                            public ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser(
                                                    HlsMasterPlaylist masterPlaylist, com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist previousMediaPlaylist) {
                                                // Media playlists are parsed with the master
                                                // playlist that references them.
                                                return new FilteringManifestParser<>(
                                                        new M3U8Parser(masterPlaylist),
                                                        Collections.emptyList());
                                            }
                                        });
                return hlsFactory.createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ExtractorMediaSource.Factory(mediaSourceFactory)
                        .createMediaSource(uri);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * Stores where playback stopped. resumePosition is never negative, and it is C.TIME_UNSET when
     * the window cannot be seeked.
     */
    private void updateResumePosition(SimpleExoPlayer player, FilmObject item) {
        if (player != null && item != null) {
            item.resumeWindow = player.getCurrentWindowIndex();
            item.resumePosition = player.isCurrentWindowSeekable() ? Math.max(0, player.getCurrentPosition()) : C.TIME_UNSET;
        }
    }

    /**
     * Detaches and releases the row's player after pausing it and saving its resume point into the
     * film. A row with no player only has its view cleared.
     */
    public void releasePlayer(FilmViewHolder holder) {
        Log.d(TAG,"TEST MEM releasePlayer:"+ holder.mItem.Title);
        SimpleExoPlayer player = (SimpleExoPlayer) holder.playerView.getPlayer();
        holder.playerView.setPlayer(null);
        if (player != null) {
            player.setPlayWhenReady(false);
            updateResumePosition(player, holder.mItem);
            player.release();
        }
    }

    /**
     * Until a listener is set, every tap handler in this adapter does nothing.
     */
    public void setRightMenuListener(OnRightMenuClickListener l) {
        mListener = l;
    }

    public void setMainFragmentOnHiddenChanged(boolean hidden){
    }


    /**
     * Only logs discontinuities, timeline changes and errors; state changes are ignored.
     */
    private final class PlayEventListener implements Player.EventListener {

        @Override
        public void onPositionDiscontinuity(int reason) {
            Log.d(TAG,"PlayEventListener onPositionDiscontinuity reason = "+reason);
        }

        @Override
        public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
            Log.d(TAG,"PlayEventListener onTimelineChanged timeline = " + timeline );
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            Log.d(TAG,"PlayEventListener ada onPlayerError  = " + e);
        }
    }

    /**
     * Receives every user action from the rows. Each film callback gets the FilmObject bound to
     * the row that was tapped.
     */
    public interface OnRightMenuClickListener {
        /**
         * The coordinates come from the MotionEvent on the touch background layer, so they are
         * relative to that layout.
         */
        void onDoubleTapScreen(ViewGroup parent, float clickX, float clickY, WaImageTextButton favoriteBtn, int id);

        void onFlingLRScreen(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        /**
         * parent is the WaImageTextButton that owns the clicked inner button, and id is its layout
         * id.
         */
        void onRightMenuButtonClick(WaImageTextButton parent, int id);

        /**
         * Called only from the add icon of a user who was not followed when the row was bound.
         */
        void onAddFollowButtonClick(WaImageTextButton addBtn, FilmObject obj);

        void onGotoSubscribeButtonClick(FilmObject obj);

        void onGotoFullVersionButtonClick(FilmObject obj);

        /**
         * Triggered both by the countdown banner and by the buy-VIP button on the lock layer.
         */
        void onCountdownButtonClick(FilmObject obj);

        /**
         * Called after the lock layer's fade-out ends, not at the moment of the tap.
         */
        void onLockedButtonClick(FilmObject obj);

        void onLockedBuyVipButtonClick(FilmObject obj);
    }
}
