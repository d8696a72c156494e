/*
 * Screen where a user titles a recorded or picked video, chooses a gold price and one or more
 * category tags, and uploads it with a cover image. onCreate reads the video path, cover path and
 * isRecord flag from the intent, builds the form, and fetches the tag list from the server. The
 * upload button checks the form and fills currentGold and currentTag before prepareUploadVideo
 * runs. prepareUploadVideo resolves a local video file, makes a JPEG thumbnail cover, opens the
 * progress dialog and hands both files to uploadVideo, whose callbacks drive the dialog's bar and
 * percent text. After a successful upload of a recorded video the user may save it to the public
 * Movies folder, and the save, remove and confirm choices then return to MainActivity.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.record;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.base.BaseNaviBarActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.main.MainActivity;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.PostProgressFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api22_GetClassEzResult;
import com.eldevan.happy.twittergewe23x10ed.shared.custom_view.CustomDialog;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.object.IdNameObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.BitmapUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.FileUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;
import com.eldevan.happy.twittergewe23x10ed.utils.GlideUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.MagicTextLengthWatcher;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.Set;

/**
 * Extends the navi-bar base activity, which supplies mToolbar and contentLayout; the form is
 * inflated into contentLayout rather than set with setContentView.
 */
public class RecordUploadActivity extends BaseNaviBarActivity {
    /**
     * Reassigned each time either flow-layout adapter creates a tag view; it holds nothing beyond
     * the last inflater fetched.
     */
    private LayoutInflater mInflater;
    /**初始化介面變數*/
    TextView titleTextView;
    /**
     * Root of the inflated form, which replaces whatever contentLayout held before.
     */
    View mainLayout;
    /**
     * The dialog content, its horizontal bar and its percent label are created fresh by initDialog
     * on each upload attempt, so they are null until the first tap passes the checks.
     */
    ConstraintLayout progressContentView;
    ProgressBar progressBar;
    TextView percentTextView;
    EditText videoEditText;
    Button uploadButton;
    TagFlowLayout tagFlowLayout;
    TagFlowLayout payFlowLayout;
    /**
     * Inline loading indicator toggled by setIsLoading, separate from the dialog's progressBar; it
     * shows during the tag fetch and the upload.
     */
    ProgressBar mProgressBar;
    /**
     * Built in initDialog and dismissed on every upload outcome and on cancel.
     */
    private CustomDialog progressDialog;
    TagAdapter<IdNameObject> tagAdapter ;
    /**
     * Filled from the tag API; positions selected in tagFlowLayout index into this list, and those
     * positions are what currentTag carries.
     */
    ArrayList<IdNameObject> tagList;


    /**傳遞參數*/
    String currentGold;
    /**
     * Comma-separated selected tag positions, such as "0,2,5", built by the upload button.
     */
    String currentTag;
    /**
     * Video source: a file path when isRecord is true, otherwise a string parsed as a content Uri
     * and copied to cache before upload.
     */
    String urlPath;
    /**
     * Read only by getCoverImageAndUploadFile; prepareUploadVideo builds its cover from the video
     * instead.
     */
    String coverUrlPath;
    boolean isRecord; /**要不要儲存 是影片來源來的 TRUE 是下載資料夾來的 */

    /**
     * Intent extra keys written by start and read in onCreate; any other code that launches this
     * screen must use the same keys.
     */
    public static final String KEY_PREVIEW_URL = "key_preview_url";
    public static final String KEY_COVER_URL = "key_cover_url";
    public static final String KEY_IS_RECORD_PATH = "key_is_record_path";
    private static final String TAG = RecordUploadActivity.class.getSimpleName();

    /**
     * Launcher that packs the three extras; pass isRecord true for a file path from recording,
     * false for a content Uri string.
     */
    public static void start(Activity activity, String coverUrl, String previewUrl, boolean isRecord) {
        Intent intent = new Intent(activity, RecordUploadActivity.class);
        intent.putExtra(KEY_COVER_URL, coverUrl);
        intent.putExtra(KEY_PREVIEW_URL, previewUrl);
        intent.putExtra(KEY_IS_RECORD_PATH, isRecord);
        activity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urlPath = getIntent().getStringExtra(KEY_PREVIEW_URL);
        coverUrlPath = getIntent().getStringExtra(KEY_COVER_URL);
        // A missing flag defaults to true, so urlPath is then treated as a plain file path.
        isRecord = getIntent().getBooleanExtra(KEY_IS_RECORD_PATH,true);
        // Order matters: initContentView creates tagFlowLayout and mProgressBar, which
        // loadTagList's callbacks and setIsLoading use.
        initToolbar();
        initContentView();
        loadTagList();
    }


