/*
 * Lets the user write a post of 10 to 250 characters with optional comma-separated tags, attach
 * either up to nine pictures or one video, and upload it while a progress dialog is shown.
 * Pictures and video exclude each other: after each successful pick, its panel is shown, the other
 * is hidden and both add buttons are masked until the media is removed, and the visible panel
 * decides which upload runs. A picked video is previewed in a looping ExoPlayer that pauses and
 * resumes with the activity and is released on destroy or when the video is removed. ApiUtil
 * upload callbacks drive the dialog's progress bar and then either an error dialog or a done
 * dialog that calls FileUtils.deleteVideoDiskCacheFile and returns to MainActivity.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.community;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.base.BaseNaviBarActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.main.MainActivity;
import com.eldevan.happy.twittergewe23x10ed.service.PostProgressFormProxy;
import com.eldevan.happy.twittergewe23x10ed.shared.PlayerErrorMessageProvider;
import com.eldevan.happy.twittergewe23x10ed.shared.VerticalItemDecoration;
import com.eldevan.happy.twittergewe23x10ed.shared.custom_view.CustomDialog;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnItemClickListener;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.FileUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;
import com.eldevan.happy.twittergewe23x10ed.utils.GlideUtils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoFrameMetadataListener;
import com.umeng.analytics.MobclickAgent;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AddPostActivity extends BaseNaviBarActivity implements OnItemClickListener<Uri> {
    private static final String TAG = AddPostActivity.class.getSimpleName();
    public static final String KEY_ADD_POST = "key_add_post";
    /**
     * Request codes passed to the Matisse pickers and matched in onActivityResult; they are
     * separate from the permission request codes 200 and 300 used with requestPermissions.
     */
    private static final int REQUEST_PIC = 0;
    private static final int REQUEST_VIDEO = 1;
    private final boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

    private TextView titleTextView;
    private View mainLayout, emptySelectView;
    private CircleImageView myPhoto;
    private EditText postEditText, tagEditText;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private AddPostPicListAdapter adapter;
    private ConstraintLayout addPicButton, addVideoButton;

    /**
     * player, trackSelector and mPlayEventListener are created together in initializePlayer and
     * cleared together in releasePlayer, so a null player means no preview is running;
     * mediaSourceFactory is built once and kept across videos.
     */
    private PlayerView playerView;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private PlayEventListener mPlayEventListener;
    private DataSource.Factory mediaSourceFactory;

    /**
     * Selected media, null until the matching picker returns RESULT_OK and then replaced wholesale
     * by each new pick; postArticles reads them together with the visibility of picSelectView and
     * videoSelectView.
     */
    public List<Uri> picUriList, videoUriList;
    /**
     * Overlays drawn over the add buttons while media is attached; setIsHidePicButton and
     * setIsHideVideoButton show them and make the buttons unclickable.
     */
    private View picBtnMaskView, videoBtnMaskView;
    private LinearLayout picSelectView;
    LinearLayout videoSelectView;
    private ImageView closeBtn;

    /**
     * mProgressBar is the inline loading indicator toggled by setIsLoading; progressContentView,
     * progressBar and percentTextView belong to the upload dialog and are replaced each time
     * initDialog builds a new one, which is why the upload callbacks read the fields rather than
     * locals.
     */
    private ProgressBar mProgressBar;
    ConstraintLayout progressContentView;
    ProgressBar progressBar;
    TextView percentTextView;
    private CustomDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The toolbar is built before the content view; both attach their views to mToolbar and
        // contentLayout from the base activity.
        super.onCreate(savedInstanceState);
        initToolbar();
        initContentView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟統計使用時間開始
        if (noFragment()) {
            MobclickAgent.onPageStart(getUmengTag());
        }
        MobclickAgent.onResume(this);
        // Resuming playback is tied to the video panel being shown, mirroring the pause in onPause
        // so a backgrounded preview stops and restarts with the screen.
        if (videoSelectView.getVisibility() == View.VISIBLE)
            player.setPlayWhenReady(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟統計使用時間結束
        if (noFragment()) {
            MobclickAgent.onPageEnd(getUmengTag());
        }
        MobclickAgent.onPause(this);
        if (videoSelectView.getVisibility() == View.VISIBLE)
            player.setPlayWhenReady(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops the keep-screen-on window flag once the activity is hidden; the player listener
        // clears the same flag when playback ends.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the preview player; releasePlayer does nothing when no video was picked.
        releasePlayer();
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        this.titleTextView = mToolbar.findViewById(R.id.text_toolbar_title);
        this.titleTextView.setText(R.string.add_post_text_title);
        //add cancel button
        TextView cancelButton = (TextView) LayoutInflater.from(this).inflate(R.layout.item_menu_button_cancel, this.mToolbar, false);
        this.mToolbar.addView(cancelButton);
        cancelButton.setOnClickListener(DebounceClick.wrap(v -> {
            Flow.goBack(this);
            // Applied right after goBack so leaving uses the pull_in_left and push_out_right
            // animation pair instead of the default transition.
            this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }));
        //add post button
        TextView postButton = (TextView) LayoutInflater.from(this).inflate(R.layout.item_menu_button_post, this.mToolbar, false);
        this.mToolbar.addView(postButton);
        postButton.setOnClickListener(DebounceClick.wrap(v -> {
            this.postArticles();
        }));
    }

    //------------------------------------API---------------------------------------
    private void postArticles() {
        // Validates before any network call: the post must have at least 10 characters (the edit
        // text's filter caps it at 250), every tag at most 6 characters, and pictures or a video
        // must be attached; each failure shows a toast and returns without uploading.
        String postStr = postEditText.getText().toString();
        if (postStr == null || postStr.length() < 10) {
            Toast.makeText(this, getString(R.string.add_post_text_toast_post_less_than_10), Toast.LENGTH_SHORT).show();
            return;
        }

        // Tags are lowercased and every space removed before splitting on either a full-width or
        // an ASCII comma, so "Cat, DogHouse7" becomes "cat,doghouse7", splits into "cat" and
        // "doghouse7", and is rejected because the second tag has 9 characters. The normalized
        // string, not the typed one, is what gets uploaded.
        String tagStr = tagEditText.getText().toString().toLowerCase();
        tagStr = tagStr.replace(" ", "");
        // An empty tag field skips the length check and sends an empty tag string.
        if (!TextUtils.isEmpty(tagStr)) {
            String[] tags = TextUtils.split(tagStr, "，|,");
            boolean larger_six = false;
            for (String tag : tags) {
                if (tag.length() > 6) {
                    larger_six = true;
                    break;
                }
            }
            if (larger_six) {
                Toast.makeText(this, getString(R.string.add_post_text_toast_tag_connot_exceed_6_char), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Pictures are checked first; && tests panel visibility before size(), and each pick shows
        // one panel and hides the other, which selects a single upload path. postConHD sends only
        // the first Uri, the video picker allowing one selection.
        if (picSelectView.getVisibility() == View.VISIBLE && picUriList.size() > 0)
            postConImg(postStr, tagStr, picUriList);

        else if (videoSelectView.getVisibility() == View.VISIBLE && videoUriList.size() > 0)
            postConHD(postStr, tagStr, videoUriList.get(0));

        else
            Toast.makeText(this, getString(R.string.add_post_text_toast_pic_or_video_empty), Toast.LENGTH_SHORT).show();
    }

    /**
     * Uploads the text, tags and all picked picture Uris; the same action string is handed to
     * initDialog, whose cancel button passes it to ApiUtil.cancelApi.
     */
    private void postConImg(final String postStr, final String tagStr, final List<Uri> uriList) {
        // An offline device gets the no-network dialog, and no loader or progress dialog is
        // created.
        if (ApiUtil.checkNetWorkIsConnected(this)) {
            // Order matters: the loader is shown and initDialog runs before the request is sent,
            // because the progress callback writes to progressBar and percentTextView, which
            // initDialog assigns.
            setIsLoading(true);
            final ApiUtil apiUtil = new ApiUtil(this);
            this.initDialog("API60_PostConImg");
            this.progressBar.setIndeterminate(false);
            apiUtil.sentAPI60_PostConImg(this, postStr, tagStr, uriList, new PostProgressFormProxy() {
                @Override
                public void updateProgress(long current_size, long file_size, final float total_progress, long speed_kb) {
                    // Treating total_progress as a 0 to 1 fraction, the bar receives thousandths
                    // and the label tenths of a percent: 0.4567 becomes 456 and "45.6%".
                    int progress = (int) (total_progress * 1000.0f);
                    progressBar.setProgress(progress);
                    percentTextView.setText(progress / 10.0f + "%");
                    Log.d(TAG, "sentAPI60_PostConImg 檔案上傳中..." + (progress / 10.0f) + "%");
                }

                @Override
                public void PostSuccess(String response) {
                    Log.d(TAG, "sentAPI60_PostConImg 連線完成");
                    progressDialog.dismiss();
                    ResultObject resultObject = new ResultObject(response);
                    Log.d(TAG, "sentAPI60_PostConImg 連線完成:" + response);
                    if (resultObject.isSuccess()) {
                        Log.d(TAG, "sentAPI60_PostConImg 上傳成功");
                        DialogUtils.showCofirmMessage(AddPostActivity.this, getString(R.string.add_post_dialog_message_post_done), (dialog, which) -> {
                            dialog.dismiss();
                            FileUtils.deleteVideoDiskCacheFile(AddPostActivity.this); //移除已上傳的暫存檔
                            backToMainActivity();
                        });
                    } else {
                        Log.d(TAG, "sentAPI60_PostConImg 失敗:" + resultObject.getMessage());
                        String message = DialogUtils.createErrorCodeMessage(AddPostActivity.this, resultObject.getMessage(), resultObject.getCode());
                        DialogUtils.showErrorCofirmMessage(AddPostActivity.this, message + ".60-1");
                    }
                    // The loader is hidden in both branches, after the dialogs are shown.
                    setIsLoading(false);
                }

                // Transport failures hide the dialog and loader first; an exception with no
                // message shows nothing at all.
                @Override
                public void PostFailed(Exception e) {
                    Log.d(TAG, "sentAPI60_PostConImg 失敗2");
                    progressDialog.dismiss();
                    setIsLoading(false);
                    if (e != null && e.getMessage() != null) {
                        // These message texts mark a transfer the user cancelled from the progress
                        // dialog. For pictures it is dropped silently, with no dialog.
                        if (!e.getMessage().equals("Socket closed") && !e.getMessage().equals("Canceled")) //取消上傳時回拋的例外，不另行顯示訊息
                            DialogUtils.showErrorCofirmMessage(AddPostActivity.this, e.getMessage() + ".60-1");
                    }
                }
            });
        } else {
            Log.d(TAG, "sentAPI60_PostConImg 失敗3");
            DialogUtils.showNoNetworkConfirmDialog(AddPostActivity.this, (dialog, which) -> dialog.dismiss());
        }
    }

    /**
     * Same flow as postConImg for a single video Uri, with API60_PostConHd as the cancel action
     * and the .60-2 suffix on errors; unlike the picture path, a cancelled transfer is confirmed
     * with a toast.
     */
    private void postConHD(final String postStr, final String tagStr, final Uri videoUri) {
        if (ApiUtil.checkNetWorkIsConnected(this)) {
            setIsLoading(true);
            final ApiUtil apiUtil = new ApiUtil(this);
            this.initDialog("API60_PostConHd");
            this.progressBar.setIndeterminate(false);
            apiUtil.sentAPI60_PostConHd(this, postStr, tagStr, videoUri, new PostProgressFormProxy() {
                @Override
                public void updateProgress(long current_size, long file_size, final float total_progress, long speed_kb) {
                    // Same scaling as the picture upload: a total_progress of 0.25 gives 250 on
                    // the bar and "25.0%" in the label.
                    int progress = (int) (total_progress * 1000.0f); //取千分位，避免 setProgress 時捨去小數
                    progressBar.setProgress(progress);
                    percentTextView.setText(progress / 10.0f + "%");
                    Log.d(TAG, "sentAPI60_PostConHd 檔案上傳中..." + (progress / 10.0f) + "%");
                }

                @Override
                public void PostSuccess(String response) {
                    progressDialog.dismiss();
                    ResultObject resultObject = new ResultObject(response);
                    Log.d(TAG, "sentAPI60_PostConHd 連線完成:" + response);
                    if (resultObject.isSuccess()) {
                        Log.d(TAG, "sentAPI60_PostConHd 上傳成功");
                        DialogUtils.showCofirmMessage(AddPostActivity.this, getString(R.string.add_post_dialog_message_post_done), (dialog, which) -> {
                            dialog.dismiss();
                            FileUtils.deleteVideoDiskCacheFile(AddPostActivity.this); //移除已上傳的暫存檔
                            backToMainActivity();
                        });
                    } else {
                        Log.d(TAG, "sentAPI60_PostConHd 失敗:" + resultObject.getMessage());
                        String message = DialogUtils.createErrorCodeMessage(AddPostActivity.this, resultObject.getMessage(), resultObject.getCode());
                        DialogUtils.showErrorCofirmMessage(AddPostActivity.this, message + ".60-2");
                    }
                    setIsLoading(false);
                }

                @Override
                public void PostFailed(Exception e) {
                    Log.d(TAG, "sentAPI60_PostConHd 失敗2");
                    progressDialog.dismiss();
                    setIsLoading(false);
                    if (e != null && e.getMessage() != null) {
                        // Both texts are treated as a user cancel and get a short toast; any other
                        // message goes to the error dialog.
                        if (e.getMessage().equals("Socket closed") || e.getMessage().equals("Canceled"))
                            //取消上傳時回拋的例外
                            Toast.makeText(AddPostActivity.this, getString(R.string.toast_message_upload_video_canceled), Toast.LENGTH_SHORT).show();
                        else
                            DialogUtils.showErrorCofirmMessage(AddPostActivity.this, e.getMessage() + ".60-2");
                    }
                }
            });
        } else {
            Log.d(TAG, "sentAPI60_PostConHd 失敗3");
            DialogUtils.showNoNetworkConfirmDialog(AddPostActivity.this, (dialog, which) -> dialog.dismiss());
        }
    }

    /**
     * CLEAR_TOP with SINGLE_TOP means that if MainActivity is already in the task, the activities
     * above it, this one included, are finished and the existing instance receives the intent
     * through onNewIntent instead of being recreated.
     */
    private void backToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Builds a new progress dialog for each upload, with no close button and no cancel on outside
     * touch; its negative button hides the loader, dismisses the dialog and cancels the request
     * named by action through a fresh ApiUtil.
     */
    private void initDialog(final String action) {
        LayoutInflater inflater = LayoutInflater.from(this);
        this.progressContentView = (ConstraintLayout) inflater.inflate(R.layout.dialog_content_progress_h, null);
        if (this.progressContentView != null) {
            this.progressBar = this.progressContentView.findViewById(R.id.progress_h);
            this.percentTextView = this.progressContentView.findViewById(R.id.text_percent);
            this.progressDialog = new CustomDialog
                    .Builder(this, CustomDialog.Builder.DialogType.Type1)
                    .setHasClostButton(false)
                    .setCanceledOnTouchOutside(false)
                    .setContentView(this.progressContentView)
                    .setTitle(getString(R.string.dialog_title_upload_file))
                    .setNegativeButton(getString(R.string.dialog_button_cancel), (dialog, id) -> {
                        setIsLoading(false);
                        this.progressDialog.dismiss();
                        ApiUtil apiUtil = new ApiUtil(this);
                        apiUtil.cancelApi(action);
                    }).show();
        }
    }

    @Override
    protected void setActivityToParent() {
        this.myChildActivity = this;
    }

    /**
     * Replaces whatever contentLayout holds with this screen, wires every view and listener, and
     * adds the inflated tree only at the end, after all lookups are done.
     */
    private void initContentView() {
        this.contentLayout.removeAllViews();
        this.mainLayout = LayoutInflater.from(this).inflate(R.layout.activity_add_post, this.contentLayout, false);

        //無選單空白處關閉鍵盤
        this.emptySelectView = this.mainLayout.findViewById(R.id.add_post_bg_empty_view);
        // Tapping the empty background hides the keyboard for both edit texts, since either may
        // hold focus.
        this.emptySelectView.setOnClickListener(DebounceClick.wrap(v -> {
            this.hideKeyboard(this.postEditText);
            this.hideKeyboard(this.tagEditText);
        }));

        this.myPhoto = this.mainLayout.findViewById(R.id.add_post_img_member_pic);
        //頭像圖
        GlideUtils.loadImageByGlide(this, myApp.userInfo.pic, this.myPhoto);

        // Length filters cut typed or pasted text at the limit rather than rejecting it, so
        // postArticles only needs to check the 10-character minimum.
        this.postEditText = this.mainLayout.findViewById(R.id.add_post_edittext_post);
        //最多250字元
        this.postEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(250)});
        //搜尋關鍵字
        this.tagEditText = this.mainLayout.findViewById(R.id.add_post_edittext_tag);
        //最多50字元，用逗號分割
        this.tagEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

        this.recyclerView = this.mainLayout.findViewById(R.id.add_post_recycler);
        // Three-column vertical grid for picture thumbnails; the adapter gets this activity twice,
        // and as an OnItemClickListener<Uri> it receives a tapped thumbnail's Uri in onItemClick.
        this.gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(this.gridLayoutManager);
        this.recyclerView.addItemDecoration(new VerticalItemDecoration(2, 2, 3, this));
        this.adapter = new AddPostPicListAdapter(this, this);
        this.recyclerView.setAdapter(this.adapter);

        this.playerView = this.mainLayout.findViewById(R.id.home_player_view);
        this.closeBtn = this.mainLayout.findViewById(R.id.exo_close);
        this.closeBtn.setOnClickListener(DebounceClick.wrap(v -> {
            // After confirmation the video is dropped completely: the player is released, the list
            // emptied, the panel hidden and both add buttons unmasked, returning the screen to its
            // no-media state.
            DialogUtils.showOkCancelMessage(this, null, getString(R.string.dialog_message_confirm_remove_video), true,
                    getString(R.string.dialog_button_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            releasePlayer();
                            videoUriList.clear();
                            videoSelectView.setVisibility(View.GONE);
                            setIsHidePicButton(false);
                            setIsHideVideoButton(false);
                        }
                    });
        }));

        this.picSelectView = this.mainLayout.findViewById(R.id.add_post_bg_pics_select);
        this.addPicButton = this.mainLayout.findViewById(R.id.add_post_button_pic);
        this.addPicButton.setOnClickListener(DebounceClick.wrap(v -> {
            // Only storage permission is checked here; if missing, it is requested with code 200
            // and the picker is not opened on this tap. goPhotoAlbum then also checks the camera
            // permission.
            int storagePermission = ContextCompat.checkSelfPermission(AddPostActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
            } else {
                this.goPhotoAlbum(); //回拋REQUEST_PIC
            }
        }));

        this.videoSelectView = this.mainLayout.findViewById(R.id.add_post_bg_video_select);
        this.addVideoButton = this.mainLayout.findViewById(R.id.add_post_button_video);
        this.addVideoButton.setOnClickListener(DebounceClick.wrap(v -> {
            // Same storage check as the picture button; the video picker has no capture option, so
            // no camera permission is asked for.
            int storagePermission = ContextCompat.checkSelfPermission(AddPostActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
            } else {
                this.goVideoAlbum(); //回拋REQUEST_VIDEO
            }
        }));

        this.picBtnMaskView = this.mainLayout.findViewById(R.id.add_post_button_mask_pic);
        this.videoBtnMaskView = this.mainLayout.findViewById(R.id.add_post_button_mask_video);
        this.mProgressBar = this.mainLayout.findViewById(R.id.progress_add_post);

        contentLayout.addView(this.mainLayout);
    }

    /**
     * Inserts an empty image row into MediaStore and returns its content Uri, using the external
     * collection when shared storage is mounted and the internal one otherwise; insert can return
     * null.
     */
    private Uri createImageUri() {
        Uri imageUri;
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            imageUri = this.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
        return imageUri;
    }

    //---------------------------------------------photo---------------------------------------------
    private void goPhotoAlbum() {
        // capture(true) adds a camera entry to the picker, so both camera and storage permissions
        // are required; otherwise both are requested together with code 300 and the picker stays
        // closed. Photos taken are shared through the FileProvider named by the authority string.
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (cameraPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED) {
            // Up to nine images, numbered in selection order by countable(true); the result
            // arrives in onActivityResult under REQUEST_PIC.
            Matisse.from(this)
                    .choose(MimeType.ofImage())
                    .showSingleMediaType(true)
                    .theme(R.style.Matisse_Dracula)
                    .countable(true)
                    .maxSelectable(9)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(new GlideEngine())
                    .capture(true)
                    .captureStrategy(new CaptureStrategy(true, "com.eldevan.happy.twittergewe23x10ed.fileprovider"))
                    .forResult(REQUEST_PIC);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 300);
        }
    }

    /**
     * Opens the picker for exactly one video without numbering; the result arrives under
     * REQUEST_VIDEO and its first Uri is the one previewed and uploaded.
     */
    private void goVideoAlbum() {
        Matisse.from(AddPostActivity.this)
                .choose(MimeType.ofVideo())
                .showSingleMediaType(true)
                .theme(R.style.Matisse_Dracula)
                .countable(false)
                .maxSelectable(1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .autoHideToolbarOnSingleTap(true)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .forResult(REQUEST_VIDEO);
    }

    /**
     * Called by the adapter with a thumbnail's Uri; the dialog offers deleting every picture or
     * just this one, and in both cases the adapter is reloaded from picUriList with the same true
     * flag used after a pick. Removing one uses List.remove(Object), which drops the first equal
     * Uri; when the list becomes empty the panel is hidden and both add buttons are released, as
     * with delete all.
     */
    @Override
    public void onItemClick(final Uri item) {
        DialogUtils.showOkCancelMessage(this, null, getString(R.string.dialog_message_confirm_remove_pic), true, true,
                getString(R.string.dialog_button_delete_all), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        picUriList.clear();
                        adapter.addAll(picUriList, true);
                        picSelectView.setVisibility(View.GONE);
                        setIsHidePicButton(false);
                        setIsHideVideoButton(false);
                    }
                }, getString(R.string.dialog_button_delete_one), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        picUriList.remove(item);
                        adapter.addAll(picUriList, true);
                        if (picUriList.size() <= 0) {
                            picSelectView.setVisibility(View.GONE);
                            setIsHidePicButton(false);
                            setIsHideVideoButton(false);
                        }
                    }
                });
    }

    //---------------------------------------------UI---------------------------------------------
    final void setIsHidePicButton(boolean isHide) {
        // Hiding shows the overlay view and turns off clicks, so the listener set in
        // initContentView cannot fire; showing reverses both.
        addPicButton.setClickable(!isHide);
        picBtnMaskView.setVisibility(isHide ? View.VISIBLE : View.GONE);
    }

    final void setIsHideVideoButton(boolean isHide) {
        addVideoButton.setClickable(!isHide);
        videoBtnMaskView.setVisibility(isHide ? View.VISIBLE : View.GONE);
    }

    private void setIsLoading(boolean isLoading) {
        // Toggles only the inline indicator on the main layout, not the upload dialog's bar.
        mProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    private SimpleExoPlayer initializePlayer(Uri uri) {
        // The data source factory is created once and reused for later picks; the track selector,
        // player and listener are rebuilt on every call and replace the fields.
        if (this.mediaSourceFactory == null) {
            // Produces DataSource instances through which media data is loaded.
            String userAgent = Util.getUserAgent(this, "91TVPlayer");
            mediaSourceFactory = new DefaultDataSourceFactory(this, userAgent, new DefaultBandwidthMeter());
        }
        this.trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
        this.player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        mPlayEventListener = new PlayEventListener();
        player.addListener(this.mPlayEventListener);

        // Playback starts as soon as the source is prepared, at full volume, looping the single
        // item with REPEAT_MODE_ONE; the frame metadata listener is registered with an empty body.
        player.setPlayWhenReady(true);
        player.setVideoFrameMetadataListener(new VideoFrameMetadataListener() {
            @Override
            public void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, Format format, android.media.MediaFormat mediaFormat) {
            }
        });
        player.setVolume(1.0f);
        player.setRepeatMode(Player.REPEAT_MODE_ONE);

        // ExtractorMediaSource reads the picked content Uri as a single file; prepare with both
        // reset flags starts at position zero and discards earlier player state.
        MediaSource videoSource = new ExtractorMediaSource.Factory(mediaSourceFactory).createMediaSource(uri);
        player.prepare(videoSource, true, true);
        return player;
    }

    private boolean isBehindLiveWindow(ExoPlaybackException e) {
        // Only source errors can carry a BehindLiveWindowException; the loop walks the whole cause
        // chain from the source exception, so a wrapped one is found too, and returns false when
        // the chain ends.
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

    final void releasePlayer() {
        // The null check makes repeated calls harmless, since onDestroy and the video close button
        // may both run it. The view is detached before release so it never holds a released
        // player, and the fields are cleared so the next pick builds a new one.
        if (player != null) {
            playerView.setPlayer(null);
            player.setPlayWhenReady(false);
            player.removeListener(mPlayEventListener);
            player.release();
            player = null;
            mPlayEventListener = null;
            trackSelector = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both cases act only on RESULT_OK, so a cancelled picker leaves the current selection and
        // panels as they were. Each successful pick replaces the previous list, shows its own
        // panel, hides the other and masks both add buttons.
        switch (requestCode) {
            case REQUEST_PIC:
                if (resultCode == RESULT_OK) {
                    this.picUriList = Matisse.obtainResult(data);
                    Log.d(TAG, "url=" + this.picUriList.get(0).getPath());
                    if (picUriList != null && picUriList.size() > 0) {
                        this.adapter.addAll(this.picUriList, true);
                        this.picSelectView.setVisibility(View.VISIBLE);
                        this.videoSelectView.setVisibility(View.GONE);
                        this.setIsHidePicButton(true);
                        this.setIsHideVideoButton(true);
                    }
                }
                break;
            case REQUEST_VIDEO:
                if (resultCode == RESULT_OK) {
                    this.videoUriList = Matisse.obtainResult(data);
                    if (videoUriList != null && videoUriList.size() > 0) {
                        // The new player is attached to the view before the panel is shown; fit
                        // mode scales the video to fit inside the view and the error provider
                        // supplies the text shown for playback errors.
                        this.playerView.setPlayer(this.initializePlayer(videoUriList.get(0)));
                        this.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                        this.playerView.setErrorMessageProvider(new PlayerErrorMessageProvider());
                        this.playerView.requestFocus();
                        this.picSelectView.setVisibility(View.GONE);
                        this.videoSelectView.setVisibility(View.VISIBLE);
                        setIsHidePicButton(true);
                        setIsHideVideoButton(true);
                    }
                }
                break;
        }
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The given view's window token identifies the window; HIDE_NOT_ALWAYS leaves a keyboard
        // the user opened explicitly on screen.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected String getUmengTag() {
        // Page name reported to the analytics calls in onResume and onPause.
        return "新增貼文";
    }

    @Override
    protected boolean noFragment() {
        return true;
    }

    //---------------------------------------------private class---------------------------------------------
    private final class PlayEventListener implements Player.EventListener {
        PlayEventListener() {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Only the ended state clears the keep-screen-on flag; every other state leaves it
            // untouched.
            if (playbackState == Player.STATE_ENDED) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //不耗電設定
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // A stream that has fallen behind its live window is rebuilt from the first video Uri;
            // any other error is not handled here.
            if (isBehindLiveWindow(error)) {
                initializePlayer(videoUriList.get(0));
            }
        }
    }
}
