/*
 * Shows films from a paged API as a vertical list that snaps one item per page, and plays each
 * film's preview with ExoPlayer. Up to three players are kept: current, previous and next. When
 * the list settles on a new item, startMovie rotates them, so the neighbour the user moved to
 * starts playing and the item beyond it is prepared paused. onResume loads page 1 when the list is
 * empty, and scrolling near the end loads further pages through loadMovies, with mLoadingMovie
 * blocking overlapping requests. The keep-screen-on flag is set on create and resume and cleared
 * on stop or when playback ends.
 */
package com.eldevan.happy.twittergewe23x10ed.fragment.home;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api03_GetFilmsResult;
import com.eldevan.happy.twittergewe23x10ed.shared.custom_view.CustomDialog;
import com.eldevan.happy.twittergewe23x10ed.shared.model.KeyValueModel;
import com.eldevan.happy.twittergewe23x10ed.shared.object.FilmObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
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
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoFrameMetadataListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public class HomeFollowFragment extends Fragment {
    public static final String HOME_TABS = "HomeTabs";
    private static final String TAG = HomeFollowFragment.class.getSimpleName();
    /**
     * Films backing the adapter, indexed by adapter position in startMovie and onPlayerError. Page
     * 1 replaces the list and later pages are appended to it.
     */
    public ArrayList<FilmObject> type1Films;
    /**
     * Items requested per page; onCreateView lowers it to 15 below Lollipop.
     */
    private int mPageSize = 30;
    /**
     * How many items before the end of the list the next page request is triggered.
     */
    private int mLoadingThreshold = 5;
    /**
     * True while an API request is in flight; written only through setIsLoading and checked by the
     * scroll listener.
     */
    private boolean mLoadingMovie;
    /**
     * Stays -1 until the first successful response; while it and totalDataSize are both -1,
     * loadMovies does not check the end of the data.
     */
    public int totalPageCount = -1;
    private int totalDataSize = -1;
    /**
     * Number of films loaded so far, compared against totalDataSize to stop paging.
     */
    private int mCurrentDataSize = -1;
    /**
     * Last page requested. It is pre-incremented before each load and set back to pageIndex - 1
     * when the request fails, so the same page is retried.
     */
    private int mCurrentPageIndex;
    private PagerSnapHelper snapHelper;
    private RecyclerView movieRecyclerView;
    private ProgressBar progressBar;
    private ConstraintLayout contentLayout;
    private Context context;
    private LinearLayoutManager layoutManager;
    /**
     * Makes the global layout listener start playback only once, when the first items appear.
     */
    private boolean firstTime = true;
    /**
     * Player attached to the snapped item; previousPlayer and nextPlayer hold the neighbours, and
     * two of these fields may point at the same player.
     */
    private SimpleExoPlayer curPlayer;
    private SimpleExoPlayer previousPlayer;
    private SimpleExoPlayer nextPlayer;
    /**
     * Cover of the snapped item, hidden once its player reports STATE_READY; beforeCoverImg keeps
     * the one before it.
     */
    private ImageView currentCoverImg;
    private ImageView beforeCoverImg;
    /**
     * Adapter position of the item last seen at rest, compared with the new snap position to tell
     * the scroll direction.
     */
    private int currentPosition;

    /**
     * The tab is stored as a Parcelable under HOME_TABS and read back into mTab in onCreateView.
     */
    public static HomeFollowFragment newInstance(KeyValueModel tab) {
        HomeFollowFragment fragment = new HomeFollowFragment();
        Bundle args = new Bundle();
        args.putParcelable(HOME_TABS, tab);
        fragment.setArguments(args);
        return fragment;
    }

    private KeyValueModel mTab;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arg = getArguments();
        if(arg != null) {
            mTab = arg.getParcelable(HOME_TABS);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mPageSize = 15;
        }
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        new ScreenInfoUtil(context);
        // The inflated layout is kept in a field, so the recycler, snap helper and listeners are
        // set up only once per fragment instance, even if the view is recreated.
        if (contentLayout == null) {
            contentLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_home_one_page, container, false);

            movieRecyclerView = contentLayout.findViewById(R.id.home_recycler);
            movieRecyclerView.setNestedScrollingEnabled(false);
            progressBar = contentLayout.findViewById(R.id.progress_home);
            layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            movieRecyclerView.setLayoutManager(layoutManager);

            // PagerSnapHelper makes each fling settle on exactly one item, which is what
            // findSnapView returns in the listeners below.
            snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(movieRecyclerView);
            movieRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) Objects.requireNonNull(recyclerView.getLayoutManager());
                    int visibleItemCount = movieRecyclerView.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    if (dy > 0) {//check for scroll down
                        // Example: 30 items, 1 visible child, first visible at 24, threshold 5
                        // gives 30 - 1 = 29 and 24 + 5 = 29, so the next page is requested.
                        if (!mLoadingMovie && (totalItemCount - visibleItemCount) <= (pastVisibleItem + mLoadingThreshold)) {
                            // The page index is advanced before the call, and loadMovies rolls it
                            // back on any failure.
                            loadMovies(++mCurrentPageIndex, 1, "");
                        }
                    }
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Only reacts once scrolling stops: moving from position 3 to 4 counts as
                        // scrolling to the next item and 4 to 3 as scrolling back. The position is
                        // stored even when it did not change.
                        int i = recyclerView.getChildAdapterPosition(snapHelper.findSnapView(layoutManager));
                        Log.d(TAG, "new position = " + i);
                        Log.d(TAG, "current Position = " + currentPosition);
                        if(currentPosition != i) {
                            boolean isScrollNext = (i > currentPosition);
                            startMovie(i, isScrollNext);
                        }
                        currentPosition = i;
                    }
                }
            });
            // Fires after every layout pass, but firstTime limits it to one call, once the adapter
            // has produced its first child. That call starts item 0 as a forward move.
            movieRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (movieRecyclerView.getChildCount() > 0) {
                        if(firstTime) {
                            firstTime = false;
                            startMovie(0, true);
                        }
                    }
                }
            });

        }

        return contentLayout;
    }

    /**
     * Rotates the players around position id. Trace: the first call (0, forward) finds no players,
     * prepares item 1 paused as nextPlayer, then creates an autoplaying curPlayer for item 0. The
     * next call (1, forward) pauses item 0's player and moves it to previousPlayer, plays
     * nextPlayer, and prepares item 2. Moving backward mirrors this with previousPlayer.
     */
    private void startMovie(int id, boolean isScollNext) {
        View view = snapHelper.findSnapView(layoutManager);

        RecyclerView.ViewHolder holder = movieRecyclerView.getChildViewHolder(view);

        // Remembers the old and new cover images so the listener can hide the cover of the item
        // now playing.
        if(holder !=null && holder instanceof HomeOnePageFragmentAdapter.FilmViewHolder) {
            beforeCoverImg = currentCoverImg;
            currentCoverImg = ((HomeOnePageFragmentAdapter.FilmViewHolder) holder).coverImageView;
        }
        if ((type1Films != null) && (type1Films.size() > 0)) {
            FilmObject f = type1Films.get(id);
            if(isScollNext) {
                if(curPlayer != null) {
                    curPlayer.setPlayWhenReady(false);
                    curPlayer.removeListener(mPlayEventListener);
                    // The player about to be overwritten in previousPlayer is released, unless it
                    // is the same object as curPlayer, which is kept.
                    if(previousPlayer != curPlayer) {
                        releasePlayer(previousPlayer);
                    }
                    previousPlayer = curPlayer;
                }
                if(nextPlayer != null) {
                    curPlayer = nextPlayer;
                    curPlayer.setPlayWhenReady(true);
                }

                // preload the following film, if there is one
                if(type1Films.size() > id + 1) {
                    FilmObject n = type1Films.get(id + 1);
                    nextPlayer = initializePlayer(n.PreviewUrl, false);
                }
            } else {
                if(curPlayer != null) {
                    curPlayer.setPlayWhenReady(false);
                    curPlayer.removeListener(mPlayEventListener);
                    // Mirror of the forward case: the old nextPlayer is released unless it is the
                    // player being kept as next.
                    if(nextPlayer != curPlayer) {
                        releasePlayer(nextPlayer);
                    }
                    nextPlayer = curPlayer;
                }
                if(previousPlayer != null) {
                    curPlayer = previousPlayer;
                    curPlayer.setPlayWhenReady(true);
                }

                if(id - 1 >= 0) {
                    FilmObject n = type1Films.get(id - 1);
                    previousPlayer = initializePlayer(n.PreviewUrl, false);
                }
            }
            // Covers the first call and the case where no neighbour player existed, for example
            // because initializePlayer returned null for an empty URL.
            if(curPlayer == null) {
                curPlayer = initializePlayer(f.PreviewUrl, true);
            }
            // A fresh listener is attached to the new current player only; the outgoing one was
            // detached above, so only the playing item reacts to state changes.
            mPlayEventListener = new PlayEventListener();
            curPlayer.addListener(mPlayEventListener);

            ((HomeOnePageFragmentAdapter.FilmViewHolder)holder).playerView.setPlayer(curPlayer);

        }
    }




    private PlayEventListener mPlayEventListener;
    private DataSource.Factory mediaSourceFactory;
    private DefaultTrackSelector trackSelector;
    private long resumePosition;
    private int resumeWindow;
    /**
     * Builds and prepares a looping player for one preview URL, or returns null for an empty URL,
     * which the callers check. Neighbours are created with autoPlay false, so they buffer without
     * playing until startMovie sets playWhenReady on them. Each player gets its own track
     * selector.
     */
    private SimpleExoPlayer initializePlayer(String previewUrl, boolean autoPlay) {
        if (TextUtils.isEmpty(previewUrl)) {
            return null;
        }

        Uri uri = Uri.parse(previewUrl);

        // The data source factory is created once and shared by all players and media sources.
        if (mediaSourceFactory == null) {

            String userAgent = Util.getUserAgent(context, "91TVPlayer");
            mediaSourceFactory = new DefaultDataSourceFactory(
                    context, userAgent, new DefaultBandwidthMeter());
        }

        DefaultTrackSelector selector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());

        SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(context, selector);
        player.setPlayWhenReady(autoPlay);
        player.setVideoFrameMetadataListener(new VideoFrameMetadataListener() {
            @Override
            public void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, Format format, android.media.MediaFormat mediaFormat) {

            }
        });
        // REPEAT_MODE_ONE loops the preview.
        player.setRepeatMode(Player.REPEAT_MODE_ONE);

        MediaSource source = buildMediaSource(uri);

        // prepare resets the position to the start but keeps no earlier state.
        player.prepare(source, true, false);
        return  player;
    }

    /**
     * Picks the source type from the file extension of the last path segment. For example
     * "index.m3u8" gives HLS, a plain video file gives TYPE_OTHER and an extractor source, and
     * DASH or SmoothStreaming URLs throw IllegalStateException.
     */
    private MediaSource buildMediaSource(Uri uri) {
        int type = Util.inferContentType(uri.getLastPathSegment());
        switch (type) {
            case C.TYPE_HLS: {

                // HLS playlists are parsed with M3U8Parser wrapped in FilteringManifestParser with
                // an empty stream key list. The two-argument variant passes the master playlist on
                // when parsing media playlists.
                HlsMediaSource.Factory mediaSourceFactory_HLS = new HlsMediaSource.Factory(mediaSourceFactory)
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
                return mediaSourceFactory_HLS.createMediaSource(uri);
            }
            case C.TYPE_OTHER:
                return new ExtractorMediaSource.Factory(
                        mediaSourceFactory).createMediaSource(uri);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }

    }



    private final class PlayEventListener implements Player.EventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Once playback ends, the screen is allowed to turn off again.
            if(playbackState == Player.STATE_ENDED) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            // The cover stays visible until the player has enough data to render, then it is
            // removed.
            if(playbackState == Player.STATE_READY) {
                if(currentCoverImg !=null) {
                   currentCoverImg.setVisibility(View.GONE);
                }
            }

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

            // Only a behind-live-window source error leads to the current player being prepared
            // again with the film at currentPosition. Other errors are ignored here.
            if (isBehindLiveWindow(error)) {
                FilmObject f = type1Films.get(currentPosition);
                curPlayer.prepare(buildMediaSource(Uri.parse(f.PreviewUrl)), true, false);
            }
        }



        @Override
        public void onPositionDiscontinuity(int reason) {
            curPlayer.getPlaybackError();
        }
    }

    /**
     * True only for source errors whose cause chain contains a BehindLiveWindowException; the loop
     * walks getCause until it runs out.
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
     * A null player is ignored. Releasing any player also clears the shared mPlayEventListener and
     * trackSelector fields.
     */
    private void releasePlayer(SimpleExoPlayer player) {
        if(player !=null) {
            player.removeListener(mPlayEventListener);
            player.release();

            mPlayEventListener = null;
            trackSelector = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback resumes before the login check below, so an existing player restarts even when
        // loading is skipped.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if(curPlayer != null) {
            curPlayer.setPlayWhenReady(true);
        }
        MainApplication mainApplication = (MainApplication)getActivity().getApplication();
        // For the tab with key 2, nothing is loaded while the application reports the system as
        // not logged in.
        if(mTab.key == 2 && !mainApplication.isSystemLogined()) {
            Log.d(TAG, "尚未登入");
            return;
        }
        // Only an empty list triggers a fresh load from page 1. An existing list is kept as it is.
        if((type1Films == null) || (type1Films.size() < 1)) {
            mCurrentPageIndex = 0;
            loadMovies(++mCurrentPageIndex ,1, "");
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if(curPlayer != null) {
            // Pausing here pairs with setPlayWhenReady(true) in onResume.
            curPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The current player is released first. The neighbours are released only when they are
        // different objects, so no player is released twice.
        releasePlayer(curPlayer);
        if(previousPlayer != curPlayer) {
            releasePlayer(previousPlayer);
        }
        if(nextPlayer != curPlayer) {
            releasePlayer(nextPlayer);
        }
    }

    /**
     * Requests one page of films and feeds it into type1Films and the adapter; tag is passed
     * through to the API, and both callers here pass 1. Every failure path sets mCurrentPageIndex
     * back to pageIndex - 1 and clears the loading flag.
     */
    public void loadMovies(int pageIndex, final int tag, String keyword) {
        if(ApiUtil.checkNetWorkIsConnected(context)) {
                if(totalDataSize != -1 || totalPageCount!= -1) {
                    // Stops once the loaded count reaches the total or the page index passes the
                    // page count. For example, with 3 pages, a request for page 4 returns here.
                    if((mCurrentDataSize >= totalDataSize) || (mCurrentPageIndex > totalPageCount)) {
                        return;
                    }
                }

                final ApiUtil au = new ApiUtil(context);

                setIsLoading(true);

                // The member id comes from the application's shared user info and is sent with
                // every page request.
                String memberId = MainApplication.getInstance().userInfo.memberID;
                au.sentApi03_GetFilms(pageIndex, mPageSize, tag, memberId, keyword, new PostFormProxy() {
                    @Override
                    public void PostSuccess(String response) {
                        Log.d(TAG, "sentApi03_GetFilms 連線完成:" + response);
                        ResultObject result = new ResultObject(response);
                        if (result.getResult() == 1) {
                           if(result.getJSONObject() != null) {
                                Api03_GetFilmsResult api03_GetFilmsResult = au.resultApi03_GetFilms(result.getMessageJsonObject());

                                // The totals are stored from every successful response, even when
                                // no films are applied below.
                                totalPageCount = api03_GetFilmsResult.PageCount;
                                totalDataSize = api03_GetFilmsResult.Total;

                                // Films are used only when the response reports at least one page
                                // and one item.
                                if ((api03_GetFilmsResult.PageCount > 0) && (api03_GetFilmsResult.Total > 0)) {

                                    // Page 1 replaces the list and sets up a new adapter, and
                                    // nested scrolling is enabled only at that point.
                                    if (pageIndex == 1) {
                                        type1Films = api03_GetFilmsResult.Films;
                                        if (type1Films.size() > 0) {

                                            videoAdapter = new HomeOnePageFragmentAdapter(context, type1Films);
                                            movieRecyclerView.setAdapter(videoAdapter);
                                            movieRecyclerView.setNestedScrollingEnabled(true);
                                        }
                                    } else {
                                        // Later pages are appended to the list created for page 1,
                                        // and the adapter created there is refreshed.
                                        type1Films.addAll(api03_GetFilmsResult.Films);
                                        videoAdapter.notifyDataSetChanged();
                                    }
                                    if((type1Films !=null) && (totalDataSize>0)) {
                                        // The loaded count updates after every applied page, for
                                        // the end check at the top.
                                        mCurrentDataSize = type1Films.size();
                                    }
                                }
                            }
                        } else {
                            Log.d(TAG, "sentApi03_GetFilms 失敗: " + result.getMessage()
                                    + "Code: " + result.getCode());
                            String errMsg = DialogUtils.createErrorCodeMessage(context,result.getMessage(), result.getCode());
                            DialogUtils.showErrorCofirmMessage(context, errMsg + ".03");
                            // A rejected response shows an error dialog and rolls the page index
                            // back, so scrolling requests the same page again.
                            mCurrentPageIndex = pageIndex - 1;
                        }

                        // The loading flag is cleared on every success path, including a response
                        // with no usable JSON.
                        setIsLoading(false);
                    }

                    @Override
                    public void PostFailed(Exception e) {

                        setIsLoading(false);
                        mCurrentPageIndex = pageIndex - 1;
                        Log.d(TAG, "sentApi03_GetFilms 失敗2");
                        DialogUtils.showErrorCofirmMessage(context, e.getMessage() +".03");
                    }
                });
        } else {
            Log.d(TAG, "sentApi03_GetFilms 失敗3");
            mCurrentPageIndex = pageIndex - 1;
            setIsLoading(false);

            // One dialog at a time: scroll events keep coming while it is up.
            if (mNoNetworkDialog != null && mNoNetworkDialog.isShowing()) {
                return;
            }
            mNoNetworkDialog = DialogUtils.showNoNetworkConfirmDialog(context, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    private HomeOnePageFragmentAdapter videoAdapter;
    private CustomDialog mNoNetworkDialog;

    /**
     * Keeps the loading flag and the progress bar in step; the scroll listener reads the flag to
     * avoid parallel requests.
     */
    void setIsLoading(boolean isLoading)
    {
        mLoadingMovie = isLoading;
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }
}