    @Override
    public void initToolbar() {
        super.initToolbar();
        // The title view is looked up inside the toolbar that super.initToolbar sets up, so this
        // must run after the super call.
        titleTextView = (TextView) mToolbar.findViewById(R.id.text_toolbar_title);
        titleTextView.setText(getString(R.string.record_upload_title));
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationContentDescription(R.string.navi_button_back);
        // Back is debounced so a quick double tap can't pop twice; the slide-out animation is
        // applied right after goBack.
        mToolbar.setNavigationOnClickListener(DebounceClick.wrap(view -> {
            Flow.goBack(this);
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }));
    }

    @Override
    protected String getUmengTag() {
        return "影片上傳頁";
    }

    @Override
    protected void setActivityToParent() {
        // Registers this instance in the base class's myChildActivity field.
        myChildActivity = this;
    }
    /**
     * Debounced listener whose only effect is to dismiss the keyboard opened for the title field.
     */
    View.OnClickListener btnClick = new DebounceClick() {
        @Override
        public void onSingleClick(View v) {
            hideKeyboard(videoEditText);
        }
    };

    private void initContentView(){
        /**初始化畫面*/
        contentLayout.removeAllViews();
        // The content area is cleared first so a repeated call doesn't stack two forms.
        mainLayout= LayoutInflater.from(this).inflate(R.layout.activity_record_upload, contentLayout, false);
        videoEditText = (EditText)mainLayout.findViewById(R.id.record_video_edit_title);
        uploadButton = (Button)mainLayout.findViewById(R.id.record_upload_button);
        tagFlowLayout =mainLayout.findViewById(R.id.record_tag_flowlayout);
        mProgressBar = (ProgressBar) mainLayout.findViewById(R.id.progress_setting);
        videoEditText.addTextChangedListener(new MagicTextLengthWatcher(100));/**限制輸入字數在 100 字*/
        contentLayout.addView(mainLayout);

        /**初始化 金幣選單*/
        payFlowLayout = (TagFlowLayout)mainLayout.findViewById(R.id.record_pay_flowlayout);
        // Six price options; position n shows the gold-unit string formatted with n, so the
        // selected position doubles as the gold amount, e.g. position 3 sends "3".
        TagAdapter<String> payAdapter = new TagAdapter<String>(Arrays.asList(
                getString(R.string.record_upload_gold_unit,0),
                getString(R.string.record_upload_gold_unit,1),
                getString(R.string.record_upload_gold_unit,2),
                getString(R.string.record_upload_gold_unit,3),
                getString(R.string.record_upload_gold_unit,4),
                getString(R.string.record_upload_gold_unit,5)
                ))
        {
            @Override
            public View getView(FlowLayout parent, int position, String obj) {
                mInflater = LayoutInflater.from(RecordUploadActivity.this);
                TextView tv = (TextView) mInflater.inflate(R.layout.item_activity_record_upload_flowlayout_adapter,
                        payFlowLayout, false);
                tv.setText(obj);
                return tv;
            }
        };
        payFlowLayout.setAdapter(payAdapter);
        // Preselects the first option (0 gold), so the empty-price check passes unless the user
        // deselects it.
        payAdapter.setSelectedList(0);

        payFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                hideKeyboard(videoEditText);
                // Returning false lets the flow layout carry on with its own selection toggling
                // after the keyboard is hidden.
                return false;
            }
        });



        /** 初始化上傳按鈕事件*/
        uploadButton.setOnClickListener(new DebounceClick() {
            @Override
            public void onSingleClick(View v) {
                // Checks run in order: title, price, tags, then video path; each stops with a
                // toast except the last, which returns without a message.
                if(TextUtils.isEmpty(videoEditText.getText().toString())){
                    Toast.makeText(RecordUploadActivity.this,getString(R.string.record_upload_title_empty),Toast.LENGTH_SHORT).show();
                    return;
                }


                Set<Integer> payPos = payFlowLayout.getSelectedList();
                if(payPos.size()< 1) {
                    Toast.makeText(RecordUploadActivity.this, getString(R.string.record_upload_gold_empty), Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    // Assigns on each pass, so the value kept is the last position the set yields;
                    // with a single selection that is the chosen price.
                    for(Integer pos : payPos) {
                        currentGold = pos + "";
                    }
                }

                Set<Integer> tagPos = tagFlowLayout.getSelectedList();
                if(tagPos.size()< 1) {
                    Toast.makeText(RecordUploadActivity.this, getString(R.string.record_upload_tag_empty), Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    // Joins positions with commas and no leading separator; selections {1,4} give
                    // "1,4", in the set's iteration order.
                    boolean first = true;
                    currentTag = "";
                    for(Integer pos : tagPos) {
                        if(first){
                            currentTag += pos ;
                            first = false;
                        }else{
                            currentTag += ("," + pos);
                        }
                    }
                }
                // A null or empty path from the intent means there is nothing to upload, so the
                // tap is ignored.
                if(TextUtils.isEmpty(urlPath)) {
                    return;
                }
                prepareUploadVideo();


            }
        });


    }

    /**點選上架後 準備上傳 */
    private void prepareUploadVideo(){
        // The dialog must exist before the copy and before uploadVideo, because progressBar,
        // percentTextView and progressDialog are created here and used in every branch below.
        initDialog();
        File videoFile = null;
        if(isRecord){
            // A recorded video is already a local file, so its path is used without copying.
            videoFile = new File(urlPath);

        }else{
            try{
                // A picked video is copied into a new disk-cache file so the thumbnail code and
                // the uploader get a real path; deleteVideoDiskCacheFile clears that cache later.
                videoFile = new File(FileUtils.createVideoDiskCacheFile(this,FileUtils.createVideoFileName()));
                try(InputStream in = getContentResolver().openInputStream(Uri.parse(urlPath));
                    OutputStream out = new FileOutputStream(videoFile)){
                    byte[] buf = new byte[1024];
                    int len;
                    // read returns -1 at end of stream, which ends the loop; each pass writes only
                    // the len bytes actually read into the 1 KB buffer.
                    while((len=in.read(buf))>0){
                        out.write(buf,0,len);
                    }
                }
                Log.d("file", "File...:::: uti - "+videoFile.getPath()+" file -" + videoFile + " : " + videoFile.exists());
            }catch(IOException e){
                e.printStackTrace();
                // Any copy failure drops the file, so the null branch below closes the dialog
                // instead of uploading a partial copy.
                videoFile = null;
            }
        }

        if(videoFile != null){
            // The cover is a thumbnail taken from the video file itself and written as cover.jpg
            // in JPEG format.
            Bitmap coverBitmap = BitmapUtils.createVideoThumbnail(videoFile.getAbsolutePath());
            File coverFile = BitmapUtils.bitmapToFileWithFormat(this,coverBitmap,"cover.jpg",Bitmap.CompressFormat.JPEG);
            if(coverFile!=null){
                // The size is computed only for the log line.
                double size = FileUtil.getFileOrFilesSize(coverFile.getAbsolutePath(), 2);
                Log.d(TAG,"file size:" + size + "k");
                // Switches the bar to determinate so the percent updates from uploadVideo are
                // drawn.
                progressBar.setIndeterminate(false);
                uploadVideo(videoFile, coverFile);
            }else{
                // Without a cover nothing is uploaded, so the dialog is closed and the user stays
                // on the form.
                progressDialog.dismiss();
            }
        }else{
            progressDialog.dismiss();
        }


        Toast.makeText(RecordUploadActivity.this, "", Toast.LENGTH_SHORT).show();



    }

    /**
     * Other cover source: loads coverUrlPath as a bitmap with Glide without disk caching, writes
     * it as cover.jpg and uploads; a null bitmap or null file stops there with no message.
     */
    private void getCoverImageAndUploadFile(final File videoFile){
        MainApplication.getInstance();
        new ApiUtil(this);
        GlideUtils.loadImageFileByGlide(this, coverUrlPath, DiskCacheStrategy.NONE, new GlideUtils.OnGlideUtilsListener() {
            @Override
            public void onLoadFinish(Bitmap bitmap) {
                if(bitmap!=null){
                    File coverFile = BitmapUtils.bitmapToFileWithFormat(RecordUploadActivity.this,bitmap,"cover.jpg",Bitmap.CompressFormat.JPEG);
                    if(coverFile!=null){
                        uploadVideo(videoFile, coverFile);
                    }
                }
            }
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });


    }

    /**初始化 進度找*/
    private void initDialog(){
        // Inflated with a null parent because it becomes the dialog's content view.
        progressContentView = (ConstraintLayout) LayoutInflater.from(this).inflate(R.layout.dialog_content_progress_h, null);
        if (progressContentView != null) {
            progressBar = progressContentView.findViewById(R.id.progress_h);
            percentTextView = progressContentView.findViewById(R.id.text_percent);
            // The dialog has no close button and ignores outside taps, so its negative button is
            // the only way to abort from it.
            progressDialog = new CustomDialog.Builder(this, CustomDialog.Builder.DialogType.Type1)
                    .setHasClostButton(false)
                    .setCanceledOnTouchOutside(false)
                    .setContentView(progressContentView)
                    .setTitle(getString(R.string.dialog_title_upload_video))
                    .setNegativeButton(getString(R.string.dialog_button_cancel), (dialog, which) -> {
                        // Cancel hides the spinner and closes the dialog before cancelling the
                        // request tagged UploadVideo.
                        setIsLoading(false);
                        progressDialog.dismiss();
                        ApiUtil cancelAu = new ApiUtil(this);
                        cancelAu.cancelApi("UploadVideo");
                    })
                    .show();
        }
    }

    /**真實上傳*/
    private void uploadVideo(File videoFile,File cover){
        // Network is checked first; without it the dialog opened by prepareUploadVideo is closed
        // and a confirm dialog is shown.
        if (ApiUtil.checkNetWorkIsConnected(this)) {
            setIsLoading(true);
            MainApplication.getInstance();
            ApiUtil au = new ApiUtil(this);
            // Sends the title as typed, with currentTag and currentGold as filled in by the upload
            // button's checks.
            au.sentApi25_UploadVideo(videoFile,cover,videoEditText.getText().toString(),currentTag,currentGold,new PostProgressFormProxy() {
                @Override
                public void updateProgress(long byteCount, long totalSize, float progress, long speed) {
                    // progress is scaled to tenths of a percent: 0.4567 gives 456, so the label
                    // reads 45.6% and the bar receives 456.
                    int percent = (int)(progress*1000);
                    progressBar.setProgress(percent);
                    percentTextView.setText(percent/10f +"%");
                    Log.d(TAG, "sentApi25_UploadVideo 影片上傳中..." + (percent /10f )+"%");
                }

                @Override
                public void PostSuccess(String message) {
                    // The progress dialog closes before the reply is parsed, so a failed result
                    // leaves the user on the form with an error dialog.
                    progressDialog.dismiss();
                    ResultObject ro = new ResultObject(message);
                    Log.d(TAG, "sentApi25_UploadVideo 連線完成:" + message);
                    if (ro.isSuccess()) {
                        Log.d(TAG, "sentApi25_UploadVideo 上傳成功");
                        // Only a recorded video is offered a save choice; otherwise a single
                        // confirm clears the cache and returns to MainActivity.
                        if(isRecord){
                            new CustomDialog.Builder(RecordUploadActivity.this)
                                    .setMessage(R.string.record_dialog_message_uploag_done_is_save_video)
                                    .setPositiveButton(R.string.dialog_button_save, (dialog, which) -> {
                                        dialog.dismiss();
                                        // Saving does its own cache cleanup and navigation once
                                        // the copy ends or fails.
                                        saveVideoToSdcard(videoFile);
                                    }).setNegativeButton(getString(R.string.dialog_button_remove), (dialog, which) -> {
                                dialog.dismiss();
                                // Remove deletes the video disk cache before leaving.
                                FileUtils.deleteVideoDiskCacheFile(RecordUploadActivity.this);
                                backToMainActivity();

                            }).setCanceledOnTouchOutside(false)
                                    .show();
                        }else{
                            DialogUtils.showCofirmMessage(RecordUploadActivity.this, getString(R.string.record_dialog_message_uploag_done), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    FileUtils.deleteVideoDiskCacheFile(RecordUploadActivity.this);
                                    backToMainActivity();
                                }
                            });
                        }



                    } else {
                        Log.d(TAG, "sentApi25_UploadVideo 失敗:" + ro.getMessage());
                        String msg = DialogUtils.createErrorCodeMessage(RecordUploadActivity.this, ro.getMessage(), ro.getCode());
                        // The .25 suffix marks errors from this upload call, as .22 marks those
                        // from the tag fetch.
                        DialogUtils.showErrorCofirmMessage(RecordUploadActivity.this, msg + ".25");
                    }

                    setIsLoading(false);
                }

                @Override
                public void PostFailed(Exception exception) {
                    progressDialog.dismiss();
                    Log.d(TAG, "sentApi25_UploadVideo 失敗2");
                    String message = exception.getMessage();
                    // These two messages are treated as a user cancel and get a short toast
                    // instead of an error dialog.
                    if("Socket closed".equals(message) || "Canceled".equals(message)){/**取消上傳的 狀況*/
                        Toast.makeText(RecordUploadActivity.this, getString(R.string.toast_message_upload_video_canceled), Toast.LENGTH_SHORT).show();
                    }else{
                        DialogUtils.showErrorCofirmMessage(RecordUploadActivity.this, message + ".25");
                    }
                    setIsLoading(false);
                }
            });
        }else{
            progressDialog.dismiss();
            Log.d(TAG, "sentApi25_UploadVideo 失敗3");
            DialogUtils.showNoNetworkConfirmDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }
    /**
     * Fetches the tag list from API 22; each failure branch returns to the previous screen once
     * its dialog is confirmed, since no upload can pass the checks without a tag.
     */
    private void loadTagList() {
        if (ApiUtil.checkNetWorkIsConnected(this)) {
            setIsLoading(true);
            MainApplication.getInstance();
            ApiUtil au = new ApiUtil(this);
            au.sentApi22_GetClassEz(new PostFormProxy() {
                @Override
                public void PostSuccess(String message) {
                    Log.d(TAG, "sentApi22_GetClassEz 連線完成:" + message);
                    ResultObject ro = new ResultObject(message);
                    if (ro.isSuccess()) {
                        // Parses the reply's JSON array; if apiResult.list is null no adapter is
                        // set, so no tag can be chosen.
                        Api22_GetClassEzResult apiResult = au.resultApi22_GetClassEz(ro.getMessageJsonArray());

                        tagList = apiResult.list;

                        if(tagList != null){
                            // Adapter positions match tagList indexes, and those indexes, not the
                            // tag IDs, are what currentTag carries.
                            tagAdapter = new TagAdapter<IdNameObject>(tagList){
                                @Override
                                public View getView(FlowLayout parent, int position, IdNameObject obj) {
                                    mInflater = LayoutInflater.from(RecordUploadActivity.this);
                                    TextView tv = (TextView) mInflater.inflate(R.layout.item_activity_record_upload_flowlayout_adapter,
                                            tagFlowLayout, false);
                                    tv.setText(obj.Name);
                                    return tv;
                                }
                            };
                            tagFlowLayout.setAdapter(tagAdapter);
                            tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                                @Override
                                public boolean onTagClick(View view, int position, FlowLayout parent) {
                                    hideKeyboard(videoEditText);
                                    return false;
                                }
                            });
                        }

                    } else {
                        Log.d(TAG, "sentApi22_GetClassEz 失敗");
                        String msg = DialogUtils.createErrorCodeMessage(RecordUploadActivity.this, ro.getMessage(), ro.getCode());
                        DialogUtils.showErrorCofirmMessage(RecordUploadActivity.this, msg + ".22", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Flow.goBack(RecordUploadActivity.this);
                            }
                        });
                    }

                    // Runs after both success and error results, so the inline spinner is hidden
                    // after either kind of reply.
                    setIsLoading(false);
                }

                @Override
                public void PostFailed(Exception exception) {
                    setIsLoading(false);
                    Log.d(TAG, "sentApi22_GetClassEz 失敗2");
                    DialogUtils.showErrorCofirmMessage(RecordUploadActivity.this, exception.getMessage() + ".22", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Flow.goBack(RecordUploadActivity.this);
                        }
                    });
                }
            });
        } else {
            Log.d(TAG, "sentApi22_GetClassEz 失敗3");
            DialogUtils.showNoNetworkConfirmDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Flow.goBack(RecordUploadActivity.this);
                }
            });
        }
    }
    /**
     * Copies the uploaded video into Movies/<app name>, then clears the cache and returns to
     * MainActivity; failures go through showSaveErrDialog, which also returns there.
     */
    private void saveVideoToSdcard(File file){
        ApplicationInfo applicationInfo = this.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // labelRes is 0 when the app label was given as literal text, so nonLocalizedLabel is used
        // instead.
        final String newAppName = stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : getString(stringId);
        final String newFileName = FileUtils.createVideoFileName();
        // From Android 10 (API 29) the file goes through MediaStore with a relative path; older
        // versions write to the folder path directly.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DISPLAY_NAME, newFileName);
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/" + newAppName);

            Uri uri;
            // Uses the external media table when storage is mounted, otherwise the internal one.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                uri = getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                uri =  getContentResolver().insert(MediaStore.Video.Media.INTERNAL_CONTENT_URI, values);
            }
            if(uri == null){
                showSaveErrDialog(getString(R.string.record_dialog_message_save_video_failed,"uri=null"));
            }else{
                try {
                    // The descriptor is opened read-write and handed to CopyFileTask, started with
                    // execute, which reports back through the proxy.
                    ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(uri, "rw");

                    new FileUtils.CopyFileTask(file, pfd, uri, new PostFormProxy() {
                        @Override
                        public void PostSuccess(String message) {
                            // Only the exact reply "success" counts; any other message is reported
                            // as a failed save.
                            if(message.equals("success")){
                                FileUtils.deleteVideoDiskCacheFile(RecordUploadActivity.this);
                                backToMainActivity();
                            }else{
                                showSaveErrDialog(getString(R.string.record_dialog_message_save_video_failed,"err"));
                            }
                        }

                        @Override
                        public void PostFailed(Exception exception) {
                            showSaveErrDialog(getString(R.string.record_dialog_message_save_video_failed,exception.getMessage()));
                        }
                    }).execute();

                }catch (FileNotFoundException e) {
                    e.printStackTrace();
                    showSaveErrDialog(getString(R.string.record_dialog_message_save_video_failed,e.getMessage()));
                }

            }

        }else{
            saveVideoToInternalStorage( file,  newAppName, newFileName);
        }

    }
    /**
     * Creates Movies/Push Videos if absent and picks a file named Video- plus a random number
     * below 10000 with .mp4, deleting any existing file of that name; opening and closing the
     * stream leaves an empty file there, and uri1 is not read.
     */
    private void SaveVideo(Uri uri1)
    {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                .getAbsolutePath();
        String dirpath = path + "/" + "Push Videos";
        File dir = new File(dirpath);
        if (!dir.exists())
            dir.mkdirs();

        File file = new File(dir, "Video-" + new Random().nextInt(10000) + ".mp4");
        if (file.exists())
        {
            file.delete();
        }

        try
        {
            FileOutputStream out = new FileOutputStream(file);
            out.flush();
            out.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Save path below Android 10: copies the file byte for byte into the public Movies/<app name>
     * folder under the new name, then broadcasts a media scan so gallery apps can list it.
     */
    private void saveVideoToInternalStorage(File file,String newAppName,String newFileName) {
        try {
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                    .getAbsolutePath();

            File directory =  new File(path + "/" + newAppName);

            if (!directory.exists()) {
                directory.mkdirs();
            }

            File toFile = new File(directory, newFileName);

            // A missing source skips the copy and reports Source file missing through the error
            // dialog.
            if (file.exists()) {
                try (InputStream in = new FileInputStream(file);
                     OutputStream out = new FileOutputStream(toFile)) {

                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                }


                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(toFile)));
                Log.v("", "Video file saved successfully.");
                // Cleanup and navigation run only after the try-with-resources block has closed
                // both streams.
                FileUtils.deleteVideoDiskCacheFile(this);
                backToMainActivity();

            } else {
                Log.v("", "Video saving failed. Source file missing.");
                showSaveErrDialog(getString(R.string.record_dialog_message_save_video_failed,"Source file missing."));
            }
        }catch (Exception e){
            Log.d("Err ","EXS "+e.getMessage());
            e.printStackTrace();
            showSaveErrDialog(getString(R.string.record_dialog_message_save_video_failed,e.getMessage()));
        }
    }
    /**
     * Even after a failed save the confirm button returns to MainActivity, because the upload
     * itself already succeeded.
     */
    private void showSaveErrDialog(String msg){
        new CustomDialog.Builder(this)
                .setTitle(R.string.dialog_title_error)
                .setMessage(msg)
                .setPositiveButton(R.string.dialog_button_confirm, (dialog, which) -> {
                    dialog.dismiss();
                    backToMainActivity();
                })
                .setCanceledOnTouchOutside(false)
                .show();
    }
    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task and finishes the
     * screens above it, this one included, instead of creating a new instance.
     */
    private void backToMainActivity(){
        Intent intent = new Intent(this,MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
    private void setIsLoading(boolean isLoading) {
        // Affects only the inline bar; the upload dialog has its own progressBar.
        mProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }
    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly; the window
        // token comes from the given view, here always the title field.
        imm.hideSoftInputFromWindow(view.getWindowToken() ,InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
